/*
 * A coroutine exception handler that answers any uncaught failure by starting
 * ErrorRecoveryCoroutine in the view model's scope.
 */
package ixlevia.ui.homei

import androidx.lifecycle.viewModelScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/** Launches the recovery coroutine in the view model scope after a failure. */
class ErrorLaunchHandler(
    private val model: MainViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception and context are never inspected, so every failure leads to the same
        // recovery launch.
        model.viewModelScope.launch {
            ErrorRecoveryCoroutine(model).invoke()
        }
    }
}
