package com.evlara.tiku.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import b.g.c.a_2;

import com.evlara.tiku.R;
import com.evlara.tiku.common.html.HtmlUtils;
import com.evlara.tiku.model.Answer;
import com.evlara.tiku.model.PaperSection;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import f.f.b.f_2;

import java.util.Arrays;
import java.util.List;

/**
 * Binds one answer option of a question: picks a background and text colour from the question's
 * answer state and whether the user chose this option. Options are identified by adapter position,
 * not by the Answer object.
 */
public final class AnswerAdapter extends BaseQuickAdapter<Answer, BaseViewHolder> {
    private final PaperSection question;

    public final PaperSection getQuestion() {
        return this.question;
    }

    /**
     * The question is required; a null one makes f_2.h fail before any field is set.
     */
    public AnswerAdapter(int i, List<? extends Answer> list, PaperSection paperSection) {
        super(i, (List<Answer>) list);
        if (paperSection == null) {
            f_2.h("question");
            throw null;
        }
        this.question = paperSection;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Answer answer) {
        if (baseViewHolder == null) {
            f_2.h("helper");
            throw null;
        }
        if (answer == null) {
            f_2.h("item");
            throw null;
        }
        int a2;
        // State 0 means not yet graded: only the user's own picks are highlighted, and correctness
        // is not shown.
        if (this.question.answerState == 0) {
            if (this.question.containsUserOption(baseViewHolder.getAdapterPosition())) {
                baseViewHolder.setBackgroundRes(R.id.answerContainer, R.drawable.bg_card_choice_normal_user);
                View view = baseViewHolder.itemView;
                f_2.b(view, "helper.itemView");
                a2 = a_2.a(view.getContext(), R.color.textColorWhite);
            } else {
                baseViewHolder.setBackgroundRes(R.id.answerContainer, R.drawable.bg_card_choice_normal);
                TypedValue typedValue = new TypedValue();
                View view2 = baseViewHolder.itemView;
                f_2.b(view2, "helper.itemView");
                Context context = view2.getContext();
                f_2.b(context, "helper.itemView.context");
                // The body text colour comes from the theme attribute, so it follows the current
                // theme rather than a fixed colour.
                context.getTheme().resolveAttribute(R.attr.textBody, typedValue, true);
                a2 = typedValue.data;
            }
        } else if (this.question.containsUserOption(baseViewHolder.getAdapterPosition())) {
            View view3 = baseViewHolder.itemView;
            f_2.b(view3, "helper.itemView");
            Context context2 = view3.getContext();
            if (this.question.isOptionCorrect(baseViewHolder.getAdapterPosition())) {
                a2 = a_2.a(context2, R.color.choiceCorrectTxt);
                baseViewHolder.setBackgroundRes(R.id.answerContainer, R.drawable.bg_card_choice_correct);
            } else {
                a2 = a_2.a(context2, R.color.choiceWrongTxt);
                baseViewHolder.setBackgroundRes(R.id.answerContainer, R.drawable.bg_card_choice_wrong);
            }
        } else {
            baseViewHolder.setBackgroundRes(R.id.answerContainer, R.drawable.bg_card_choice_normal);
            TypedValue typedValue2 = new TypedValue();
            View view4 = baseViewHolder.itemView;
            f_2.b(view4, "helper.itemView");
            Context context3 = view4.getContext();
            f_2.b(context3, "helper.itemView.context");
            context3.getTheme().resolveAttribute(R.attr.textBody, typedValue2, true);
            a2 = typedValue2.data;
        }
        baseViewHolder.setTextColor(R.id.answerTxt, a2);
        baseViewHolder.setTextColor(R.id.answerIndex, a2);
        // Option letter: A, B, C, ...
        String format = String.format("%c.", Arrays.copyOf(new Object[]{Character.valueOf((char) (65 + baseViewHolder.getAdapterPosition()))}, 1));
        f_2.b(format, "java.lang.String.format(format, *args)");
        baseViewHolder.setText(R.id.answerIndex, format);
        baseViewHolder.setText(R.id.answerTxt, HtmlUtils.prepareImage((TextView) baseViewHolder.getView(R.id.answerTxt), answer.option.data));
    }
}
