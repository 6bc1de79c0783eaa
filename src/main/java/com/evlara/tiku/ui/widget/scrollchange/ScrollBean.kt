package com.evlara.tiku.ui.widget.scrollchange

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of the right-hand list of the category picker: a category header, or one of its
 * second-level categories (ScrollItemBean).
 */
class ScrollBean : SectionEntity<ScrollBean.ScrollItemBean> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(t: ScrollItemBean) : super(t)

    /**
     * id is the second-level category's uuid, text its name and type the name of the category it
     * belongs to.
     */
    class ScrollItemBean(val id: String, val text: String, val type: String)
}
