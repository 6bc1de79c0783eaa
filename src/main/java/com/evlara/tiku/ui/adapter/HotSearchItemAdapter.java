/*
 * Binds one keyword string to a TextView in either of two styles fixed at construction. In chip
 * mode the text gets a rounded background drawable. In list mode the background is cleared, the
 * text gets its own padding and size, and both the text and its group are stretched to full width
 * so each word fills a line.
 */
package com.evlara.tiku.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class HotSearchItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final boolean needBg;

    @Override
    public void convert(BaseViewHolder helper, String item) {
        TextView keyWord = (TextView) helper.getView(R.id.keyWord);
        keyWord.setText(item);
        View itemView;
        if (this.needBg) {
            keyWord.setBackgroundResource(R.drawable.bg_shape_hot_search);
        } else {
            // Resource id 0 removes any background, so list-mode rows show no chip.
            keyWord.setBackgroundResource(0);
            itemView = helper.itemView;
            Context ctx = itemView.getContext();
            CommonUtils utils = CommonUtils.INSTANCE;
            int paddingTop = utils.dp2px(ctx, 10f);
            int paddingRight = utils.dp2px(ctx, 12f);
            int paddingBottom = utils.dp2px(ctx, 10f);
            // Left padding stays 0 so list words line up with the row edge; the 10/12/10 dp top,
            // right and bottom values are converted to pixels for the current display.
            keyWord.setPadding(0, paddingTop, paddingRight, paddingBottom);
            // The float overload of setTextSize takes scaled pixels (sp).
            keyWord.setTextSize(16f);
            // MATCH_PARENT width and WRAP_CONTENT height, so list lines fill the row.
            keyWord.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        if (!this.needBg) {
            LinearLayout keyWordGroup = (LinearLayout) helper.getView(R.id.keyWordGroup);
            // Only list mode overrides the group's params; chip mode keeps the layout's own params
            // so chips can sit side by side.
            keyWordGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

    }

    public final boolean getNeedBg() {
        return this.needBg;
    }

    public HotSearchItemAdapter(int layoutResId, List<String> data, boolean needBg) {
        super(layoutResId, data);
        this.needBg = needBg;
    }

    // needBg defaults to true when its bit is set in the mask
    public HotSearchItemAdapter(int layoutResId, List data, boolean needBg, int mask, DefaultConstructorMarker marker) {
        // Only bit value 4 is tested: mask 4 or 5 forces needBg to true whatever was passed, while
        // mask 0 keeps the passed value.
        this(layoutResId, data, (mask & 4) != 0 ? true : needBg);
    }
}
