// Stand-in for an outside library's end-of-session call that can't be had here; it only logs.
package g3

import android.content.Context
import android.util.Log

/** Plain stand-in: p(context) gives the instance, l() marks a finished session. */
class h0_2 private constructor(private val context: Context) {
    fun l() {
        Log.i("h0_2", "session finished in ${context.packageName}")
    }

    companion object {
        @JvmStatic
        fun p(context: Context) = h0_2(context)
    }
}
