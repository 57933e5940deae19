package ixlevia.ui.homei

import android.os.CountDownTimer
import ixlevia.checker.log
import java.util.concurrent.TimeUnit

class FinishCountDownTimer(
    millisInFuture: Long,
    val fragment: MainFragment
) : CountDownTimer(millisInFuture, 1000) {
    /**
     * Unlimited users keep their timer state; otherwise stored times are zeroed before the VPN
     * stops.
     */
    override fun onFinish() {
        if (!fragment.hasUnlimitedTime()) {
            fragment.prefs().setRemainingTime(0L)
            fragment.prefs().setTimerStartTime(0L)
            fragment.resetTimer()
            fragment.stopVpn("onFinish timer")
            fragment.activity?.let { session.SessionTracker.of(it).finishSession() }
            fragment.activity?.let { MainFragment.onTimerFinished(it) }

        }
    }

    /**
     * Example: 3,725,000 ms shows "01:02:05"; hours don't wrap, so 25 hours shows "25".
     */
    override fun onTick(millisUntilFinished: Long) {
        try {
            fragment.binding!!.countDownTimerText.text = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1L),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1L))
        } catch (e: Exception) {
            log(e)
        }
    }
}
