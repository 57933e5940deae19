/*
 * Shows a received IP address in the fragment. It hides the IP progress indicator even when the
 * result is null.
 */
package ixlevia.ui.homei

import ipinfo.IpInfo
import ixlevia.checker.hide

internal class IpObserver(
    private val fragment: MainFragment
) : (IpInfo?) -> Unit {
    override fun invoke(ip: IpInfo?) {
        if (ip != null) {
            fragment.binding!!.ipText.text = ip.ip
        }
        fragment.binding!!.ipProgress.hide()
    }
}
