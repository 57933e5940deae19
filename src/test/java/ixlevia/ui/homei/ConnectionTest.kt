/*
 * Exercises connecting and disconnecting from the home screen against the stub: the connect
 * button's guards and dialogs, the ad before a connection, the watchdog's error codes, pings and
 * their eight-second timeout, automatic server choice and stops during a start. server(port)
 * builds entries on localhost, so the stub's port answers, port 1 does not, and a silentServer
 * port lets pings run into the timeout. Api.reset() runs after each test.
 */
package ixlevia.ui.homei

import android.net.ConnectivityManager
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import dialog.AppDialog
import ixlevia.ui.homei.MainViewModel.ConnectionState.Connected
import ixlevia.ui.homei.MainViewModel.ConnectionState.Connecting
import ixlevia.ui.homei.MainViewModel.ConnectionState.Disconnected
import ixlevia.ad.AdState
import kotlinx.coroutines.launch
import models.Server
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shab.vpn.android.R


/**
 * Builds a Server through Gson, like a parsed list entry. The address is Base64 of
 * "localhost:port", so server(1) has id 1, name "S1" and encodes "localhost:1".
 */
fun server(port: Int) = Gson().fromJson("{\"id\":$port,\"name\":\"S$port\",\"address\":\"${Api.base64("localhost:$port")}\"}", Server::class.java)

/**
 * Ready once servers exist and isUpdating reads false.
 */
fun loaded() = startApp().get().also { a -> idleUntil { a.viewModel.servers.value != null && a.viewModel.isUpdating.value == false } }

/** Connects to a server and waits for the result. */
fun MainYashaActivity.connectTo(server: Server) {
    // Selects the server and then clicks the connect image, idling 100 ms so the click's first
    // steps run before the caller checks anything.
    viewModel.selectedServer.value = server
    fragment.binding!!.connectStatusImage.performClick()
    idleFor(100)
}

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    /**
     * The latest shown dialog, cast to AppDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AppDialog

    @After
    fun reset() = Api.reset()

    @Test
    fun connectButtonFollowsItsRules() {
        // A restricted config turns the click into a support dialog and leaves connectionState
        // null.
        Api.edit("config.json") { it.replace("\"restricted\": false", "\"restricted\": true") }
        val restricted = loaded()
        restricted.fragment.binding!!.connectStatusImage.performClick()
        assertEquals(restricted.getString(R.string.support), dialog().positive.text)
        assertNull(restricted.viewModel.connectionState.value)
        Api.reset("config")
        val activity = loaded()
        val b = activity.fragment.binding!!
        val state = activity.viewModel.connectionState
        // While the plan text shows the ad-loading string, a click is ignored and connectPressed
        // stays false.
        b.planStatusText.text = activity.getString(R.string.ad_loading)
        b.connectStatusImage.performClick()
        assertFalse(activity.fragment.connectPressed)
        b.planStatusText.text = ""
        b.connectStatusImage.performClick()
        assertEquals(Connecting, state.value)
        // A click while Connecting asks for confirmation. Negative keeps Connecting, and positive
        // disconnects.
        b.connectStatusImage.performClick()
        dialog().negative.performClick()
        assertEquals(Connecting, state.value)
        b.connectStatusImage.performClick()
        dialog().positive.performClick()
        assertEquals(Disconnected, state.value)
        // With no network, each of two clicks shows a dialog, the latest titled "Network", and a
        // third click still reaches Connecting.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val shown = ShadowDialog.getShownDialogs().size
        repeat(2) { b.connectStatusImage.performClick() }
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size)
        assertEquals("Network", dialog().title.text)
        b.connectStatusImage.performClick()
        assertEquals(Connecting, state.value)
    }

    @Test
    fun anAdShowsFirstThenTheVpnConnectsAndStops() {
        val activity = loaded()
        val ads = mutableListOf<AdState?>()
        // Records ad states from here on. Connecting through the stub port must pass Loading,
        // Showing and Closed before the state becomes Connected.
        activity.fragment.adManager!!.adState.observeForever { ads.add(it) }
        activity.connectTo(server(Api.server.port()))
        idleUntil { activity.viewModel.connectionState.value == Connected }
        assertEquals(listOf(AdState.Loading, AdState.Showing, AdState.Closed), ads)
        assertEquals(true, activity.viewModel.vpnState.value)
        // Twenty seconds of connection set no error code, and a click then disconnects at once.
        idleFor(20_000)
        assertNull(activity.viewModel.getErrorCode())
        activity.fragment.binding!!.connectStatusImage.performClick()
        assertEquals(Disconnected, activity.viewModel.connectionState.value)
        // A start against port 1 has still set no error code after 7.1 s.
        activity.connectTo(server(1))
        idleFor(7_100)
        assertNull(activity.viewModel.getErrorCode())
        // With showAds off, the ad state is already Closed right after the click, and the
        // connection still completes.
        Api.edit("config.json") { it.replace("\"showAds\": true", "\"showAds\": false") }
        val noAds = loaded()
        noAds.connectTo(server(Api.server.port()))
        assertEquals(AdState.Closed, noAds.fragment.adManager!!.adState.value)
        idleUntil { noAds.viewModel.connectionState.value == Connected }
    }

    @Test
    fun theWatchdogRetriesThenShowsTheError() {
        val activity = loaded()
        val model = activity.viewModel
        // Against port 1, isConnecting is false by 14.9 s after the first Disconnected and the
        // code is "4000" by 16.9 s. After the next Disconnected and 10 more seconds, the code is
        // "10000" with a non-cancellable dialog.
        activity.connectTo(server(1))
        idleUntil { model.connectionState.value == Disconnected }
        idleFor(14_900)
        assertEquals(true, model.isConnecting.value == false)
        idleFor(2_000)
        assertEquals("4000", model.getErrorCode())
        idleUntil { model.connectionState.value == Disconnected }
        idleFor(10_000)
        assertEquals("10000", model.getErrorCode())
        val error = dialog()
        assertFalse(shadowOf(error).isCancelable)
        // The dialog's positive button starts another attempt, and its negative button closes the
        // dialog.
        error.positive.performClick()
        assertEquals(Connecting, model.connectionState.value)
        idleUntil { model.connectionState.value == Disconnected }
        error.show()
        error.negative.performClick()
        assertFalse(error.isShowing)
    }

    @Test
    fun aPingGivesItsResultOrTimesOutAfterEightSeconds() {
        val activity = loaded()
        val fragment = activity.fragment
        var result: Any? = null
        // The stub's port answers with a non-negative value and leaves pingTimedOut false.
        activity.lifecycleScope.launch { result = fragment.pingServer(server(Api.server.port())) }
        idleUntil { result != null }
        assertTrue((result as Long) >= 0)
        assertFalse(activity.viewModel.pingTimedOut)
        val (silent, queued) = silentServer()
        // changeServer shows a ping ending in " ms" for a reachable server and clears that text
        // for port 1.
        MainFragment.changeServer(fragment, server(Api.server.port()))
        idleUntil { fragment.binding!!.currentServerSubNameText.text.endsWith(" ms") }
        MainFragment.changeServer(fragment, server(1))
        idleUntil { fragment.binding!!.currentServerSubNameText.text.isEmpty() }
        // A silent server gets no answer, so after 8 s pingTimedOut is set and the not-responding
        // toast shows.
        activity.lifecycleScope.launch { fragment.pingServer(server(silent.localPort)) }
        idleFor(8_000)
        assertTrue(activity.viewModel.pingTimedOut)
        assertEquals("Server is not responding", ShadowToast.getTextOfLatestToast())
        var crash: Throwable? = null
        // Catches any uncaught exception on this thread while the activity is recreated during a
        // pending ping, so the failure surfaces through assertNull.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        val turned = startApp()
        MainFragment.changeServer(turned.get().fragment, server(silent.localPort))
        turned.recreate()
        idleFor(8_000)
        Thread.currentThread().uncaughtExceptionHandler = null
        assertNull(crash)
        // Closes the queued sockets and then the silent server itself.
        queued.forEach { it.close() }
        silent.close()
    }

    @Test
    fun withNoServerChosenTheFirstThatAnswersIsUsed() {
        val model = loaded().viewModel
        val reachable = server(Api.server.port())
        // With nothing selected, startConnection uses the first server that answers, so port 1 is
        // passed over and the stub's server is chosen.
        model.servers.value = listOf(server(1), reachable)
        model.startConnection("test", true, "none")
        idleUntil { model.connectionState.value == Connected }
        assertEquals(reachable.id, model.selectedServer.value!!.id)
        model.stop("test")
        val (slow, queued) = silentServer()
        model.selectedServer.value = null
        model.servers.value = listOf(server(slow.localPort), reachable)
        // Two starts with a silent server listed first still end on the reachable server.
        repeat(2) { model.startConnection("test", true, "none") }
        idleUntil { model.connectionState.value == Connected }
        assertEquals(reachable.id, model.selectedServer.value!!.id)
        model.stop("test")
        queued.forEach { it.close() }
        slow.close()
        model.selectedServer.value = null
        // When no server answers, vpnError is set, pinJob is cleared and the state is
        // Disconnected.
        model.servers.value = listOf(server(1))
        model.startConnection("test", true, "none")
        idleUntil { model.vpnError.value != null }
        assertNull(model.pinJob)
        assertEquals(Disconnected, model.connectionState.value)
    }

    @Test
    fun aStopWhileConnectingHolds() {
        val model = loaded().viewModel
        model.servers.value = listOf(server(Api.server.port()))
        model.startConnection("test", true, "none")
        // A stop right after the start leaves no selection. Thread.sleep gives work off the main
        // looper time before the short idle.
        model.stop("test")
        Thread.sleep(500)
        idleFor(10)
        assertNull(model.selectedServer.value)
        val (slow, queued) = silentServer()
        model.selectedServer.value = server(slow.localPort)
        model.startConnection("test", true, "none")
        // A stop during a start against the silent server ends Disconnected after the waits, with
        // no error code.
        model.stop("test")
        queued.forEach { slow.accept() }
        Thread.sleep(2500)
        idleFor(17_000)
        assertEquals(Disconnected, model.connectionState.value)
        assertNull(model.getErrorCode())
        slow.close()
    }

    @Test
    fun theVpnStateIsStoredCheckedWhenUnknownAndEndsTheTimer() {
        val activity = loaded()
        val fragment = activity.fragment
        val model = activity.viewModel
        // fragment.vpnState follows model.vpnState, and a null value while no check is running
        // reads as false.
        model.vpnState.value = true
        assertEquals(true, fragment.vpnState)
        fragment.isCheckingState = false
        model.vpnState.value = null
        assertEquals(false, fragment.vpnState)
        // A false vpnState ends an active timer: the timer becomes inactive and the remaining time
        // goes from 5000 to 0.
        prefs().setTimerActive(true)
        prefs().setRemainingTime(5000)
        model.vpnState.value = false
        assertFalse(prefs().getTimerActive())
        assertEquals(0L, prefs().getRemainingTime())
    }

    @Test
    fun backMovesTheTaskBackInsteadOfFinishing() {
        val activity = loaded()
        // Back leaves the activity running instead of finishing it.
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
    }
}
