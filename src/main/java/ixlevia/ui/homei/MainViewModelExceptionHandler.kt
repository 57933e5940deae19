/*
 * Handles exceptions thrown by coroutines it is installed on. It logs the message, reports a
 * server error to the model and stores the exception. It also clears the loading and requested
 * flags so that a new server request can start.
 */
package ixlevia.ui.homei

import kotlinx.coroutines.CoroutineExceptionHandler
import ixlevia.checker.log
import kotlin.coroutines.CoroutineContext

class MainViewModelExceptionHandler(val model:MainViewModel) : CoroutineExceptionHandler{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        log(Throwable("GET Server Error=>${exception.message}"))
        model.onServerError()
        // Loading is turned off only when the connection status is explicitly false; a null or
        // true status leaves loading as it is.
        if(model.connectionStatus.value == false)
            model.setLoading(false)
        model.serverError.value = exception
        model.isServerLoading = false
        model.isServerRequested = false
    }
    override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler

}
