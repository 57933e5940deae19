package ixlevia.ad

import ads.AdSource
import androidx.lifecycle.MutableLiveData

/** States of an ad. */
enum class AdState { Loading, Showing, Closed, Failed }

/** Shows ads from the ad source and publishes their state. */
class AdManager {
    val adState = MutableLiveData<AdState>()

    /** Loads and shows one ad; [onDone] learns whether it was shown. */
    fun show(enabled: Boolean, onDone: (Boolean) -> Unit) {
        val source = AdSource(enabled)
        adState.value = AdState.Loading
        source.load(onLoaded = {
            adState.value = AdState.Showing
            source.show {
                adState.value = AdState.Closed
                onDone(true)
            }
        }, onFailed = {
            adState.value = AdState.Failed
            onDone(false)
        })
    }
}
