/*
 * Binds each PaperGroup as a row of a vertical list, and each row holds a horizontal,
 * page-snapping list of its questions driven by QuestionAdapter. Description rows also hold a
 * WebView that renders the group text with bundled exam.js and exam.css. The WebView and the
 * question list keep each other in sync: moving between questions refreshes the page's answers and
 * jumps it to the matching section, a settled swipe centres the page, and the page calls back
 * through jsCall to scroll the list. Passing the last question hands navigation to the host
 * through nextQuestion.
 */
package com.evlara.tiku.ui.adapter

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.currentPos
import com.evlara.tiku.model.PaperGroup
import com.evlara.tiku.model.PaperSection
import com.evlara.tiku.ui.widget.ChildRecyclerView
import com.evlara.tiku.ui.widget.RecyclerViewFitWebView
import com.evlara.tiku.ui.widget.SplitLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * nextQuestion receives a (group, question) index pair, or (-1, -1) once the last question of the
 * last group is passed; goNext receives the next group index and the flag from QuestionAdapter.
 */
class ExamAdapter(
    val rcv: RecyclerView,
    data: List<PaperGroup>,
    private val goNext: (Int, Boolean) -> Unit,
    val nextQuestion: (Int, Int) -> Unit,
    private val enableShowAnswer: (isEnabled: Boolean, questionType: Int, section: PaperSection) -> Unit
) : BaseMultiItemQuickAdapter<PaperGroup, BaseViewHolder>(data) {
    /**
     * Only the TYPE_DESC layout has the summary WebView; TYPE_DEFAULT rows show just the question
     * list.
     */
    init {
        addItemType(PaperGroup.TYPE_DEFAULT, R.layout.item_exam_layout)
        addItemType(PaperGroup.TYPE_DESC, R.layout.item_exam_desc_layout)
    }
    @SuppressLint("SetJavaScriptEnabled")
    override fun convert(helper: BaseViewHolder, item: PaperGroup) {
        // Stays null for default rows, so every summary?. call below does nothing for them.
        var summary: RecyclerViewFitWebView? = null
        if (helper.itemViewType == PaperGroup.TYPE_DESC) {
            summary = helper.getView(R.id.summary)
            summary!!.settings.javaScriptEnabled = true
            // Exposes a new jsCall instance to the page as the global `android` object.
            summary.addJavascriptInterface(jsCall(), "android")
            // The answers are shown once the page and its script have loaded.
            summary.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    view.loadUrl("javascript:refreshAllSection(${item.generateAnswerResult()})")
                }
            }
            // With the base URL at the asset root, the relative script and stylesheet paths in
            // buildContent resolve to bundled files.
            summary.loadDataWithBaseURL("file:///android_asset/", buildContent(item.desc), "text/html", "utf-8", null)
        }
        val rcv: ChildRecyclerView = helper.getView(R.id.examRcvSub)
        rcv.layoutManager = LinearLayoutManager(rcv.context, RecyclerView.HORIZONTAL, false)
        val adapter = QuestionAdapter(
            R.layout.fragment_exam_layout,
            item.section,
            helper.adapterPosition,
            { pos, qid ->
                summary?.apply {
                    // Answers are refreshed before scrolling; section ids are 1-based, so qid 0
                    // targets 'section_1'.
                    loadUrl("javascript:refreshAllSection(${item.generateAnswerResult()})")
                    loadUrl("javascript:goSpecialSection('section_${qid + 1}')")
                }
            },
            { qid, toGo ->
                if (qid < item.section.size - 1) {
                    nextQuestion.invoke(helper.adapterPosition, qid + 1)
                } else {
                    if (helper.adapterPosition + 1 >= data.size)
                        nextQuestion.invoke(-1, -1)
                    else nextQuestion.invoke(helper.adapterPosition + 1, 0)
                }
                if (qid < item.section.size) {
                    rcv.smoothScrollToPosition(qid)
                } else {
                    goNext.invoke(helper.adapterPosition + 1, toGo)
                }
            },
            enableShowAnswer
        )
        rcv.adapter = adapter
        // Rows are recycled, so the old snap helper and listeners are cleared first; attaching a
        // PagerSnapHelper while an OnFlingListener is still set throws, and old scroll listeners
        // would stack.
        rcv.onFlingListener = null
        rcv.clearOnScrollListeners()
        PagerSnapHelper().apply {
            attachToRecyclerView(rcv)
        }
        rcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 0 is SCROLL_STATE_IDLE, so this runs once a swipe has settled.
                if (newState == 0) {
                    val pos = recyclerView.currentPos()
                    if (pos > -1) {
                        summary?.loadUrl("javascript:adjustToCenter($pos)")
                    }
                    CommonUtils.postSignal("notify_exam_section_change")
                }
            }
        })
    }
    /**
     * exam.js is placed after the body, so the page elements exist when it runs.
     */
    private fun buildContent(summary: String): String {
        return "<html lang='en-US'>" +
                "<head>" +
                "<script src='./js/jquery-2.1.4.min.js'></script>" +
                "<link rel='stylesheet' type='text/css' href='css/exam.css'></head>" +
                "<body>" +
                "<div class='exam'>" +
                summary +
                "</div>" +
                "</body>" +
                "<script src='./js/exam.js'></script>" +
                "</html>"
    }
    inner class jsCall {
        // Called from exam.js: scrolls the question list of group `pos` to the 1-based question `qid`
        @JavascriptInterface
        fun nativeGoSpecialSection(pos: Int, qid: Int) {
            // The page calls in on the WebView's thread; the lists are touched on the main thread.
            rcv.post {
                try {
                    // The row is expected to be a SplitLayout whose second child is the question
                    // list; a group not laid out or a different layout makes the cast throw, and
                    // the catch only prints it.
                    val holder = rcv.findViewHolderForLayoutPosition(pos)
                    val rcv = (holder?.itemView as SplitLayout).getChildAt(1) as? ChildRecyclerView
                    // qid from the page is 1-based.
                    rcv?.smoothScrollToPosition(qid - 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
