/*
 * After a 100 ms delay, either shows an ad before connecting or connects directly.
 */
package ixlevia.ui.homei

import kotlinx.coroutines.delay
import ixlevia.ad.AdState

/** Shows an ad before connecting when ads apply, otherwise connects right away. */
internal class PreConnectedCoroutine(
    private val fragment: MainFragment,
    private val connected: Boolean?,
    private val state: MainViewModel.ConnectionState.Connecting
) {
    suspend fun invoke() {
        delay(100)
        val act = fragment.activity ?: return
        val config = fragment.appConfig()
        // The ad path is used only when config is missing or showAds is not false, no connection
        // has started, ads are not suppressed and the ad state is not Failed.
        if ((config == null || config.showAds != false) && !fragment.connectStarted && !fragment.adsSuppressed) {
            if (fragment.adManager?.adState?.value != AdState.Failed) {
                fragment.showAdThenConnect(act, connected, state, null, true)
                return
            }
        }
        fragment.adManager?.adState?.value = AdState.Closed
        fragment.adTimer?.cancel()
        fragment.adTimer = null
        fragment.connectStarted = true
        // A connected value of true calls connectTo with an empty string; false or null calls
        // connect with the connecting state.
        if (connected == true) fragment.connectTo("") else fragment.connect(state)
    }
}
