/*
 * A shared callback that does nothing, used as a dialog button action.
 */
package ixlevia.ui.homei

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
