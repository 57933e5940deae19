/*
 * Passes a server list to the adapter, shows a success message only while a refresh is running,
 * then clears the refresh flag.
 */
package ixlevia.ui.homei

/** Passes a loaded server list to the adapter. */
internal class ServerListUpdater(
    private val fragment: MainFragment
) : (List<*>) -> Unit {
    override fun invoke(servers: List<*>) {
        fragment.parentServerAdapter.setData(servers)
        if (fragment.isRefreshing) {
            (fragment.activity as MainYashaActivity).showMessage("Updated successfully!")
        }
        fragment.isRefreshing = false
    }
}
