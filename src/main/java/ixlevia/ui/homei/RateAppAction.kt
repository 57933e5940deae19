/*
 * Opens the Play Store details page for this app's own package through an ACTION_VIEW intent.
 */
package ixlevia.ui.homei

import android.content.Intent
import android.net.Uri

/** Opens the app's page on Google Play. */
internal class RateAppAction(
    private val activity: MainYashaActivity
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
            )
        )
    }
}
