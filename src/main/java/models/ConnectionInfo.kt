package models

/** What the screen shows about the connection: place, IP, network and protocol. */
data class ConnectionInfo(val title: String, val ip: String, val network: String, val protocol: String)
