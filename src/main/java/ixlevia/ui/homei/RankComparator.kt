package ixlevia.ui.homei

import java.util.Comparator
import models.Server
import ixlevia.checker.CountryCodes

/** Orders servers by the rank their country code has in the map. */
class RankComparator(
    private val map: Map<String?, Int>
) : Comparator<Server> {
    /**
     * Codes are normalized before lookup. A missing or unranked code gives null, which
     * compareValues sorts before any rank.
     */
    override fun compare(a: Server, b: Server): Int {
        return compareValues(
            map[a.countryCode?.let { CountryCodes.normalize(it) }],
            map[b.countryCode?.let { CountryCodes.normalize(it) }]
        )
    }
}
