package ixlevia.checker

import android.content.Context
import android.net.VpnService
import android.util.Log
import android.view.View
import java.util.Locale

/** Writes the app's errors and events to the log. */
object ErrorLogger {
    fun log(e: Throwable) {
        Log.e("App", e.message, e)
    }

    fun log(message: String) {
        Log.i("App", message)
    }
}

/** Logs an error; the same as [ErrorLogger.log]. */
fun log(e: Throwable) = ErrorLogger.log(e)

/** Hides a view. */
fun View.hide() {
    visibility = View.GONE
}

/** Country codes as the ranks name them. */
object CountryCodes {
    fun normalize(code: String): String = code.trim().uppercase(Locale.ROOT)
}

/** True when the app may run a VPN service, that is, the user has nothing left to allow. */
fun getVpnServiceState(context: Context): Boolean = VpnService.prepare(context) == null
