package com.evlara.tiku.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.evlara.tiku.model.CardReview
import com.evlara.tiku.ui.adapter.CardViewAdapter
import kotlin.math.abs
import kotlin.math.min

/**
 * A stack of cards fed by a CardViewAdapter. The top card follows the finger; swiped far enough to
 * the right or the left it flies out and is removed (the listener learns which way through the
 * x offsets), and the next card comes on top. Cards below the top one are drawn empty.
 */
class XCardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnCardMovedListener {
        fun onCardSwitch()
        fun onCardRemoved(card: CardReview, position: Int)
        fun preCardRemoved(position: Int)
        /** Horizontal move of the top card, -1 (far left) .. 1 (far right). */
        fun xOffset(offset: Float)
        fun yOffset(offset: Float)
        fun onProgress(sum: Int, progress: Int)
        fun onFinished()
    }

    private var adapter: CardViewAdapter? = null
    private var listener: OnCardMovedListener? = null
    private var topView: View? = null
    private var topCard: CardReview? = null
    private var spareView: View? = null
    private var removing = false
    private var downX = 0f
    private var downY = 0f

    fun setOnCardMovedListener(listener: OnCardMovedListener) {
        this.listener = listener
    }

    fun setAdapter(adapter: CardViewAdapter) {
        this.adapter = adapter
        removeAllViews()
        topView = null
        topCard = null
        spareView = null
        removing = false
        showTop()
    }

    /** Binds the top card again, e.g. after the text size changed. */
    fun refreshView() {
        if (topView != null) adapter?.bindData(topCard, true)
    }

    /** Brings back the card removed last. */
    fun showPreviousWord() {
        val adapter = adapter ?: return
        if (topView == null || removing || adapter.learnedCount() <= 1) return
        adapter.revoke()
        showTop()
        listener?.onProgress(adapter.realCount, adapter.learnedCount() - 1)
    }

    /** Puts the next card of the adapter on top, or reports the end when none is left. */
    private fun showTop() {
        val adapter = adapter ?: return
        val remaining = adapter.realCount - adapter.learnedCount()
        if (remaining <= 0) {
            removeAllViews()
            topView = null
            topCard = null
            listener?.onFinished()
            return
        }
        val wanted = min(MAX_VISIBLE, remaining)
        while (childCount > wanted) removeViewAt(0)
        while (childCount < wanted) {
            addView(adapter.getView(spareView, this), 0)
            spareView = null
        }
        val top = getChildAt(childCount - 1)
        adapter.setTopView(top, adapter.learnedCount())
        topView = top
        topCard = adapter.bindData(true)
        for (i in 0 until childCount) {
            // Cards below the top one are drawn a little smaller and lower.
            val depth = childCount - 1 - i
            val card = getChildAt(i)
            resetView(card)
            card.scaleX = 1f - depth * 0.05f
            card.scaleY = 1f - depth * 0.05f
            card.translationY = depth * 10 * resources.displayMetrics.density
        }
        listener?.onCardSwitch()
    }

    private fun resetView(view: View) {
        view.animate().cancel()
        view.translationX = 0f
        view.translationY = 0f
        view.rotation = 0f
    }

    private fun threshold(): Float =
        if (width > 0) width / 3f else 100 * resources.displayMetrics.density

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val top = topView
        if (top == null || removing) return super.onTouchEvent(event)
        val dx = event.x - downX
        val dy = event.y - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                top.translationX = dx
                top.translationY = dy
                top.rotation = dx / threshold() * 10f
                listener?.xOffset((dx / threshold()).coerceIn(-1f, 1f))
                listener?.yOffset((dy / threshold()).coerceIn(-1f, 1f))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (event.actionMasked == MotionEvent.ACTION_UP && abs(dx) >= threshold()) {
                    removeTop(if (dx > 0) 1 else -1)
                } else {
                    top.animate().translationX(0f).translationY(0f).rotation(0f).setDuration(150).start()
                    listener?.xOffset(0f)
                    listener?.yOffset(0f)
                }
            }
        }
        return true
    }

    /** Flies the top card out to the right (direction 1) or the left (-1) and removes it. */
    private fun removeTop(direction: Int) {
        val adapter = adapter ?: return
        val top = topView ?: return
        val card = topCard
        val position = adapter.learnedCount() - 1
        removing = true
        listener?.preCardRemoved(position)
        val distance = (if (width > 0) width else top.width) * 1.5f
        top.animate()
            .translationX(direction * distance)
            .rotation(direction * 20f)
            .setDuration(200)
            .withEndAction {
                removing = false
                removeView(top)
                spareView = top
                topView = null
                if (card != null) listener?.onCardRemoved(card, position)
                listener?.xOffset(0f)
                listener?.yOffset(0f)
                listener?.onProgress(adapter.realCount, adapter.learnedCount())
                showTop()
            }
            .start()
    }

    companion object {
        private const val MAX_VISIBLE = 3
    }
}
