package ixlevia.ui.homei

import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

/** Marks the ping as timed out when no result arrived within 8 seconds. */
internal class PingTimeoutCoroutine(
    private val pingRef: Ref.ObjectRef<*>,
    private val fragment: MainFragment
) {
    suspend fun invoke() {
        delay(8000)
        // A null element means no ping result was stored during the 8000 ms wait.
        if (pingRef.element == null) {
            fragment.viewModel.pingTimedOut = true
            fragment.onPingTimeout()
        }
    }
}
