/*
 * Forwards builder-style names to AppDialog's own methods, both as extensions and as plain
 * functions that take the dialog; the JvmName puts them in a Java class called DialogExtensions.
 */
@file:JvmName("DialogExtensions")

package extensions

import dialog.AppDialog

/** Builder names of the app's dialog as the fragment and the watchdog call them. */
fun AppDialog.setDialogTitle(text: String, sizeSp: Int, color: Int) = title(text, sizeSp, color)

fun AppDialog.setDialogMessage(text: String, color: Int) = message(text, color)

fun AppDialog.setDialogIcon(type: Int) = iconType(type)

/**
 * show also records the dialog in AppDialog.current.
 */
fun AppDialog.setupDialog() = show()

fun AppDialog.setPositiveAction(label: String, dismisses: Boolean, action: (() -> Unit)?, sizeSp: Int) =
    button(positive, label, dismisses, action, sizeSp)

/**
 * No size is passed, so the negative button keeps its layout text size.
 */
fun AppDialog.setNegativeAction(label: String, dismisses: Boolean, action: (() -> Unit)?) = button(negative, label, dismisses, action)

fun AppDialog.setCloseIconAndAction() = closeIcon()

/**
 * The extension of the same name compiles to the same static signature, so this one needs another
 * JVM name.
 */
@JvmName("setDialogTitleOf")
fun setDialogTitle(dialog: AppDialog, text: String, sizeSp: Int, color: Int) = dialog.title(text, sizeSp, color)

@JvmName("setDialogMessageOf")
fun setDialogMessage(dialog: AppDialog, text: String, color: Int) = dialog.message(text, color)

fun setDialogStyle(dialog: AppDialog, type: Int) = dialog.iconType(type)

fun showDialog(dialog: AppDialog) = dialog.show()

/**
 * Unlike setPositiveAction, this passes no size, so the text size stays as laid out.
 */
fun setDialogPositiveButton(dialog: AppDialog, label: String, dismisses: Boolean, action: (() -> Unit)?) =
    dialog.button(dialog.positive, label, dismisses, action)

fun setDialogNegativeButton(dialog: AppDialog, label: String, dismisses: Boolean, action: (() -> Unit)?) =
    dialog.button(dialog.negative, label, dismisses, action)
