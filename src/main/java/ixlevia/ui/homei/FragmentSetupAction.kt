/*
 * Switches the fragment to the given server: it flags the change, stops the VPN, then calls
 * changeServer.
 */
package ixlevia.ui.homei

import models.Server

internal class FragmentSetupAction(
    private val fragment: MainFragment,
    private val server: Server
) : () -> Unit {
    override fun invoke() {
        fragment.isChangingServer = true
        fragment.stopVpn()
        MainFragment.changeServer(fragment, server)
    }
}
