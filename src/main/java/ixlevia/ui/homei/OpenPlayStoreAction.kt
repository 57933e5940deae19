/*
 * Opens the app's store listing by building a details URI from the hosting activity's package name
 * and starting a view intent from the fragment.
 */
package ixlevia.ui.homei

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class OpenPlayStoreAction(
    private val fragment: MainFragment,
) : () -> Unit {

    override fun invoke() {
        val context: Context? = fragment.activity
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context?.packageName)
        fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
