/*
 * Binds Paper entries into a caller-supplied layout, showing the name, the question count, a
 * progress bar and a participant count.
 */
package com.evlara.tiku.ui.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.model.Paper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;
import java.util.List;

public final class HomeAdapter extends BaseQuickAdapter<Paper, BaseViewHolder> {
    public HomeAdapter(int layoutResId, List<? extends Paper> list) {
        super(layoutResId, (List<Paper>) list);
    }

    @Override
    public void convert(BaseViewHolder helper, Paper item) {
        helper.setText(R.id.paperName, item.name);
        // The same name is also written as text into paperImg.
        helper.setText(R.id.paperImg, item.name);
        String format = String.format("共%d题", Arrays.copyOf(new Object[]{Integer.valueOf(item.question_count)}, 1));
        helper.setText(R.id.paperDesc, format);
        ProgressBar progressBar = (ProgressBar) helper.getView(R.id.paperProgress);
        int questionCount = item.question_count;
        // Progress is shown only when both counts are positive, so setMax never receives zero; for
        // example, 40 questions with progress 10 fills a quarter of the bar. Otherwise progress is
        // reset to 0, so recycled rows drop earlier values.
        if (item.downloadCount > 0 && questionCount > 0) {
            progressBar.setMax(questionCount);
            progressBar.setProgress(item.progress);
        } else {
            progressBar.setProgress(0);
        }
        TextView textView = (TextView) helper.getView(R.id.downloadCount);
        int count = item.downloadCount;
        if (count > 0) {
            // The count passes through BaseExtraKt.formatDownload before substitution; a zero or
            // negative count clears the text instead.
            String downloadText = String.format("%s人在做", Arrays.copyOf(new Object[]{BaseExtraKt.formatDownload(count)}, 1));
            textView.setText(downloadText);
        } else {
            textView.setText("");
        }
    }
}
