/*
 * Handles failures while the plan loads. NotFound resets the plan to an empty Plan and saves it
 * under "PLAN"; any other error goes to MainViewModel.handlePlanFailure.
 */
package ixlevia.ui.homei

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import models.Plan
import ixlevia.network.base.NetworkException

/** Handles failures while loading the plan. */
class PlanErrorHandler(
    private val model: MainViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        if (exception is NetworkException.NotFound) {
            model.plan.value = Plan()
            // Setting true and then false sends a one-shot pulse to observers, and the flag ends
            // false.
            model.planUpdated.value = true
            model.planUpdated.value = false
            val plan = model.plan.value as Plan?
            model.prefs.save(model.prefs.preferences, "PLAN", plan)
        } else {
            MainViewModel.handlePlanFailure(model)
        }
    }
}
