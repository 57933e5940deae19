/*
 * Holds the fields of a log-entry request and sends them as JSON under Gson's @SerializedName
 * keys. The constructor values and a fixed version number make up the JSON body. Two transient
 * fields, the method path and the language code, are set later through setters and never
 * serialized. equals, hashCode and toString cover both kinds of field.
 */
package app.log

import com.google.gson.annotations.SerializedName

import ixlevia.network.base.BaseRequest

class AddLogRequest(
    @SerializedName("type_id") private val typeId: Int,
    @SerializedName("server_config") private val serverConfig: String,
    @SerializedName("description") private val description: String?,
    @SerializedName("server_name") private val serverName: String,
    @SerializedName("ads") private val ads: Boolean?,
    @SerializedName("asn") private val asn: String?,
    @SerializedName("isp") private val isp: String?,
    @SerializedName("user_ip") private val userIp: String?,
    @SerializedName("user_id") private val userId: String,
    @SerializedName("connection_type") private val connectionType: String?
) : BaseRequest() {

    /**
     * Not a constructor parameter, so every instance sends current_version as 2. It still takes
     * part in equals and hashCode.
     */
    @SerializedName("current_version") private val currentVersion: Int = 2
    @Transient private var method: String? = null
    @Transient private var languageCode: String? = null

    fun setLanguageCode(languageCode: String) {
        this.languageCode = languageCode
    }

    // The argument is ignored; the endpoint path is fixed.
    fun setMethod(method: String) {
        this.method = "servers/public/addlogv9"
    }

    /**
     * Compares every field, including the two transient ones. Two requests with an identical JSON
     * body are unequal if only one has had setMethod or setLanguageCode called.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddLogRequest) return false
        if (typeId != other.typeId) return false
        if (serverConfig != other.serverConfig) return false
        if (description != other.description) return false
        if (serverName != other.serverName) return false
        if (ads != other.ads) return false
        if (currentVersion != other.currentVersion) return false
        if (asn != other.asn) return false
        if (isp != other.isp) return false
        if (userIp != other.userIp) return false
        if (userId != other.userId) return false
        if (connectionType != other.connectionType) return false
        if (method != other.method) return false
        if (languageCode != other.languageCode) return false
        return true
    }

    /**
     * Folds the fields in the same order as equals, multiplying by 31 each step, and adds 0 for
     * nulls. With typeId 1, the first step gives 31 + serverConfig.hashCode().
     */
    override fun hashCode(): Int {
        var result = typeId
        result = 31 * result + serverConfig.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + serverName.hashCode()
        result = 31 * result + (ads?.hashCode() ?: 0)
        result = 31 * result + currentVersion
        result = 31 * result + (asn?.hashCode() ?: 0)
        result = 31 * result + (isp?.hashCode() ?: 0)
        result = 31 * result + (userIp?.hashCode() ?: 0)
        result = 31 * result + userId.hashCode()
        result = 31 * result + (connectionType?.hashCode() ?: 0)
        result = 31 * result + (method?.hashCode() ?: 0)
        result = 31 * result + (languageCode?.hashCode() ?: 0)
        return result
    }

    /**
     * Labels mix JSON keys and property names, and userIp prints as ip.
     */
    override fun toString(): String =
        "AddLogRequest(typeId=$typeId, server_config=$serverConfig, description=$description, " +
                "server_name=$serverName, ads=$ads, current_version=$currentVersion, asn=$asn, " +
                "isp=$isp, ip=$userIp, userId=$userId, connectionType=$connectionType, " +
                "method=$method, languageCode=$languageCode)"
}
