// Stand-in for an outside host-check library that can't be had here: a TCP connect with a timeout.
package hostcheck

import java.net.InetSocketAddress
import java.net.Socket

/** Checks whether a host (host:port) accepts a TCP connection and answers a listener and a callback. */
class HostCheck(private val host: String, private val listener: Listener, private val callback: Callback) {
    /** Told each host and whether it answered. */
    interface Listener {
        fun onResult(host: String, reachable: Boolean)
    }

    /** Told whether the host answered. */
    interface Callback {
        fun onChecked(reachable: Boolean)
    }

    /** Blocks: run it off the main thread. */
    fun check() {
        val reachable = try {
            Socket().use { it.connect(InetSocketAddress(host.substringBeforeLast(':'), host.substringAfterLast(':').toInt()), 3000) }
            true
        } catch (e: Exception) {
            false
        }
        listener.onResult(host, reachable)
        callback.onChecked(reachable)
    }
}

/** The Runnable that runs a host check. */
class HostCheckTask(private val kind: Int, private val task: HostCheck) : Runnable {
    override fun run() = task.check()
}
