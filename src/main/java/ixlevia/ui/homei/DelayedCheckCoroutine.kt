/*
 * Waits seven seconds, then reloads the server list with the stored server id if no servers have
 * arrived by then.
 */
package ixlevia.ui.homei

import kotlinx.coroutines.delay

internal class DelayedCheckCoroutine(
    private val model: MainViewModel
) {
    suspend fun run() {
        delay(7000)
        val list = model.servers.value
        if(list==null||list.isEmpty()) {

           model.loadServers("", true, model.prefs.getServerId().toString())
       }
    }
}
