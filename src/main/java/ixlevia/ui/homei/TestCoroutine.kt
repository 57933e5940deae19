/*
 * After a 200 ms pause, stores the current VPN service state in preferences under
 * isInitVpnService. It then launches VPN service initialization in the view model's scope with its
 * own exception handler.
 */
package ixlevia.ui.homei

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ixlevia.checker.getVpnServiceState

internal class TestCoroutine(
    private val activity: MainYashaActivity
) {
    suspend fun run() {
        delay(200)
        val model = activity.mainViewModel()
        val vpnServiceState = getVpnServiceState(model.context)
        model.prefs.putValue(model.prefs.preferences, "isInitVpnService", vpnServiceState)
        model.viewModelScope.launch(InitVpnExceptionHandler(model)) { InitVpnServiceCoroutine(model).run() }
    }
}
