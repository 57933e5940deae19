package ixlevia.ui.homei

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Auto-refresh loop: waits 25 s per round for as long as
 * the job of [scope] stays active.
 */
internal suspend fun MainViewModel.autoRefreshCoroutine(scope: CoroutineScope) {
    // The job is checked only between 25 s waits; delay also ends on cancellation by throwing.
    // With no Job in the scope, the loop never ends.
    while (true) {
        val job = scope.coroutineContext[Job]
        if (job != null && !job.isActive) return
        delay(25_000L)
    }
}
