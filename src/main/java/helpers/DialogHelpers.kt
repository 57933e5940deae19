package helpers

import dialog.AppDialog

/** Builder names of the app's dialog as the config and connection screens call them. */
fun AppDialog.setTitle(text: String, sizeSp: Int, color: Int) = title(text, sizeSp, color)

fun AppDialog.setMessage(text: String, color: Int) = message(text, color)

fun AppDialog.setIconType(type: Int) = iconType(type)

fun AppDialog.applyTheme() = show()

fun AppDialog.applyDefaults() = setCanceledOnTouchOutside(false)

fun AppDialog.setPositiveButton(label: String, dismisses: Boolean, action: (() -> Unit)?) = button(positive, label, dismisses, action)

fun AppDialog.setNegativeButton(label: String, dismisses: Boolean, action: (() -> Unit)?) = button(negative, label, dismisses, action)
