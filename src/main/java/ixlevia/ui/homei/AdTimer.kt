/*
 * Counts down in one-second ticks and shows the time left as minutes and seconds in the fragment's
 * ad-watch text. When the count reaches zero, it enables and activates the add-time button,
 * restores the button's tint and shows the watch-one-ad label.
 */
package ixlevia.ui.homei

import android.os.CountDownTimer
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit
import shab.vpn.android.R
import ixlevia.checker.log

class AdTimer(
    num: Long,
    val fragment: MainFragment
) : CountDownTimer(num, 1000) {
    override fun onFinish() {
        fragment.binding!!.addTimeButton.isEnabled = true
        fragment.binding!!.addTimeButton.isActivated = true
        fragment.binding!!.adWatchView.text = fragment.getString(R.string.watch_1_ad)
        fragment.activity?.let { activity ->
            fragment.binding!!.addTimeButton.backgroundTintList =
                ContextCompat.getColorStateList(activity, R.color.app_color2)
        }
    }

    override fun onTick(num: Long) {
        try {
            // Minutes and seconds are each taken modulo 60, so 125000 ms shows as 02:05. Whole
            // hours are dropped: 3665000 ms also shows as 01:05.
            fragment.binding!!.adWatchView.text = fragment.getString(
                R.string.extra_time_will_be_available_in,
                String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(num) % TimeUnit.HOURS.toMinutes(1L),
                    TimeUnit.MILLISECONDS.toSeconds(num) % TimeUnit.MINUTES.toSeconds(1L)))
        } catch (e2: Exception) {
            log(e2)
        }
    }
}
