package ixlevia.ad

import ads.AdSource
import state.MutableValue

/** States of an ad. */
enum class AdState { Loading, Showing, Closed, Failed }

/** Shows ads from the ad source and publishes their state. */
class AdManager {
    val adState = MutableValue<AdState>()

    /** Loads and shows one ad; [onDone] learns whether it was shown. */
    fun show(enabled: Boolean, onDone: (Boolean) -> Unit) {
        val source = AdSource(enabled)
        adState.k(AdState.Loading)
        source.load(onLoaded = {
            adState.k(AdState.Showing)
            source.show {
                adState.k(AdState.Closed)
                onDone(true)
            }
        }, onFailed = {
            adState.k(AdState.Failed)
            onDone(false)
        })
    }
}
