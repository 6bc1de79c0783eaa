package com.evlara.tiku.ui.widget.scrollchange

import com.evlara.tiku.R
import com.evlara.tiku.ui.activity.CategoryListActivity
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Right-hand list of the category picker: category headers, each followed by its second-level
 * categories; the ones in CategoryListActivity.selectedIds are marked.
 */
class ScrollRightAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<ScrollBean>?) :
    BaseSectionQuickAdapter<ScrollBean, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    override fun convert(helper: BaseViewHolder, item: ScrollBean) {
        val bean = item.t ?: return
        helper.setText(R.id.right_text, bean.text)
        helper.setVisible(R.id.right_check, CategoryListActivity.selectedIds.contains(bean.id))
    }

    override fun convertHead(helper: BaseViewHolder, item: ScrollBean) {
        helper.setText(R.id.right_title, item.header)
    }
}
