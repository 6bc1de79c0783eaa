/*
 * Generic list screen: a subclass supplies the adapter, the empty-state text and loadData, and the
 * base wires the RecyclerView, pull-to-refresh, load-more and empty view. It then starts the first
 * load. loadData(refresh) is expected to hand each page to addData. addData replaces dataSet on
 * refresh and appends to it otherwise, and in both cases stops the refresh spinner. The notify
 * calls assume the adapter displays dataSet.
 */
package com.evlara.tiku.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evlara.tiku.R
import com.evlara.tiku.common.bindDecoration
import com.evlara.tiku.ui.adapter.CommQuickAdapter

abstract class BaseListFragment<T> : BaseFragment() {
    var listAdapter: CommQuickAdapter<T>? = null
    var dataSet = mutableListOf<T>()
    override fun generateLayoutId(): Int {
        return R.layout.fragment_base_list_layout
    }

    fun clearData() {
        dataSet.clear()
        listAdapter?.notifyDataSetChanged()
    }

    open fun enableDecoration(): Boolean {
        return true
    }

    abstract fun generateAdapter(): CommQuickAdapter<T>
    abstract fun generateEmptyTxt(): String
    abstract fun loadData(refresh: Boolean)
    fun loadMoreEnd() {
        listAdapter?.loadMoreEnd()
    }

    /**
     * An empty page during load-more first completes the load, then marks the end so no further
     * pages are requested.
     */
    fun addData(refresh: Boolean, data: List<T>) {
        if (refresh) dataSet.clear()
        dataSet.addAll(data)
        if (!refresh) {
            listAdapter?.loadMoreComplete()
            if (data.isEmpty()) {
                listAdapter?.loadMoreEnd()
            }
        }
        listAdapter?.notifyDataSetChanged()
        // requireView throws if the view is already gone, so this must run while the view exists.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

    /**
     * An index at or past the end is ignored.
     */
    fun removeSpecial(i: Int) {
        if (i >= dataSet.size) return
        dataSet.removeAt(i)
        listAdapter?.notifyItemRemoved(i)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val rcv = requireView().findViewById<RecyclerView>(R.id.rcv)
        rcv.layoutManager = LinearLayoutManager(activity)
        // The adapter is created here, before its listeners and empty view are attached to it.
        listAdapter = generateAdapter()
        if (enableDecoration()) {
            rcv.bindDecoration(rcv.context as Activity)
        }
        // Scrolling to the bottom requests the next page as a non-refresh load.
        listAdapter!!.setOnLoadMoreListener({ loadData(false) }, requireView().findViewById(R.id.rcv))
        val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.include_empty_layout, null)
        emptyView.findViewById<TextView>(R.id.empty_text)
                .text = generateEmptyTxt()
        listAdapter!!.setEmptyView(emptyView)
        rcv.adapter = listAdapter!!
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { loadData(true) }
        // The first load counts as a refresh, so dataSet starts empty.
        loadData(true)
    }
}
