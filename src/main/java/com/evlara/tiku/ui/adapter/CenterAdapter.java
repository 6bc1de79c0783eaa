/*
 * Renders a sectioned list that mixes group headers, paper rows and article rows, choosing the
 * layout from each section's type. convert checks in order: headers bind only their title, then
 * any other section without a HomeItem is left as inflated. Paper rows show the question count and
 * participant count. Article rows are bound only when the item's item_type is 2.
 */
package com.evlara.tiku.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.CenterSection;
import com.evlara.tiku.model.HomeItem;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;
import java.util.List;

public final class CenterAdapter extends BaseMultiItemQuickAdapter<CenterSection, BaseViewHolder> {
    public CenterAdapter(List<CenterSection> list) {
        super(list);
        addItemType(CenterSection.TYPE_HEAD, R.layout.item_center_head_layout);
        addItemType(CenterSection.TYPE_PAPER, R.layout.item_home_layout);
        addItemType(CenterSection.TYPE_ARTICLE, R.layout.item_home_article_layout);
    }

    @Override
    public void convert(BaseViewHolder helper, CenterSection item) {
        // Headers carry no HomeItem, so they return before getData is read.
        if (helper.getItemViewType() == CenterSection.TYPE_HEAD) {
            helper.setText(R.id.group_title, item.getHeader());
            return;
        }
        HomeItem content = item.getData();
        if (content == null) {
            return;
        }
        if (helper.getItemViewType() == CenterSection.TYPE_PAPER) {
            TextView textView;
            helper.setText(R.id.paperName, content.title);
            // question_count is the template's only argument; for example, 25 fills the %d with
            // 25.
            String format = String.format("\u5171%d\u9898", Arrays.copyOf(new Object[]{Integer.valueOf(content.question_count)}, 1));
            helper.setText(R.id.paperDesc, format);
            textView = (TextView) helper.getView(R.id.downloadCount);
            // Visibility is set both ways because rows are recycled, so a row bound earlier with a
            // count does not keep showing its text.
            textView.setVisibility(content.download_count > 0 ? View.VISIBLE : View.GONE);
            if (content.download_count > 0) {
                String downloadText = String.format("%s\u4eba\u5728\u505a", Arrays.copyOf(new Object[]{BaseExtraKt.formatDownload(content.download_count)}, 1));
                textView.setText(downloadText);
                return;
            }
            return;
        }
        // Non-paper sections with any item_type other than 2 get nothing bound.
        int i = content.item_type;
        if (i != 2) {
            return;
        }
        View itemView = helper.itemView;
        Glide.with(itemView.getContext()).load(content.image).into((ImageView) helper.getView(R.id.image));
        helper.setText(R.id.title, content.title).setText(R.id.date, CommonUtils.getNewChatTime(content.created_at));
        helper.setText(R.id.label, content.label);
    }
}
