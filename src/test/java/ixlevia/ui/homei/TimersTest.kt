/*
 * Robolectric tests of the home screen's timed behaviour against the stub API server: the
 * free-session countdown, the ad's extra time and its cooldown, the usage-limit dialog, the update
 * offer and the one-time review request. Tests edit the server's data files through Api.edit, move
 * the main looper's clock with idleFor and wait for network answers with idleUntil.
 */
package ixlevia.ui.homei

import dialog.AppDialog
import ixlevia.ui.homei.MainViewModel.ConnectionState.Connected
import ixlevia.ui.homei.MainViewModel.ConnectionState.Disconnected
import models.Plan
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

@RunWith(RobolectricTestRunner::class)
class TimersTest {
    /**
     * Waits until a plan has arrived, then replaces it with the given one (null means none) before
     * connecting to the stub server's own port and waiting for Connected.
     */
    private fun connected(plan: Plan? = null) = loaded().also {
        idleUntil { it.viewModel.plan.value != null }
        it.viewModel.plan.value = plan
        it.connectTo(server(Api.server.port()))
        idleUntil { it.viewModel.connectionState.value == Connected }
    }

    /**
     * Api lives for the whole test run, so each test's file edits would reach the next one; every
     * name starts with the empty default, so all data files are restored.
     */
    @After
    fun reset() = Api.reset()

    @Test
    fun theSessionCountsDownThenStopsTheVpnUnlessThereIsAPlan() {
        // 3,725,000 ms is 1 h 2 min 5 s, so 1,000 ms later the timer reads 01:02:04, or 01:02:03
        // if another second has already been counted; the regex accepts either.
        Api.edit("config.json") { it.replace("\"freeTime\": 1800000", "\"freeTime\": 3725000") }
        val activity = connected()
        idleFor(1000)
        assertTrue(Regex("01:02:0[34]").matches(activity.fragment.binding!!.countDownTimerText.text))
        idleFor(3_725_000)
        assertEquals(0L, prefs().getRemainingTime())
        assertEquals(0L, prefs().getTimerStartTime())
        assertEquals(Disconnected, activity.viewModel.connectionState.value)
        assertEquals(activity.getString(R.string.session_ended), ShadowToast.getTextOfLatestToast())
        // With a plan, 3,800,000 ms passes without a disconnect, though this is more than the free
        // time.
        val paid = connected(Plan("Gold"))
        idleFor(3_800_000)
        assertEquals(Connected, paid.viewModel.connectionState.value)
    }

    @Test
    fun anAdAddsExtraTimeThenTheButtonCoolsDown() {
        val activity = connected()
        val b = activity.fragment.binding!!
        b.addTimeButton.performClick()
        // Config.json's freeTime starts at 1,800,000 ms, as the edit in the first test relies on,
        // so 2,400,000 means the ad added 600,000 ms; the 1,000 ms delta allows for time already
        // counted down.
        assertEquals(2_400_000.0, prefs().getRemainingTime().toDouble(), 1000.0)
        assertFalse(b.addTimeButton.isEnabled)
        idleFor(1000)
        // One second into a five-minute cooldown the text reads 04:59, hence the prefix 04:5.
        assertTrue(b.adWatchView.text.startsWith("Extra time will be available in 04:5"))
        idleFor(300_000)
        assertTrue(b.addTimeButton.isEnabled)
        assertEquals("watch 1 ad", b.adWatchView.text)
        assertEquals(activity.getColor(R.color.app_color2), b.addTimeButton.backgroundTintList!!.defaultColor)
        // No assertion follows: these steps pass as long as clicking, recreating mid-cooldown and
        // running the cooldown out throw nothing.
        val turned = startApp()
        turned.get().fragment.binding!!.addTimeButton.performClick()
        turned.recreate()
        idleFor(300_000)
    }

    @Test
    fun theUsageLimitDialogOpensOnlyForTrueAndOkStopsTheVpn() {
        Api.edit("usage.json") { it.replace("false", "true") }
        val activity = startApp().get()
        idleUntil { activity.viewModel.usageLimit.value == true }
        val dialog = ShadowDialog.getLatestDialog() as AppDialog
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(android.view.View.VISIBLE, dialog.close.visibility)
        dialog.positive.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.viewModel.isStopping)
        // Neither false nor null may open another dialog, so one dialog stays the total shown.
        activity.viewModel.usageLimit.value = false
        activity.viewModel.usageLimit.value = null
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun theFragmentOffersAnUpdateHalfASecondAfterStart() {
        val plain = loaded()
        idleFor(500)
        assertNull(ShadowDialog.getLatestDialog())
        Api.edit("config.json") { it.replace("\"latestVersion\": 2", "\"latestVersion\": 3") }
        val activity = loaded()
        idleFor(500)
        assertEquals(2, ShadowDialog.getShownDialogs().size)
        val dialog = ShadowDialog.getLatestDialog() as AppDialog
        dialog.positive.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("id=shab.vpn.android"))
        dialog.show()
        dialog.negative.performClick()
        assertFalse(dialog.isShowing)
        assertFalse(plain.isFinishing)
    }

    @Test
    fun theReviewIsAskedOnceAfterTheFirstConnection() {
        val activity = connected()
        val review = ShadowDialog.getLatestDialog() as AppDialog
        assertEquals(activity.getString(R.string.your_feedback), review.title.text)
        review.positive.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.contains("play.google.com"))
        activity.fragment.stopVpn()
        activity.connectTo(server(Api.server.port()))
        idleUntil { activity.viewModel.connectionState.value == Connected }
        // The latest dialog is still the first review, so the second connection showed no new one.
        assertEquals(review, ShadowDialog.getLatestDialog())
        review.show()
        review.negative.performClick()
        assertFalse(review.isShowing)
    }
}
