/*
 * Handles a press of the connect button on MainFragment, with checks in order. Presses are ignored
 * while the plan status shows the ad-loading text, restricted configs get a support dialog, and a
 * missing network gets a warning. Only then is the connection toggled or, while one is starting, a
 * stop confirmation shown.
 */
package ixlevia.ui.homei

import androidx.core.content.ContextCompat
import dialog.AlertDialogFactory
import helpers.applyDefaults
import helpers.applyTheme
import helpers.setIconType
import helpers.setMessage
import helpers.setNegativeButton
import helpers.setPositiveButton
import helpers.setTitle
import shab.vpn.android.R
import ixlevia.checker.ErrorLogger

internal class ConnectButtonHandler(
    private val fragment: MainFragment,
) : () -> Unit {

    override fun invoke() {
        // binding!! throws if the fragment's binding is null.
        if (fragment.binding!!.planStatusText.text ==
            fragment.getString(R.string.ad_loading)
        ) return

        // Set before the restriction and network checks, so it stays true even when they return
        // early.
        fragment.connectPressed = true
        val appData = fragment.appData()
        // With a null activity nothing is shown, but the press still ends here.
        if (appData != null && appData.restricted == true) {
            val context = fragment.activity
            if (context != null) {
                AlertDialogFactory.create(context).apply {
                    setTitle(fragment.getString(R.string.app_name), 18, ContextCompat.getColor(context, R.color.black))
                    setMessage(fragment.getString(R.string.only_b), ContextCompat.getColor(context, R.color.black))
                    setIconType(2)
                    applyTheme()
                    applyDefaults()
                    setPositiveButton(fragment.getString(R.string.support), true, SupportAction(fragment))
                }
            }
            return
        }

        val wifiAttempts = fragment.networkWarningCount
        // The warning is shown at most twice in a row. Counts 0 and 1 show it and return; at count
        // 2 the press goes on despite no network.
        if (!fragment.isNetworkAvailable && wifiAttempts < 2) {
            fragment.networkWarningCount = wifiAttempts + 1
            val activity = fragment.activity
            if (activity != null) {
                AlertDialogFactory.create(activity).apply {
                    setTitle("Network", 18, ContextCompat.getColor(activity, R.color.black))
                    setMessage("Wifi or Mobile data is not enabled. Please check if your Wifi or mobile data is enabled and try again.", ContextCompat.getColor(activity, R.color.black))
                    setIconType(4)
                    applyTheme()
                    applyDefaults()
                    setPositiveButton("OK", true, null)
                }
            }
            return
        }
        // Reaching here resets the count, so the next offline press warns again.
        fragment.networkWarningCount = 0

        // While connecting, ask before stopping; otherwise toggle the connection directly
        if (fragment.viewModel().connectionState.value is MainViewModel.ConnectionState.Connecting ||
            fragment.binding!!.connectStatusText.text == "Starting..."
        ) {
            // If building the confirmation throws, the error is logged and the connection is
            // toggled as if it were not connecting.
            try {
                val context = fragment.activity ?: return
                AlertDialogFactory.create(context).apply {
                    setTitle(fragment.getString(R.string.connecting), 18, ContextCompat.getColor(context, R.color.black))
                    setMessage(fragment.getString(R.string.are_you_sure_you_want_to_stop_connecting_process), ContextCompat.getColor(context, R.color.black))
                    setIconType(3)
                    applyTheme()
                    setPositiveButton(fragment.getString(R.string.yes), true, StopConnectingAction(fragment))
                    setNegativeButton(fragment.getString(R.string.no), true, NoOpAction)
                }
            } catch (e: Exception) {
                ErrorLogger.log(e)
                fragment.viewModel().connectRequested = false
                fragment.toggleConnection()
            }
        } else {
            // Both toggle paths clear connectRequested first.
            fragment.viewModel().connectRequested = false
            fragment.toggleConnection()
        }
    }
}
