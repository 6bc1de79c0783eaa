/*
 * Shows the papers of one category, whose title and category id arrive as extras through start, on
 * top of BaseListActivity. loadData fetches the whole list for that category id in one call,
 * passes it to addData with true, and then calls loadMoreEnd at once, so no further pages are
 * requested. Deleting from the adapter callback asks for confirmation, deletes by uuid through
 * ExamManager, and removes the row only when that reports success. Tapping a row opens
 * ExamActivity in normal mode.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.model.ExamType
import com.evlara.tiku.model.Paper
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.ui.adapter.ExamListAdapter
import com.evlara.tiku.ui.widget.dialog.LoadingDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ExamListActivity : BaseListActivity<Paper>() {
    companion object {
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_CHANNEL_ID = "extra_channel_id"

        fun start(context: Context, title: String, channelId: String) {
            val intent = Intent(context, ExamListActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_CHANNEL_ID, channelId)
            context.startActivity(intent)
        }
    }

    override fun generateTitle(): String {
        // If the extra is missing, the title is an empty string.
        return intent.getStringExtra(EXTRA_TITLE) ?: ""
    }

    override fun generateAdapter(): BaseQuickAdapter<Paper, BaseViewHolder> {
        // The lambda receives the row position and the paper uuid. The position is captured when
        // delete is tapped and is used later in the async callback.
        return object : ExamListAdapter(R.layout.item_exam_list, dataSet, { position, uuid ->
            this@ExamListActivity.alertConfirm("确认删除当前试卷?") {
                if (it) {
                    ExamManager.deletePaper(uuid) {
                        if (it) {
                            // The row is removed only when ExamManager reports that the deletion
                            // succeeded. A refused confirmation or a failed deletion leaves the
                            // list unchanged.
                            removeSpecial(position)
                        }
                    }
                }
            }
        }) { }.apply {
            setOnItemClickListener { _, _, position ->
                val paper = dataSet[position]
                val uuid = paper.uuid
                ExamActivity.start(
                    this@ExamListActivity,
                    uuid,
                    ExamType.TYPE_NORMAL,
                    "custom" == paper.category_id
                )
            }
        }
    }

    override fun loadData(refresh: Boolean) {
        val categoryID = intent.getStringExtra(EXTRA_CHANNEL_ID) ?: ""
        // The blocking loading dialog appears only when no rows are shown yet, so a refresh over
        // existing data does not show it.
        if (dataSet.isEmpty()) {
            LoadingDialog.showProgress(this)
        }
        ExamManager.fetchPaperListByCategoryId(categoryID) {
            // Dismissal runs on every callback, including ones where no dialog was shown.
            LoadingDialog.dismissProgress(300)
            addData(true, it)
            loadMoreEnd()
        }
    }

    private var themeColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeColor = CommonUtils.getThemeColor(this, R.attr.base_background)
    }

}
