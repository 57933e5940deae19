package model

/** What the app reports about itself: location, IP, version and a description. */
data class AppInfo2(val location: String, val ip: String, val version: String, val description: String)
