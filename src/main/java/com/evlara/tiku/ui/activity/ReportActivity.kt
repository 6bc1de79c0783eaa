/*
 * Collects feedback: the user picks a report category from a three-column grid and submits free
 * text against it. start passes a category type and an optional meta string. onCreate loads the
 * categories for that type, preselects the first one and wires item clicks to change the
 * selection. onSubmit builds a Report from the text, the selected category's uuid, the user id and
 * meta, then shows the returned message and finishes only when the status is true.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Report
import com.evlara.tiku.model.ReportCategory
import com.evlara.tiku.repository.manager.ReportManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.adapter.ReportAdapter

class ReportActivity : BaseActivity() {

    lateinit var mAdapter: ReportAdapter
    /**
     * Stays null until categories load; while it is null, onSubmit does nothing.
     */
    var selectedCategory: ReportCategory? = null

    companion object {
        const val TYPE_QUESTION = -1
        const val TYPE_NORMAL = -2

        fun start(context: Context, type: Int, meta: String = "") {
            val intent = Intent(context, ReportActivity::class.java).apply {
                putExtra("type", type)
                putExtra("meta", meta)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        findViewById<TextView>(R.id.toolTitle).text = "问题反馈"
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.toolBarRight).apply {
            text = "提交"
            setOnClickListener {
                onSubmit()
            }
        }
        // A missing type extra falls back to TYPE_NORMAL.
        ReportManager.fetchReportCategory(intent.getIntExtra("type", TYPE_NORMAL)) {
            // With no categories, the grid stays empty and nothing is selected, so submitting has
            // no effect.
            if (it.isEmpty()) {
                return@fetchReportCategory
            }
            // The first category is preselected so the user can submit without tapping one.
            selectedCategory = it[0]
            findViewById<RecyclerView>(R.id.reportRcv).apply {
                layoutManager = GridLayoutManager(this@ReportActivity, 3)
                this@ReportActivity.mAdapter = ReportAdapter(R.layout.item_report_layout, it).apply {
                    // A null item from getItem is ignored; otherwise the selection is stored and
                    // passed to the adapter.
                    setOnItemClickListener { _, _, position ->
                        this@ReportActivity.mAdapter.getItem(position)?.let { category ->
                            selectedCategory = category
                            this@ReportActivity.mAdapter.update(category)
                        }
                    }
                }
                adapter = this@ReportActivity.mAdapter
            }
        }
        findViewById<EditText>(R.id.reportContent).requestFocus()
    }

    private fun onSubmit() {
        selectedCategory?.let {
            ReportManager.createReport(
                Report(
                    findViewById<EditText>(R.id.reportContent).text.toString(),
                    it.uuid,
                    UserManager.fetchUserId(),
                    intent.getStringExtra("meta")
                )
            ) { status, message ->
                toast(message)
                // The server message is toasted either way; the screen closes only on success.
                if (status) {
                    finish()
                }
            }
        }
    }
}
