/*
 * Shows a dialog that streams an analysis text for one question and renders it as Markdown. The
 * start function passes the question id through the fragment arguments, and onViewCreated reads it
 * back, caches the views and then either dismisses or calls requestAnalysis. Each chunk from
 * AnalysisManager is appended to a running string, and the whole string is re-rendered by
 * bindContentTv. onDestroy calls cancelAnalysis on the same manager.
 */
package com.evlara.tiku.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import com.evlara.tiku.R
import com.evlara.tiku.common.EventUtils
import com.evlara.tiku.common.toast
import com.evlara.tiku.repository.manager.AnalysisManager
import com.evlara.tiku.ui.App
import io.noties.markwon.Markwon
import io.noties.markwon.core.CorePlugin

class AnalysisFragment : BaseDialogFragment() {

    companion object {
        const val EXTRA_QUESTION_ID = "extra.question_id"
        fun start(questionId: String, fMgr: FragmentManager) {
            val fragment = AnalysisFragment()
            fragment.arguments = Bundle().also {
                it.putString(EXTRA_QUESTION_ID, questionId)
            }
            fragment.show(fMgr, "AnalysisFragment")
        }
    }

    private var contentTv: TextView? = null
    private var contentContainer: NestedScrollView? = null
    private var tokenCostTv: TextView? = null
    private var tokenExhaustContainer: LinearLayout? = null
    private var markdown: Markwon? = null

    @SuppressLint("DefaultLocale")
    fun bindContentTv(data: String, cost: Int) {
        if (contentTv == null || context == null) {
            return
        }
        // When called off the main thread, the call reposts itself through the view and re-runs
        // every check there, because views may only be changed on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            contentTv?.post {
                bindContentTv(data, cost)
            }
            return
        }
        // Built lazily on first use and reused for every later chunk.
        if (markdown == null) {
            markdown = Markwon.builder(App.ctx).usePlugin(CorePlugin.create()).build()
        }
        markdown?.setMarkdown(contentTv!!, data)

        // Scrolls to the end after each render so the newest text stays in view.
        contentContainer?.fullScroll(View.FOCUS_DOWN)
        tokenCostTv?.let {
            // cost also acts as a status: 120 shows "消耗 120字", -1 shows the quota-exhausted panel,
            // and zero or other negatives hide both.
            it.visibility = if (cost > 0) View.VISIBLE else View.GONE
            if (cost > 0) {
                it.text = String.format("消耗 %d字", cost)
            }
        }
        tokenExhaustContainer?.apply {
            visibility = if (cost == -1) View.VISIBLE else View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_analysis_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentTv = view.findViewById(R.id.content)
        contentContainer = view.findViewById(R.id.contentContainer)
        tokenCostTv = view.findViewById(R.id.tokenCost)
        tokenExhaustContainer = view.findViewById(R.id.quota_exhaust_container)
        view.findViewById<View>(R.id.placeholder).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.request_more_quota).setOnClickListener {
            EventUtils.getMoreAnalysisQuota()
            requireContext().toast(R.string.request_has_been_submitted)
        }
        // A missing id becomes an empty string, which closes the dialog at once.
        val id = arguments?.getString(EXTRA_QUESTION_ID) ?: ""
        if (id.isEmpty()) {
            dismissAllowingStateLoss()
        } else {
            requestAnalysis(id)
        }
    }

    private fun requestAnalysis(id: String) {
        // The callback captures this and appends each chunk, so every bind call renders all text
        // so far.
        var allText = ""
        AnalysisManager.INSTANCE.analysis(id) {
            allText += it.content
            bindContentTv(allText, it.cost)
        }
    }

    override fun onDestroy() {
        AnalysisManager.INSTANCE.cancelAnalysis()
        super.onDestroy()
    }
}
