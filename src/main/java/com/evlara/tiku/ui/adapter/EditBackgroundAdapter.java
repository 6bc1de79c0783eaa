/*
 * Shows background image sources loaded with Glide and outlines the entry whose position equals
 * selectIndex.
 */
package com.evlara.tiku.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlara.tiku.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public final class EditBackgroundAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * This field is final, so highlighting a different entry requires a new adapter.
     */
    public final int selectIndex;

    public final int getSelectIndex() {
        return selectIndex;
    }

    public EditBackgroundAdapter(int layoutResId, List<String> list, int selectIndex) {
        super(layoutResId, list);
        this.selectIndex = selectIndex;
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        ImageView imageView = (ImageView) helper.getView(R.id.img);

        Glide.with(imageView.getContext()).asDrawable().load(item).into(imageView);

        LinearLayout imgBg = (LinearLayout) helper.getView(R.id.imgBg);

        // With selectIndex 2, only the third entry gets the selected border. Every other row is
        // set back to the normal border, which clears recycled highlights.
        int layout = this.selectIndex == helper.getAdapterPosition() ? R.drawable.bg_shape_note_border_sel : R.drawable.bg_shape_note_border_normal;
        imgBg.setBackgroundResource(layout);
    }
}
