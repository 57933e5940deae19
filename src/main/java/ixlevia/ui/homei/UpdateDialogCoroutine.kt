/*
 * Suspends on the caller's coroutine, then returns silently if the fragment has no activity, no
 * cached config or no latest version. Only the positive button opens the store listing, through
 * OpenPlayStoreAction.
 */
package ixlevia.ui.homei

import androidx.core.content.ContextCompat
import dialog.AlertDialogFactory
import helpers.applyTheme
import helpers.setIconType
import helpers.setMessage
import helpers.setNegativeButton
import helpers.setPositiveButton
import helpers.setTitle
import kotlinx.coroutines.delay
import shab.vpn.android.R

/**
 * After a 500 ms delay, shows the "update available" dialog
 * when the config reports a latest version above 2.
 */
@Suppress("SyntheticAccessor")
internal suspend fun MainFragment.updateDialogCoroutine() {
    delay(500L)

    // Checked after the delay, since the fragment may have lost its activity while suspended.
    val context = activity ?: return
    val appData = appData() ?: return
    val latestVersion = appData.latestVersion ?: return

    // For example, latestVersion 3 shows the dialog; 2 or less does nothing.
    if (2 < latestVersion) {
        AlertDialogFactory.create(context).apply {
            setTitle(getString(R.string.global_update), 18, ContextCompat.getColor(context, R.color.black))
            setMessage(getString(R.string.app_new_application_update_is_available), ContextCompat.getColor(context, R.color.black))
            setIconType(2)
            applyTheme()
            setPositiveButton(getString(R.string.update), true, OpenPlayStoreAction(this@updateDialogCoroutine))
            setNegativeButton(getString(R.string.remind_me_later), true, RemindLaterAction)
        }
    }
}
