/*
 * Watches a connection attempt for about 27 seconds. At three checkpoints it checks whether the
 * view model has a connect result yet and escalates each time none has arrived: first it stops
 * V2Ray, then it reconnects, and finally it stops V2Ray again and shows an error dialog with
 * try-again and try-later choices.
 */
package ixlevia.ui.homei

import androidx.core.content.ContextCompat
import dialogs.createDialog
import extensions.setDialogMessage
import extensions.setDialogNegativeButton
import extensions.setDialogPositiveButton
import extensions.setDialogStyle
import extensions.setDialogTitle
import extensions.showDialog
import kotlinx.coroutines.delay
import shab.vpn.android.R

// Checks in steps whether a connection result arrived; if not, retries and finally shows an error dialog.
internal class StartCoroutine(
    private val activity: MainYashaActivity
) {
    suspend fun run() {
        // The delays add up, so the checks happen 15, 17 and 27 seconds after start.
        delay(15000)
        if (activity.mainViewModel().connectResult.value == null) {
            activity.mainViewModel().isConnecting.postValue(false)
            ang.service.V2RayManager.stopV2Ray()
        }
        delay(2000)
        // Each check reads the result afresh, so a result that arrives between stages stops the
        // escalation at the next checkpoint.
        if (activity.mainViewModel().connectResult.value == null) {
            activity.mainViewModel().setErrorCode("4000")
            activity.reconnect()
        }
        delay(10000)
        if (activity.mainViewModel().connectResult.value == null) {
            activity.mainViewModel().setErrorCode("10000")
            ang.service.V2RayManager.stopV2Ray()
            // setCancelable(false) is applied after apply, so cancel gestures such as the back key
            // cannot dismiss the dialog and the user has to choose a button.
            createDialog(activity).apply {
                setDialogTitle(this, activity.getString(R.string.error_title), 18, ContextCompat.getColor(activity,R.color.black))
                setDialogMessage(this, activity.getString(R.string.something_is_wrong_please_try_later) + "- " + activity.mainViewModel().getErrorCode(), ContextCompat.getColor(activity,R.color.black))
                setDialogStyle(this, 4)
                showDialog(this)
                setDialogPositiveButton(this, activity.getString(R.string.try_again), true, TryAgainListener(activity))
                setDialogNegativeButton(this, activity.getString(R.string.try_later), false, TryLaterListener(activity))
            }.setCancelable(false)
        }
    }
}
