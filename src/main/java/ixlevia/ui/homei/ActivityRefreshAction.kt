/*
 * Callback that, when invoked, calls markReviewShown on the activity's view model.
 */
package ixlevia.ui.homei

internal class ActivityRefreshAction(
    private val activity: MainYashaActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.markReviewShown()
    }
}
