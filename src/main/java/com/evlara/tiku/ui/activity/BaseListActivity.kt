/*
 * Provides a base screen for a vertical list with optional pull-to-refresh and load-more paging,
 * where subclasses supply the title, the adapter and loadData. onCreate builds the views, installs
 * the adapter and makes the first loadData(true) call. Later pages come from the adapter's
 * load-more listener as loadData(false). Subclasses hand results to addData, which changes dataSet
 * and then notifies listAdapter, as the remove and clear methods also do.
 */
package com.evlara.tiku.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlara.tiku.R
import com.evlara.tiku.common.bindDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_base_list_layout.*

abstract class BaseListActivity<T : Any> : BaseActivity() {

    // A result of -1 makes onCreate use activity_base_list_layout; any other value is taken as the
    // layout resource.
    open fun getLayoutId() = -1

    abstract fun generateTitle(): String

    abstract fun generateAdapter(): BaseQuickAdapter<T, BaseViewHolder>?

    open fun generateEmptyTxt() = ""

    open fun enableRefresh() = true

    open fun enableDecoration() = true

    abstract fun loadData(refresh: Boolean)

    var dataSet = mutableListOf<T>()

    var listAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null

    fun loadMoreEnd() {
        if (null != listAdapter)
            listAdapter!!.loadMoreEnd()
    }

    // When refresh is true the list is replaced and the spinner stopped; otherwise items are
    // appended and load-more is marked complete. For example, refresh=false with an empty datas
    // leaves dataSet unchanged and marks load-more ended.
    fun addData(refresh: Boolean, datas: List<T>) {
        if (refresh) {
            dataSet.clear()
            if (enableRefresh())
                swipeRefresh.isRefreshing = false
        }
        dataSet.addAll(datas)
        if (!refresh) {
            if (null != listAdapter)
                listAdapter!!.loadMoreComplete()
            if (datas.isEmpty()){
                if (null != listAdapter)
                    listAdapter!!.loadMoreEnd()
            }
        }
        listAdapter?.notifyDataSetChanged()
    }

    fun refreshSpecialAdapter(index: Int) {
        listAdapter?.notifyItemChanged(index)
    }

    // index includes the header row, so the data position is one less
    fun removeSpecialWithHead(index: Int) {
        // An index of 0 (the header) or one past the data is ignored.
        if (index - 1 >= dataSet.size || index - 1 < 0) return
        dataSet.removeAt(index - 1)
        listAdapter?.notifyItemRemoved(index)
    }

    fun removeSpecial(index: Int) {
        // The same index is used for the list and the adapter, with no header offset.
        if (index >= dataSet.size) return
        dataSet.removeAt(index)
        listAdapter?.notifyItemRemoved(index)
    }

    fun clearData() {
        dataSet.clear()
        listAdapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getLayoutId()
        val usedLayoutId = if (layoutId == -1)
            R.layout.activity_base_list_layout
        else layoutId

        setContentView(usedLayoutId)
        backImg.setOnClickListener { onBackPressed() }
        toolTitle.text = generateTitle()


        // With refresh disabled no listener is set, so loadData(true) runs only from onCreate.
        swipeRefresh.isEnabled = enableRefresh()
        if (swipeRefresh.isEnabled) {
            swipeRefresh.setOnRefreshListener {
                loadData(true)
            }
        }


        rcv?.let {

            it.layoutManager = LinearLayoutManager(this@BaseListActivity, RecyclerView.VERTICAL, false)

            val adapter = generateAdapter()

            // If generateAdapter returns null, listAdapter stays null and the adapter calls in
            // addData and loadMoreEnd do nothing.
            adapter?.let { adt ->
                listAdapter = adt
                if (enableDecoration()) {
                    rcv.bindDecoration(it.context as Activity)
                }
                adt.setOnLoadMoreListener({
                    loadData(false)
                }

                    , rcv)
                val emptyView = LayoutInflater.from(rcv.context!!).inflate(R.layout.include_empty_layout, null)
                emptyView.findViewById<TextView>(R.id.empty_text).text = generateEmptyTxt()
                adt.setEmptyView(emptyView)
            }

            it.adapter = adapter

        }

        // This runs after the adapter is installed, so addData can notify it.
        loadData(true)
    }
}
