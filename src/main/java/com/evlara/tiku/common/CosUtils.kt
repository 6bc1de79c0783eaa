/*
 * Uploads a local file to the server as a multipart form, tagged with a media category, the
 * current user id and a name derived from the file's path. The callback gets the response body on
 * HTTP 200 and an empty string otherwise. A null body also yields an empty string, so callers
 * cannot tell an empty reply from a failure.
 */
package com.evlara.tiku.common

import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.repository.manager.UserManager

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File

object CosUtils {


    /**
     * Builds md5() of the absolute path plus the text after the last dot, so /a/b.c.jpg gives
     * <md5>.jpg. A name whose only dot is at index 0, such as .nomedia, gets no extension.
     */
    private fun buildFileName(file: File): String {
        val name = file.name
        return if (name.indexOf(".", 0, false) > 0) {
            val ext = name.substring(name.lastIndexOf(".") + 1)
            String.format("%s.%s", file.absolutePath.md5(), ext)
        } else file.absolutePath.md5()
    }

    fun upload(file: File, block: (String) -> Unit) {
        val mediaType = MediaType.parse("multipart/form-data")
        val fileBody = RequestBody.create(mediaType, file)
        val builder = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("type", buildType(file))
            addFormDataPart("uid", UserManager.fetchUserId())
            addFormDataPart("file_name", buildFileName(file))
            addPart(MultipartBody.Part.createFormData("file", file.name, fileBody))
        }
        //发起请求
        ApiCenter.get().uploadFile(builder.build()).dealHttp { body, code, _ ->
            if (code == 200) block(body ?: "") else block("")
        }
    }

    /**
     * Matches on the bare name suffix, so a name ending in xpng also counts as image; any unlisted
     * suffix becomes file.
     */
    private fun buildType(file: File): String {
        return when {
            file.name.endsWith("jpg") -> {
                "image"
            }
            file.name.endsWith("webp") -> {
                "image"
            }
            file.name.endsWith("png") -> {
                "image"
            }
            file.name.endsWith("gif") -> {
                "image"
            }
            file.name.endsWith("mp4") -> {
                "video"
            }
            file.name.endsWith("mkv") -> {
                "video"
            }
            file.name.endsWith("3gp") -> {
                "video"
            }
            file.name.endsWith("mov") -> {
                "video"
            }
            else -> "file"
        }
    }
}
