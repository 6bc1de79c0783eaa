package com.evlara.tiku.ui.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlara.tiku.R;
import com.evlara.tiku.model.AnswerSheetItem;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import f.c_2;
import f.f.a.l_2;
import f.f.b.f_2;

import java.util.List;

/**
 * Answer sheet with two row types: 0 is a section heading, 1 is a grid of question numbers for
 * that section.
 */
public final class AnswerSheetAdapter extends BaseMultiItemQuickAdapter<AnswerSheetItem, BaseViewHolder> {
    private final l_2<String, c_2> onSelect;

    public AnswerSheetAdapter(List<? extends AnswerSheetItem> list, l_2<? super String, c_2> onSelect) {
        super((List<AnswerSheetItem>) list);
        if (list == null) {
            f_2.h("data");
            throw null;
        }
        if (onSelect == null) {
            f_2.h("onSelect");
            throw null;
        }
        this.onSelect = (l_2<String, c_2>) onSelect;
        // The type ids must match what each AnswerSheetItem reports as its item type. Otherwise no
        // layout is registered for that row.
        addItemType(0, R.layout.item_answer_head_layout);
        addItemType(1, R.layout.item_answer_content_layout);
    }

    public final l_2<String, c_2> getOnSelect() {
        return this.onSelect;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, AnswerSheetItem answerSheetItem) {
        if (baseViewHolder == null) {
            f_2.h("helper");
            throw null;
        }
        if (answerSheetItem == null) {
            f_2.h("item");
            throw null;
        }
        if (baseViewHolder.getItemViewType() == 0) {
            baseViewHolder.setText(R.id.head_text, answerSheetItem.headTxt);
        } else if (baseViewHolder.getItemViewType() == 1) {
            RecyclerView recyclerView = (RecyclerView) baseViewHolder.getView(R.id.head_content_view);
            // A fresh grid manager and sub-adapter are made on every bind, four numbers per row,
            // so recycled rows never keep stale data.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
            AnswerSheetSubAdapter answerSheetSubAdapter = new AnswerSheetSubAdapter(R.layout.item_answer_sheet_layout, answerSheetItem.section);
            // Report the uuid of the tapped question
            answerSheetSubAdapter.setOnItemClickListener((adapter, view, position) -> {
                // position indexes the same section list given to the sub-adapter, so both must
                // stay the same list.
                String uuid = answerSheetItem.section.get(position).uuid;
                f_2.b(uuid, "item.section[position].uuid");
                getOnSelect().invoke(uuid);
            });
            recyclerView.setAdapter(answerSheetSubAdapter);
        }
    }
}
