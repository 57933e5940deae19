package ixlevia.ui.homei

/** Collects the plan flow from the repository. */
class GetPlanCoroutine(private val model: MainViewModel) {
    suspend fun invoke() {
        // Suspends until the plan flow completes, and each value goes to PlanCollector.
        model.repository.getPlan().collect(PlanCollector(model))
    }
}
