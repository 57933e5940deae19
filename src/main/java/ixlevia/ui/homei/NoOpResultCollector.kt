/*
 * A collector that accepts and discards every network result emitted to it.
 */
package ixlevia.ui.homei

import kotlinx.coroutines.flow.FlowCollector
import ixlevia.network.base.NetworkResult

internal object NoOpResultCollector : FlowCollector<NetworkResult<*>> {
    override suspend fun emit(value: NetworkResult<*>) { }
}
