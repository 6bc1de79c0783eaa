package com.evlara.tiku.ui.widget.nav.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evlara.tiku.R
import com.evlara.tiku.common.resolveColor

/**
 * Bottom tab bar of the main screens: the pages (one fragment a tab) above, a row of icon + title
 * tabs below. Set up with the builder calls, then build(). Without canScroll the pages can only be
 * switched through the tabs, not by swiping.
 */
class EasyNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var titles: Array<String> = arrayOf()
    private var normalIcons = IntArray(0)
    private var selectIcons = IntArray(0)
    private var fragments: List<Fragment> = listOf()
    private var fragmentManager: FragmentManager? = null
    private var canScroll = true

    private val pager = NavViewPager(context)
    private val tabBar = LinearLayout(context)

    init {
        orientation = VERTICAL
        pager.id = R.id.navigation_pager
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        tabBar.orientation = HORIZONTAL
        tabBar.setBackgroundColor(context.resolveColor(R.attr.base_background_second))
        addView(tabBar, LayoutParams(LayoutParams.MATCH_PARENT, dp(56)))
    }

    fun titleItems(titles: Array<String>) = apply { this.titles = titles }

    fun normalIconItems(icons: IntArray) = apply { normalIcons = icons }

    fun selectIconItems(icons: IntArray) = apply { selectIcons = icons }

    fun fragmentList(fragments: List<Fragment>) = apply { this.fragments = fragments }

    fun fragmentManager(fragmentManager: FragmentManager) = apply { this.fragmentManager = fragmentManager }

    fun canScroll(canScroll: Boolean) = apply { this.canScroll = canScroll }

    fun build(): EasyNavigationBar {
        val fm = fragmentManager ?: return this
        pager.canScroll = canScroll
        // Every page is kept, so a tab keeps its state while another one is shown.
        pager.offscreenPageLimit = maxOf(1, fragments.size)
        // The pages learn that they are shown through setUserVisibleHint (AccountFragment).
        @Suppress("DEPRECATION")
        pager.adapter = object : FragmentPagerAdapter(fm) {
            override fun getItem(position: Int): Fragment = fragments[position]
            override fun getCount(): Int = fragments.size
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        tabBar.removeAllViews()
        titles.forEachIndexed { index, title ->
            val tab = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER
                setOnClickListener { pager.setCurrentItem(index, canScroll) }
            }
            tab.addView(ImageView(context), LayoutParams(dp(24), dp(24)))
            tab.addView(TextView(context).apply {
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            tabBar.addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        selectTab(pager.currentItem)
        return this
    }

    private fun selectTab(position: Int) {
        for (i in 0 until tabBar.childCount) {
            val tab = tabBar.getChildAt(i) as LinearLayout
            val isSelected = i == position
            val icons = if (isSelected) selectIcons else normalIcons
            if (i < icons.size) (tab.getChildAt(0) as ImageView).setImageResource(icons[i])
            (tab.getChildAt(1) as TextView).setTextColor(
                if (isSelected) ContextCompat.getColor(context, R.color.appColor)
                else context.resolveColor(R.attr.textBodySub)
            )
        }
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /** A ViewPager that takes no swipe while canScroll is false. */
    private class NavViewPager(context: Context) : ViewPager(context) {
        var canScroll = true

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
            canScroll && super.onInterceptTouchEvent(ev)

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean =
            canScroll && super.onTouchEvent(ev)
    }
}
