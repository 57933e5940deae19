package ixlevia.ui.homei

import kotlinx.coroutines.flow.FlowCollector
import remote.RemoteData
import ixlevia.network.base.NetworkEmptyResult
import ixlevia.network.base.NetworkError
import ixlevia.network.base.NetworkResult
import ixlevia.network.base.NetworkSuccess

/**
 * Flow collector for network results: the payload of a successful result
 * is published to the view model, all other results are ignored.
 */
internal class ResultCollector<T>(
    private val viewModel: MainViewModel,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // A value that is not a NetworkResult fails this cast. So does a success whose data is not
        // RemoteData. Errors and empty results leave remoteData unchanged.
        val result = value as NetworkResult<*>
        when (result) {
            is NetworkEmptyResult -> { /* no-op */ }
            is NetworkSuccess -> viewModel.remoteData.setValue(result.data as RemoteData)
            is NetworkError -> { /* no-op */ }
            else -> { /* no-op */ }
        }
    }
}
