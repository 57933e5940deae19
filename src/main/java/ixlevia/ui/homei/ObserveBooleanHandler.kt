/*
 * Reacts to VPN state updates by storing the state on the fragment. If the model is neither
 * stopping nor holding a VPN error, an unknown (null) state starts a background state check. A
 * state other than true while a timer is active instead cancels the timer and clears all stored
 * timer data.
 */
package ixlevia.ui.homei

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class ObserveBooleanHandler(
    private val fragment: MainFragment
) : Function1<Boolean?, Unit> {
    override fun invoke(bool: Boolean?) {
        fragment.vpnState = bool
        if (!fragment.mainViewModel().isStopping && fragment.mainViewModel().vpnError.value == null) {
            if (bool == null && !fragment.isCheckingState) {
                // The flag keeps repeated null updates from launching a second check while one is
                // still pending.
                fragment.isCheckingState = true
                fragment.mainViewModel().viewModelScope.launch { VpnStateCheckCoroutine(fragment).run() }
            } else if (fragment.prefs().getTimerActive() == true && bool != true && fragment.mainViewModel().vpnError.value == null && !fragment.mainViewModel().isStopping) {
                fragment.isCheckingState = false
                fragment.cancelTimer()
                fragment.prefs().setRemainingTime(0L)
                fragment.prefs().setTimerStartTime(0L)
                fragment.prefs().setTimerActive(false)
                fragment.prefs().setTimerServer(null)
            }
        }
    }
}
