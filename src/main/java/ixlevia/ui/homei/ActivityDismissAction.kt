/*
 * Forwards each invocation to the activity's dismissPrompt method.
 */
package ixlevia.ui.homei

internal class ActivityDismissAction(private val activity: MainYashaActivity) : () -> Unit {
    override fun invoke() {
        activity.dismissPrompt()
    }
}
