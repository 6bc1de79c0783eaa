/*
 * Binds banner menu items, each with an icon and a title.
 */
package com.evlara.tiku.ui.adapter;

import com.evlara.tiku.R;
import com.evlara.tiku.model.BannerMenuItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public class BannerAdapter extends BaseQuickAdapter<BannerMenuItem, BaseViewHolder> {
    /**
     * The data list is checked for null only after the base constructor has received it.
     */
    public BannerAdapter(int i, List<BannerMenuItem> list) {
        super(i, list);
        if (list == null) {
            Intrinsics.checkNotNullParameter(list, "data");
            throw null;
        }
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BannerMenuItem bannerMenuItem) {
        if (baseViewHolder == null) {
            Intrinsics.checkNotNullParameter(baseViewHolder, "help");
            throw null;
        }
        if (bannerMenuItem == null) {
            Intrinsics.checkNotNullParameter(bannerMenuItem, "item");
            throw null;
        }
        // The value from getIcon is used as a drawable resource id.
        baseViewHolder.setImageResource(R.id.icon, bannerMenuItem.getIcon());
        baseViewHolder.setText(R.id.title, bannerMenuItem.getTitle());
    }
}
