package com.evlara.tiku.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evlara.tiku.R
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Article
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.repository.TiKuManager
import com.evlara.tiku.ui.fragment.ExplainFragment
import com.evlara.tiku.ui.widget.dialog.LoadingDialog
import kotlinx.android.synthetic.main.activity_article.*
import java.io.IOException

class ArticleActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context, uuid: String) {
            LoadingDialog.showProgress(ctx)
            // The dialog is dismissed before the null check, so it closes on both success and
            // failure.
            HttpRepository.loadArticle(uuid) {
                LoadingDialog.dismissProgress()
                if (it == null) ctx.toast("数据加载失败") else ctx.startActivity(
                    Intent(ctx, ArticleActivity::class.java).apply {
                        putExtra("article", it)
                    }
                )
            }
        }
    }

    var article: Article? = null
    var timeMemory = TimeMemory()

    override fun onBackPressed() {
        super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)
        // The extra must be present: the non-null cast fails if "article" is missing.
        article = intent.getSerializableExtra("article") as Article
        article?.let {
            toolTitle.text = it.title
        }
        WebView.setWebContentsDebuggingEnabled(true)
        webView.settings.javaScriptEnabled = true // 启用js
        webView.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                request?.let {
                    if (it.url.toString().startsWith("./")) {
                        // Dropping the first character keeps the slash, so "./css/a.css" becomes
                        // "/css/a.css".
                        val assetPath = it.url.toString().substring(1)
                        if (!isAssetPath(assetPath)) return null
                        // A page file the app doesn't carry is left to the WebView.
                        val stream = try { assets.open(assetPath) } catch (e: IOException) { return null }
                        return WebResourceResponse(
                            "*", "UTF-8", stream)
                    }
                    if (it.url.toString().startsWith("http://localhost/")) {
                        val assetPath = it.url.toString().splitToSequence("http://localhost/").joinToString("")
                        if (!isAssetPath(assetPath)) return null
                        val headers = mutableMapOf<String, String>()
                        // These CORS headers let page scripts read assets served under the
                        // localhost origin.
                        headers["Access-Control-Allow-Origin"] = "*"
                        headers["Access-Control-Allow-Headers"] = "Content-Type"
                        val stream = try { assets.open(assetPath) } catch (e: IOException) { return null }
                        return WebResourceResponse(
                            "*","UTF-8",200, "ok", headers,
                            stream
                        )
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }
        }
        webView.addJavascriptInterface(InjectJs(), "android")
        // Because the base URL is the asset root, relative links in the article content resolve
        // against the bundled asset folder.
        webView.loadDataWithBaseURL(
            "file:///android_asset/", article!!.content, "text/html", "utf-8", null)
    }

    /**
     * Splits on both slash kinds and matches whole segments only, so "a/../b" or "a\..\b" is
     * rejected while "a..b/c" passes.
     */
    private fun isAssetPath(path: String): Boolean =
        path.split('/', '\\').none { segment -> segment == ".." }

    override fun onDestroy() {
        super.onDestroy()
        // Reading time is logged only when the accumulated value reaches 5000; shorter visits are
        // discarded.
        if (timeMemory.acquireTime() >= 5000) {
            article?.run {
                TiKuManager.saveArticleLog(uuid, timeMemory.acquireTime())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        timeMemory.pause()
    }

    override fun onResume() {
        super.onResume()
        timeMemory.start()
    }

    inner class InjectJs {


        @JavascriptInterface
        fun dictShow(word: String) {
            // JavascriptInterface methods are called off the main thread, so showing the fragment
            // is posted to the UI thread.
            runOnUiThread{
                ExplainFragment.show(word, supportFragmentManager)
            }
        }

        @JavascriptInterface
        fun onFinishButtonClick() {
            runOnUiThread {
                onBackPressed()
            }
        }
    }
}
