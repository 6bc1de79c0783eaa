/*
 * Binds each Paper into a caller-chosen layout by writing only its name into paperName, leaving
 * every other view in that layout as inflated.
 */
package com.evlara.tiku.ui.adapter;

import com.evlara.tiku.R;
import com.evlara.tiku.model.Paper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public final class PaperAdapter extends BaseQuickAdapter<Paper, BaseViewHolder> {
    public PaperAdapter(int layoutResId, List<? extends Paper> list) {
        super(layoutResId, (List<Paper>) list);
    }

    @Override
    public void convert(BaseViewHolder helper, Paper item) {
        helper.setText(R.id.paperName, item.name);
    }
}
