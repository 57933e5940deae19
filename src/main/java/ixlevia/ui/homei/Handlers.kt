package ixlevia.ui.homei

import ixlevia.checker.getVpnServiceState
import ixlevia.checker.log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Logs a failed save of the backup address. */
internal class AddressExceptionHandler(override val key: CoroutineContext.Key<*>) : CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) = log(exception)
}

/** After the backup address failed: connects without it. */
internal class ErrorRecoveryCoroutine(private val model: MainViewModel) {
    fun invoke() {
        model.isSubmittingAddress = false
        model.startConnection("recovery", false, model.preferences.lastServerId().toString())
    }
}

/** Reads whether the app may run the VPN service and records it. */
internal class InitVpnServiceCoroutine(private val model: MainViewModel) {
    fun run() = model.updateStatus("initVpnService", getVpnServiceState(model.context))
}

/** Logs a failed VPN service init. */
internal class InitVpnExceptionHandler(private val model: MainViewModel) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) = log(exception)
}

/** Answer of one pin check: the host answered, or the next server is checked; a search that was stopped or replaced ends. */
internal class PinCheckCallback(private val model: MainViewModel, private val host: String) : hostcheck.HostCheck.Callback {
    private val job = model.pinJob

    override fun onChecked(reachable: Boolean) {
        model.viewModelScope.launch(Dispatchers.Main) {
            if (model.pinJob !== job) return@launch
            if (reachable) {
                model.pinJob?.complete(model.pinServers[model.pinIndex])
            } else {
                model.pinIndex++
                StartCheckingPinCoroutine(model).run()
            }
        }
    }
}

/** Checks once whether the VPN runs when its state is unknown. */
internal class VpnStateCheckCoroutine(private val fragment: MainFragment) {
    fun run() {
        fragment.isCheckingState = false
        fragment.mainViewModel().vpnState.value = ang.service.V2RayManager.isRunning()
    }
}
