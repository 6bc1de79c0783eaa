/*
 * Runs a two-page search screen with one text box, a paper page and a note page. Each text change
 * is stored in lastSearch. Non-empty text re-posts searchRun on a main-looper Handler; after 400
 * ms it hides the hot list, records the word in history and passes it to the current page's
 * fragment if that fragment implements ISearch. Empty text shows the hot list again and resets
 * that fragment. Pages are cached in fragmentSets by position, and switching pages repeats the
 * search or the reset there. History is kept as a JSON list in preferences.
 */
package com.evlara.tiku.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.evlara.tiku.R
import com.evlara.tiku.common.ISearch
import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.save
import com.evlara.tiku.model.HotSearchBean
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.adapter.HotSearchAdapter
import com.evlara.tiku.ui.fragment.LoginDialogFragment
import com.evlara.tiku.ui.fragment.NotePageFragment
import com.evlara.tiku.ui.fragment.SearchFragment
import com.evlara.tiku.ui.widget.tabLayout.interfac.OnTabClickListener

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    // Reads lastSearch when it runs, not when it is posted, so a delayed run searches the latest
    // text.
    private val searchRun = Runnable {
        searchPaper(lastSearch)
    }
    // Only searchResult creates this Handler, and the watcher calls searchResult only for
    // non-empty text. Until then the removeCallbacks calls are skipped.
    private var handler: Handler? = null
    private var lastSearch = ""
    private var fragmentSets = mutableMapOf<Int, Fragment>()
    private var searchAdapter: FragmentPagerAdapter? = null

    // Rebuilds the list from scratch on each call. It has four rows in this order: types 0, 1, 3
    // and 2, which are a header, the hot words from cnf_search_hot, a history header and the
    // stored history.
    private fun configHotSearch() {
        hotSearch.apply {
            layoutManager = LinearLayoutManager(context)

            val hotSearch = mutableListOf<HotSearchBean>()
            var bean = HotSearchBean()
            bean.type = 0
            bean.word = "热搜"
            hotSearch.add(bean)

            bean = HotSearchBean()
            bean.type = 1
            val hot = App.ctx.fetchPref("cnf_search_hot", "")
            // An empty or unparsable preference leaves words unset; a parse error is only printed.
            if (hot.isNotEmpty()) {
                try {
                    bean.words = JsonUtil.toList(hot, String::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            hotSearch.add(bean)

            bean = HotSearchBean()
            bean.type = 3
            bean.word = "搜索历史"
            hotSearch.add(bean)

            bean = HotSearchBean()
            bean.type = 2
            bean.words = restoreSearchHistory()
            hotSearch.add(bean)

            // Picking a word fills the box, which fires the text watcher and so starts a debounced
            // search. The cursor is then moved to the end.
            val adapter = HotSearchAdapter(this@SearchActivity, hotSearch, { word ->
                searchInput.setText(word)
                searchInput.setSelection(searchInput.length())
            }, {
                // Saves an empty history, then rebuilds the list so that it shows the history as
                // empty.
                storeSearchHistory("")
                configHotSearch()
            })
            this.adapter = adapter
        }
    }

    // Runs whenever the text becomes empty. It shows the hot list again, reading history afresh,
    // and clears the page on screen through ISearch.
    private fun reset() {
        hotSearch.visibility = View.VISIBLE
        configHotSearch()
        (fragmentSets[viewPager.currentItem] as? ISearch)?.reset()
    }

    // A stored value that fails to parse is wiped and an empty list is returned. The call back
    // into storeSearchHistory passes an empty word, which saves directly without reading again.
    private fun restoreSearchHistory(): MutableList<String> {
        val json = App.ctx.fetchPref("cnf_search_history", "")
        if (json.isNotEmpty()) {
            try {
                return JsonUtil.toList(json, String::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                storeSearchHistory("")
            }
        }
        return mutableListOf()
    }

    private fun searchPaper(word: String) {
        hotSearch.visibility = View.INVISIBLE
        // An empty word is not recorded, but the page is still told to search.
        word.takeIf { it.isNotEmpty() }?.apply {
            storeSearchHistory(this)
        }
        (fragmentSets[viewPager.currentItem] as? ISearch)?.startSearch(word)
    }

    private fun searchResult(word: String) {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        lastSearch = word
        if (word.isEmpty()) {
            handler?.removeCallbacks(searchRun)
            reset()
        } else {
            handler?.apply {
                removeCallbacks(searchRun)
                postDelayed(searchRun, 400)
            }
        }
    }

    // An empty word clears all history; any other word is moved to the front.
    private fun storeSearchHistory(word: String) {
        if (word.isEmpty()) {
            App.ctx.save("cnf_search_history", "")
        } else {
            var his = restoreSearchHistory()
            // Trimming happens before the word is added. A stored list of six keeps its first four
            // and ends at five. A list of five is not cut and ends at six, or at five if the word
            // was already in it.
            if (his.size > 5) {
                his = his.subList(0, 4)
            }
            // 删除重复元素
            val index = his.indexOf(word)
            if (index > -1) {
                his.removeAt(index)
            }
            // 将最新的放入头部
            if (his.isEmpty()) {
                his.add(word)
            } else {
                his.add(0, word)
            }
            App.ctx.save("cnf_search_history", JsonUtil.toJson(his))
        }
    }

    override fun onBackPressed() {
        // The first back press only clears the text, which the watcher turns into a reset. A press
        // with an empty box leaves the screen.
        if (searchInput.text.toString().isNotEmpty()) {
            searchInput.setText("")
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s ?: return
                val value = s.toString()
                // Set here as well because the empty branch bypasses searchResult, and
                // onPageSelected must see the empty value.
                lastSearch = value
                if (value.isEmpty()) {
                    handler?.removeCallbacks(searchRun)
                    reset()
                } else {
                    searchResult(value)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        searchInput.requestFocus()

        val titles = arrayListOf("试卷", "笔记")
        tabLayout.setTabTextList(titles)
        tabLayout.addTabSelectedListener(object : OnTabClickListener {
            override fun tabSelectedListener(position: Int) {
                viewPager.currentItem = position
            }
        })
        viewPager.apply {
            // Both pages stay loaded, so changing tabs does not tear down the fragments cached in
            // fragmentSets.
            offscreenPageLimit = titles.size
            searchAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getCount(): Int {
                    return titles.size
                }

                override fun getItem(position: Int): Fragment {
                    // Fragments are cached by position; reset() and startSearch() act on the
                    // cached instance that the pager shows.
                    if (fragmentSets[position] == null) {
                        if (position == 1) {// 笔记
                            fragmentSets[position] = NotePageFragment.create(false, false, true)
                        } else {
                            fragmentSets[position] = SearchFragment.start(1)
                        }
                    }
                    return fragmentSets[position]!!
                }

                // A recreated screen shows the fragments the manager restored, so those are cached;
                // until the pager has them, there is no page to search or reset.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    return super.instantiateItem(container, position).also { fragmentSets[position] = it as Fragment }
                }
            }
            adapter = searchAdapter
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Moves the tab highlight along with a swipe. It then applies the current text to the
            // new page at once, without the 400 ms delay.
            override fun onPageSelected(position: Int) {
                tabLayout.setSelectTab(position)
                if (lastSearch.isEmpty()) {
                    reset()
                } else {
                    searchRun.run()
                }
            }
        })

        configHotSearch()

    }

    companion object {
        fun start(ctx: FragmentActivity) {
            // A visitor gets the login dialog instead, and the screen does not open.
            if (UserManager.isVisitor()) {
                LoginDialogFragment.startShow(ctx.supportFragmentManager)
                return
            }
            ctx.startActivity(Intent(ctx, SearchActivity::class.java))
        }
    }
}
