@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ixlevia.ui.homei

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import models.Server

/** Continuation of MainFragment.ping; keeps its locals between suspensions. */
internal class MainFragmentPingContinuation(
    private val fragment: MainFragment,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    /**
     * These fields hold ping's locals across suspensions; ping stores them before suspending and
     * reads them back on resume.
     */
    var pingRef: Ref.ObjectRef<*>? = null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    var server: Server? = null
    var state: Ref.ObjectRef<*>? = null
    var savedFragment: MainFragment? = null

    /**
     * Keeps the resumed value here because ping reads it from this object when re-entered.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // flags a resumption so ping continues from its saved label
        label = label or Int.MIN_VALUE
        return MainFragment.ping(fragment, null, this)
    }
}
