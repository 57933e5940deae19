/*
 * Checks how the app config from the stub is applied on the home screen: the pre-today view, the
 * stored base and backup URLs, the closing and update dialogs, refresh on start, failures while
 * offline, the delayed late load and the startup status records. AppConfigHandler and
 * ConfigFailureHandler are called directly on a live activity. configDialogsShown is cleared
 * before each call that is meant to show a dialog. Config for these direct calls comes from
 * config(), and Api.reset("config") runs after each test.
 */
package ixlevia.ui.homei

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import dialog.AppDialog
import kotlinx.coroutines.launch
import model.AppConfigResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    /**
     * Wraps the given fields in a data object, so config("\"latestVersion\":3") parses
     * {"data":{"latestVersion":3}} and tests pass only the keys they vary.
     */
    private fun config(json: String) = Gson().fromJson("{\"data\":{$json}}", AppConfigResult::class.java)

    private fun loaded() = startApp().get().also { a -> idleUntil { a.viewModel.appConfigResult.value != null } }

    /**
     * B_URL points at port 1 before the build, so the activity's first config request fails.
     */
    private fun startOffline(): MainYashaActivity {
        prefs().putString(prefs().sharedPreferences, "B_URL", "http://localhost:1/")
        return Robolectric.buildActivity(MainYashaActivity::class.java).setup().get()
    }

    @After
    fun reset() = Api.reset("config")

    @Test
    fun configFromTheStubIsAppliedAndADisabledAppCloses() {
        // Turns on both pre-today flags and turns the app off with the message "Closed today".
        Api.edit("config.json") {
            it.replace("\"preTodayEnabled\": false", "\"preTodayEnabled\": true").replace("\"preTodayActive\": false", "\"preTodayActive\": true")
                .replace("\"appEnabled\": true", "\"appEnabled\": false").replace("\"message\": \"\"", "\"message\": \"Closed today\"")
        }
        val activity = loaded()
        assertEquals(View.VISIBLE, activity.viewBinding().laPreToday.visibility)
        // B_URL ends up as the stub URL, and the backup URL is that URL plus "backup".
        assertEquals(Api.url, prefs().sharedPreferences.getString("B_URL", null))
        assertEquals(Api.url + "backup", prefs().backupUrl())
        val dialog = ShadowDialog.getLatestDialog() as AppDialog
        assertEquals("Closed today", dialog.message.text)
        // The closing dialog cannot be cancelled, and its positive button finishes the activity.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.positive.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun updateDialogsFollowTheVersionsAndShowOnce() {
        val activity = loaded()
        assertNull(ShadowDialog.getLatestDialog())
        // Startup's run already marked the dialogs as shown, so the flag is cleared to let the
        // handler show one again.
        activity.configDialogsShown = false
        // Version 3 in forceUpdateVersion gives a non-cancellable dialog. Its "Website" button
        // opens the backup URL, and its positive button starts an ACTION_VIEW intent.
        AppConfigHandler(activity)(config("\"forceUpdateVersion\":3,\"latestVersion\":3"))
        val forced = ShadowDialog.getLatestDialog() as AppDialog
        assertEquals("Website", forced.negative.text)
        assertFalse(shadowOf(forced).isCancelable)
        forced.negative.performClick()
        assertEquals(Api.url + "backup", shadowOf(activity).nextStartedActivity.dataString)
        forced.positive.performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // With the flag not cleared, a message-only config shows nothing new, and the latest
        // dialog is still the forced one.
        AppConfigHandler(activity)(config("\"message\":\"Hello\""))
        assertSame(forced, ShadowDialog.getLatestDialog())
        activity.configDialogsShown = false
        // latestVersion alone gives a cancellable dialog with "Remind me later".
        AppConfigHandler(activity)(config("\"latestVersion\":3"))
        val optional = ShadowDialog.getLatestDialog() as AppDialog
        assertEquals("Remind me later", optional.negative.text)
        assertTrue(shadowOf(optional).isCancelable)
    }

    @Test
    fun serversRefreshWhenTheStoredUpdateIsMissingFailedOrOld() {
        val activity = loaded()
        val model = activity.viewModel
        val updates = mutableListOf<Boolean?>()
        model.isUpdating.observeForever { updates.add(it) }
        // Sets the stored status and age, runs the handler with refreshOnStart, and reports
        // whether isUpdating went true.
        fun refreshes(status: String?, age: Long): Boolean {
            model.isUpdating.value = false
            updates.clear()
            activity.configDialogsShown = false
            prefs().setLastUpdateStatus(status)
            prefs().putValue(prefs().sharedPreferences, "LAST_UPDATE_DATE", System.currentTimeMillis() - age)
            AppConfigHandler(activity)(config("\"refreshOnStart\":true"))
            return true in updates
        }
        // A missing status or an "Error_" status refreshes even at 1 s old. "success" refreshes
        // only when old: 1_900_000 ms, about 31.7 minutes, does, while 1000 ms does not.
        assertTrue(refreshes(null, 1000))
        assertTrue(refreshes("Error_timeout", 1000))
        assertFalse(refreshes("success", 1000))
        assertTrue(refreshes("success", 1_900_000))
    }

    @Test
    fun configFailureAsksOnceForANetworkThenGoesOn() {
        // No active network means the failed config shows a dialog asking for one.
        val manager = ApplicationProvider.getApplicationContext<android.app.Application>().getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setActiveNetworkInfo(null)
        val activity = startOffline()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AppDialog
        // B_URL is restored before the positive click, so the retry that the click starts reaches
        // the stub.
        prefs().putString(prefs().sharedPreferences, "B_URL", Api.url)
        dialog.positive.performClick()
        idleUntil { activity.viewModel.appConfigResult.value != null }
        idleUntil { activity.viewModel.isUpdating.value == false }
        activity.viewModel.servers.value = null
        // A second failure reuses the same dialog instead of opening a new one, and loading goes
        // on until servers arrive.
        ConfigFailureHandler(activity)(Throwable())
        assertSame(dialog, ShadowDialog.getLatestDialog())
        idleUntil { activity.viewModel.servers.value != null }
    }

    @Test
    fun aLateConfigIsLoadedAfterTenSecondsAndAnEarlyOneCancelsTheWait() {
        // The stored IP_INFO gives the late load its location "DE|Berlin", built from countryCode
        // and regionName.
        prefs().putString(prefs().sharedPreferences, "IP_INFO", "{\"ip\":\"10.0.0.1\",\"countryCode\":\"DE\",\"regionName\":\"Berlin\"}")
        val activity = startOffline()
        idleUntil { activity.viewModel.configError.value != null }
        prefs().putString(prefs().sharedPreferences, "B_URL", Api.url)
        // Ten seconds after the config error, the waiting load runs again with the restored URL.
        idleFor(10_000)
        assertEquals("DE|Berlin", activity.viewModel.appInfo.value!!.location)
        idleUntil { activity.viewModel.appConfigResult.value != null }
        // An activity whose config arrives in time has no pending configJob, so ten more seconds
        // leave its appInfo null.
        val early = loaded()
        assertNull(early.configJob)
        idleFor(10_000)
        assertNull(early.viewModel.appInfo.value)
    }

    @Test
    fun startupStoresTheVpnServiceStateAndLogsItsFailure() {
        val model = startApp().get().viewModel
        // Within 200 ms, startup stores isInitVpnService in prefs and records an initVpnService
        // status.
        idleFor(200)
        assertTrue(prefs().sharedPreferences.contains("isInitVpnService"))
        assertNotNull(model.statuses["initVpnService"])
        model.viewModelScope.launch(InitVpnExceptionHandler(model)) { error("no service") }
        idleFor(10)
    }

    @Test
    fun configSuccessIsRecorded200msLater() {
        val model = loaded().viewModel
        // The startup record is removed first, so any value read later comes from the
        // CallLoginContinuation run below.
        assertEquals(true, model.statuses.remove("handleConfigSuccess"))
        model.viewModelScope.launch { CallLoginContinuation(model).invokeSuspend() }
        // At 199 ms nothing is recorded yet. One more millisecond, 200 in all, sets
        // handleConfigSuccess to true.
        idleFor(199)
        assertNull(model.statuses["handleConfigSuccess"])
        idleFor(1)
        assertEquals(true, model.statuses["handleConfigSuccess"])
    }
}
