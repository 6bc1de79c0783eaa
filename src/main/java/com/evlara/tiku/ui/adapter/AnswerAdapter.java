/*
 * Binds the answer options of one question as list rows. Each row's background and text colour
 * come from the question's answerState and from whether the user picked that option. Each row also
 * gets a letter label and the option's HTML text. The row's adapter position is used as the option
 * index for containsUserOption and isOptionCorrect, so the list order must match the question's
 * option order.
 */
package com.evlara.tiku.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evlara.tiku.R;
import com.evlara.tiku.common.html.HtmlUtils;
import com.evlara.tiku.model.Answer;
import com.evlara.tiku.model.PaperSection;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class AnswerAdapter extends BaseQuickAdapter<Answer, BaseViewHolder> {
    /**
     * Every row shares this question and reads its answerState and user choices at bind time.
     * After those change, rows show the new colours only once they are bound again.
     */
    private final PaperSection question;

    public final PaperSection getQuestion() {
        return this.question;
    }

    /**
     * The question is required; a null one makes the null check fail before any field is set.
     */
    public AnswerAdapter(int layoutResId, List<? extends Answer> list, PaperSection paperSection) {
        // The list goes to the base adapter before the question is checked. The cast from the
        // wildcard list is unchecked.
        super(layoutResId, (List<Answer>) list);
        if (paperSection == null) {
            Intrinsics.checkNotNullParameter(paperSection, "question");
            throw null;
        }
        this.question = paperSection;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Answer answer) {
        if (baseViewHolder == null) {
            Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
            throw null;
        }
        if (answer == null) {
            Intrinsics.checkNotNullParameter(answer, "item");
            throw null;
        }
        int textColor;
        // While answerState is 0, a row only shows whether the user chose it. Any other value
        // switches chosen rows to correct or wrong colouring.
        if (this.question.answerState == 0) {
            if (this.question.containsUserOption(baseViewHolder.getAdapterPosition())) {
                baseViewHolder.setBackgroundRes(R.id.answerContainer, R.drawable.bg_card_choice_normal_user);
                View view = baseViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(view, "helper.itemView");
                textColor = ContextCompat.getColor(view.getContext(), R.color.textColorWhite);
            } else {
                baseViewHolder.setBackgroundRes(R.id.answerContainer, R.drawable.bg_card_choice_normal);
                // typedValue.data is used directly as a colour, so the textBody theme attribute
                // has to resolve to a plain colour value.
                TypedValue typedValue = new TypedValue();
                View view = baseViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(view, "helper.itemView");
                Context context = view.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "helper.itemView.context");
                context.getTheme().resolveAttribute(R.attr.textBody, typedValue, true);
                textColor = typedValue.data;
            }
        } else if (this.question.containsUserOption(baseViewHolder.getAdapterPosition())) {
            View view = baseViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "helper.itemView");
            Context context = view.getContext();
            if (this.question.isOptionCorrect(baseViewHolder.getAdapterPosition())) {
                textColor = ContextCompat.getColor(context, R.color.choiceCorrectTxt);
                baseViewHolder.setBackgroundRes(R.id.answerContainer, R.drawable.bg_card_choice_correct);
            } else {
                textColor = ContextCompat.getColor(context, R.color.choiceWrongTxt);
                baseViewHolder.setBackgroundRes(R.id.answerContainer, R.drawable.bg_card_choice_wrong);
            }
        } else {
            baseViewHolder.setBackgroundRes(R.id.answerContainer, R.drawable.bg_card_choice_normal);
            TypedValue typedValue = new TypedValue();
            View view = baseViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "helper.itemView");
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "helper.itemView.context");
            context.getTheme().resolveAttribute(R.attr.textBody, typedValue, true);
            textColor = typedValue.data;
        }
        // The letter label and the option text always share one colour, picked by the branches
        // above.
        baseViewHolder.setTextColor(R.id.answerTxt, textColor);
        baseViewHolder.setTextColor(R.id.answerIndex, textColor);
        // Option letter: A, B, C, ...
        String format = String.format("%c.", Arrays.copyOf(new Object[]{Character.valueOf((char) (65 + baseViewHolder.getAdapterPosition()))}, 1));
        // The letter is 65 plus the position, so position 0 gives "A." and position 2 gives 67,
        // "C.". Positions past 25 continue into the characters that follow 'Z'.
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        baseViewHolder.setText(R.id.answerIndex, format);
        // The option's data string and the target TextView both go to HtmlUtils.prepareImage, and
        // its result is what the row shows.
        baseViewHolder.setText(R.id.answerTxt, HtmlUtils.prepareImage((TextView) baseViewHolder.getView(R.id.answerTxt), answer.option.data));
    }
}
