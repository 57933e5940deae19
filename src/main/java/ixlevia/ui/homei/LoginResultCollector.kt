/*
 * Handles each result of an IP lookup flow. A value result carries an IpInfo that is published,
 * may be stored and shown as connection info, and, when showDialog is set, reports a status chosen
 * by connected. An empty result reports getIpA1 only when showDialog is set, and a plain success
 * is ignored.
 */
package ixlevia.ui.homei

import geo.IpInfo
import kotlinx.coroutines.flow.FlowCollector
import models.ConnectionInfo
import ixlevia.base.ProtocolNames
import ixlevia.network.base.NetworkEmptyResult
import ixlevia.network.base.NetworkResult
import ixlevia.network.base.NetworkSuccess
import ixlevia.network.base.NetworkValueResult

internal class LoginResultCollector<T>(
    private val model: MainViewModel,
    private val showDialog: Boolean,
    private val connected: Boolean?
) : FlowCollector<NetworkResult<T>> {

    override suspend fun emit(value: NetworkResult<T>) {
        if (value is NetworkSuccess) {
            // nothing to do for this result
        } else if (value is NetworkValueResult) {
            val ipInfo = value.data as IpInfo
            model.ipInfo.value = ipInfo
            val previous = model.prefs.getIpInfo()

            // Stored info and shown connection info are replaced only when nothing is stored yet,
            // or the connection state is null or Disconnected; otherwise the earlier stored
            // address stays.
            if (previous == null || model.connectionState.value == null || model.connectionState.value is MainViewModel.ConnectionState.Disconnected) {
                model.prefs.setIpInfo(ipInfo)
                val title = ipInfo.country+"|"+ipInfo.city
                val label = ipInfo.ip.toString()
                model.connectionInfo.value = ConnectionInfo(title, label,
                   MainViewModel.networkName(model.app),
                    ProtocolNames.displayName(model.app, MainViewModel.selectedProtocol(model))
                )
            }


            if (showDialog) {
                // A connected value of null or false reports getIpA2; only true rebuilds the
                // display from stored info and reports getIpA1.
                if (connected != true) {
                    model.reportStatus("getIpA2", true)
                } else {
                    val stored = model.prefs.getIpInfo()
                    model.connectionInfo.value = ConnectionInfo(stored?.country+"|"+stored?.city, stored?.ip.toString(),
                        MainViewModel.networkName(model.app),
                        ProtocolNames.displayName(model.app, MainViewModel.selectedProtocol(model))
                    )

                    model.reportStatus("getIpA1", true)
                }
            }
        } else if (value is NetworkEmptyResult) {
            if (showDialog) {
                model.reportStatus("getIpA1", true)
            }
        }
    }
}
