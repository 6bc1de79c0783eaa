package com.evlara.tiku.ui.widget.tabLayout.interfac

/**
 * Told the index of a tab the user taps in a TabLayout.
 */
interface OnTabClickListener {
    fun tabSelectedListener(position: Int)
}
