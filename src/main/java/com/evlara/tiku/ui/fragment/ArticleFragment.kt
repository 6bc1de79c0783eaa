/*
 * Shows a pull-to-refresh, pageable list of articles for one tag, and opens an article when a row
 * is tapped. The tag reaches the fragment through the arguments that start sets, and onViewCreated
 * reads it back. onViewCreated also wires the refresh, load-more and click listeners, and attaches
 * the adapter only when a tag is present. loadArticle fetches a batch through HttpRepository and
 * mutates articleSets, the same list the adapter renders, then notifies the adapter. The first
 * load runs either in onViewCreated or in setUserVisibleHint, whichever sees the fragment both
 * visible and built.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evlara.tiku.R
import com.evlara.tiku.model.Article
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.activity.ArticleActivity
import com.evlara.tiku.ui.adapter.ArticleAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ArticleFragment : BaseFragment() {

    companion object {
        const val EXTRA_TAG = "extra_tag"
        /**
         * Builds a new instance whose arguments carry the tag under EXTRA_TAG, the key
         * onViewCreated reads.
         */
        fun start(tag: String): ArticleFragment {
            val fragment = ArticleFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_TAG, tag)
            fragment.arguments = bundle
            return fragment
        }
    }

    var articleTag: String = ""
    /**
     * This list instance is handed to ArticleAdapter, so it must be changed in place and never
     * reassigned.
     */
    var articleSets: MutableList<Article> = arrayListOf()
    /**
     * Stays null until onViewCreated runs; setUserVisibleHint treats null as "view not built yet".
     */
    var articleAdapter: ArticleAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_article_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
                override fun onRefresh() {
                    // refresh = true makes the callback stop the spinner and replace the list
                    // instead of appending to it.
                    loadArticle(refresh = true)
                }
            })

        val rcv = requireView().findViewById<RecyclerView>(R.id.rcv)
        rcv.layoutManager = LinearLayoutManager(context)
        
        articleAdapter = ArticleAdapter(articleSets)
        // Runs when the list is scrolled to its end, and asks for the next batch with refresh =
        // false so the results are appended.
        articleAdapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                loadArticle(false)
            }
        }, requireView().findViewById(R.id.rcv))
        articleAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // position indexes articleSets directly, which works because the adapter displays
                // that same list.
                ArticleActivity.start(context!!, articleSets[position].uuid)
            }
        })

        // Without a non-null tag the adapter is never attached and nothing is loaded.
        if (arguments != null) {
            val bundle = arguments
            val tag = bundle!!.getString(EXTRA_TAG)
            if (tag != null) {
                articleTag = tag
                rcv.adapter = articleAdapter
                // Loads at once only if the page is already visible; otherwise the first load
                // waits for setUserVisibleHint.
                if (userVisibleHint) {
                    loadArticle(refresh = true)
                }
            }
        }
    }

    private fun loadArticle(refresh: Boolean) {
        HttpRepository.loadArticles(
            refresh = refresh,
            category = articleTag
        ) {
            // Drops results that arrive after the fragment has lost its view, because
            // requireView would throw then.
            if (view == null) return@loadArticles
            if (refresh) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                articleSets.clear()
            }
            articleSets.addAll(it)
            // An empty batch marks load-more as ended. For example, a refresh that returns 0 items
            // shows an empty list with paging switched off.
            if (it.isEmpty()) {
                articleAdapter?.loadMoreEnd()
            }
            // Only a load-more request leaves the adapter's loading state open, so only that
            // request completes it.
            if (!refresh) {
                articleAdapter?.loadMoreComplete()
            }
            articleAdapter?.notifyDataSetChanged()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before onViewCreated the adapter is null and the view cannot be used; onViewCreated
        // makes this check itself once the view exists.
        if (!isVisibleToUser || articleAdapter == null) return
        // Loads only when nothing is shown yet, so a page that already has data keeps it when it
        // becomes visible again.
        if (articleSets.isEmpty()) {
            loadArticle(refresh = true)
        }
    }
}
