package com.evlara.tiku.ui.adapter;

import com.evlara.tiku.R;
import com.evlara.tiku.model.BannerMenuItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import f.f.b.f_2;

import java.util.List;

/**
 * Shows an icon and title for each banner menu entry; data must not be null.
 */
public class BannerAdapter extends BaseQuickAdapter<BannerMenuItem, BaseViewHolder> {
    public BannerAdapter(int i, List<BannerMenuItem> list) {
        super(i, list);
        if (list == null) {
            f_2.h("data");
            throw null;
        }
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BannerMenuItem bannerMenuItem) {
        if (baseViewHolder == null) {
            f_2.h("help");
            throw null;
        }
        if (bannerMenuItem == null) {
            f_2.h("item");
            throw null;
        }
        baseViewHolder.setImageResource(R.id.icon, bannerMenuItem.getIcon());
        baseViewHolder.setText(R.id.title, bannerMenuItem.getTitle());
    }
}
