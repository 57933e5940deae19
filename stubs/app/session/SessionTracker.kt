// Stand-in for an outside library's end-of-session call that can't be had here; it only logs.
package session

import android.content.Context
import android.util.Log

/** Plain stand-in: of(context) gives the instance, finishSession() marks a finished session. */
class SessionTracker private constructor(private val context: Context) {
    fun finishSession() {
        Log.i("SessionTracker", "session finished in ${context.packageName}")
    }

    companion object {
        @JvmStatic
        fun of(context: Context) = SessionTracker(context)
    }
}
