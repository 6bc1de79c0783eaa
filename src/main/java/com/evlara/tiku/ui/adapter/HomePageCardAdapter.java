/*
 * Lays out home page cards two per row, setting each tile's width from the screen width at bind
 * time. It then fills in the title and a summary of how many cards the set contains.
 */
package com.evlara.tiku.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.CardMeta;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;
import java.util.List;

public final class HomePageCardAdapter extends BaseQuickAdapter<CardMeta, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder help, CardMeta item) {
        CommonUtils utils = CommonUtils.INSTANCE;
        View itemView = help.itemView;
        Context context = itemView.getContext();
        int screenWidth = utils.getScreenWidth(context);
        utils = CommonUtils.INSTANCE;
        itemView = help.itemView;
        context = itemView.getContext();
        // The card's width is half of what remains after 60dp is taken off the screen width, for
        // example a 1080px screen at density 3 loses 180px and gets (1080 - 180) / 2 = 450px;
        // integer division drops any odd pixel.
        int cellWidth = (screenWidth - utils.dp2px(context, 60f)) / 2;
        ConstraintLayout content = (ConstraintLayout) help.getView(R.id.item_content);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        layoutParams.width = cellWidth;
        content.setLayoutParams(layoutParams);
        help.setText(R.id.title, item.title);
        // %d needs an integral count; Arrays.copyOf only wraps the single value in a one-element
        // argument array.
        String summary = String.format("共 %d 张", Arrays.copyOf(new Object[]{item.count}, 1));
        help.setText(R.id.summary, summary);
    }

    public HomePageCardAdapter(int layoutResId, List<? extends CardMeta> data) {
        super(layoutResId, (List<CardMeta>) data);
    }
}
