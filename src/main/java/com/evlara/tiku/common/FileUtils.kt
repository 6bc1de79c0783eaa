/*
 * Uploads local files to an OSS bucket named "atk" and computes local download paths. One cached
 * OSS client serves every upload, and checkClient rebuilds it whenever the user token changes.
 * uploadFile runs on a new thread, builds a per-user object key with wrapperBucketName and returns
 * either the public URL or an empty string through its callback. uploadFiles chains those
 * callbacks so that a list is uploaded one file at a time.
 */
package com.evlara.tiku.common

import android.content.Context
import android.util.Log

import com.evlara.tiku.repository.HttpRepository
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

import java.io.File
import java.net.URI
import java.util.UUID

object FileUtils {
    /**
     * Shared by all uploads and built lazily in checkClient.
     */
    private var nosClient: OSS? = null
    /**
     * Holds the user token the current client was built with; it starts empty.
     */
    private var clientToken = ""
    private var accessKey = ""
    private var secretKey = ""
    private var endpoint = "https://oss-cn-shanghai.aliyuncs.com"
    private var stsServer = "https://api.sts-host.example/v1/sts/%s"
    /**
     * This prefix is joined with the object key to form the URL returned after a successful
     * upload.
     */
    var perEndPoint = "https://atk.oss-cn-shanghai.aliyuncs.com"


    /**
     * The file is named fileName, a dot, then whatever fetchExtName returns for src, inside the
     * app's external "file" directory; this throws if that directory is unavailable.
     */
    fun buildLocalDownloadPath(ctx: Context, src: String, fileName: String): File {
        val ext = src.fetchExtName()
        val pathDir = ctx.getExternalFilesDir("file")!!.absolutePath
        return buildLocalPath(pathDir, "$fileName.$ext")
    }

    /**
     * Checks the same path that a download would be written to.
     */
    fun checkDownloadFileExisted(ctx: Context, src: String, fileName: String) = buildLocalDownloadPath(ctx, src, fileName).exists()

    fun checkClient(ctx: Context) {
        // The client is built again when the user's token has changed since it was built.
        val token = HttpRepository.fetchUserToken()
        if (nosClient != null && token == clientToken) {
            return
        }
        clientToken = token
        // Both the storage endpoint and the token server follow the backend setting (tiku.server).
        nosClient = OSSClient(
            ctx, endpoint.followServer(),
            OSSAuthCredentialsProvider(String.format(stsServer, token).followServer()),
            // the SDK sends an IP endpoint (the setting's) path-style with this name as Host header (else null)
            ClientConfiguration().apply { ipWithHeader = URI(endpoint).host }
        )
    }

    /**
     * Hashing the name with a random UUID gives repeated uploads of one file different keys; the
     * text after the last dot is kept, so "a.b.png" gives "<md5>.png" and a name without a dot
     * gives the bare hash.
     */
    fun createBucketName(srcFile: File): String {
        val md5 = (srcFile.name + UUID.randomUUID()).md5()
        return if (srcFile.name.contains(".")) {
            "$md5." + srcFile.name.substring(srcFile.name.lastIndexOf(".") + 1)
        } else
            md5
    }

    private fun buildFileParent(srcFile: File): String {
        // Suffixes are matched case-sensitively, so "photo.JPG" goes to "file".
        return when {
            srcFile.name.endsWith("jpg") -> "image"
            srcFile.name.endsWith("webp") -> "image"
            srcFile.name.endsWith("png") -> "image"
            srcFile.name.endsWith("gif") -> "image"
            else -> "file"
        }
    }

    fun wrapperBucketName(srcFile: File): String {
        // For example, user 42 uploading "a.png" gives "tk/user/42/image/<md5>.png"; an empty user
        // id becomes "temp".
        return String.format(
            "tk/user/%s/%s/%s",
            HttpRepository.fetchUserId().ifEmpty { "temp" },
            buildFileParent(srcFile),
            createBucketName(srcFile)
        )
    }

    private fun buildLocalPath(parent: String, child: String) = File(parent, child)

    fun uploadFile(ctx: Context, srcFile: File, block: (String) -> Unit) {
        // checkClient and key creation run on this new thread rather than the caller's.
        Thread {
            checkClient(ctx)
            val bucket = wrapperBucketName(srcFile)
            val request = PutObjectRequest("atk", bucket, srcFile.absolutePath)
            nosClient?.asyncPutObject(
                request,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onFailure(
                        request: PutObjectRequest?,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        clientException?.printStackTrace()
                        serviceException?.let {
                            Log.e("ErrorCode", serviceException.errorCode)
                            Log.e("RequestId", serviceException.requestId)
                            Log.e("HostId", serviceException.hostId)
                            Log.e("RawMessage", serviceException.rawMessage)
                        }
                        // Callers treat an empty string as the failure signal.
                        block("")
                    }

                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                        // Only status 200 counts as success; any other status returns an empty
                        // string, just like a failure.
                        if (result != null && result.statusCode == 200) {
                            block("$perEndPoint/" + request!!.objectKey)
                        } else {
                            block("")
                        }
                    }

                })
        }.start()

    }

    /**
     * Files upload in list order, and the next one starts only from the previous callback. Results
     * are keyed by source path, so a repeated path keeps its last value; block runs once, after
     * the last entry.
     */
    fun uploadFiles(
        ctx: Context,
        src: List<String>,
        index: Int = 0,
        result: HashMap<String, String>,
        block: () -> Unit
    ) {
        if (index >= src.size) {
            block()
            return
        }
        // remote paths are not uploaded again
        if (src[index].startsWith("//") || src[index].startsWith("http")) {
            // A remote entry maps to an empty string, the same value a failed upload gives.
            result[src[index]] = ""
            uploadFiles(ctx, src, index + 1, result, block)
        } else {
            uploadFile(ctx, File(src[index])) {
                result[src[index]] = it
                uploadFiles(ctx, src, index + 1, result, block)
            }
        }

    }

}
