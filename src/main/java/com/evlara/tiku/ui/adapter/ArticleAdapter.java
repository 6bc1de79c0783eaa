/*
 * Binds Article rows into one of two layouts chosen by each item's type: text-only rows and rows
 * with an image. The image is loaded only for the image type, and every other field is bound the
 * same way for both.
 */
package com.evlara.tiku.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.Article;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public final class ArticleAdapter extends BaseMultiItemQuickAdapter<Article, BaseViewHolder> {
    public ArticleAdapter(List<? extends Article> list) {
        super((List<Article>) list);
        // Each registered type maps to a layout, and the base adapter inflates the layout that
        // matches the type each item reports.
        addItemType(Article.SHOW_TYPE_TXT, R.layout.item_home_article_txt_layout);
        addItemType(Article.SHOW_TYPE_IMAGE, R.layout.item_home_article_layout);
    }

    @Override
    public void convert(BaseViewHolder helper, Article item) {
        if (helper.getItemViewType() == Article.SHOW_TYPE_IMAGE) {
            ImageView imageView = (ImageView) helper.getView(R.id.image);
            View itemView = helper.itemView;
            Glide.with(itemView.getContext())
                    .load(item.image)
                    .into((ImageView) helper.getView(R.id.image));
        }
        // This runs for both types, so both layouts must contain title, date and label views;
        // created_at goes through CommonUtils.getNewChatTime before display.
        helper.setText(R.id.title, item.title)
                .setText(R.id.date, CommonUtils.getNewChatTime(item.created_at))
                .setText(R.id.label, item.category);
    }
}
