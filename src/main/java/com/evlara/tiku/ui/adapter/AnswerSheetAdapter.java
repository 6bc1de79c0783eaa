/*
 * Shows an answer sheet as a list of two row types. Head rows show text. Section rows host a
 * nested four-column grid driven by AnswerSheetSubAdapter, one cell per question. Tapping a cell
 * hands that question's uuid to the onSelect callback given at construction.
 */
package com.evlara.tiku.ui.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlara.tiku.R;
import com.evlara.tiku.model.AnswerSheetItem;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AnswerSheetAdapter extends BaseMultiItemQuickAdapter<AnswerSheetItem, BaseViewHolder> {
    /**
     * Called with the uuid of the tapped question. It is required, and a null one fails the check
     * in the constructor.
     */
    private final Function1<String, Unit> onSelect;

    public AnswerSheetAdapter(List<? extends AnswerSheetItem> list, Function1<? super String, Unit> onSelect) {
        // The list is handed to the base adapter before its own null check runs.
        super((List<AnswerSheetItem>) list);
        if (list == null) {
            Intrinsics.checkNotNullParameter(list, "data");
            throw null;
        }
        if (onSelect == null) {
            Intrinsics.checkNotNullParameter(onSelect, "onSelect");
            throw null;
        }
        this.onSelect = (Function1<String, Unit>) onSelect;
        // Each AnswerSheetItem must report one of these two types. The adapter's multi-type lookup
        // needs that to pick a layout.
        addItemType(AnswerSheetItem.TYPE_HEAD, R.layout.item_answer_head_layout);
        addItemType(AnswerSheetItem.TYPE_SECTION, R.layout.item_answer_content_layout);
    }

    public final Function1<String, Unit> getOnSelect() {
        return this.onSelect;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, AnswerSheetItem answerSheetItem) {
        if (baseViewHolder == null) {
            Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
            throw null;
        }
        if (answerSheetItem == null) {
            Intrinsics.checkNotNullParameter(answerSheetItem, "item");
            throw null;
        }
        if (baseViewHolder.getItemViewType() == AnswerSheetItem.TYPE_HEAD) {
            baseViewHolder.setText(R.id.head_text, answerSheetItem.headTxt);
        } else if (baseViewHolder.getItemViewType() == AnswerSheetItem.TYPE_SECTION) {
            RecyclerView recyclerView = (RecyclerView) baseViewHolder.getView(R.id.head_content_view);
            // A fresh grid layout manager and sub-adapter are built on every bind, recycled views
            // included. They replace whatever the nested RecyclerView held before.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
            AnswerSheetSubAdapter answerSheetSubAdapter = new AnswerSheetSubAdapter(R.layout.item_answer_sheet_layout, answerSheetItem.section);
            // Report the uuid of the tapped question
            answerSheetSubAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The position comes from the sub-adapter, so it indexes the same section list
                // passed to it above.
                String uuid = answerSheetItem.section.get(position).uuid;
                Intrinsics.checkNotNullExpressionValue(uuid, "item.section[position].uuid");
                getOnSelect().invoke(uuid);
            });
            recyclerView.setAdapter(answerSheetSubAdapter);
        }
    }
}
