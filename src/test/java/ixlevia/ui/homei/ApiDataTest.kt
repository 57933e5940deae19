/*
 * Drives the home screen's view model against the stubbed API under Robolectric. It checks how
 * servers, ranks, plans, tokens, IP lookups and error logs move from responses into LiveData,
 * preferences and the server sheet. Most tests start through loaded() and then point "B_URL" at
 * port 1 on localhost to make the next request fail, restoring Api.url when a later success is
 * needed. Stub files are changed with Api.edit, and Api.reset() runs after every test.
 */
package ixlevia.ui.homei

import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import models.Plan
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

@RunWith(RobolectricTestRunner::class)
class ApiDataTest {
    /**
     * All three conditions must hold at once, so assertions run on a screen that has both the list
     * and the ranks, with no update still in progress.
     */
    private fun loaded() = startApp().get().also { a ->
        idleUntil { a.viewModel.servers.value != null && a.viewModel.remoteData.value != null && a.viewModel.isUpdating.value == false }
    }

    /**
     * Reads names in the order the sheet's adapter holds them, which is the order that ranking and
     * selection produce.
     */
    private fun names(activity: MainYashaActivity) = activity.fragment.parentServerAdapter.items.map { it.name }

    @After
    fun reset() = Api.reset()

    @Test
    fun serversReachTheSheetRankedWithTheSelectedFirst() {
        // Ranks NL=1, DE=2 and US=3, and lower ranks come first, so the sheet lists the
        // Netherlands, Germany and United States servers in that order.
        Api.edit("ranks.json") { "{\"ranks\": {\"NL\": 1, \"DE\": 2, \"US\": 3}}" }
        val activity = loaded()
        assertEquals(listOf("Netherlands 1", "Germany 1", "United States 1"), names(activity))
        // Index 1 of the raw server list is the United States server. Selecting it moves that
        // server to the front, and the others keep their rank order.
        activity.viewModel.selectedServer.value = activity.viewModel.servers.value!![1]
        assertEquals(listOf("United States 1", "Netherlands 1", "Germany 1"), names(activity))
    }

    @Test
    fun serversAreLoadedAgainAfterSevenSecondsAndAFailureClearsTheFlags() {
        val activity = loaded()
        val model = activity.viewModel
        prefs().putString(prefs().sharedPreferences, "B_URL", "http://localhost:1/")
        // Clearing servers first means the later non-null wait can only pass after a fresh load.
        model.servers.value = null
        model.loadServers("test", true, "1")
        idleUntil { model.serverError.value != null }
        // After the failure both flags must be false, otherwise the retry below could not be told
        // apart from a request still in flight.
        assertFalse(model.isServerLoading || model.isServerRequested)
        prefs().putString(prefs().sharedPreferences, "B_URL", Api.url)
        // Once the stub URL is back, seven seconds of idle time let the scheduled reload run, and
        // servers return without another explicit call.
        idleFor(7000)
        idleUntil { model.servers.value != null }
    }

    @Test
    fun refreshShowsUpdatedSuccessfullyOnce() {
        val activity = loaded()
        val shown = ShadowToast.shownToastCount()
        activity.findViewById<View>(shab.vpn.android.R.id.ivRefresh).performClick()
        idleUntil { activity.viewModel.isUpdating.value == false && !activity.fragment.isRefreshing }
        assertEquals("Updated successfully!", ShadowToast.getTextOfLatestToast())
        // Reassigning servers to its own value re-emits the same list, and the count staying at
        // shown + 1 proves that the re-emission shows no second toast.
        activity.viewModel.servers.value = activity.viewModel.servers.value
        assertEquals(shown + 1, ShadowToast.shownToastCount())
        // With the unreachable URL the next refresh fails, but it still adds exactly one toast,
        // for shown + 2 in total.
        prefs().putString(prefs().sharedPreferences, "B_URL", "http://localhost:1/")
        activity.findViewById<View>(shab.vpn.android.R.id.ivRefresh).performClick()
        idleUntil { activity.viewModel.isUpdating.value == false }
        activity.viewModel.servers.value = activity.viewModel.servers.value
        assertEquals(shown + 2, ShadowToast.shownToastCount())
    }

    @Test
    fun aPickedRowIsSelectedAndWhileConnectedTakenAfterAStop() {
        val activity = loaded()
        val fragment = activity.fragment
        val adapter = fragment.parentServerAdapter
        // Creates and binds a real row holder, so the click goes through the adapter's own
        // listener rather than a direct call.
        val row = adapter.onCreateViewHolder(fragment.binding!!.bottomSheetCountry.serverList, 0)
        adapter.onBindViewHolder(row, 1)
        val picked = adapter.items[1]
        row.itemView.performClick()
        assertEquals(picked, activity.viewModel.selectedServer.value)
        assertEquals(picked.name, fragment.binding!!.currentServerNameText.text)
        // Once connected, clicking the row bound to index 2 does not select that row. The
        // selection becomes the adapter's first item, isStopping turns true and the state moves to
        // Connecting.
        activity.viewModel.connectionState.value = MainViewModel.ConnectionState.Connected
        adapter.onBindViewHolder(row, 2)
        row.itemView.performClick()
        assertEquals(adapter.items.first(), activity.viewModel.selectedServer.value)
        assertTrue(activity.viewModel.isStopping)
        assertEquals(MainViewModel.ConnectionState.Connecting, activity.viewModel.connectionState.value)
        // With isStopping cleared, a second click in the same state sets it again.
        activity.viewModel.isStopping = false
        row.itemView.performClick()
        assertTrue(activity.viewModel.isStopping)
    }

    @Test
    fun anUnpaidUserGetsAnEmptyPlanAndAPlanSetByTheTestArrives() {
        val updates = mutableListOf<Boolean?>()
        val activity = startApp().get()
        val model = activity.viewModel
        // Without a paid plan, the result is Plan() with both fields null, stored in prefs as
        // "{}".
        idleUntil { model.plan.value != null }
        assertEquals(Plan(), model.plan.value)
        assertEquals("{}", prefs().sharedPreferences.getString("PLAN", null))
        // Records every planUpdated value from here on, including one delivered at registration if
        // the LiveData already holds a value.
        model.planUpdated.observeForever { updates.add(it) }
        model.plan.value = null
        // Runs GetPlanCoroutine directly in viewModelScope with PlanErrorHandler in its context,
        // so a failure goes to that handler instead of the test thread.
        model.viewModelScope.launch(PlanErrorHandler(model)) { GetPlanCoroutine(model).invoke() }
        idleUntil { model.plan.value != null }
        assertEquals(listOf<Boolean?>(false, true, false), updates)
        // Once the stub holds a plan for this user's token, a newly started activity loads "Gold".
        Api.server.setPlan(MainViewModel.getUserToken(activity.viewModel), "{\"name\":\"Gold\",\"days\":30}")
        val paid = startApp().get().viewModel
        idleUntil { paid.plan.value?.name == "Gold" }
    }

    @Test
    fun theIssuedTokenIsStoredAndUsed() {
        val model = startApp().get().viewModel
        // The token issued at startup is stored with the stub's "tok-" prefix, and getUserToken
        // returns that same stored value.
        idleUntil { prefs().getToken() != null }
        assertTrue(prefs().getToken()!!.startsWith("tok-"))
        assertEquals(prefs().getToken(), MainViewModel.getUserToken(model))
    }

    @Test
    fun ipLookupFillsTheScreenUnlessAConnectionIsActive() {
        val activity = loaded()
        val model = activity.viewModel
        idleUntil { model.connectionInfo.value != null }
        assertEquals("Germany|Berlin", model.connectionInfo.value!!.title)
        assertEquals("127.0.0.1", model.connectionInfo.value!!.ip)
        assertEquals("127.0.0.1", activity.fragment.binding!!.ipText.text)
        assertEquals(View.GONE, activity.fragment.binding!!.ipProgress.visibility)
        // With IP_INFO stored and a connection active, a new lookup still fills ipInfo but must
        // leave the stored JSON unchanged.
        val stored = "{\"ip\":\"10.1.1.1\",\"country\":\"Spain\"}"
        prefs().putString(prefs().sharedPreferences, "IP_INFO", stored)
        model.connectionState.value = MainViewModel.ConnectionState.Connected
        model.ipInfo.value = null
        model.loadIpInfo(false, null)
        idleUntil { model.ipInfo.value != null }
        assertEquals(stored, prefs().sharedPreferences.getString("IP_INFO", null))
    }

    @Test
    fun anErrorCodeReachesTheServerAsALog() {
        val model = loaded().viewModel
        val before = Api.server.logs().size
        // Setting code "4000" posts a log to the stub. The log must carry type_id as the number
        // 4000, a server_name key and current_version 2, and must carry neither method nor
        // languageCode; the log itself is the failure message.
        model.setErrorCode("4000")
        idleUntil { Api.server.logs().size > before }
        val log = Api.server.logs().last()
        assertTrue(log, log.contains("\"type_id\":4000") && log.contains("\"server_name\"") && log.contains("\"current_version\":2"))
        assertFalse(log.contains("method") || log.contains("languageCode"))
    }

    @Test
    fun theBackupPageGivesAnAddressOrTheConnectionStartsDirectly() {
        // Three onServerError passes run with the fallback on. A backup page naming the stub URL
        // sets lastAddress and B_URL and reloads servers. A page naming an unreachable address
        // sets a connection state but leaves servers null. A page without an address leaves
        // lastAddress null.
        Api.edit("config.json") { it.replace("\"fallbackEnabled\": false", "\"fallbackEnabled\": true") }
        val model = loaded().viewModel
        // B_URL is broken first, so whether servers come back depends only on the backup page.
        prefs().putString(prefs().sharedPreferences, "B_URL", "http://localhost:1/")
        model.servers.value = null
        model.onServerError()
        idleUntil { model.servers.value != null && model.connectionState.value != null }
        assertEquals(Api.url, model.lastAddress)
        assertEquals(Api.url, prefs().sharedPreferences.getString("B_URL", null))
        Api.edit("backup.html") { it.replace(Api.url, "http://localhost:1/") }
        model.connectionState.value = null
        model.servers.value = null
        model.onServerError()
        idleUntil { model.connectionState.value != null }
        assertNull(model.servers.value)
        Api.edit("backup.html") { "<p>no address</p>" }
        model.connectionState.value = null
        model.lastAddress = null
        model.onServerError()
        idleUntil { model.connectionState.value != null }
        assertNull(model.lastAddress)
    }

    @Test
    fun aFailedUpdateStoresTheErrorAndShowsTheGenericMessage() {
        val model = loaded().viewModel
        // A failed update stores LAST_ERROR with the "Error_" prefix and stores LAST_UPDATE_DATE
        // as 0, which the -1 default shows was written. It also shows the generic message with its
        // version suffix.
        prefs().putString(prefs().sharedPreferences, "B_URL", "http://localhost:1/")
        model.updateServers()
        idleUntil { model.isUpdating.value == false }
        assertTrue(prefs().sharedPreferences.getString("LAST_ERROR", "")!!.startsWith("Error_"))
        assertEquals(0L, prefs().sharedPreferences.getLong("LAST_UPDATE_DATE", -1))
        assertEquals("Something is wrong, please try later- v2", ShadowToast.getTextOfLatestToast())
    }
}
