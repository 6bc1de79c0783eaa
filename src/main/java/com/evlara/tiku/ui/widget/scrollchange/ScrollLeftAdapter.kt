package com.evlara.tiku.ui.widget.scrollchange

import com.evlara.tiku.R
import com.evlara.tiku.common.resolveColor
import com.evlara.tiku.model.Category
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Left-hand list of the category picker: one row per category, the selected one highlighted, with
 * a badge counting the second-level categories chosen under it.
 */
class ScrollLeftAdapter(layoutResId: Int, data: List<Category>) :
    BaseQuickAdapter<Category, BaseViewHolder>(layoutResId, data) {

    private var selected = 0
    private val counts = mutableMapOf<String, Int>()

    override fun convert(helper: BaseViewHolder, item: Category) {
        val ctx = helper.itemView.context
        helper.setText(R.id.left_text, item.content)
        val isSelected = helper.adapterPosition - headerLayoutCount == selected
        helper.setTextColor(R.id.left_text, ctx.resolveColor(if (isSelected) R.attr.textBody else R.attr.textBodySub))
        helper.itemView.setBackgroundColor(if (isSelected) ctx.resolveColor(R.attr.base_background) else 0)
        val count = counts[item.uuid] ?: 0
        helper.setGone(R.id.left_num, count > 0)
        helper.setText(R.id.left_num, count.toString())
        helper.addOnClickListener(R.id.item)
    }

    fun selectItem(position: Int) {
        if (selected == position) return
        selected = position
        notifyDataSetChanged()
    }

    /** Adds delta to the count of chosen items under the category headerId. */
    fun update(headerId: String, delta: Int, notify: Boolean) {
        counts[headerId] = maxOf(0, (counts[headerId] ?: 0) + delta)
        if (notify) notifyDataSetChanged()
    }
}
