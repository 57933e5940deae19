package remote

/** Remote data of the API: each country code's rank, lower first. */
data class RemoteData(val ranks: Map<String?, Int> = emptyMap())
