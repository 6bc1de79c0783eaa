/*
 * Draws a one-pixel divider below every row of a RecyclerView. getItemOffsets leaves a gap of
 * dividerHeight under each child, and onDraw fills that gap between the list's left and right
 * padding, using the paint whose colour setColor sets.
 */
package com.evlara.tiku.common

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * A thin divider under each row of a list, in the colour given by setColor.
 */
class Decoration : RecyclerView.ItemDecoration() {

    private val paint = Paint()
    private val dividerHeight = 1

    fun setColor(color: Int) {
        paint.color = color
    }

    /**
     * The offset equals the drawn height, so the divider sits in its own gap instead of covering
     * the next row.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, dividerHeight)
    }

    /**
     * Only the attached children are visited, so dividers exist just for rows on screen; before
     * setColor is called, the Paint default colour is used.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val top = parent.getChildAt(i).bottom.toFloat()
            c.drawRect(left, top, right, top + dividerHeight, paint)
        }
    }
}
