/*
 * A shared zero-argument callback whose invocation does nothing.
 */
package ixlevia.ui.homei

internal object NoOpAction2 : () -> Unit {
    override fun invoke() {}
}
