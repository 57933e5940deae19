package ixlevia.ui.homei

// Hands an empty result to the callback when fetching the value failed.
internal class FetchValueResultCoroutine(
    private val callback: (String?) -> Unit
) {
    /**
     * Calls the callback synchronously; the shown caller wraps this in the main dispatcher.
     */
    fun run() {
        callback(null)
    }
}
