/*
 * Hosts one WebView page whose address and behaviour come from the "url" and "type" extras that
 * start() writes. onCreate() sets up the toolbar and calls configWeb(), which builds the WebView,
 * reads the address through fetchUrl(), applies any bg_color query colour and loads it. The page
 * calls back through Inject, registered as "android". H5WebViewClient reads the public web field
 * after each load.
 */
package com.evlara.tiku.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView

import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.toast
import com.evlara.tiku.repository.manager.RoomManager
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_web.*

class H5Activity : BaseActivity() {

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_CHECK_IN = 1
        const val TYPE_NOTE = 2
        const val TYPE_EXAM_IMPORT = 3
        const val TYPE_CARD_IMPORT = 4

        /**
         * For TYPE_NOTE the url argument is a note id, not an address, because fetchUrl() builds
         * the real address from it.
         */
        fun start(context: Context, url: String, type: Int = TYPE_NORMAL) {
            val intent = Intent(context, H5Activity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        toolTitle.text = ""
        toolTitle.maxLines = 1
        toolTitle.ellipsize = TextUtils.TruncateAt.END
        // Only note pages get the share action, which shares the WebView's current address, or an
        // empty string if it has none.
        if (intent.getIntExtra("type", TYPE_NORMAL) == TYPE_NOTE) {
            toolBarRight.text = "分享"
            toolBarRight.setOnClickListener {
                web?.let {
                    CommonUtils.shareUrl(this@H5Activity, it.url ?: "")
                }
            }
        }
        configWeb()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fetchType()
    }

    // Returns the bg_color query value only when Color.parseColor accepts it, otherwise an empty
    // string, so an unparsable colour never reaches the status bar.
    override fun defaultStatusBarColor(): String {
        val url = fetchUrl()
        CommonUtils.getQueryParamName(url, "bg_color")?.let {
            try {
                Color.parseColor(it)
                return it
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }
        return ""
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun configWeb() {
        web = WebView(this).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            val webSetting = settings
            webSetting.javaScriptEnabled = true
            webSetting.loadWithOverviewMode = true
            webSetting.domStorageEnabled = true
            webSetting.databaseEnabled = true
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            addJavascriptInterface(Inject(), "android")
            webViewClient = H5WebViewClient(this@H5Activity)
        }

        // The view is added before the address check, so an empty address still shows a blank
        // WebView until finish() takes effect.
        root.addView(web)

        val url = fetchUrl()
        if (TextUtils.isEmpty(url)) {
            toast("错误的地址")
            finish()
            return
        }
        // The same colour tints the toolbar, its container and the WebView to match the status
        // bar; a bad colour is logged and the default backgrounds stay.
        CommonUtils.getQueryParamName(url, "bg_color")?.let {
            if (!TextUtils.isEmpty(it)) {
                try {
                    configBackgroundColor(Color.parseColor(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        web?.loadUrl(url)
    }

    private fun configBackgroundColor(color: Int) {
        toolBarRoot.setBackgroundColor(color)
        webRoot.setBackgroundColor(color)
        web?.setBackgroundColor(color)
    }

    fun fetchType(): Int {
        return intent.getIntExtra("type", TYPE_NORMAL)
    }

    // Note pages format the id into a fixed endpoint that carries its own bg_color, so they always
    // get that colour.
    fun fetchUrl(): String {
        var url = ""
        if (intent.getIntExtra("type", TYPE_NORMAL) != TYPE_NOTE) {
            url = intent.getStringExtra("url") ?: ""
        } else {
            url = String.format("%s/api/v1/web/note?id=%s&bg_color=#ffda62", "https://www.quizapp.example", intent.getStringExtra("url"))
        }
        return url
    }

    inner class Inject {
        @JavascriptInterface
        fun importResource(type: String) {
        }

        @JavascriptInterface
        fun getLearnData(): String {
            // One entry per day from getBeforeSevenDay(), sorted ascending, with that day's
            // milliseconds or 0, truncated to whole minutes: 150000 ms is 2.5 and is sent as "2".
            // The result is JSON {"xData":[days],"yData":[minute strings]}.
            val durationMap = RoomManager.calcDurationByLastDay(7)
            val allDayList = CommonUtils.getBeforeSevenDay()
            if (allDayList.size > 1) {
                allDayList.sort()
            }
            val xData = arrayListOf<Int>()
            val yData = arrayListOf<String>()
            allDayList.forEach { day ->
                xData.add(day)
                // duration in milliseconds, reported as whole minutes
                yData.add(((durationMap[day] ?: 0L).toFloat() / 1000 / 60).toInt().toString())
            }
            return Gson().toJson(mapOf("xData" to xData, "yData" to yData))
        }
    }

    // Nulling web after destroying it makes later share clicks and client callbacks skip their
    // work.
    override fun onDestroy() {
        super.onDestroy()
        web?.let {
            it.clearCache(true)
            it.clearHistory()
            it.destroy()
        }
        root.removeAllViews()
        web = null
    }

    var web: WebView? = null
}
