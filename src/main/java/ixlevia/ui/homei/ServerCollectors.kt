package ixlevia.ui.homei

import ixlevia.network.base.NetworkError
import ixlevia.network.base.NetworkResult
import ixlevia.network.base.NetworkSuccess
import kotlinx.coroutines.flow.FlowCollector
import models.Plan
import models.Server

/** Publishes a loaded server list, or the usage limit on a 429 answer, and clears the loading flags. */
internal class ServerFlowCollector(private val model: MainViewModel) : FlowCollector<NetworkResult<List<Server>>> {
    override suspend fun emit(value: NetworkResult<List<Server>>) {
        if (value is NetworkSuccess) model.servers.value = value.data
        if (value is NetworkError && value.code == 429 && model.usageLimit.value != true) model.usageLimit.value = true
        model.isServerLoading = false
        model.isServerRequested = false
        model.setLoading(false)
    }
}

/** After a server load: the update is over, and its time and status are stored. */
internal class ServerLoadedCoroutine(private val model: MainViewModel) {
    fun run() {
        model.isUpdating.value = false
        model.prefs.setLastUpdateStatus("success")
        model.prefs.save(model.prefs.preferences, "LAST_UPDATE_DATE", System.currentTimeMillis())
    }
}

/** Publishes and stores the user's plan. */
internal class PlanCollector(private val model: MainViewModel) : FlowCollector<NetworkResult<Plan>> {
    override suspend fun emit(value: NetworkResult<Plan>) {
        if (value !is NetworkSuccess) return
        model.plan.value = value.data
        model.planUpdated.value = true
        model.planUpdated.value = false
        model.prefs.save(model.prefs.preferences, "PLAN", value.data)
    }
}

/** Stores the token that the API issued for this install. */
internal class TokenCollector(private val model: MainViewModel) : FlowCollector<NetworkResult<String>> {
    override suspend fun emit(value: NetworkResult<String>) {
        if (value is NetworkSuccess) model.prefs.putString(model.prefs.sharedPreferences, "TOKEN", value.data)
    }
}
