/*
 * Hosts MainFragment and connects the view model's LiveData to handlers: config results go to
 * AppConfigHandler, config failures to ConfigFailureHandler, errors to toasts and connection
 * states to onConnectionState. onCreate starts initApisCoroutine, loadConfig and TestCoroutine in
 * the activity's lifecycle scope. onConnectionState starts a StartCoroutine watchdog when
 * connecting begins and cancels it once the view model has set connectResult. On a connection it
 * opens the feedback dialog until a review has been marked shown.
 */
package ixlevia.ui.homei

import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import databinding.MainActivityBinding
import dialog.AppDialog
import ixlevia.base.PreferenceStorage
import ixlevia.checker.ErrorLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import shab.vpn.android.R

/** The home activity: loads the config, shows MainFragment and watches each connection. */
class MainYashaActivity : AppCompatActivity() {
    /**
     * The factory passes the Application; the view model is kept across activity recreation.
     */
    val viewModel: MainViewModel by viewModels { viewModelFactory { initializer { MainViewModel(application) } } }
    private lateinit var binding: MainActivityBinding
    var configJob: Job? = null
    var configDialogsShown = false
    var networkDialogCount = 0
    private var watchdog: Job? = null

    fun viewBinding(): MainActivityBinding = binding

    fun mainViewModel(): MainViewModel = viewModel

    fun preferenceStorage(): PreferenceStorage = viewModel.prefs

    fun logger(): ErrorLogger = ErrorLogger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // After a recreation the fragment manager restores the fragment itself, so it is only
        // added on a first creation to avoid a second copy.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment before the observers below are registered.
            supportFragmentManager.beginTransaction().replace(R.id.container, MainFragment()).commitNow()
        }
        val configHandler = AppConfigHandler(this)
        viewModel.appConfigResult.observe(this) { configHandler(it) }
        val failureHandler = ConfigFailureHandler(this)
        viewModel.configError.observe(this) { it?.let(failureHandler) }
        // An error without a message shows the text "null".
        viewModel.error.observe(this) { it?.let { e -> showMessage(e.message.toString()) } }
        viewModel.connectionState.observe(this) { onConnectionState(it) }
        configJob = lifecycleScope.launch { viewModel.initApisCoroutine() }
        // Runs on every creation, recreations included.
        viewModel.loadConfig("onCreate", true)
        lifecycleScope.launch { TestCoroutine(this@MainYashaActivity).run() }
    }

    /** A watchdog runs per attempt: a connection or a stop ends it, a failed start keeps it. */
    private fun onConnectionState(state: MainViewModel.ConnectionState?) {
        // Trace: startConnection sets connectResult to null, so a failed search's Disconnected
        // keeps the watchdog; stop sets false and a connection sets true first, so those states
        // cancel it.
        if (state !is MainViewModel.ConnectionState.Connecting && viewModel.connectResult.value != null) watchdog?.cancel()
        // isActive != true also covers a missing or finished job, so at most one watchdog started
        // here is active.
        if (state is MainViewModel.ConnectionState.Connecting && watchdog?.isActive != true) {
            watchdog = lifecycleScope.launch { StartCoroutine(this@MainYashaActivity).run() }
        }
        if (state is MainViewModel.ConnectionState.Connected && !viewModel.isReviewShown()) {
            FeedbackDialogAction(this).invoke()
        }
    }

    /** Goes on without a config: the servers come from the last base URL. */
    fun continueStartup() = viewModel.start()

    fun refreshServers() = viewModel.updateServers()

    /**
     * startConnection still prefers the selected server over this id.
     */
    fun reconnect() = viewModel.startConnection("reconnect", true, viewModel.prefs.lastServerId().toString())

    fun showMessage(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    fun dismissPrompt() {
        // Does nothing when no dialog is open.
        AppDialog.current?.dismiss()
    }
}
