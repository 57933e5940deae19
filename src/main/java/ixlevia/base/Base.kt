package ixlevia.base

import android.content.Context
import android.os.Build
import android.util.Base64
import java.util.Locale

/** Describes the device and the chosen server for the app info. */
object AppInfoProvider {
    fun describe(context: Context, serverCode: String?): String =
        "${Build.MANUFACTURER} ${Build.MODEL}|Android ${Build.VERSION.RELEASE}|${context.packageName}|$serverCode"
}

/** Names of the VPN protocols as the screen shows them. */
object ProtocolNames {
    fun displayName(context: Context, protocol: String): String = protocol.uppercase(Locale.ROOT)
}

/** Decodes a server's Base64 address into its host:port. */
fun decodeHost(context: Context, address: String): String =
    String(Base64.decode(address, Base64.DEFAULT), Charsets.UTF_8).trim()
