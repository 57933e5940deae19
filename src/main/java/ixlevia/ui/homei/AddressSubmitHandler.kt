package ixlevia.ui.homei

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Single-address submit handler.
 * For a non-empty address, saves it and then either starts the fallback
 * lookup (when enabled in the config) or starts the connection directly.
 * An empty address starts the connection directly.
 */
@Suppress("SyntheticAccessor")
internal class AddressSubmitHandler(
    private val viewModel: MainViewModel,
    private val isServerReady: Boolean?,
    private val originTag: String,
) : (String?) -> Unit {

    override fun invoke(input: String?) {
        // The submitting flag is cleared first, for empty input too.
        viewModel.isSubmittingAddress = false
        if (!TextUtils.isEmpty(input)) {
            val address = input!!
            // The save runs in its own coroutine and is not awaited, so the fallback lookup or
            // connection may start before it finishes.
            viewModel.viewModelScope.launch(AddressExceptionHandler(CoroutineExceptionHandler.Key)) {
                viewModel.saveAddressCoroutine(address)
            }

            val appData = viewModel.appConfigResult.value?.data
            // With fallback enabled, the connection is not started here. lastAddress is set after
            // either branch, but only for non-empty input.
            if (appData != null && appData.fallbackEnabled == true) {
                viewModel.viewModelScope.launch(ErrorLaunchHandler(viewModel)) {
                    viewModel.fallbackAddressCoroutine(address)
                }
            } else {
                viewModel.startConnection(originTag, isServerReady, viewModel.preferences.lastServerId().toString())
            }

            viewModel.lastAddress = address
        } else {
            viewModel.startConnection(originTag, isServerReady, viewModel.preferences.lastServerId().toString())
        }
    }
}
