/*
 * Runs the home screen. It inflates the data-bound layout, wires the connect button, server sheet
 * and extra time button, and observes the activity's shared view model to redraw the connection
 * state, the server list and the timers. A press goes through toggleConnection, which either stops
 * the VPN or marks the state Connecting and launches a pre-connect job that may show an ad before
 * calling connect or connectTo. When the state becomes Connected, a countdown starts unless a plan
 * is active, and its remaining time and start time are kept in preferences. A server ping runs
 * through a suspend state machine in the companion that times a TCP connect.
 */
package ixlevia.ui.homei

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.databinding.MainLayoutBinding
import ixlevia.ad.AdManager
import ixlevia.base.PreferenceStorage
import ixlevia.base.decodeHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.AppConfig
import models.Server
import shab.vpn.android.R
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref

/** The home screen: connect control, server sheet, IP, session timer and extra time. */
class MainFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so callbacks that can arrive later reach
     * it through safe calls.
     */
    var binding: MainLayoutBinding? = null
    /**
     * Comes from the activity, so every fragment of that activity shares one model;
     * requireActivity throws if the fragment is detached.
     */
    val viewModel: MainViewModel get() = (requireActivity() as MainYashaActivity).viewModel
    var networkWarningCount = 0
    var connectPressed = false
    var vpnState: Boolean? = null
    var isCheckingState = false
    /**
     * Reset to false on each new connect attempt and set to true only once an ad has closed and
     * the connect call is made.
     */
    var connectStarted = false
    var adsSuppressed = false
    var adManager: AdManager? = null
    var adTimer: CountDownTimer? = null
    /**
     * Null until the first startTimer and again after resetTimer; addTime extends the time only
     * while it is non-null.
     */
    private var sessionTimer: FinishCountDownTimer? = null
    /**
     * The running pre-connect job, kept so stopVpn can cancel it before it connects.
     */
    private var preConnectJob: Job? = null
    /**
     * A one-shot request: changeServer clears it and toggles the connection once.
     */
    var isChangingServer = false
    /**
     * Set by refresh and cleared when the model's isUpdating turns false.
     */
    var isRefreshing = false
    val parentServerAdapter = ServerAdapter(this)

    fun viewModel(): MainViewModel = viewModel

    fun mainViewModel(): MainViewModel = viewModel

    fun prefs(): PreferenceStorage = viewModel.prefs

    fun appData(): AppConfig? = viewModel.currentConfig()

    fun appConfig(): AppConfig? = viewModel.currentConfig()

    /**
     * Any network name other than "NONE" counts as available.
     */
    val isNetworkAvailable: Boolean get() = MainViewModel.networkName(requireContext()) != "NONE"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // DataBindingUtil resolves main_layout through the app's binder mapper to the matching
        // binding class.
        val b: MainLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.main_layout, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding!!
        val owner = viewLifecycleOwner
        // Ties the binding's LiveData updates to the view's lifecycle, so they stop when the view
        // is destroyed.
        b.lifecycleOwner = owner
        b.bottomSheetCountry.serverList.layoutManager = LinearLayoutManager(context)
        b.bottomSheetCountry.serverList.adapter = parentServerAdapter
        b.versionText.text = MainViewModel.versionInfo(requireContext())
        adManager = AdManager()
        val connectHandler = ConnectButtonHandler(this)
        b.connectStatusImage.setOnClickListener { connectHandler() }
        view.findViewById<View>(R.id.ivRefresh).setOnClickListener { FragmentRefreshAction(this).invoke() }
        b.addTimeButton.setOnClickListener { addTime() }
        // Bound to the view's owner, so the callback goes away with the view and does not pile up
        // on a new one.
        requireActivity().onBackPressedDispatcher.addCallback(owner, onBackPressed = BackPressCallback(this))
        val stateHandler = ObserveBooleanHandler(this)
        viewModel.vpnState.observe(owner) { stateHandler(it) }
        val ipObserver = IpObserver(this)
        viewModel.ipInfo.observe(owner) { ipObserver(it) }
        val usageLimitHandler = UsageLimitHandler(this)
        viewModel.usageLimit.observe(owner) { usageLimitHandler(it) }
        viewModel.isUpdating.observe(owner) { if (it == false) isRefreshing = false }
        // The list order depends on the servers, the ranks and the selected server, so a change to
        // any of the three rebuilds it.
        viewModel.servers.observe(owner) { showServers() }
        viewModel.remoteData.observe(owner) { showServers() }
        viewModel.selectedServer.observe(owner) {
            b.currentServerNameText.text = it?.name
            showServers()
        }
        viewModel.connectionState.observe(owner) { onConnectionState(it) }
        // Launched in the fragment's scope, not the view's, so it outlives one view and ends with
        // the fragment.
        lifecycleScope.launch { updateDialogCoroutine() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Timers are stopped before the binding is dropped; the stored remaining time stays in
        // preferences.
        cancelTimer()
        adTimer?.cancel()
        binding = null
    }

    /** Orders the servers by rank, the selected one first, and hands them to the sheet. */
    private fun showServers() {
        // With no server list yet nothing is shown; with no remote data the ranks are empty.
        val servers = viewModel.servers.value ?: return
        val ranks = viewModel.remoteData.value?.ranks.orEmpty()
        // sortedWith is stable, so the second comparator decides the final order and rank order
        // only breaks its ties.
        ServerListUpdater(this).invoke(servers.sortedWith(RankComparator(ranks)).sortedWith(ServerComparator(this)))
    }

    fun onServerPicked(server: Server) {
        val state = viewModel.connectionState.value
        // While a connection is up or being made, a pick goes through FragmentSetupAction instead
        // of switching at once.
        if (state is MainViewModel.ConnectionState.Connected || state is MainViewModel.ConnectionState.Connecting) {
            FragmentSetupAction(this, server).invoke()
        } else {
            changeServer(this, server)
        }
    }

    fun refresh() {
        isRefreshing = true
        (activity as MainYashaActivity).refreshServers()
    }

    private fun onConnectionState(state: MainViewModel.ConnectionState?) {
        val b = binding ?: return
        b.connectStatusText.text = when (state) {
            is MainViewModel.ConnectionState.Connecting -> "Starting..."
            is MainViewModel.ConnectionState.Connected -> getString(R.string.connected)
            else -> getString(R.string.connect)
        }
        // Activation lets the button's state drawable show connected.
        b.connectStatusImage.isActivated = state is MainViewModel.ConnectionState.Connected
        // Any state other than Connected stops the countdown, but the remaining time in
        // preferences is kept.
        if (state is MainViewModel.ConnectionState.Connected) startSession() else cancelTimer()
    }

    /** Stops when connected or connecting, else connects, with an ad first where ads apply. */
    fun toggleConnection() {
        val state = viewModel.connectionState.value
        if (state is MainViewModel.ConnectionState.Connected || state is MainViewModel.ConnectionState.Connecting) {
            stopVpn("toggle")
            return
        }
        // Connecting is set before the job starts, so a second press during the ad takes the stop
        // branch.
        connectStarted = false
        viewModel.connectionState.value = MainViewModel.ConnectionState.Connecting
        preConnectJob = lifecycleScope.launch { PreConnectedCoroutine(this@MainFragment, vpnState, MainViewModel.ConnectionState.Connecting).invoke() }
    }

    fun connect(state: MainViewModel.ConnectionState.Connecting) {
        // The flag says whether any servers are loaded; with no stored id, lastServerId() is null
        // and the string passed is "null".
        viewModel.startConnection("connect", !viewModel.servers.value.isNullOrEmpty(), prefs().lastServerId().toString())
    }

    fun connectTo(address: String) {
        // An empty address falls back to the last stored server id, as in showAdThenConnect's
        // connectTo("").
        viewModel.startConnection("connectTo", true, address.ifEmpty { prefs().lastServerId().toString() })
    }

    /** Shows an ad while the plan status says "ad loading"; when it closes, connects. */
    fun showAdThenConnect(
        activity: Activity,
        connected: Boolean?,
        state: MainViewModel.ConnectionState.Connecting,
        onClosed: (() -> Unit)?,
        connectAfter: Boolean
    ) {
        binding?.planStatusText?.text = getString(R.string.ad_loading)
        // A missing config or a null showAds flag both give true, so ads are shown unless the
        // config turns them off; adManager is set in onViewCreated and is required here.
        adManager!!.show(appConfig()?.showAds != false) {
            // Runs whether or not the ad was shown, and binding may be gone by then.
            binding?.planStatusText?.text = ""
            onClosed?.invoke()
            // connected == true picks connectTo(""), while false or null picks connect.
            if (connectAfter) {
                connectStarted = true
                if (connected == true) connectTo("") else connect(state)
            }
        }
    }

    fun stopVpn(reason: String = "") {
        // The pre-connect job is cancelled first, so an ad that closes later cannot start a
        // connection after the stop.
        preConnectJob?.cancel()
        cancelTimer()
        viewModel.stop(reason)
    }

    /**
     * Any plan with a non-null name counts as unlimited.
     */
    fun hasUnlimitedTime(): Boolean = viewModel.plan.value?.name != null

    /** A session without a plan runs the countdown for the remaining, else the config's, time. */
    private fun startSession() {
        if (hasUnlimitedTime()) return
        val stored = prefs().getRemainingTime()
        // An active timer with 600000 stored resumes at 600000; an inactive timer or a stored 0
        // starts over at the config's freeTime, or FREE_TIME when that is null.
        val remaining = if (prefs().getTimerActive() && stored > 0) stored else appConfig()?.freeTime ?: FREE_TIME
        prefs().setRemainingTime(remaining)
        // The start time lets addTime compute how much of the stored time has passed.
        prefs().setTimerStartTime(System.currentTimeMillis())
        prefs().setTimerActive(true)
        prefs().setTimerServer(viewModel.selectedServer.value?.name)
        startTimer(remaining)
    }

    private fun startTimer(time: Long) {
        // Cancels first, so only one countdown ever runs.
        cancelTimer()
        sessionTimer = FinishCountDownTimer(time, this).also { it.start() }
    }

    fun cancelTimer() {
        // Keeps the timer object and the stored time; resetTimer clears them.
        sessionTimer?.cancel()
    }

    fun resetTimer() {
        cancelTimer()
        sessionTimer = null
        // With the timer inactive, the next session starts from the free time again.
        prefs().setTimerActive(false)
        binding?.countDownTimerText?.text = "00:00:00"
    }

    /** Watches an ad for extra time, then the button cools down. */
    private fun addTime() {
        // Passes true, so this ad ignores the config's showAds flag.
        adManager!!.show(true) { shown ->
            if (!shown) return@show
            val b = binding ?: return@show
            if (sessionTimer != null && prefs().getTimerActive()) {
                // With 1800000 stored, a start 600000 ago and extraTime 300000, the new remaining
                // time is 1800000 - 600000 + 300000 = 1500000, counted from now.
                val passed = System.currentTimeMillis() - prefs().getTimerStartTime()
                val remaining = prefs().getRemainingTime() - passed + (appConfig()?.extraTime ?: 0L)
                prefs().setRemainingTime(remaining)
                prefs().setTimerStartTime(System.currentTimeMillis())
                startTimer(remaining)
            }
            // The button stays disabled and gray while AdTimer runs the cool-down.
            b.addTimeButton.isEnabled = false
            b.addTimeButton.isActivated = false
            b.addTimeButton.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.gray)
            adTimer = AdTimer(AD_COOL_DOWN, this).also { it.start() }
        }
    }

    /**
     * The safe cast means no message is shown once the fragment has lost its activity.
     */
    fun onPingTimeout() {
        (activity as? MainYashaActivity)?.showMessage("Server is not responding")
    }

    /** Pings a server: its latency in ms, or -1 when it does not answer. */
    suspend fun pingServer(server: Server): Any? = suspendCoroutineUninterceptedOrReturn { ping(this, server, it) }

    companion object {
        /**
         * Fallback session length when the config gives no freeTime; 1800000 ms is 30 minutes.
         */
        const val FREE_TIME = 1_800_000L
        /**
         * Cool-down length handed to AdTimer after an extra-time ad.
         */
        const val AD_COOL_DOWN = 300_000L

        @JvmStatic
        fun onTimerFinished(activity: Activity) {
            Toast.makeText(activity, activity.getString(R.string.session_ended), Toast.LENGTH_LONG).show()
        }

        @JvmStatic
        fun changeServer(fragment: MainFragment, server: Server) {
            // Setting the selected server redraws the name and the list through its observer; the
            // stored id is what later connects use.
            val model = fragment.viewModel
            model.selectedServer.value = server
            model.prefs.setServerId(server.id)
            fragment.lifecycleScope.launch {
                val latency = fragment.pingServer(server)
                // The result arrives as Any?, so only a non-negative Long is shown; -1 or any
                // other value clears the text.
                fragment.binding?.currentServerSubNameText?.text = if (latency is Long && latency >= 0) "$latency ms" else ""
            }
            // A connection that was up is restarted here through a second toggle, after the server
            // change.
            if (fragment.isChangingServer) {
                fragment.isChangingServer = false
                fragment.toggleConnection()
            }
        }

        /**
         * The suspend state machine of a ping: label 0 starts the timeout beside the check and
         * suspends; label 1 (resumed through MainFragmentPingContinuation) stores the result.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun ping(fragment: MainFragment, server: Server?, continuation: Continuation<Any?>): Any? {
            // A set top bit marks a resumed call; subtracting Int.MIN_VALUE clears it and leaves
            // the real label.
            val cont = if (continuation is MainFragmentPingContinuation && continuation.label and Int.MIN_VALUE != 0) {
                continuation.label -= Int.MIN_VALUE
                continuation
            } else {
                // A first call wraps the caller's continuation so the result can be handed back
                // later.
                MainFragmentPingContinuation(fragment, continuation)
            }
            val value: Any?
            when (cont.label) {
                0 -> {
                    // The ref is shared with the timeout coroutine and gets the result only at the
                    // end.
                    val ref = Ref.ObjectRef<Any?>()
                    cont.pingRef = ref
                    cont.server = server
                    cont.savedFragment = fragment
                    // Cleared before each ping so an earlier timeout does not carry over.
                    fragment.viewModel.pingTimedOut = false
                    fragment.lifecycleScope.launch { PingTimeoutCoroutine(ref, fragment).invoke() }
                    // The label is set before the check starts, so resuming enters the second
                    // branch.
                    cont.label = 1
                    // The stored address is Base64 text decoding to host:port; a null server
                    // throws here.
                    val address = decodeHost(fragment.requireContext(), server!!.address)
                    // The socket connect blocks, so it runs on the IO dispatcher.
                    val check: suspend () -> Any? = { withContext(Dispatchers.IO) { latency(address) } }
                    value = check.startCoroutineUninterceptedOrReturn(cont)
                    if (value === COROUTINE_SUSPENDED) return value
                }
                // A failed check rethrows its exception here, and the ref is never set.
                1 -> value = cont.result.getOrThrow()
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            (cont.pingRef as Ref.ObjectRef<Any?>).element = value
            // Returns the latency directly when the check finished without suspending.
            return value
        }

        /**
         * For "h:443" the host is "h" and the port 443; a string without a colon fails the port
         * parse and gives -1.
         */
        private fun latency(address: String): Long {
            val start = System.currentTimeMillis()
            return try {
                // The time includes resolving the host, since InetSocketAddress resolves it before
                // connecting; the connect gives up after 10000 ms and use closes the socket.
                Socket().use { it.connect(InetSocketAddress(address.substringBeforeLast(':'), address.substringAfterLast(':').toInt()), 10_000) }
                System.currentTimeMillis() - start
            } catch (e: Exception) {
                -1L
            }
        }
    }
}
