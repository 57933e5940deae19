/*
 * A shared zero-argument callback whose invocation has no effect.
 */
package ixlevia.ui.homei

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
