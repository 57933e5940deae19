/*
 * Starts the home screen through startApp(), or, when the api.url system property is set, by
 * storing that URL as B_URL and building the activity directly, so the same test can run against
 * the stub or another API. It checks that each binding field is the very view found under the root
 * by its id, and that both bindings are the generated Impl classes. After servers and remote data
 * arrive, it prints visible texts and server names, each with the prefix "screen:".
 */
package ixlevia.ui.homei

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.databinding.BottomSheetCountryBindingImpl
import app.ui.databinding.MainLayoutBinding
import app.ui.databinding.MainLayoutBindingImpl
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shab.vpn.android.R

/** Starts the home screen against the API (the stub, or -Dapi.url) and prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    @Test
    fun startsTheHomeScreenBoundThroughItsBinding() {
        // The URL is stored before the build, so the activity's first requests already use it.
        System.getProperty("api.url")?.let { prefs().putString(prefs().sharedPreferences, "B_URL", it) }
        val activity = if (System.getProperty("api.url") == null) startApp().get()
        else org.robolectric.Robolectric.buildActivity(MainYashaActivity::class.java).setup().get()
        val b = activity.fragment.binding!!
        assertTrue(b is MainLayoutBindingImpl)
        assertTrue(b.bottomSheetCountry is BottomSheetCountryBindingImpl)
        val root = b.root
        // Pairs each R id with the binding field expected for it. The check is by identity, so a
        // field holding a different view with the same content still fails.
        val fields = mapOf(
            R.id.adWatch to b.adWatchView, R.id.btnAddTime to b.addTimeButton, R.id.btnPremium to b.premiumButton,
            R.id.btnReCharge to b.reChargeButton, R.id.cbConnectType to b.connectTypeSwitch, R.id.clBtn to b.buttonLayout,
            R.id.clCountry to b.countryLayout, R.id.clCountryRoot to b.countryRootLayout, R.id.clPlan to b.planLayout,
            R.id.clPreDesc to b.premiumDescLayout, R.id.clPremium to b.premiumLayout, R.id.ivBase to b.baseImageText,
            R.id.ivConnectStatus to b.connectStatusImage, R.id.ivMainFlag to b.mainFlagImage,
            R.id.ivMainFlagRoot to b.mainFlagRootImage, R.id.ivOffer to b.offerImage, R.id.ivShare to b.shareImage,
            R.id.lavPre to b.preAnimation, R.id.lavPre2 to b.preAnimation2, R.id.layout_ripplepulse to b.ripplePulseLayout,
            R.id.llConnectStatus to b.connectStatusLayout, R.id.llHeader to b.headerLayout,
            R.id.llPremiumBottom to b.premiumBottomLayout, R.id.llTimer to b.timerLayout, R.id.llWait to b.waitLayout,
            R.id.llWifi to b.wifiLayout, R.id.pbConnect to b.connectProgress, R.id.pbCurrentConfig to b.currentConfigProgress,
            R.id.pbIp to b.ipProgress, R.id.pbPlan to b.planProgress, R.id.profileDownloader to b.profileDownloaderLayout,
            R.id.shadow_view to b.shadowView, R.id.tvAdMsg to b.adMessageShadow, R.id.tvAdMsgEn to b.adMessageEnShadow,
            R.id.tvConnectStatus to b.connectStatusText, R.id.tvCountDownTimer to b.countDownTimerText,
            R.id.tvCurrentPlan to b.currentPlanText, R.id.tvCurrentServerName to b.currentServerNameText,
            R.id.tvCurrentServerNameRoot to b.currentServerNameRootText,
            R.id.tvCurrentServerSubName to b.currentServerSubNameText, R.id.tvIp to b.ipText, R.id.tvIsFree to b.isFreeText,
            R.id.tvPlanStatus to b.planStatusText, R.id.tvVersion to b.versionText, R.id.tvWait to b.waitText,
            R.id.rvServers to b.bottomSheetCountry.serverList
        )
        // A lower bound on public fields of the binding class, not an exact count.
        assertTrue(MainLayoutBinding::class.java.fields.size >= 46)
        fields.forEach { (id, view) -> assertSame(root.findViewById<View>(id), view) }
        // Servers and remote data are both awaited, so the printed list is already ranked.
        idleUntil { activity.viewModel.servers.value != null && activity.viewModel.remoteData.value != null }
        print(root)
        activity.fragment.parentServerAdapter.items.forEach { println("screen: server ${it.name}") }
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children, and each non-empty TextView text is printed.
     */
    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("screen: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
    }
}
