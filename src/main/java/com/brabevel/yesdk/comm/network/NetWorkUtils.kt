package com.brabevel.yesdk.comm.network

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * 网络请求: requests run off the main thread, callbacks come back on it.
 * A failure hands on the HTTP status, or -1 when there was none.
 */
object NetWorkUtils {
    private const val TIME_OUT = 10_000
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Daemon threads keep a pending request from holding the process open, and the cached pool
     * starts a new thread whenever the others are busy.
     */
    private val executor = Executors.newCachedThreadPool { r -> Thread(r, "UEAds-net").apply { isDaemon = true } }

    interface ObjectCallback {
        fun onFailed(code: Int, e: Exception)
        fun onSuccess(t: Any?)
    }

    interface BitmapCallback {
        fun onFailed(code: Int, e: Exception)
        fun onSuccess(bitmap: Bitmap)
    }

    /**
     * Sends params form-encoded (in the body for POST, in the query for GET) and parses the JSON
     * reply into cls.
     */
    fun doHttpRequest(
        method: String,
        url: String,
        params: Map<String, String>,
        cls: Class<*>,
        callback: ObjectCallback
    ) {
        executor.execute {
            // Keys and values are URL-encoded as UTF-8. An empty map gives an empty form, so a GET
            // then leaves the url without a "?".
            val form = params.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }
            val isPost = method == "POST"
            val target = if (isPost || form.isEmpty()) url else "$url?$form"
            // Only POST writes a body; every other method sends the form in the query string.
            request(method, target, TIME_OUT, if (isPost) form.toByteArray() else null, callback::onFailed) { conn ->
                val body = conn.inputStream.bufferedReader().use { it.readText() }
                // Gson gives null for an empty body, so onSuccess can receive null.
                val result = gson.fromJson(body, cls)
                mainHandler.post { callback.onSuccess(result) }
            }
        }
    }

    /**
     * Fetches and decodes an image, giving up after timeout ms.
     */
    fun doHttpRequest(method: String, url: String, timeout: Int, callback: BitmapCallback) {
        executor.execute {
            request(method, url, timeout, null, callback::onFailed) { conn ->
                val bitmap = conn.inputStream.use { BitmapFactory.decodeStream(it) }
                    ?: throw IOException("Can not decode the image: $url")
                mainHandler.post { callback.onSuccess(bitmap) }
            }
        }
    }

    /**
     * Sends the form body if any and hands a 200 reply to read; any other status or an exception
     * goes to onFailed on the main thread.
     */
    private fun request(
        method: String,
        url: String,
        timeout: Int,
        form: ByteArray?,
        onFailed: (Int, Exception) -> Unit,
        read: (HttpURLConnection) -> Unit
    ) {
        // Stays -1 unless the server answered with a status other than 200. Timeouts, refused
        // connections and parse errors all report -1.
        var code = -1
        var conn: HttpURLConnection? = null
        try {
            conn = (java.net.URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = timeout
                readTimeout = timeout
            }
            if (form != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                // The body must be written before responseCode is read, which sends the request.
                conn.outputStream.use { it.write(form) }
            }
            val status = conn.responseCode
            if (status != HttpURLConnection.HTTP_OK) {
                code = status
                throw IOException("HTTP $status: $url")
            }
            read(conn)
        } catch (e: Exception) {
            // Exceptions thrown inside read, such as JSON parse errors or a failed decode, also
            // land here.
            mainHandler.post { onFailed(code, e) }
        } finally {
            // This runs once read returns, so read must finish with the stream before returning.
            conn?.disconnect()
        }
    }
}
