/*
 * When an update fails, clears the updating flag, stores the message as the last error, resets
 * LAST_UPDATE_DATE to 0 and reports a generic error through onError.
 */
package ixlevia.ui.homei

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import shab.vpn.android.R

/** Handles failures of the update and reports them. */
class UpdateErrorHandler(
    private val model: MainViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        model.isUpdating.value = false
        // A null exception message gives "Error_null".
        val errorMessage = "Error_" + exception.message
        model.prefs.setLastError(errorMessage)
        model.prefs.save(model.prefs.preferences, "LAST_UPDATE_DATE", 0L)
        // The caught exception is not passed on; the user sees only the localized text followed by
        // errorSuffix.
        model.onError(
            Throwable(
                "${model.app.getString(R.string.something_is_wrong_please_try_later)}- ${model.errorSuffix()}"
            )
        )
    }
}
