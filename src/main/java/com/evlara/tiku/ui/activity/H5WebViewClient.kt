/*
 * Handles page loads and navigation for H5Activity's WebView. After each load, check-in pages get
 * a loadCheck call with the user id and formatted date, and the title comes from the page unless
 * it is a note. Link navigation goes to CommonUtils.openItemAction, whose result decides whether
 * the WebView loads the link itself.
 */
package com.evlara.tiku.ui.activity

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.formatDate
import com.evlara.tiku.repository.manager.UserManager

import kotlinx.android.synthetic.main.activity_web.*

import java.util.Date

internal class H5WebViewClient(private val activity: H5Activity) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The default 0 is TYPE_NORMAL, so a missing extra never runs the check-in script.
        if (activity.intent.getIntExtra("type", 0) == H5Activity.TYPE_CHECK_IN) {
            activity.web?.let {
                val js = String.format("javascript:loadCheck('%s',%d)", UserManager.fetchUserId(), Date().formatDate())
                it.loadUrl(js)
            }
        }
        activity.runOnUiThread {
            if (activity.intent.getIntExtra("type", 0) == H5Activity.TYPE_NOTE) {
                activity.toolTitle.text = "笔记"
            } else {
                activity.toolTitle.text = view?.title
            }
        }
    }

    /**
     * Both overloads use the same handler; a missing address returns false so the WebView loads
     * normally.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request?.url != null) {
            return CommonUtils.openItemAction(activity, request.url)
        }
        return false
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            return CommonUtils.openItemAction(activity, Uri.parse(url!!))
        }
        return false
    }
}
