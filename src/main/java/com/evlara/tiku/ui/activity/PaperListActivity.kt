/*
 * Loads the paper history from HttpRepository and shows it as a vertical list, and tapping a row
 * opens ExamActivity for that paper's uuid. The adapter and the fetch callback share the dataSets
 * list. The callback refills that list in place and then notifies the adapter, so the adapter
 * never needs a new list.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.model.Paper
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.adapter.PaperAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_paper_list.*

class PaperListActivity : BaseActivity() {

    lateinit var dataSets: MutableList<Paper>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paper_list)
        backImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        toolTitle.text = "历史记录"

        paperListRcv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // dataSets must be assigned before the adapter is built and before the fetch runs, because
        // both use it and reading a lateinit too early throws.
        dataSets = arrayListOf()
        paperListRcv.adapter = PaperAdapter(R.layout.item_paper_layout, dataSets).apply {
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    // The position indexes dataSets directly, which holds because the adapter is
                    // backed by the same list.
                    ExamActivity.start(this@PaperListActivity, dataSets[position].uuid)
                }
            })
        }
        HttpRepository.fetchPaperHistories {
            // Clearing first means the list holds only the latest fetch result, not that result
            // appended to older rows.
            dataSets.clear()
            dataSets.addAll(it)
            paperListRcv.adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PaperListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
