/*
 * Handles a back press by moving the host activity's task to the background instead of closing it;
 * nothing happens when the fragment is detached.
 */
package ixlevia.ui.homei

import androidx.activity.OnBackPressedCallback

internal class BackPressCallback(
    private val fragment: MainFragment
) : (OnBackPressedCallback) -> Unit {
    override fun invoke(backPressedCallback: OnBackPressedCallback) {
        fragment.activity?.moveTaskToBack(true)
    }
}
