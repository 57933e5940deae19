package ixlevia.ui.homei

import kotlinx.coroutines.delay
import model.AppInfo2
import ixlevia.base.AppInfoProvider

/**
 * Body of the initApis coroutine: after 10 s, unless the config was already
 * loaded, publishes the app info and loads the config.
 */
internal suspend fun MainViewModel.initApisCoroutine() {
    // The 10 s wait comes first, so a config loaded meanwhile skips both the app info and a second
    // load.
    delay(10_000L)
    if (isConfigLoaded) return

    // App info is published only when ip info is stored; loadConfig runs either way.
    if (preferences.ipInfo() != null) {
        appInfo.setValue(
            AppInfo2(
                "${preferences.ipInfo()?.countryCode()}|${preferences.ipInfo()?.regionName()}",
                preferences.ipInfo()?.address().toString(),
                MainViewModel.versionInfo(application),
                AppInfoProvider.describe(application, selectedServerCode()),
            )
        )
    }

    loadConfig("viewModelScope", true)
}
