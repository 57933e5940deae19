/*
 * Applies a loaded app config to the activity. A result without data is ignored; otherwise every
 * call cancels the pending config job, updates the pre-today animation view and saves the base and
 * backup URLs. Dialogs and the server refresh run only on the first call per activity: a
 * disabled-app notice, or a server message plus an optional or forced update dialog, then a server
 * refresh when the stored status or its age calls for one.
 */
package ixlevia.ui.homei

import android.view.View
import androidx.core.content.ContextCompat
import dialog.AlertDialogFactory
import helpers.applyDefaults
import helpers.applyTheme
import helpers.setIconType
import helpers.setMessage
import helpers.setNegativeButton
import helpers.setPositiveButton
import helpers.setTitle
import model.AppConfigResult
import shab.vpn.android.R

@Suppress("SyntheticAccessor")
internal class AppConfigHandler(
    private val activity: MainYashaActivity,
) : (AppConfigResult?) -> Unit {

    override fun invoke(result: AppConfigResult?) {
        // A null result or null data returns here, before the config job is touched, so that job
        // keeps running.
        val data = result?.data ?: return
        // Cancels and clears the activity's config job once real data has arrived.
        activity.configJob?.cancel()
        activity.configJob = null

        if (data.preTodayEnabled == true) {
            val attempts = data.preTodayCount
            // The animation shows only when there is no remaining count (null or at most 0) and
            // the active flag is set; otherwise it is hidden. When preTodayEnabled is not true,
            // the view's visibility is left as it was.
            if ((attempts == null || attempts <= 0) && data.preTodayActive == true) {
                val binding = activity.viewBinding()
                binding.laPreToday.visibility = View.VISIBLE
                val animationJson = data.preTodayAnimation
                if (!animationJson.isNullOrEmpty()) {
                    binding.laPreToday.setAnimationFromJson(animationJson)
                }
            } else {
                val binding = activity.viewBinding()
                binding.laPreToday.visibility = View.GONE
            }
        }

        val storage = activity.preferenceStorage()
        storage.putString(storage.sharedPreferences, "B_URL", data.baseUrl)

        // The backup URL is read from the cached app data in storage, not from this result.
        activity.preferenceStorage().cachedAppData()?.backupUrl?.let { url ->
            activity.preferenceStorage().saveBackupUrl(url)
        }

        // The config dialogs are shown only once per activity
        if (!activity.configDialogsShown) {
            // Set before any dialog is built, so every later result in this activity skips this
            // whole block.
            activity.configDialogsShown = true

            // A disabled app gets only a non-cancelable notice whose OK runs OkAction; the message
            // and update dialogs below are skipped.
            if (data.appEnabled == false) {
                AlertDialogFactory.create(activity).apply {
                    setTitle(activity.getString(R.string.app_name), 18, ContextCompat.getColor(activity, R.color.black))
                    setMessage(data.message.toString(), ContextCompat.getColor(activity, R.color.black))
                    setIconType(2)
                    applyTheme()
                    setPositiveButton(
                        activity.getString(R.string.global_ok),
                        true,
                        OkAction(activity),
                    )
                    applyDefaults()
                    setCancelable(false)
                }
            } else {
                // A non-empty server message gets its own cancelable dialog, and an update dialog
                // may be created right after it.
                data.message?.let { msg ->
                    if (msg.isNotEmpty()) {
                        AlertDialogFactory.create(activity).apply {
                            setTitle(activity.getString(R.string.app_name), 18, ContextCompat.getColor(activity, R.color.black))
                            setMessage(msg.toString(), ContextCompat.getColor(activity, R.color.black))
                            setIconType(2)
                            applyTheme()
                            applyDefaults()
                            setPositiveButton(activity.getString(R.string.global_ok), true, null)
                            setCancelable(true)
                        }
                    }
                }

                val forceLatest = data.forceUpdateVersion
                // The forced check wins. For example, forceUpdateVersion 3 leads to the
                // non-cancelable store/website dialog and latestVersion is never read, while
                // forceUpdateVersion 2 or null with latestVersion 3 shows the optional update
                // dialog.
                if (forceLatest == null || 2 >= forceLatest) {
                    val normalLatest = data.latestVersion
                    if (normalLatest != null && 2 < normalLatest) {
                        AlertDialogFactory.create(activity).apply {
                            setTitle(activity.getString(R.string.global_update), 18, ContextCompat.getColor(activity, R.color.black))
                            setMessage(activity.getString(R.string.app_new_application_update_is_available), ContextCompat.getColor(activity, R.color.black))
                            setIconType(2)
                            applyTheme()
                            setPositiveButton(activity.getString(R.string.update), true, RateAppAction(activity))
                            setNegativeButton(activity.getString(R.string.remind_me_later), true, UpdateLaterAction)
                        }
                    }
                } else {
                    AlertDialogFactory.create(activity).apply {
                        setTitle(activity.getString(R.string.global_update), 18, ContextCompat.getColor(activity, R.color.black))
                        setMessage(activity.getString(R.string.app_new_application_update_is_available), ContextCompat.getColor(activity, R.color.black))
                        setIconType(2)
                        applyTheme()
                        setPositiveButton("Google", false, OpenGooglePlayAction(activity))
                        setNegativeButton("Website", false, OpenWebsiteAction(activity))
                        setCancelable(false)
                    }
                }
            }

            // Refreshes when no update time (0) or no status is stored, when the status contains
            // "error" in any case, or when the elapsed time reaches the cached interval, which
            // defaults to 1,800,000 ms. For example, an update 600,000 ms ago with the default
            // interval does nothing. Each refresh path first clears the stored status to null.
            if (data.refreshOnStart == true) {
                val lastUpdate = activity.preferenceStorage().sharedPreferences.getLong("LAST_UPDATE_DATE", 0L)
                val lastFailure = activity.preferenceStorage().lastUpdateStatus()
                if (lastUpdate == 0L || lastFailure == null) {
                    activity.preferenceStorage().setLastUpdateStatus(null)
                    activity.refreshServers()
                } else {
                    val hasError = lastFailure.lowercase().contains("error")
                    if (hasError) {
                        activity.preferenceStorage().setLastUpdateStatus(null)
                        activity.refreshServers()
                    } else {
                        // The interval comes from the cached app data, not from this result.
                        val remotePeriod = activity.preferenceStorage().cachedAppData()?.refreshInterval ?: 1_800_000L
                        val timePassed = System.currentTimeMillis() - lastUpdate
                        if (timePassed >= remotePeriod) {
                            activity.preferenceStorage().setLastUpdateStatus(null)
                            activity.refreshServers()
                        }
                    }
                }
            }
        }
    }
}
