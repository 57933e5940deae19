/*
 * Handles a failed config load. After logging, a device with neither a Wi-Fi nor a mobile
 * transport gets a network error dialog whose button runs TryAgainAction, and any other device
 * continues startup without the config.
 */
package ixlevia.ui.homei

import androidx.core.content.ContextCompat
import dialog.AlertDialogFactory
import helpers.applyDefaults
import helpers.applyTheme
import helpers.setIconType
import helpers.setMessage
import helpers.setPositiveButton
import helpers.setTitle
import shab.vpn.android.R

@Suppress("SyntheticAccessor")
internal class ConfigFailureHandler(
    private val activity: MainYashaActivity,
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        activity.logger().log("onAppConfigFailure")

        // MainViewModel.networkName reads the active transport: its capabilities from API 23 (M),
        // the deprecated activeNetworkInfo type before. No active network counts as not connected.
        val network = MainViewModel.networkName(activity)
        val wifiConnected = network == "WIFI"
        val mobileConnected = network == "MOBILE"

        // networkDialogCount is raised before the dialog is shown, so the dialog appears only
        // while the count is 0. After that, even an offline device falls through to
        // continueStartup.
        if (!wifiConnected && !mobileConnected && activity.networkDialogCount < 1) {
            activity.networkDialogCount++

            AlertDialogFactory.create(activity).apply {
                setTitle(activity.getString(R.string.network_er), 18, ContextCompat.getColor(activity, R.color.black))
                setMessage(activity.getString(R.string.wifi_or_mobile_data), ContextCompat.getColor(activity, R.color.black))
                setIconType(4)
                applyDefaults()
                applyTheme()
                setPositiveButton("Try again", true, TryAgainAction(activity))
            }
        } else {
            activity.continueStartup()
        }
    }
}
