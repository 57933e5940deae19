/*
 * A callback that calls refresh on the held MainFragment when invoked.
 */
package ixlevia.ui.homei

internal class FragmentRefreshAction(
    private val fragment: MainFragment
) : () -> Unit {
    override fun invoke() {
        fragment.refresh()
    }
}
