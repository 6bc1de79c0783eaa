/*
 * Lays out home page channel tiles two per row, sizing each tile from the screen width at bind
 * time and showing the channel title.
 */
package com.evlara.tiku.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.HomeChannel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public final class HomePageExamAdapter extends BaseQuickAdapter<HomeChannel, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder help, HomeChannel item) {
        CommonUtils utils = CommonUtils.INSTANCE;
        View itemView = help.itemView;
        Context context = itemView.getContext();
        int screenWidth = utils.getScreenWidth(context);
        utils = CommonUtils.INSTANCE;
        itemView = help.itemView;
        context = itemView.getContext();
        // Same sizing rule as the card grid: for example a 720px screen at density 2 loses 120px
        // for 60dp, so each tile is (720 - 120) / 2 = 300px wide.
        int cellWidth = (screenWidth - utils.dp2px(context, 60f)) / 2;
        LinearLayout content = (LinearLayout) help.getView(R.id.item_content);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        layoutParams.width = cellWidth;
        content.setLayoutParams(layoutParams);
        help.setText(R.id.title, item.title);
        // Both text views are filled from the same title field.
        help.setText(R.id.paperName, item.title);
    }

    public HomePageExamAdapter(int layoutResId, List<? extends HomeChannel> data) {
        super(layoutResId, (List<HomeChannel>) data);
    }
}
