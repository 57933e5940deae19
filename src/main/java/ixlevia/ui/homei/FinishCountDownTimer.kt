/*
 * Counts down the session time in one-second ticks and shows hours, minutes and seconds in the
 * fragment's timer text. At zero, unless the user has unlimited time, it clears the stored
 * remaining time and start time, resets the timer, stops the VPN and notifies the activity.
 */
package ixlevia.ui.homei

import android.os.CountDownTimer
import ixlevia.checker.log
import java.util.concurrent.TimeUnit

class FinishCountDownTimer(
    num: Long,
    val fragment: MainFragment
) : CountDownTimer(num, 1000) {
    override fun onFinish() {
        if (!fragment.hasUnlimitedTime()) {
            fragment.prefs().setRemainingTime(0L)
            fragment.prefs().setTimerStartTime(0L)
            fragment.resetTimer()
            fragment.stopVpn("onFinish timer")
            fragment.activity?.let { g3.h0_2.p(it).l() }
            fragment.activity?.let { MainFragment.onTimerFinished(it) }

        }
    }

    override fun onTick(num: Long) {
        try {
            // Hours are not wrapped, so 3725000 ms shows as 01:02:05 and 90000000 ms shows as
            // 25:00:00.
            fragment.binding!!.countDownTimerText.text = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(num),
                TimeUnit.MILLISECONDS.toMinutes(num) % TimeUnit.HOURS.toMinutes(1L),
                TimeUnit.MILLISECONDS.toSeconds(num) % TimeUnit.MINUTES.toSeconds(1L))
        } catch (e2: Exception) {
            log(e2)
        }
    }
}
