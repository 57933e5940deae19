/*
 * Checks the host of the server at the model's current pin index on an AsyncTask background thread
 * and reports the result to PinCheckCallback. Once the index is past the end of the list, it
 * completes the model's pin job with null.
 */
package ixlevia.ui.homei

import android.os.AsyncTask
import ixlevia.base.decodeHost
import ixlevia.checker.log

internal class StartCheckingPinCoroutine(
    private val model: MainViewModel
) {
    fun run() {
        try {
            var decoded: String? = null
            // This method reads pinIndex but never changes it, so the index has to be advanced
            // elsewhere between calls.
            if (model.pinIndex < model.pinServers.size) {
                val server = model.pinServers[model.pinIndex]

                server.address?.let { decoded = decodeHost(model.context, it) }
                val host = decoded.toString()
                // Checks the current server's host in the background
                val pinCheck = hostcheck.HostCheck(host, MainViewModel.PinResultListener(), PinCheckCallback(model, host))
                AsyncTask.execute(hostcheck.HostCheckTask(0, pinCheck))
            } else model.pinJob?.complete(null)

        } catch (e: Exception){
            log(e)
        }

    }
}
