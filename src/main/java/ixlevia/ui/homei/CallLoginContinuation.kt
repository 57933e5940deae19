/*
 * Waits 200 milliseconds, then reports status "handleConfigSuccess" with true to the view model.
 */
package ixlevia.ui.homei

import kotlinx.coroutines.delay

internal class CallLoginContinuation(
    private val model: MainViewModel
) {
    suspend fun invokeSuspend() {
        delay(200)
        model.updateStatus("handleConfigSuccess", true)
    }
}
