/*
 * Shows a swipeable pager of note pages with a tab strip above it, and keeps the two in step in
 * both directions. onViewCreated wires the search and back icons, appends one own-notes page to
 * the fragments list, builds the pager adapter over that list and gives the tab strip one matching
 * label. A tab click moves the pager, and a page change selects the matching tab.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import androidx.fragment.app.FragmentPagerAdapter

import com.evlara.tiku.R
import com.evlara.tiku.ui.activity.SearchActivity
import com.evlara.tiku.ui.widget.tabLayout.interfac.OnTabClickListener
import com.evlara.tiku.ui.widget.tabLayout.view.TabLayout

class NoteFragment: BaseFragment(), ViewPager.OnPageChangeListener {

    /**
     * Backing list for the pager; a page's position in this list is also its tab index.
     */
    private var fragments: MutableList<Fragment> = mutableListOf()

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Runs when the user swipes, so the tab highlight follows the pager; it relies on tabs and
        // pages being built in the same order.
        requireView().findViewById<TabLayout>(R.id.tabelayout).setSelectTab(position)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.noteSearch).setOnClickListener {
            SearchActivity.start(requireActivity())
        }
        requireView().findViewById<ImageView>(R.id.backImg).setOnClickListener {
            activity?.onBackPressed()
        }
        fragments.add(
            NotePageFragment.create(
                true
            )
        )
        requireView().findViewById<ViewPager>(R.id.viewPager).apply {
            // Uses childFragmentManager so pages are nested in this fragment; getItem returns the
            // instance already in the list instead of creating one.
            adapter = object: FragmentPagerAdapter(childFragmentManager){

                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }
            }
            // Keeps up to two pages on each side of the current one alive; with a single page this
            // changes nothing.
            offscreenPageLimit = 2
            addOnPageChangeListener(this@NoteFragment)
        }
        requireView().findViewById<TabLayout>(R.id.tabelayout).apply {
            // One label, matching the single page added above.
            setTabTextList(listOf("我的"))
            addTabSelectedListener(object :
                OnTabClickListener {
                override fun tabSelectedListener(i: Int) {
                    // Setting a different item fires onPageSelected above, which selects the same
                    // tab again.
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = i
                }
            })
        }
    }

    override fun generateLayoutId(): Int {
        return R.layout.fragment_note
    }

    fun getFragments(): List<Fragment> {
        return fragments
    }

    /**
     * The adapter reads this field on each getItem and getCount call, so a replaced list is used
     * from those calls on.
     */
    fun setFragments(fragments: MutableList<Fragment>) {
        this.fragments = fragments
    }
}
