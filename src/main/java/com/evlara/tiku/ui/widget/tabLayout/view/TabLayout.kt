/*
 * Turns a list of titles into a horizontal row of TextView tabs and restyles them on each change
 * of selection. The field selected is shared by setTabTextList, setSelectTab and each tab's click
 * handler. A click restyles the tabs first and then calls the listeners in the order they were
 * added, so a listener already sees the new tab drawn as selected.
 */
package com.evlara.tiku.ui.widget.tabLayout.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.evlara.tiku.R
import com.evlara.tiku.common.resolveColor
import com.evlara.tiku.ui.widget.tabLayout.interfac.OnTabClickListener

/**
 * A row of text tabs. The selected tab is drawn larger and bold; a tap selects the tab and tells
 * every listener its index. setSelectTab only changes which tab is drawn selected.
 */
class TabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Listeners are only ever added; adding the same one twice makes it fire twice per tap.
     */
    private val listeners = mutableListOf<OnTabClickListener>()
    private var selected = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setTabTextList(titles: List<String>) {
        removeAllViews()
        titles.forEachIndexed { index, title ->
            val tab = TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                // Side padding of 12 dp converted to pixels, for example 24 px at density 2.
                val padding = (12 * resources.displayMetrics.density).toInt()
                setPadding(padding, 0, padding, 0)
                setOnClickListener {
                    setSelectTab(index)
                    listeners.forEach { it.tabSelectedListener(index) }
                }
            }
            addView(tab, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        // Keeps the earlier selection when it still fits the new list. With selected at 3 and only
        // two titles, tab 0 is selected instead.
        setSelectTab(if (selected < titles.size) selected else 0)
    }

    fun addTabSelectedListener(listener: OnTabClickListener) {
        listeners.add(listener)
    }

    fun setSelectTab(position: Int) {
        // The position is not range-checked: an index past the last tab is stored, and every tab
        // is drawn unselected.
        selected = position
        for (i in 0 until childCount) {
            // Every child is cast to TextView, so the layout may hold only the tabs that
            // setTabTextList adds.
            val tab = getChildAt(i) as TextView
            val isSelected = i == position
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isSelected) 18f else 15f)
            tab.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tab.setTextColor(context.resolveColor(if (isSelected) R.attr.textBody else R.attr.textBodySub))
        }
    }
}
