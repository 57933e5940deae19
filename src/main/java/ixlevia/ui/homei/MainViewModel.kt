/*
 * Holds the home screen's LiveData state and drives config loading, server loading and the VPN
 * connection. loadConfig collects the repository's config flow; on success it stores and publishes
 * the config, then calls start, which launches the token and plan, IP info, ranks and server
 * requests in viewModelScope. startConnection either connects straight to a known server or sets
 * up pinServers, pinIndex and pinJob before a search runs. connectServer hands the decoded address
 * to V2RayManager, whose listener, set in init, reports running changes to onVpnState on the main
 * thread. Flags such as isServerRequested and isUpdating keep overlapping loads from starting.
 */
package ixlevia.ui.homei

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ang.service.V2RayManager
import app.log.AddLogRequest
import geo.IpInfo
import ixlevia.base.PreferenceStorage
import ixlevia.base.decodeHost
import ixlevia.checker.ErrorLogger
import ixlevia.checker.log
import ixlevia.network.base.NetworkSuccess
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.AppConfig
import model.AppConfigResult
import model.AppInfo2
import model.repository.Repository
import models.ConnectionInfo
import models.Plan
import models.Server
import remote.RemoteData
import androidx.lifecycle.MutableLiveData

/** State of the home screen: config, servers, user data and the connection. */
class MainViewModel(val app: Application) : ViewModel() {
    val application: Application get() = app
    val context: Context get() = app
    /**
     * Both prefs and repository are built from the Application; the repository shares this same
     * prefs instance, so a value saved here is seen by its next request.
     */
    val prefs = PreferenceStorage(app)
    val preferences: PreferenceStorage get() = prefs
    val repository = Repository(app, prefs)
    val jobs = mutableListOf<Job>()
    /**
     * Launches that take this handler only log uncaught exceptions through log(e) instead of
     * passing them to the default handler.
     */
    private val logErrors = CoroutineExceptionHandler { _, e -> log(e) }

    val appConfigResult = MutableLiveData<AppConfigResult>()
    val config: MutableLiveData<AppConfigResult> get() = appConfigResult
    val configError = MutableLiveData<Throwable>()
    /**
     * Becomes true on the first successful config result; nothing shown here sets it back.
     */
    var isConfigLoaded = false
    val appInfo = MutableLiveData<AppInfo2>()
    /**
     * Filled by updateStatus; a repeated name overwrites the earlier value.
     */
    val statuses = HashMap<String, Boolean>()

    val servers = MutableLiveData<List<Server>>()
    val selectedServer = MutableLiveData<Server>()
    val remoteData = MutableLiveData<RemoteData>()
    val serverError = MutableLiveData<Throwable>()
    val connectionStatus = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val isUpdating = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()
    val usageLimit = MutableLiveData<Boolean>()
    /**
     * isServerLoading and isServerRequested are set in loadServers and cleared by
     * ServerFlowCollector once a result arrives.
     */
    var isServerLoading = false
    var isServerRequested = false
    /**
     * Set by onServerError, which returns early while it is true, so only one backup-page
     * submission starts.
     */
    var isSubmittingAddress = false
    var lastAddress: String? = null

    val plan = MutableLiveData<Plan>()
    val planUpdated = MutableLiveData<Boolean>()
    val ipInfo = MutableLiveData<IpInfo>()
    val connectionInfo = MutableLiveData<ConnectionInfo>()

    val connectionState = MutableLiveData<ConnectionState>()
    val connectResult = MutableLiveData<Boolean>()
    val isConnecting = MutableLiveData<Boolean>()
    val vpnError = MutableLiveData<String>()
    val vpnState = MutableLiveData<Boolean>()
    var connectRequested = false
    var isStopping = false
    var pingTimedOut = false
    private var errorCode: String? = null
    /**
     * Each onVpnState call cancels the previous job before it may launch a new one.
     */
    private var autoRefreshJob: Job? = null
    /**
     * Search state for startConnection: the servers to try, the position reached and the callback
     * for the outcome.
     */
    var pinServers: List<Server> = emptyList()
    var pinIndex = 0
    var pinJob: PinJob? = null

    init {
        // Assignment replaces any earlier listener; the result is relaunched on Dispatchers.Main
        // because LiveData values may only be set on the main thread.
        V2RayManager.listener = { running -> viewModelScope.launch(Dispatchers.Main) { onVpnState(running) } }
    }

    /** The stages of a connection. */
    sealed class ConnectionState {
        object Connecting : ConnectionState()
        object Connected : ConnectionState()
        object Disconnected : ConnectionState()
    }

    /** Takes the first server of the pin check that answers, or null past the last. */
    fun interface PinJob {
        fun complete(server: Server?)
    }

    /** Logs each host that the pin check tried. */
    class PinResultListener : hostcheck.HostCheck.Listener {
        override fun onResult(host: String, reachable: Boolean) = ErrorLogger.log("pin $host $reachable")
    }

    /**
     * Null until a config result has been published, or when that result carries no data.
     */
    fun currentConfig(): AppConfig? = appConfigResult.value?.data

    fun selectedServerCode(): String? = selectedServer.value?.countryCode

    fun updateStatus(name: String, value: Boolean) {
        statuses[name] = value
        ErrorLogger.log("$name=$value")
    }

    fun reportStatus(name: String, value: Boolean) = updateStatus(name, value)

    /**
     * show only decides the spinner; a thrown error clears the spinner and is published on
     * configError, and results other than NetworkSuccess are ignored.
     */
    fun loadConfig(origin: String, show: Boolean) {
        ErrorLogger.log("loadConfig $origin")
        if (show) setLoading(true)
        viewModelScope.launch(CoroutineExceptionHandler { _, e -> setLoading(false); configError.value = e }) {
            repository.loadConfig().collect { result ->
                if (result is NetworkSuccess) {
                    setLoading(false)
                    isConfigLoaded = true
                    // The raw config is saved under "APP_DATA" before it is published, so
                    // observers run after it is stored.
                    prefs.save(prefs.preferences, "APP_DATA", result.data.data)
                    appConfigResult.value = result.data
                    // Runs in its own coroutine so that start() below does not wait for it.
                    viewModelScope.launch { CallLoginContinuation(this@MainViewModel).invokeSuspend() }
                    // The repository's config flow emits once, so each successful loadConfig calls
                    // start once.
                    start()
                }
            }
        }
    }

    /** Loads the token, plan, IP info, ranks and servers, and checks the list after 7 s. */
    fun start() {
        // The plan request runs only after the token step returns, because both share one
        // coroutine; failures go to PlanErrorHandler.
        viewModelScope.launch(PlanErrorHandler(this)) {
            SetTokenCoroutine(this@MainViewModel).invoke()
            GetPlanCoroutine(this@MainViewModel).invoke()
        }
        // No dialog is asked for and the connected state is left unknown.
        loadIpInfo(false, null)
        viewModelScope.launch(logErrors) { repository.remoteData().collect(ResultCollector(this@MainViewModel)) }
        // The stored server id goes through as a string.
        loadServers("start", true, prefs.getServerId().toString())
        viewModelScope.launch { DelayedCheckCoroutine(this@MainViewModel).run() }
    }

    fun loadIpInfo(showDialog: Boolean, connected: Boolean?) {
        viewModelScope.launch(logErrors) { repository.getIpInfo().collect(LoginResultCollector(this@MainViewModel, showDialog, connected)) }
    }

    fun loadServers(origin: String, show: Boolean, server: String) {
        // Drops the call while a load is still waiting for its result or an update runs; for
        // example, a second start() before the first list arrives loads nothing new.
        if (isServerRequested || isUpdating.value == true) return
        ErrorLogger.log("loadServers $origin")
        isServerRequested = true
        isServerLoading = true
        if (show) setLoading(true)
        // MainViewModelExceptionHandler takes failures of the fetch.
        viewModelScope.launch(MainViewModelExceptionHandler(this)) { ServerFetchCoroutine(this@MainViewModel, server).run() }
    }

    /** Reloads the server list as an update, whose failure UpdateErrorHandler reports. */
    fun updateServers() {
        // ServerLoadedCoroutine sets isUpdating back to false; while it is true, loadServers also
        // returns early.
        if (isUpdating.value == true) return
        isUpdating.value = true
        viewModelScope.launch(UpdateErrorHandler(this)) { ServerFetchCoroutine(this@MainViewModel, prefs.getServerId().toString()).run() }
    }

    fun setLoading(show: Boolean) {
        loading.value = show
    }

    fun onError(e: Throwable) {
        error.value = e
    }

    /**
     * A versionName of "2.3" gives "v2.3"; a null versionName gives "v".
     */
    fun errorSuffix(): String = "v" + versionInfo(app)

    /** A failed server load fetches the backup page, when one is stored, for another address. */
    fun onServerError() {
        // Without a stored backup URL nothing happens.
        val url = prefs.backupUrl() ?: return
        if (isSubmittingAddress) return
        isSubmittingAddress = true
        // The page fetch runs on the IO dispatcher rather than on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            FetchValueFromHtmlCoroutine(url, AddressSubmitHandler(this@MainViewModel, false, "serverError")).run()
        }
    }

    /**
     * Stored as "B_URL", which Repository.baseUrl reads on every later request.
     */
    suspend fun saveAddressCoroutine(address: String) = prefs.putString(prefs.sharedPreferences, "B_URL", address)

    /** Loads the servers from the backup address, then connects. */
    suspend fun fallbackAddressCoroutine(address: String) {
        // Asks the given address directly rather than the stored base URL; the token goes in as
        // the isPaid argument, and ServerFlowCollector publishes the list and clears the loading
        // flags before the connection starts.
        repository.fetchServer(currentConfig()?.version, isTestMode(context), getUserToken(this), prefs.getServerId().toString(), address)
            .collect(ServerFlowCollector(this))
        startConnection("fallback", true, prefs.lastServerId().toString())
    }

    /**
     * Read by isReviewShown, which the activity checks before it shows the feedback dialog.
     */
    fun markReviewShown() = prefs.putValue(prefs.sharedPreferences, "REVIEW_SHOWN", true)

    fun isReviewShown(): Boolean = prefs.sharedPreferences.getBoolean("REVIEW_SHOWN", false)

    /** Starts connecting: to the chosen server, or else to the first of the list that answers. */
    fun startConnection(origin: String, isServerReady: Boolean?, serverId: String) {
        ErrorLogger.log("startConnection $origin ready=$isServerReady")
        isStopping = false
        // A null connectResult marks an attempt still in progress; the activity keeps its watchdog
        // alive until this turns non-null.
        connectResult.value = null
        vpnError.value = null
        isConnecting.value = true
        connectionState.value = ConnectionState.Connecting
        // A selected server wins over the id; ids are compared as strings, so serverId "12"
        // matches a server whose id is 12.
        val server = selectedServer.value ?: servers.value?.find { it.id.toString() == serverId }
        if (server != null) {
            connectServer(server)
            return
        }
        // With no list loaded the search gets an empty list.
        pinServers = servers.value.orEmpty()
        pinIndex = 0
        // The callback must be in place before the search runs below; it clears itself first, then
        // connects to the found server or reports "No server answers" and moves the state to
        // Disconnected.
        pinJob = PinJob { found ->
            pinJob = null
            if (found != null) {
                selectedServer.value = found
                connectServer(found)
            } else {
                vpnError.value = "No server answers"
                onVpnState(false)
            }
        }
        StartCheckingPinCoroutine(this).run()
    }

    private fun connectServer(server: Server) {
        // The server id is saved before the VPN is started with the decoded address.
        prefs.setServerId(server.id)
        V2RayManager.startV2Ray(context, decodeHost(context, server.address))
    }

    /** Ends the connection, or the attempt: the server search stops and the watchdog sees a result. */
    fun stop(reason: String) {
        ErrorLogger.log("stop $reason")
        // Clearing pinJob drops the search callback held here, so a later result cannot come back
        // through pinJob.
        isStopping = true
        pinJob = null
        // A non-null false lets the activity cancel its watchdog when the Disconnected state below
        // arrives.
        connectResult.value = false
        isConnecting.value = false
        V2RayManager.stopV2Ray()
        onVpnState(false)
    }

    /**
     * Called both from the V2RayManager listener and directly; every call cancels auto-refresh,
     * and a running VPN sets connectResult true before Connected, starts a new auto-refresh job
     * and reloads IP info with a dialog.
     */
    private fun onVpnState(running: Boolean) {
        vpnState.value = running
        connectionStatus.value = running
        isConnecting.value = false
        autoRefreshJob?.cancel()
        if (running) {
            connectResult.value = true
            connectionState.value = ConnectionState.Connected
            autoRefreshJob = viewModelScope.launch { autoRefreshCoroutine(this) }
            loadIpInfo(true, true)
        } else {
            connectionState.value = ConnectionState.Disconnected
        }
    }

    fun getErrorCode(): String? = errorCode

    /** Keeps the code and sends it as a connection log with the server and the stored IP info. */
    fun setErrorCode(code: String) {
        // A non-numeric code such as "E5" is sent as 0, while "503" is sent as 503; a missing
        // server or token is sent as an empty string.
        errorCode = code
        val server = selectedServer.value
        val ip = prefs.getIpInfo()
        val request = AddLogRequest(
            code.toIntOrNull() ?: 0, server?.address.orEmpty(), "connection error $code", server?.name.orEmpty(),
            currentConfig()?.showAds, null, null, ip?.ip, getUserToken(this).orEmpty(), networkName(app)
        )
        // NoOpResultCollector discards the answer; a failing request is only logged.
        viewModelScope.launch(logErrors) { repository.addLog(request).collect(NoOpResultCollector) }
    }

    companion object {
        @JvmStatic
        fun versionInfo(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

        @JvmStatic
        fun networkName(context: Context): String {
            // Returns "NONE", "WIFI", "MOBILE" or "OTHER".
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Before API 23 (M) there is no activeNetwork; the deprecated activeNetworkInfo type is read.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                @Suppress("DEPRECATION")
                return when (manager.activeNetworkInfo?.type) {
                    null -> "NONE"
                    ConnectivityManager.TYPE_WIFI -> "WIFI"
                    ConnectivityManager.TYPE_MOBILE -> "MOBILE"
                    else -> "OTHER"
                }
            }
            // getNetworkCapabilities gives null when there is no active network, which maps to
            // "NONE".
            val caps = manager.getNetworkCapabilities(manager.activeNetwork)
            return when {
                caps == null -> "NONE"
                // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports is
                // reported as "WIFI".
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
                else -> "OTHER"
            }
        }

        @JvmStatic
        fun selectedProtocol(model: MainViewModel): String = model.prefs.sharedPreferences.getString("PROTOCOL", null) ?: "v2ray"

        @JvmStatic
        fun isTestMode(context: Context): Boolean = PreferenceStorage(context).sharedPreferences.getBoolean("TEST_MODE", false)

        @JvmStatic
        fun getUserToken(model: MainViewModel): String? = model.prefs.getToken()

        /** A plan that could not be loaded falls back to the stored one. */
        @JvmStatic
        fun handlePlanFailure(model: MainViewModel) {
            // Reads the plan that PlanCollector last saved under "PLAN".
            model.plan.value = model.prefs.read("PLAN", Plan::class.java)
        }
    }
}
