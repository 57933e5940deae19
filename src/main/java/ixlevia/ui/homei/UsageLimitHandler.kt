/*
 * A callback that shows a non-cancelable daily usage-limit dialog when given true; false and null
 * do nothing.
 */
package ixlevia.ui.homei

import androidx.core.content.ContextCompat
import dialogs.createDialog
import extensions.setCloseIconAndAction
import extensions.setDialogIcon
import extensions.setDialogMessage
import extensions.setDialogTitle
import extensions.setPositiveAction
import extensions.setupDialog
import shab.vpn.android.R

/** Shows the daily usage limit dialog when the limit is reached. */
internal class UsageLimitHandler(private val fragment: MainFragment) : Function1<Boolean?, Unit> {
    override fun invoke(isActive: Boolean?) {
        fragment.showUsageLimitDialog(isActive)
    }

    private fun MainFragment.showUsageLimitDialog(isActive: Boolean?) {
        if (isActive == true) {
            // With no attached activity, the dialog is skipped.
            activity?.let { act ->
                val dialog = createDialog(act)
                dialog.setDialogTitle(getString(R.string.error_title), 18, ContextCompat.getColor(act, R.color.black))
                dialog.setDialogMessage("You have reached the maximum usage for today. Please try again later.", ContextCompat.getColor(act, R.color.black))
                dialog.setDialogIcon(4)
                dialog.setCloseIconAndAction()
                dialog.setupDialog()
                // The Ok button runs UsageLimitOkAction with this fragment.
                dialog.setPositiveAction("Ok", false, UsageLimitOkAction(this), 14)
                // Back presses and outside taps cannot close the dialog, so only its own controls
                // dismiss it.
                dialog.setCancelable(false)
            }
        }
    }
}
