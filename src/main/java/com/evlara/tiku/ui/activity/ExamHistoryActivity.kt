/*
 * Shows the exam history as a titled list without item dividers. RoomManager.fetchExamHistoryList
 * returns the whole list in one callback, so each load adds it and at once ends load-more paging.
 * Each row shows the title, a progress/total counter and a matching progress bar. Tapping a row
 * opens ExamActivity for that entry's uuid. A "notify_exam_history_change" event reloads the list
 * with refresh set.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import com.evlara.tiku.R
import com.evlara.tiku.model.ExamHistory
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.repository.manager.RoomManager
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ExamHistoryActivity:BaseListActivity<ExamHistory>() {
    companion object{
        fun start(ctx:Context){
            ctx.startActivity(Intent(ctx, ExamHistoryActivity::class.java))
        }
    }

    override fun enableDecoration(): Boolean {
        return false
    }

    override fun generateTitle(): String {
        return "历史记录"
    }

    override fun loadData(refresh: Boolean) {
        RoomManager.fetchExamHistoryList {
            addData(refresh,it)
            // The fetch takes no page argument, so loadMoreEnd marks the list complete after the
            // first batch.
            loadMoreEnd()
        }
    }

    override fun generateAdapter(): BaseQuickAdapter<ExamHistory, BaseViewHolder> {
        return object :CommQuickAdapter<ExamHistory>(R.layout.item_paper_history,dataSet){
            override fun convert(holder: BaseViewHolder, item: ExamHistory) {
                holder.setText(R.id.paperImg,item.title)
                // For example, progress 3 and total 10 shows （3/10）, with full-width brackets.
                holder.setText(R.id.pageNum,"（%d/%d）".format(item.progress, item.total))
                holder.getView<ProgressBar>(R.id.paperProgress).apply {
                    // max is set before progress, so the progress value is not clamped against the
                    // bar's previous max.
                    max = item.total
                    progress = item.progress
                }
            }
        }.apply {
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View?,
                    position: Int
                ) {
                    ExamActivity.start(this@ExamHistoryActivity,dataSet[position].uuid)
                }

            })
        }
    }

    override fun dealEvent(even: MsgEvent<*>) {
        super.dealEvent(even)
        even.apply {
            when(type){
                "notify_exam_history_change"->{
                    loadData(true)
                }
            }
        }
    }



}
