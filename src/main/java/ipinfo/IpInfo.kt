package ipinfo

/** The IP lookup's answer under its second name. */
typealias IpInfo = geo.IpInfo
