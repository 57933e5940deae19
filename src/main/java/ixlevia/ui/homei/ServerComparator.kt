package ixlevia.ui.homei

import models.Server

// Orders the currently selected server first.
class ServerComparator<T>(
    val fragment: MainFragment
) : Comparator<T> {
    /**
     * Arguments are swapped so true sorts first; throws if an element isn't a Server.
     */
    override fun compare(obj1: T, obj2: T): Int {
        return compareValues(
            (obj2 as Server).getId() == fragment.mainViewModel().selectedServer.value?.getId(),
            (obj1 as Server).getId() == fragment.mainViewModel().selectedServer.value?.getId()
        )
    }
}
