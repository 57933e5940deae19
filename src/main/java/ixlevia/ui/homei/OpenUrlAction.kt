package ixlevia.ui.homei

import android.content.Intent
import android.net.Uri

/** Opens the link of the current config in a viewer app. */
internal class OpenUrlAction(
    private val activity: MainYashaActivity
) : () -> Unit {
    override fun invoke() {
        // The link is read from the current config when clicked, not when the action is built.
        val config = activity.viewModel.currentConfig()
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(config?.link)
            )
        )
    }
}
