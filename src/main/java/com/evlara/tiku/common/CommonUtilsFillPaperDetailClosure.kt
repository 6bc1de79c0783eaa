/*
 * Downloads an exam's zip package to a local path on whatever thread runs this Runnable, then
 * passes the exam and the same callback to CommonUtils.fillPaperDetail. Any exception while
 * connecting, reading or writing reports false to the callback. The connection is disconnected in
 * the finally block whenever it was opened.
 */
package com.evlara.tiku.common

import com.evlara.tiku.model.Exam

import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class CommonUtilsFillPaperDetailClosure(
    private val exam: Exam,
    private val localFile: String,
    private val block: (Boolean) -> Unit
) : Runnable {
    override fun run() {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(exam.prepareZipSource().followServer())
            connection = url.openConnection() as HttpURLConnection
            connection.connect()
            connection.inputStream.use { inputStream ->
                BufferedOutputStream(FileOutputStream(localFile)).use { out ->
                    inputStream.copyTo(out)
                }
            }
            // Runs only after the file is fully written and both streams are closed by use.
            CommonUtils.fillPaperDetail(exam, false, block)
        } catch (e: Exception) {
            e.printStackTrace()
            block(false)
        } finally {
            connection?.disconnect()
        }
    }
}
