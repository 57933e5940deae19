/*
 * Keeps the app's settings in one private SharedPreferences file. putValue picks the typed setter
 * from the value's runtime type and falls back to Gson JSON for any other object, and read parses
 * such JSON back into a given class. Each typed getter must match how its key was written, and
 * every write is applied in the background through apply.
 */
package ixlevia.base

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import geo.IpInfo
import model.AppConfig

/** The app's stored values: plain values as they are, objects as Gson JSON. */
class PreferenceStorage(context: Context) {
    /**
     * One named file, so every instance works on the same stored values.
     */
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    val preferences: SharedPreferences get() = sharedPreferences
    private val gson = Gson()

    fun putString(prefs: SharedPreferences, key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * A null value removes the key, so later reads see it as absent rather than stored.
     */
    fun putValue(prefs: SharedPreferences, key: String, value: Any?) {
        val editor = prefs.edit()
        // A key must be read back with the getter of the type written: an Int saved here and read
        // with getLong throws ClassCastException.
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            else -> editor.putString(key, gson.toJson(value))
        }
        // apply updates memory at once and writes to disk later, reporting no result.
        editor.apply()
    }

    fun save(prefs: SharedPreferences, key: String, value: Any?) = putValue(prefs, key, value)

    /**
     * An absent key gives null; a string that is not JSON for the type makes Gson throw.
     */
    fun <T> read(key: String, type: Class<T>): T? = sharedPreferences.getString(key, null)?.let { gson.fromJson(it, type) }

    /**
     * Needs APP_DATA to have been stored as JSON of AppConfig.
     */
    fun cachedAppData(): AppConfig? = read("APP_DATA", AppConfig::class.java)

    fun saveBackupUrl(url: String) = putString(sharedPreferences, "BACKUP_URL", url)

    fun backupUrl(): String? = sharedPreferences.getString("BACKUP_URL", null)

    fun lastUpdateStatus(): String? = sharedPreferences.getString("LAST_UPDATE_STATUS", null)

    fun setLastUpdateStatus(status: String?) = putString(sharedPreferences, "LAST_UPDATE_STATUS", status)

    fun setLastError(error: String) = putString(sharedPreferences, "LAST_ERROR", error)

    /**
     * contains tells an absent id (null) apart from a stored 0, which getInt's default would hide.
     */
    fun lastServerId(): Int? = if (sharedPreferences.contains("SERVER_ID")) sharedPreferences.getInt("SERVER_ID", 0) else null

    fun getServerId(): Int? = lastServerId()

    fun setServerId(id: Int) = putValue(sharedPreferences, "SERVER_ID", id)

    fun ipInfo(): IpInfo? = read("IP_INFO", IpInfo::class.java)

    fun getIpInfo(): IpInfo? = ipInfo()

    /**
     * Falls to putValue's JSON branch and is read back by ipInfo.
     */
    fun setIpInfo(info: IpInfo) = putValue(sharedPreferences, "IP_INFO", info)

    fun getToken(): String? = sharedPreferences.getString("TOKEN", null)

    /**
     * Gives 0 when never set; MainFragment treats 0 as no stored time.
     */
    fun getRemainingTime(): Long = sharedPreferences.getLong("REMAINING_TIME", 0L)

    fun setRemainingTime(time: Long) = putValue(sharedPreferences, "REMAINING_TIME", time)

    fun getTimerStartTime(): Long = sharedPreferences.getLong("TIMER_START_TIME", 0L)

    fun setTimerStartTime(time: Long) = putValue(sharedPreferences, "TIMER_START_TIME", time)

    /**
     * Gives false when never set.
     */
    fun getTimerActive(): Boolean = sharedPreferences.getBoolean("TIMER_ACTIVE", false)

    fun setTimerActive(active: Boolean) = putValue(sharedPreferences, "TIMER_ACTIVE", active)

    fun setTimerServer(server: String?) = putString(sharedPreferences, "TIMER_SERVER", server)
}
