package ixlevia.ui.homei

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import ixlevia.base.PreferenceStorage
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.ApiServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.time.Duration
import java.util.Base64

/** The stub API server on a copy of its data, with the copy's addresses pointing at its port. */
object Api {
    val data: File = Files.createTempDirectory("api").toFile()
    val server: ApiServer
    val url: String

    init {
        File("stubs/api/data").copyRecursively(data)
        server = ApiServer(0, data.toPath()).also { it.start() }
        url = "http://localhost:${server.port()}/"
        reset()
    }

    /** Restores a data file with the server's port. */
    fun reset(name: String = "") {
        File("stubs/api/data").listFiles()!!.filter { it.name.startsWith(name) }.forEach {
            File(data, it.name).writeText(it.readText().replace("localhost:8080", "localhost:${server.port()}")
                .replace(base64("localhost:8080"), base64("localhost:${server.port()}")))
        }
    }

    fun base64(text: String): String = Base64.getEncoder().encodeToString(text.toByteArray())

    /** Changes one data file. */
    fun edit(name: String, change: (String) -> String) = File(data, name).writeText(change(File(data, name).readText()))
}

fun prefs() = PreferenceStorage(ApplicationProvider.getApplicationContext())

/** Starts the home activity against the stub server. */
fun startApp(): ActivityController<MainYashaActivity> {
    prefs().putString(prefs().sharedPreferences, "B_URL", Api.url)
    return Robolectric.buildActivity(MainYashaActivity::class.java).setup()
}

/** Runs the main looper until [done] holds, letting network threads answer. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Moves the main looper's clock on. */
fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** A server socket whose queue is full, so that new connections hang; with the queued sockets. */
fun silentServer(): Pair<ServerSocket, List<Socket>> = ServerSocket(0, 1).let { s ->
    s to (1..4).mapNotNull { runCatching { Socket().apply { connect(InetSocketAddress("localhost", s.localPort), 300) } }.getOrNull() }
}

val MainYashaActivity.fragment get() = supportFragmentManager.findFragmentById(shab.vpn.android.R.id.container) as MainFragment
