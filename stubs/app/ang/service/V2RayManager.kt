// Stand-in for the VPN core, which can't be had here. It tunnels nothing: starting "connects"
// when the server's host:port accepts a TCP connection, and the running state is reported back.
package ang.service

import android.content.Context
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread

/** Plain stand-in of the VPN core: start, stop and the running state. */
object V2RayManager {
    /** Told the running state each time it changes. */
    var listener: ((Boolean) -> Unit)? = null

    @Volatile
    private var running = false

    /** Counts starts and stops, so that a start that a stop overtook reports nothing. */
    @Volatile
    private var attempt = 0

    @JvmStatic
    fun isRunning(): Boolean = running

    /** Starts with a decoded server address (host:port) off the main thread. */
    @JvmStatic
    fun startV2Ray(context: Context, address: String) {
        val started = ++attempt
        thread {
            val up = try {
                Socket().use { it.connect(InetSocketAddress(address.substringBeforeLast(':'), address.substringAfterLast(':').toInt()), 5000) }
                true
            } catch (e: Exception) {
                false
            }
            if (started != attempt) return@thread
            running = up
            listener?.invoke(running)
        }
    }

    @JvmStatic
    fun stopV2Ray() {
        attempt++
        running = false
        listener?.invoke(false)
    }
}
