/*
 * Shows one search results page whose kind comes from the EXTRA_TYPE argument that start writes. A
 * host drives it through ISearch, calling startSearch with a key and reset to clear it. Paper
 * searches go to ExamManager.searchPaperByName. Their results replace dataSet, which SearchAdapter
 * shares by reference, and then the adapter is notified and the loading dialog is closed. Note
 * searches collect into noteDataSet instead. Repeating the current key does nothing until reset
 * sets the key back to empty.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.common.ISearch
import com.evlara.tiku.model.Note
import com.evlara.tiku.model.Paper
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.ui.activity.ExamActivity
import com.evlara.tiku.ui.adapter.SearchAdapter
import com.evlara.tiku.ui.widget.dialog.LoadingDialog

class SearchFragment : Fragment(),ISearch {

    companion object {
        /**
         * Stores the type in the arguments bundle, where getSearchType reads it back.
         */
        fun start(type: Int) : SearchFragment {
            val fragment = SearchFragment()
            val arguments = Bundle()
            arguments.putInt(EXTRA_TYPE, type)
            fragment.arguments = arguments
            return fragment
        }
        const val EXTRA_TYPE = "extra_type"
        const val TYPE_PAPER = 1
        const val TYPE_QUESTION = 2
        const val TYPE_NOTE = 3
        const val TYPE_ARTICLE = 4
    }

    /**
     * The same list instance is handed to SearchAdapter, so changes here followed by
     * notifyDataSetChanged are what the list shows; item clicks index into it by position.
     */
    val dataSet: MutableList<Paper> = mutableListOf()
    private var searchAdapter: SearchAdapter?= null
    private val noteDataSet : MutableList<Note> = mutableListOf()
    /**
     * Holds the last searched key, which startSearch compares against to skip repeats; reset sets
     * it back to empty.
     */
    var key: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the layout params of the XML root are not applied.
        return inflater.inflate(R.layout.fragment_search_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rcv = requireView().findViewById<RecyclerView>(R.id.searchRcv)
        rcv.layoutManager = LinearLayoutManager(context)
        searchAdapter = SearchAdapter(R.layout.item_search_layout, dataSet).apply {
            setOnItemClickListener { _, _, position ->
                ExamActivity.start(requireActivity(), dataSet[position].uuid)
            }
            // The adapter shows this view while dataSet is empty.
            emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.include_empty, null)
        }
        requireView().findViewById<RecyclerView>(R.id.searchRcv).adapter = searchAdapter
    }

    override fun startSearch(key: String) {
        if (this.key == key) {
            return
        }
        this.key = key
        // TYPE_QUESTION and TYPE_ARTICLE match no branch, so the key is stored but no search runs.
        when(getSearchType()){
            TYPE_PAPER -> {
                searchPaper()
            }
            TYPE_NOTE -> {
                searchNoteImp(true)
            }
        }
    }

    private fun afterSearch(key: String, exams: List<Paper>) {
        // The adapter gets the key before the data swap. An empty result calls loadMoreEnd;
        // otherwise it calls loadMoreComplete.
        searchAdapter?.key = key
        dataSet.clear()
        requireView().findViewById<RecyclerView>(R.id.searchRcv)?.adapter?.notifyDataSetChanged()
        dataSet.addAll(exams)
        requireView().findViewById<RecyclerView>(R.id.searchRcv)?.adapter?.notifyDataSetChanged()
        LoadingDialog.dismissProgress()
        if (exams.isEmpty()) {
            searchAdapter?.loadMoreEnd()
        }else {
            searchAdapter?.loadMoreComplete()
        }
    }

    private fun getSearchType() : Int {
        // Falls back to TYPE_PAPER only when there are no arguments; a bundle without EXTRA_TYPE
        // gives 0 from getInt, which matches no type.
        return arguments?.getInt(EXTRA_TYPE) ?: TYPE_PAPER
    }

    private fun searchNoteImp(refresh: Boolean) {
        ExamManager.searchNote(true, key) {
            // With refresh true the old notes are cleared first, so an empty result leaves the
            // list empty.
            if (refresh) {
                noteDataSet.clear()
            }
            if (it.isNotEmpty()) {
                noteDataSet.addAll(it)
            }
        }
    }

    private fun searchPaper() {
        ExamManager.searchPaperByName(key) {
            afterSearch(key, it)
        }
    }

    override fun reset() {
        this.key = ""
        // Only the paper list is cleared; noteDataSet keeps its contents. The view may be null
        // here, so the lookup is null-safe.
        if (getSearchType() == TYPE_PAPER) {
            dataSet.clear()
            view?.findViewById<RecyclerView>(R.id.searchRcv)?.adapter?.notifyDataSetChanged()
        }
    }
}
