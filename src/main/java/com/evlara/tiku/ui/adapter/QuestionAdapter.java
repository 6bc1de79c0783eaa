/*
 * Binds each question of a paper section to a row: the HTML stem, a running counter when the
 * adapter holds several questions, a nested choice list and a hidden answer block. convert
 * rebuilds the item's choiceWrapper from option and solution and hands it to an AnswerAdapter.
 * That adapter's click listener toggles the choice and reports it through notifySelectionChange.
 * For single choice it also grades the answer, may play a sound, reveals the answer and advances
 * after 200 ms; for multi choice it only reports through enableShowAnswer whether anything is
 * selected. answerRoot, answerCorrectChoice and answerAnalysis are shared fields pointed at the
 * views of the last bound or clicked row, and showAnswerRoot writes through them.
 */
package com.evlara.tiku.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.common.html.HtmlUtils;
import com.evlara.tiku.model.Answer;
import com.evlara.tiku.model.PaperSection;
import com.evlara.tiku.model.PaperSectionOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class QuestionAdapter extends BaseQuickAdapter<PaperSection, BaseViewHolder> {

    /**
     * Set by convert and by the click handler and read by showAnswerRoot, which ends in an
     * exception while they are still null.
     */
    public TextView answerAnalysis;
    public TextView answerCorrectChoice;
    View answerRoot;
    /**
     * Passed unchanged as the second argument to enableShowAnswer.
     */
    private final int section;
    /**
     * Invoked with the clicked choice index and the question's adapter position after every
     * accepted choice click.
     */
    private final Function2<Integer, Integer, Unit> notifySelectionChange;
    /**
     * Invoked with the next position and true, 200 ms after a single-choice pick.
     */
    final Function2<Integer, Boolean, Unit> goNext;
    /**
     * Invoked on multi-choice clicks with whether any option is selected, the section and the
     * question.
     */
    final Function3<Boolean, Integer, PaperSection, Unit> enableShowAnswer;

    public QuestionAdapter(int layoutResId, List<? extends PaperSection> list, int section, Function2<? super Integer, ? super Integer, Unit> notifySelectionChange, Function2<? super Integer, ? super Boolean, Unit> goNext, Function3<? super Boolean, ? super Integer, ? super PaperSection, Unit> enableShowAnswer) {
        super(layoutResId, (List<PaperSection>) list);
        this.section = section;
        this.notifySelectionChange = (Function2<Integer, Integer, Unit>) notifySelectionChange;
        this.goNext = (Function2<Integer, Boolean, Unit>) goNext;
        this.enableShowAnswer = (Function3<Boolean, Integer, PaperSection, Unit>) enableShowAnswer;
    }

    /**
     * Returns the last bound answer block, and ends in an exception if no row has been bound yet.
     */
    private View answerRoot() {
        View view = answerRoot;
        if (view != null) {
            return view;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("answerRoot");
            throw null;
        }
    }

    @Override
    public void convert(final BaseViewHolder baseViewHolder, final PaperSection paperSection) {
        TextView textView = (TextView) baseViewHolder.getView(R.id.questionTxt);
        // A null title is bound as empty text so prepareImage gets a string, and the stem view is
        // then hidden because the title is empty.
        String title = paperSection.title;
        if (title == null) {
            title = "";
        }
        textView.setText(HtmlUtils.prepareImage(textView, title));

        BaseExtraKt.enableVisible(textView, !TextUtils.isEmpty(paperSection.title));

        // The section header shows only when the adapter holds more than one question.
        baseViewHolder.setGone(R.id.questionSection, getItemCount() > 1);

        if (getItemCount() > 1) {
            String format = String.format("本大题共%d小题", Arrays.copyOf(new Object[]{Integer.valueOf(getItemCount())}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            baseViewHolder.setText(R.id.questionTotal, format);

            TextView questionNum = (TextView) baseViewHolder.getView(R.id.questionNum);

            // The counter is 1-based: the row at adapter position 2 of 5 shows 3/5, and the span
            // range 0 to slashIndex gets a color and a 22 dp size.
            String numberText = String.format("%d/%d", Arrays.copyOf(new Object[]{Integer.valueOf(baseViewHolder.getAdapterPosition() + 1), Integer.valueOf(getItemCount())}, 2));
            Intrinsics.checkNotNullExpressionValue(numberText, "java.lang.String.format(format, *args)");
            SpannableString spannableString = new SpannableString(numberText);
            int slashIndex = numberText.indexOf("/");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7767")), 0, slashIndex, 0);
            spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0, slashIndex, 0);
            questionNum.setText(spannableString);
        }

        View rootView = baseViewHolder.itemView.findViewById(R.id.answerRoot);
        Intrinsics.checkNotNullExpressionValue(rootView, "helper.itemView.findViewById(R.id.answerRoot)");
        // Every bind repoints the shared fields at this row's views, so they always refer to the
        // most recently bound row.
        this.answerRoot = rootView;

        View correctChoiceView = baseViewHolder.itemView.findViewById(R.id.answerCorrectChoice);
        Intrinsics.checkNotNullExpressionValue(correctChoiceView, "helper.itemView.findView…R.id.answerCorrectChoice)");
        this.answerCorrectChoice = (TextView) correctChoiceView;
        View analysisView = baseViewHolder.itemView.findViewById(R.id.answerAnalysis);
        Intrinsics.checkNotNullExpressionValue(analysisView, "helper.itemView.findViewById(R.id.answerAnalysis)");
        this.answerAnalysis = (TextView) analysisView;
        // Hidden on every bind so a recycled row does not keep an earlier reveal; it is shown
        // again below only for answered or non-choice questions.
        answerRoot().setAlpha(0.0f);

        TextView correctLabel = (TextView) baseViewHolder.itemView.findViewById(R.id.answerCorrectLabel);
        List<Integer> list = paperSection.solution;
        Intrinsics.checkNotNullExpressionValue(list, "item.solution");
        // The correct-answer label and value show only when the question has a non-empty solution
        // list.
        BaseExtraKt.enableVisible(correctLabel, !list.isEmpty());

        TextView correctChoice = this.answerCorrectChoice;
        if (correctChoice == null) {
            Intrinsics.throwUninitializedPropertyAccessException("answerCorrectChoice");
            throw null;
        }
        BaseExtraKt.enableVisible(correctChoice, !list.isEmpty());

        final RecyclerView recyclerView = (RecyclerView) baseViewHolder.itemView.findViewById(R.id.choiceList);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rcv");
        View view = baseViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "helper.itemView");
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        int i = 0;

        // Rebuilt on every bind: option i becomes an Answer flagged correct when solution contains
        // i. For example, four options with solution [0, 2] give flags true, false, true, false.
        paperSection.choiceWrapper = new ArrayList();
        for (Object next : paperSection.option) {
            int nextIndex = i + 1;
            // The index can be negative only after int overflow, and that branch ends in an
            // exception.
            if (i >= 0) {
                PaperSectionOption paperSectionOption = (PaperSectionOption) next;
                boolean contains = paperSection.solution.contains(Integer.valueOf(i));
                paperSection.choiceWrapper.add(new Answer(paperSectionOption, contains));
                i = nextIndex;
            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
        List<Answer> choices = paperSection.choiceWrapper;
        Intrinsics.checkNotNullExpressionValue(choices, "item.choiceWrapper");
        if (!choices.isEmpty()) {
            // Only questions with choices get a nested AnswerAdapter; the listener captures
            // paperSection and changes it on clicks.
            final AnswerAdapter answerAdapter = new AnswerAdapter(R.layout.item_answer_layout, paperSection.choiceWrapper, paperSection);
            answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // once the answer has been checked, further clicks are ignored
                    if (paperSection.answerState != 0) {
                        return;
                    }
                    paperSection.toggleAnswer(position);
                    // Redraws every row of the nested list so the new selection shows.
                    baseQuickAdapter.notifyDataSetChanged();
                    // The position is read at click time, so it stays correct if rows move after
                    // binding.
                    getNotifySelectionChange().invoke(Integer.valueOf(position), Integer.valueOf(baseViewHolder.getAdapterPosition()));
                    if (paperSection.isSingleChoice()) {
                        // Single choice is graded at once; a nonzero result makes the guard above
                        // ignore every later click on this question.
                        paperSection.answerState = paperSection.checkAnswerState();
                        Intrinsics.checkNotNullExpressionValue(view, "view");
                        Context context = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "view.context");
                        // The sound plays unless preference cnf_play_ding is false (default true),
                        // and playDing gets true only for state 1.
                        if (BaseExtraKt.getSp(context, "cnf_play_ding", true)) {
                            CommonUtils.INSTANCE.playDing(view.getContext(), paperSection.answerState == 1);
                        }
                        int answerState = paperSection.answerState;
                        // For states 1 and 2 the shared fields are first repointed at the clicked
                        // row's views and then revealed; any other state reveals nothing.
                        if (answerState == 1 || answerState == 2) {
                            View rootView = baseViewHolder.itemView.findViewById(R.id.answerRoot);
                            Intrinsics.checkNotNullExpressionValue(rootView, "helper.itemView.findView…                        )");
                            answerRoot = rootView;

                            View correctChoiceView = baseViewHolder.itemView.findViewById(R.id.answerCorrectChoice);
                            Intrinsics.checkNotNullExpressionValue(correctChoiceView, "helper.itemView.findView…R.id.answerCorrectChoice)");
                            setAnswerCorrectChoice((TextView) correctChoiceView);
                            View analysisView = baseViewHolder.itemView.findViewById(R.id.answerAnalysis);
                            Intrinsics.checkNotNullExpressionValue(analysisView, "helper.itemView.findViewById(R.id.answerAnalysis)");
                            setAnswerAnalysis((TextView) analysisView);
                            QuestionAdapter.this.showAnswerRoot(true, paperSection);
                        }
                    }
                    // goNext runs 200 ms later with position + 1, and that position is read when
                    // the runnable runs, not at click time.
                    if (paperSection.isSingleChoice() && paperSection.hasUserOption()) {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                QuestionAdapter.this.goNext.invoke(Integer.valueOf(baseViewHolder.getAdapterPosition() + 1), true);
                            }
                        }, 200L);
                    }
                    // Multi choice is never graded here; the host is told whether at least one
                    // option is selected, so deselecting the last option sends false.
                    if (paperSection.isMultiChoice()) {
                        if (paperSection.hasUserOption()) {
                            QuestionAdapter.this.enableShowAnswer.invoke(true, getSection(), paperSection);
                        } else {
                            QuestionAdapter.this.enableShowAnswer.invoke(false, getSection(), paperSection);
                        }
                    }
                }
            });
            // On rebind an answered question shows its answer again, because its alpha was reset
            // to 0 above.
            if (paperSection.hasUserOption()) {
                int answerState = paperSection.answerState;
                if (answerState != 0) {
                    showAnswerRoot(false, paperSection);
                }
            }
            recyclerView.setAdapter(answerAdapter);
        } else {
            // A question with no options that is not a choice question shows its answer block at
            // once; a choice question with no options keeps it hidden.
            if (!paperSection.isChoice()) {
                showAnswerRoot(false, paperSection);
            }
        }
        // The nested list is visible only when there are choices.
        BaseExtraKt.enableVisible(recyclerView, !choices.isEmpty());
    }

    public final void setAnswerAnalysis(TextView textView) {
        this.answerAnalysis = textView;
    }

    public final void setAnswerCorrectChoice(TextView textView) {
        this.answerCorrectChoice = textView;
    }

    // Lists the letters of the correct choices and reveals the analysis block.
    final void showAnswerRoot(boolean fromClick, PaperSection paperSection) {
        List<Answer> choiceWrapper = paperSection.choiceWrapper;
        // The count of correct choices decides where separators go.
        int correctCount = 0;
        if (!choiceWrapper.isEmpty()) {
            for (Answer answer : choiceWrapper) {
                // The negative check can trip only if the count overflows.
                if (answer.isCorrect && ++correctCount < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        // Example: with four choices where indices 0 and 2 are correct, correctCount is 2. Index 0
        // appends A plus a separator because 1 < 2, and index 2 appends C with no separator
        // because 2 is not below 2, giving A、C.
        Iterator indexIterator = RangesKt.until(0, paperSection.choiceWrapper.size()).iterator();
        String letters = "";
        int shown = 0;
        while (indexIterator.hasNext()) {
            int index = ((IntIterator) indexIterator).nextInt();
            if (paperSection.choiceWrapper.get(index).isCorrect) {
                // 65 is 'A', so index 0 maps to A, 1 to B and so on
                letters = letters + (char) (index + 65);
                shown++;
                if (shown < correctCount) {
                    letters = letters + "、";
                }
            }
        }

        // Requires convert to have bound the text views first; otherwise it ends in an exception.
        TextView textView = this.answerCorrectChoice;
        if (textView != null) {
            String format = String.format("%s", Arrays.copyOf(new Object[]{letters}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            textView.setText(format);

            TextView analysisView = this.answerAnalysis;
            if (analysisView != null) {
                // The analysis is rendered from paperSection.extra as HTML with images.
                analysisView.setText(HtmlUtils.prepareImage(analysisView, paperSection.extra));

                // Alpha 1 shows the block that convert hid.
                answerRoot().setAlpha(1.0f);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("answerAnalysis");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("answerCorrectChoice");
            throw null;
        }
    }

    /**
     * Both getters end in an exception before the first bind.
     */
    public final TextView getAnswerAnalysis() {
        TextView textView = this.answerAnalysis;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("answerAnalysis");
            throw null;
        }
        return textView;
    }

    public final TextView getAnswerCorrectChoice() {
        TextView textView = this.answerCorrectChoice;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("answerCorrectChoice");
            throw null;
        }
        return textView;
    }

    public final Function2<Integer, Integer, Unit> getNotifySelectionChange() {
        return notifySelectionChange;
    }

    public final int getSection() {
        return section;
    }
}
