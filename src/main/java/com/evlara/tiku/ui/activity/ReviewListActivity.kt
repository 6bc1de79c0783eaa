/*
 * Lists pending review papers on the shared BaseListActivity screen. It supplies the adapter, the
 * title and the data load, and it turns off decoration and refresh. loadData gets the whole list
 * from RoomRepository in one direct call and then ends load-more. Tapping a row starts
 * ExamActivity in review mode with that paper's uuid and section ids.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.evlara.tiku.R
import com.evlara.tiku.model.ExamType
import com.evlara.tiku.model.ReviewPaper
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ReviewListActivity : BaseListActivity<ReviewPaper>() {
    override fun enableDecoration(): Boolean {
        return false
    }

    override fun enableRefresh(): Boolean {
        return false
    }

    override fun generateAdapter(): CommQuickAdapter<ReviewPaper> {
        return object :
            CommQuickAdapter<ReviewPaper>(R.layout.item_review_list_layout, dataSet) {
            override fun convert(helper: BaseViewHolder, item: ReviewPaper) {
                helper.setText(R.id.title, item.name)
                // The count is the number of section ids. For example, three ids show as "共3题".
                helper.setText(R.id.count, String.format("共%d题", item.sectionIds.size))
            }

        }.apply {
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    // The review type makes ExamActivity take the given section ids along with the
                    // paper uuid.
                    ExamActivity.start(
                        this@ReviewListActivity,
                        dataSet[position].uuid,
                        dataSet[position].sectionIds,
                        ExamType.TYPE_REVIEW
                    )
                }
            })
        }
    }

    override fun generateTitle(): String {
        return "待复习任务"
    }

    override fun loadData(isRefresh: Boolean) {
        // fetchTaskReviewPage returns its result directly, and addData gets true whatever
        // isRefresh is.
        addData(true, RoomRepository.fetchTaskReviewPage())
        // Everything arrives in one call, so load-more is ended at once and no further page is
        // requested.
        loadMoreEnd()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ReviewListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
