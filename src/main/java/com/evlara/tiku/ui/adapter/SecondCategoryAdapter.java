/*
 * Shows each second-level Subject as a single text row from item_second_category_layout, binding
 * only its content.
 */
package com.evlara.tiku.ui.adapter;

import com.evlara.tiku.R;
import com.evlara.tiku.model.Subject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SecondCategoryAdapter extends BaseQuickAdapter<Subject, BaseViewHolder> {

    public SecondCategoryAdapter(List<Subject> list) {
        super(R.layout.item_second_category_layout, list);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Subject subject) {
        baseViewHolder.setText(R.id.text, subject.content);
    }
}
