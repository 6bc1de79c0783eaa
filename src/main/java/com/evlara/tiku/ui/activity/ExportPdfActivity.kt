/*
 * Exports one exam paper to PDF by rendering a local web page in a WebView and handing that
 * WebView to PdfUtils. onCreate reads the paper id, configures the WebView and fetches the exam
 * through preparePaper. Once the exam arrives it is stored in mExam, and prepareWebView loads the
 * page from the resource package file. The page's "/fetch_page" request is answered in
 * shouldInterceptRequest with the exam detail as JSON. The two checkboxes reload the page with new
 * showAnswer and splitAnswer flags, and the export button passes the rendered WebView to PdfUtils.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.common.PdfUtils
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Exam
import com.evlara.tiku.repository.manager.ConfigManager
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.ui.widget.dialog.LoadingDialog
import java.io.ByteArrayInputStream
import java.lang.reflect.InvocationTargetException
import java.net.URLEncoder

class ExportPdfActivity : BaseActivity() {

    private var paperId: String = ""

    // Turns off universal access from file URLs through reflection.
    private fun fixBug() {
        // Every reflection failure is only printed, so when the method cannot be found or called
        // the WebView keeps its existing setting.
        try {
            val method = findViewById<WebView>(R.id.webView).settings.javaClass.getMethod(
                "setAllowUniversalAccessFromFileURLs",
                Boolean::class.javaPrimitiveType
            )
            method?.invoke(findViewById<WebView>(R.id.webView).settings, false)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
    }

    private fun preparePaper(block: (Exam) -> Unit) {
        // A categoryId of exactly "custom" makes fetchExam treat the paper as a custom exam; any
        // other value, or a missing extra, does not.
        val isCustomExam = intent.getStringExtra("categoryId") == "custom"
        ExamManager.fetchExam(
            paperId,
            isCustomExam,
            {},
            { exam ->
                if (exam != null && !isDestroyed) {
                    block(exam)
                }
            }
        )
    }

    /**
     * Stays null until fetchExam delivers an exam; the export button and prepareWebView both check
     * it first.
     */
    internal var mExam: Exam? = null
    private fun prepareWebView(
        showAnswer: Boolean = true,
        splitAnswer: Boolean = false,
        refresh: Boolean = false
    ) {
        if (mExam == null) {
            return
        }
        // With no configured package key nothing is loaded, and the WebView stays blank.
        val key = ConfigManager.fetchExportPdfRpw() ?: return
        CommonUtils.prepareResourcePackageWeb(key) { rpwFile ->
            if (rpwFile != null) {
                // WebView calls are posted to the UI thread, whichever thread runs the package
                // callback.
                runOnUiThread {
                    // For example, showAnswer=true and splitAnswer=false give
                    // "...#/?paperName=<encoded
                    // name>&paperId=<uuid>&showAnswer=true&splitAnswer=false"; %b prints booleans
                    // as true/false, and URLEncoder turns spaces in the name into "+".
                    val url = String.format(
                        "file://%s#/?paperName=%s&paperId=%s&showAnswer=%b&splitAnswer=%b",
                        rpwFile.absolutePath,
                        URLEncoder.encode(mExam?.name),
                        mExam?.uuid,
                        showAnswer,
                        splitAnswer
                    )
                    findViewById<WebView>(R.id.webView).loadUrl(
                        url
                    )
                    // Checkbox changes pass refresh=true, so a JavaScript reload follows the new
                    // URL and the page starts again with the new flags in its fragment.
                    if (refresh) {
                        findViewById<WebView>(R.id.webView).loadUrl("javascript:window.location.reload(true)")
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The progress dialog stays up until PdfUtils calls back with the result.
        LoadingDialog.showProgress(this)
        PdfUtils.onActivityResult(this, requestCode, resultCode, data) {
            LoadingDialog.dismissProgress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export_pdf)
        findViewById<AppCompatTextView>(R.id.toolTitle).text = "导出PDF"

        // A missing "pageId" extra returns without finishing, which leaves the screen shown but
        // with no paper loaded; an empty id finishes the activity.
        paperId = intent.getStringExtra("pageId") ?: return
        if (paperId.isEmpty()) {
            finish()
            return
        }
        WebView.setWebContentsDebuggingEnabled(false)
        fixBug()
        findViewById<WebView>(R.id.webView).settings.also {
            it.javaScriptEnabled = true
            it.allowContentAccess = true
            it.allowFileAccess = true
            it.allowFileAccessFromFileURLs = true
        }
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // Only requests whose host contains "localhost" and whose path contains
                // "/fetch_page" are answered here; every other request falls through to the
                // default loading.
                if (request?.url?.host?.contains("localhost") == true) {
                    if (request.url?.path?.contains("/fetch_page") == true) {
                        // mExam is non-null here because the page is loaded only after
                        // preparePaper has set it. The "@host" placeholder in the JSON is replaced
                        // with a fixed asset base URL before the JSON is sent.
                        val body = JsonUtil.toJson(mExam!!.detail)
                        val stream = body.replace("@host", "https://assets.quizbank.example/bank")
                            .byteInputStream(Charsets.UTF_8)
                        // The file:// page reads this across origins, so the answer allows any origin.
                        return WebResourceResponse(
                            "application/json",
                            "UTF-8",
                            200,
                            "ok",
                            mapOf("Access-Control-Allow-Origin" to "*"),
                            stream
                        )
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        // mExam must be assigned before prepareWebView runs, because prepareWebView returns early
        // when mExam is null.
        preparePaper { exam ->
            mExam = exam
            prepareWebView()
        }
        findViewById<TextView>(R.id.startExport).setOnClickListener {
            if (mExam == null) {
                toast("试卷信息加载失败，请稍后再试")
                return@setOnClickListener
            }
            LoadingDialog.showProgress(this)
            // The progress shown here is not dismissed in this listener.
            PdfUtils.export2Pdf(this, findViewById(R.id.webView), mExam!!.name)
        }
        // Each checkbox passes its own new state together with the other box's current state, so
        // both flags stay in step.
        findViewById<AppCompatCheckBox>(R.id.show_answer).setOnCheckedChangeListener { _, b ->
            prepareWebView(
                b,
                findViewById<AppCompatCheckBox>(R.id.split_answer).isChecked,
                true
            )
        }
        findViewById<AppCompatCheckBox>(R.id.split_answer).setOnCheckedChangeListener { _, b ->
            prepareWebView(findViewById<AppCompatCheckBox>(R.id.show_answer).isChecked, b, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cache is cleared before destroy, because the WebView cannot be used once it has been
        // destroyed.
        findViewById<WebView>(R.id.webView).clearCache(true)
        findViewById<WebView>(R.id.webView).destroy()
    }

    companion object {
        /**
         * These extra keys must match the ones onCreate and preparePaper read.
         */
        fun start(context: Context, pageId: String, categoryId: String) {
            val intent = Intent(context, ExportPdfActivity::class.java).apply {
                putExtra("pageId", pageId)
                putExtra("categoryId", categoryId)
            }
            context.startActivity(intent)
        }
    }
}
