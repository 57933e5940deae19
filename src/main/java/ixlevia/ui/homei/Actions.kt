package ixlevia.ui.homei

/** Closes the app, for the dialog of a disabled app. */
internal class OkAction(private val activity: MainYashaActivity) : () -> Unit {
    override fun invoke() = activity.finishAffinity()
}

/** Loads the config again. */
internal class TryAgainAction(private val activity: MainYashaActivity) : () -> Unit {
    override fun invoke() = activity.viewModel.loadConfig("tryAgain", true)
}

/** Opens the config's link, for a restricted app's support. */
internal class SupportAction(private val fragment: MainFragment) : () -> Unit {
    override fun invoke() = OpenUrlAction(fragment.activity as MainYashaActivity).invoke()
}

/** Stops a connection that is being made. */
internal class StopConnectingAction(private val fragment: MainFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel().connectRequested = false
        fragment.toggleConnection()
    }
}

/** Starts the connection again after the watchdog's error. */
internal class TryAgainListener(private val activity: MainYashaActivity) : () -> Unit {
    override fun invoke() = activity.reconnect()
}

/** Stops the VPN and closes the usage limit dialog. */
internal class UsageLimitOkAction(private val fragment: MainFragment) : () -> Unit {
    override fun invoke() {
        fragment.stopVpn("usage limit")
        (fragment.activity as MainYashaActivity).dismissPrompt()
    }
}

internal typealias OpenGooglePlayAction = RateAppAction
internal typealias OpenWebsiteAction = OpenUrlAction
internal typealias UpdateLaterAction = EmptyAction
internal typealias RemindLaterAction = NoOpAction2
internal typealias TryLaterListener = ActivityDismissAction
internal typealias ReviewYesAction = RateAppAction
internal typealias ReviewNoAction = ActivityRefreshAction
