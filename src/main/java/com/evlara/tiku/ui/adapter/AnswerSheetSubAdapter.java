/*
 * Draws one numbered circle per question on the answer sheet. The circle's background is chosen by
 * answerState: for 0 it depends on whether the user picked an option, 1 gives the correct style
 * and 2 the wrong style.
 */
package com.evlara.tiku.ui.adapter;

import com.evlara.tiku.R;
import com.evlara.tiku.model.PaperSection;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AnswerSheetSubAdapter extends BaseQuickAdapter<PaperSection, BaseViewHolder> {
    public AnswerSheetSubAdapter(int layoutResId, List<? extends PaperSection> list) {
        super(layoutResId, (List<PaperSection>) list);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, PaperSection paperSection) {
        if (baseViewHolder == null) {
            Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
            throw null;
        }
        if (paperSection == null) {
            Intrinsics.checkNotNullParameter(paperSection, "item");
            throw null;
        }
        int answerState = paperSection.answerState;
        // Any answerState other than 0, 1 or 2 sets no background at all.
        if (answerState == 0) {
            baseViewHolder.setBackgroundRes(R.id.answerIndex, paperSection.hasUserOption() ? R.drawable.bg_circle_normal_user : R.drawable.bg_circle_normal);
        } else if (answerState == 1) {
            baseViewHolder.setBackgroundRes(R.id.answerIndex, R.drawable.bg_circle_correct);
        } else if (answerState == 2) {
            baseViewHolder.setBackgroundRes(R.id.answerIndex, R.drawable.bg_circle_wrong);
        }
        // The label is the question's own index field, not the adapter position.
        baseViewHolder.setText(R.id.answerIndex, String.valueOf(paperSection.index));
    }
}
