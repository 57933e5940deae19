/*
 * Wraps each API endpoint as a Flow that emits a single NetworkResult, with the blocking OkHttp
 * call moved to Dispatchers.IO. call builds the URL from a base and a path, adds the stored token
 * as the Authorization header, posts a JSON body when one is given and turns a 404 or any other
 * unsuccessful status into NetworkException. Answers are parsed with Gson into the model types.
 * Only fetchServer turns a failure, a 429, into a result; every other exception reaches the
 * collector.
 */
package model.repository

import android.content.Context
import app.log.AddLogRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import geo.IpInfo
import ixlevia.base.PreferenceStorage
import ixlevia.network.base.NetworkEmptyResult
import ixlevia.network.base.NetworkError
import ixlevia.network.base.NetworkException
import ixlevia.network.base.NetworkResult
import ixlevia.network.base.NetworkSuccess
import ixlevia.network.base.NetworkValueResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import model.AppConfigResult
import models.Plan
import models.Server
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import remote.RemoteData
import shab.vpn.android.R
import java.util.UUID

/**
 * The API over OkHttp and Gson. The base URL is the stored "B_URL" once a config has named one,
 * else the app's api_base_url resource.
 */
class Repository(private val context: Context, private val prefs: PreferenceStorage) {
    private val client = OkHttpClient()
    private val gson = Gson()

    /**
     * Read on each call, so an address stored by saveAddressCoroutine applies to the next request.
     */
    private fun baseUrl(): String =
        prefs.sharedPreferences.getString("B_URL", null) ?: context.getString(R.string.api_base_url)

    private fun call(path: String, body: Any? = null, base: String = baseUrl()): String {
        // Trailing slashes are trimmed first, so "base/" with "config" gives "base/config" and
        // never a double slash.
        val request = Request.Builder().url(base.trimEnd('/') + "/" + path)
        prefs.getToken()?.let { request.header("Authorization", it) }
        // Without a body OkHttp sends a GET.
        if (body != null) request.post(gson.toJson(body).toRequestBody("application/json".toMediaType()))
        // use closes the response; the body is read before the status checks so that the error
        // text goes into the exception.
        client.newCall(request.build()).execute().use { response ->
            val text = response.body?.string().orEmpty()
            // A 404 is checked before the general case so that it throws the NotFound subtype.
            if (response.code == 404) throw NetworkException.NotFound(text)
            if (!response.isSuccessful) throw NetworkException(response.code, text)
            return text
        }
    }

    /**
     * Each collection runs block once; exceptions from it travel to the collector, and results
     * arrive in the collector's own context.
     */
    private fun <T> api(block: suspend () -> NetworkResult<T>): Flow<NetworkResult<T>> =
        flow { emit(block()) }.flowOn(Dispatchers.IO)

    fun loadConfig(): Flow<NetworkResult<AppConfigResult>> =
        api { NetworkSuccess(gson.fromJson(call("config"), AppConfigResult::class.java)) }

    /** The server list; a 429 answer (the day's use is over) comes as a NetworkError. */
    fun fetchServer(version: Int?, isTest: Boolean, isPaid: String?, server: String, base: String = baseUrl()): Flow<NetworkResult<List<Server>>> =
        api {
            try {
                // A null version becomes "version=null" and a null token an empty "token=" value.
                val text = call("servers?version=$version&test=$isTest&token=${isPaid.orEmpty()}&server=$server", base = base)
                NetworkSuccess(gson.fromJson<List<Server>>(text, object : TypeToken<List<Server>>() {}.type))
            } catch (e: NetworkException) {
                // Any status other than 429 is thrown again.
                if (e.code != 429) throw e
                NetworkError(e.code, e.message)
            }
        }

    /** The user's plan; a 404 (no plan) is thrown as NetworkException.NotFound. */
    fun getPlan(): Flow<NetworkResult<Plan>> = api { NetworkSuccess(gson.fromJson(call("plan"), Plan::class.java)) }

    /** Asks a token for this install; the install id is made once and kept. */
    fun setToken(): Flow<NetworkResult<String>> = api {
        // The id is created and stored on the first call only; later calls send the same value.
        val id = prefs.sharedPreferences.getString("DEVICE_ID", null)
            ?: UUID.randomUUID().toString().also { prefs.putString(prefs.sharedPreferences, "DEVICE_ID", it) }
        // Posts {"deviceId": id} and parses the answer as a map; a missing or non-string "token"
        // throws and fails the flow.
        val answer = gson.fromJson(call("token", mapOf("deviceId" to id)), Map::class.java)
        NetworkSuccess(answer["token"] as String)
    }

    fun getIpInfo(): Flow<NetworkResult<IpInfo>> = api {
        val text = call("ip")
        // A blank body gives NetworkEmptyResult instead of a parsed value.
        if (text.isBlank()) NetworkEmptyResult else NetworkValueResult(gson.fromJson(text, IpInfo::class.java))
    }

    fun remoteData(): Flow<NetworkResult<RemoteData>> = api { NetworkSuccess(gson.fromJson(call("ranks"), RemoteData::class.java)) }

    /**
     * The request object is sent as a JSON POST, and the raw answer text is returned unparsed.
     */
    fun addLog(request: AddLogRequest): Flow<NetworkResult<String>> = api { NetworkSuccess(call("servers/public/addlogv9", request)) }
}
