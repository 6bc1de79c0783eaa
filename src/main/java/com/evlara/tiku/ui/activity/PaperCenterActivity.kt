/*
 * Lists the papers of one category, taken from the categoryId and title extras that start puts on
 * the intent. Each row shows the paper's name, its question count, a progress bar from locally
 * stored exam history, and how many people are doing it. Tapping a row opens the exam for that
 * paper's uuid. The whole category comes back in one request, so load-more is ended after every
 * load.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.evlara.tiku.R
import com.evlara.tiku.common.formatDownload
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Paper
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PaperCenterActivity : BaseListActivity<Paper>() {

    override fun enableDecoration(): Boolean {
        return false
    }

    companion object {

        fun start(context: Context, categoryId: String, title: String) {
            val intent = Intent(context, PaperCenterActivity::class.java)
            intent.putExtra("categoryId", categoryId)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun generateAdapter(): CommQuickAdapter<Paper> {
        val adapter = object : CommQuickAdapter<Paper>(R.layout.item_home_layout, dataSet) {
            override fun convert(holder: BaseViewHolder, item: Paper) {
                holder.setText(R.id.paperName, item.name)
                holder.setText(R.id.paperDesc, String.format("共%d题", item.question_count))

                val uuid = item.uuid
                // Progress is read from the Room repository each time a row binds, as a pair of
                // the user's solved count and the total. For example, (3, 10) sets max to 10 and
                // progress to 3.
                val (userSolveCount, solveCount) = RoomRepository.fetchExamHistoryProgress(uuid)
                val progress = holder.getView<ProgressBar>(R.id.paperProgress)
                if (solveCount > 0) {
                    progress.max = solveCount
                    progress.progress = userSolveCount
                } else {
                    // With no recorded total the bar is reset to 0, because a recycled row view
                    // may still hold an earlier paper's progress.
                    progress.progress = 0
                }

                val downloadCountTv = holder.getView<TextView>(R.id.downloadCount)
                // Visibility is set in both cases so that a recycled row never keeps an old count.
                // The text is formatted only when the count is positive.
                downloadCountTv.visibility = if (item.downloadCount > 0) View.VISIBLE else View.GONE
                if (item.downloadCount > 0) {
                    downloadCountTv.text =
                        String.format("%s人在做", formatDownload(item.downloadCount))
                }
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val uuid = dataSet[position].uuid
            ExamActivity.start(this, uuid)
        }
        return adapter
    }

    override fun generateTitle(): String {
        return intent.getStringExtra("title") ?: "试卷中心"
    }

    override fun loadData(refresh: Boolean) {
        val categoryId = intent.getStringExtra("categoryId")
        // A missing or empty category shows a toast and closes the screen without making any
        // request.
        if (categoryId.isNullOrEmpty()) {
            toast("试卷类别错误")
            finish()
            return
        }
        HttpRepository.fetchPaperListByCategoryId(categoryId) { list: List<Paper> ->
            addData(refresh, list)
            loadMoreEnd()
        }
    }
}
