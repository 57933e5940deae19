/*
 * Compares servers only by whether their id matches the view model's selected server, so all other
 * servers compare as equal.
 */
package ixlevia.ui.homei

import models.Server

// Orders the currently selected server first.
class ServerComparator<T>(
    val fragment: MainFragment
) : Comparator<T> {
    /**
     * The arguments are swapped so that true sorts first: a selected a and an unselected b give
     * compareValues(false, true), which is negative.
     */
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (b as Server).id == fragment.mainViewModel().selectedServer.value?.id,
            (a as Server).id == fragment.mainViewModel().selectedServer.value?.id
        )
    }
}
