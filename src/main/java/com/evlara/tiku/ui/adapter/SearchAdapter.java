/*
 * Lists papers found by a search. Each name has the current key highlighted, followed by the
 * question count and, when it is positive, how many people are doing the paper. key is read on
 * every bind, so a new key shows only after the rows are redrawn.
 */
package com.evlara.tiku.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.model.Paper;
import com.evlara.tiku.ui.widget.SignKeyWordTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class SearchAdapter extends BaseQuickAdapter<Paper, BaseViewHolder> {

    /**
     * Starts empty, and setKey stores a new value without redrawing.
     */
    private String key = "";

    @Override
    public void convert(BaseViewHolder baseViewHolder, Paper paper) {
        SignKeyWordTextView signKeyWordTextView = (SignKeyWordTextView) baseViewHolder.getView(R.id.paperName);
        signKeyWordTextView.setText(paper.name);
        signKeyWordTextView.setSignText(key);
        signKeyWordTextView.setSignTextColor(Color.RED);
        // For example, question_count 30 gives 共30道题.
        String format = String.format("共%d道题", Arrays.copyOf(new Object[]{Integer.valueOf(paper.question_count)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        baseViewHolder.setText(R.id.paperDesc, format);
        TextView textView = (TextView) baseViewHolder.getView(R.id.downloadCount);
        // The count hides when downloadCount is zero or below.
        textView.setVisibility(paper.downloadCount > 0 ? View.VISIBLE : View.GONE);
        int downloadCount = paper.downloadCount;
        if (downloadCount > 0) {
            String downloadText = String.format("%s人在做", Arrays.copyOf(new Object[]{BaseExtraKt.formatDownload(downloadCount)}, 1));
            Intrinsics.checkNotNullExpressionValue(downloadText, "java.lang.String.format(format, *args)");
            textView.setText(downloadText);
        }
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public SearchAdapter(int layoutResId, List<? extends Paper> list) {
        super(layoutResId, (List<Paper>) list);
    }

    public final String getKey() {
        return key;
    }
}
