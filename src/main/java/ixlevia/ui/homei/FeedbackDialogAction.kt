/*
 * Builds and shows the review-request dialog: it records the prompt as shown, then sets title,
 * message and icon, and wires the yes and no buttons to ReviewYesAction and ReviewNoAction.
 */
package ixlevia.ui.homei

import androidx.core.content.ContextCompat
import dialogs.createDialog
import extensions.setDialogIcon
import extensions.setDialogMessage
import extensions.setDialogTitle
import extensions.setNegativeAction
import extensions.setPositiveAction
import extensions.setupDialog
import shab.vpn.android.R
import java.util.Locale

/** Shows the dialog asking the user for a Google Play review. */
internal class FeedbackDialogAction(
    private val activity: MainYashaActivity
) : () -> Unit {
    override fun invoke() {
        // Called before the dialog is built, so the prompt counts as shown even if the user closes
        // it without answering.
        activity.viewModel.markReviewShown()
        val dialog = createDialog(activity)
        dialog.setDialogTitle(activity.getString(R.string.your_feedback), 18, ContextCompat.getColor(activity, R.color.black))
        dialog.setDialogMessage(activity.getString(R.string.could_you_please_leave_us_a_review_on_google_play), ContextCompat.getColor(activity, R.color.black))
        dialog.setDialogIcon(2)
        dialog.setupDialog()
        // Labels are uppercased with Locale.ROOT so casing does not vary with the device locale.
        dialog.setPositiveAction(activity.getString(R.string.yes).uppercase(Locale.ROOT), true, ReviewYesAction(activity), 14)
        dialog.setNegativeAction(activity.getString(R.string.no).uppercase(Locale.ROOT), true, ReviewNoAction(activity))
    }
}
