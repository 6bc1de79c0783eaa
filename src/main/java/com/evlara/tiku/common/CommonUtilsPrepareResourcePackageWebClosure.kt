/*
 * Works as an OkHttp callback that saves a downloaded resource package to a temporary file, unzips
 * it into a target directory and returns the index.html found there. The callback gets null on
 * network failure or a stream error. It also gets null when the saved size differs from the
 * reported content length or when unzipping yields no index.html.
 */
package com.evlara.tiku.common

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class CommonUtilsPrepareResourcePackageWebClosure(
    private val tmpFile: File,
    private val targetDir: File,
    private val block: (File?) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        tmpFile.delete()
        block(null)
    }

    override fun onResponse(call: Call, response: Response) {
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        val buff = ByteArray(8192)
        var length = 0L
        try {
            inputStream = response.body()?.byteStream()
            // An unknown length, which OkHttp reports as -1, later fails the length > 0 check.
            length = response.body()?.contentLength() ?: throw NullPointerException()
            fos = FileOutputStream(tmpFile)
            while (true) {
                val len = inputStream?.read(buff) ?: throw NullPointerException()
                if (len == -1) break
                fos.write(buff, 0, len)
            }
            fos.flush()
        } catch (e: Exception) {
            tmpFile.delete()
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // For example, a 5000-byte file with contentLength 5000 is unzipped, but a truncated
        // 4096-byte file is not.
        if (tmpFile.exists() && tmpFile.length() == length && length > 0) {
            CommonUtils.unzipFile(tmpFile, targetDir)
            val indexFile = File(targetDir, "index.html")
            if (indexFile.exists()) {
                block(indexFile)
                return
            }
        }
        block(null)
    }
}
