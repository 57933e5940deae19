// Stand-in for the ad service, which can't be had here: no ad is fetched or shown.
package ads

/** Plain ad source: loads, shows and closes at once, or fails when ads are off. */
class AdSource(private val enabled: Boolean) {
    fun load(onLoaded: () -> Unit, onFailed: () -> Unit) = if (enabled) onLoaded() else onFailed()

    fun show(onClosed: () -> Unit) = onClosed()
}
