/*
 * Downloads one file over HTTP into a fixed file under the app's external "apk" directory.
 * Progress is reported through a callback. A single shared OkHttpClient queues the call. The
 * callback then runs on OkHttp's worker thread, not the main thread. It streams the body to disk
 * and reports each new whole percent below 100. Only after the stream ends does it report 100. Any
 * failure deletes the partial file and reports 0 with no file.
 */
package com.evlara.tiku.common

import com.evlara.tiku.ui.App

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads the update APK.
 */
object FileDownloadUtils {

    /**
     * Shared by all downloads so its connection pool and threads are reused.
     */
    private val client = OkHttpClient()

    /**
     * Downloads url into the app's files on a worker thread. block gets the progress 0..100, and at
     * 100 the downloaded file; a failed download reports 0 with no file.
     */
    fun download(url: String, block: (progress: Int, file: File?) -> Unit) {
        // The name is fixed, so each download overwrites the previous one.
        val file = File(App.ctx.getExternalFilesDir("apk"), "upgrade.apk")
        val request = Request.Builder().url(url.followServer()).build()
        // Results arrive on an OkHttp background thread, so block must switch threads itself
        // before touching views.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                block(0, null)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()
                    // A non-2xx status or a missing body becomes an exception, so it takes the
                    // same delete-and-report-0 path as a read error.
                    if (!response.isSuccessful || body == null) throw IOException("download failed: ${response.code()}")
                    val total = body.contentLength()
                    var length = 0L
                    var progress = -1
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { out ->
                            val buff = ByteArray(8192)
                            while (true) {
                                val len = input.read(buff)
                                if (len == -1) break
                                out.write(buff, 0, len)
                                length += len
                                // Example: total 1000 and 250 bytes read give 25; when the length
                                // is unknown (-1), the value stays 0 until the end.
                                val current = if (total > 0) (length * 100 / total).toInt() else 0
                                // Each percent is sent once, and 100 is held back until the stream
                                // is done, so 100 always means a complete file.
                                if (current != progress && current < 100) {
                                    progress = current
                                    block(current, file)
                                }
                            }
                        }
                    }
                    block(100, file)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Removes what was written so far, so a half-written file is never left behind
                    // as the upgrade file.
                    file.delete()
                    block(0, null)
                } finally {
                    // Closes the response on success and on failure alike, releasing the
                    // connection.
                    response.close()
                }
            }
        })
    }
}
