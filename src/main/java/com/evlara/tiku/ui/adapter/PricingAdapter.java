/*
 * Shows each pricing option with its word count, its amount in yuan and a description. One row at
 * a time is highlighted by comparing its position to a stored index. The host changes that index
 * through updateSelectIndex.
 */
package com.evlara.tiku.ui.adapter;

import com.evlara.tiku.R;
import com.evlara.tiku.model.Pricing;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PricingAdapter extends BaseQuickAdapter<Pricing, BaseViewHolder> {

    /**
     * Starts at 0, so the first option is highlighted before any choice is made.
     */
    private int selectIdx = 0;

    public PricingAdapter(List<Pricing> data) {
        super(R.layout.item_pricing_layout, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Pricing item) {
        helper.setText(R.id.word,item.word + "字");
        helper.setText(R.id.amount,"￥" + item.amount);
        helper.setText(R.id.desc , item.desc);
        // The absolute adapter position is compared, so the highlight follows list position rather
        // than the Pricing object.
        helper.setBackgroundRes(R.id.container ,
                selectIdx == helper.getAbsoluteAdapterPosition()
                        ? R.drawable.bg_shape_pricing_select
                        : R.drawable.bg_shape_pricing_normal);
        helper.setGone(R.id.recommend , item.isRecommend);
    }

    public void updateSelectIndex(int idx){
        selectIdx = idx;
        // Rebinding every row clears the old highlight and draws the new one; an index outside the
        // list matches no row, leaving none highlighted.
        notifyDataSetChanged();
    }
}
