/*
 * Downloads a page, parses it with Jsoup and passes the text of one element to the callback on the
 * main thread. The callback gets null when the page is empty or lacks that element.
 */
package ixlevia.ui.homei

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

internal class FetchValueFromHtmlCoroutine(
    private val url: String,
    private val callback: (String?) -> Unit
) {
    suspend fun run() {
        try {
            val client = OkHttpClient()
            val request = Request.Builder()
            request.url(url)
            // execute() blocks the calling thread until the response arrives, so run() must not be
            // called on the main dispatcher.
            val html = client.newCall(request.build()).execute().body?.string()
            var value: String? = null
            if (!html.isNullOrEmpty()) {
                val doc = Jsoup.parse(html)
                // The value is the text of the element with the id "linkfordata"
                val element: Element? = doc.getElementById("linkfordata")
                if (element != null) {
                    value = element.text()
                }
            }
            withContext(Dispatchers.Main) {
                callback(value)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, whether network or parsing, still reaches the callback as null, so the
            // caller gets an answer even when the fetch fails.
            withContext(Dispatchers.Main) {
                FetchValueResultCoroutine(callback).run()
            }
        }
    }
}
