package ixlevia.ui.homei

/** Collects the token flow from the repository. */
class SetTokenCoroutine(private val model: MainViewModel) {
    suspend fun invoke() {
        // Suspends until the token flow completes, and each value goes to TokenCollector.
        model.repository.setToken().collect(TokenCollector(model))
    }
}
