/*
 * Fetches data for one server from the repository, passing the config version, test mode and user
 * token. It collects the resulting flow into the model, then launches the post-load step as a job
 * tracked in the model.
 */
package ixlevia.ui.homei

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ServerFetchCoroutine(
    private val model: MainViewModel,
    private val server: String
) {
    suspend fun run() {
        val repo = model.repository
        val version = model.config.value?.data?.version

        val isTestServer = MainViewModel.isTestMode(model.context)
        var isPaidUser = MainViewModel.getUserToken(model)
        val serverFlow = repo.fetchServer(version, isTestServer, isPaidUser, server)

        // collect suspends until the flow completes, so the post-load coroutine starts only after
        // every emission has been handled.
        serverFlow.collect(ServerFlowCollector(model))
        val job = model.viewModelScope.launch { ServerLoadedCoroutine(model).run() }
        model.jobs.add(job)
    }
}
