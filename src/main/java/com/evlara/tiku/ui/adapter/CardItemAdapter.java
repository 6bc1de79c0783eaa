/*
 * Lists reviewed cards, each numbered and showing its wrong and right counts. A "more" button
 * opens a popup menu with edit and delete labels. Picking a label calls the matching callback with
 * the row's adapter position at tap time.
 */
package com.evlara.tiku.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.ListPopupWindow;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.CardReview;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardItemAdapter extends BaseQuickAdapter<CardReview, BaseViewHolder> {
    /**
     * Receives the adapter position of the row whose edit entry was picked.
     */
    private final Function1<Integer, Unit> editCard;
    /**
     * Receives the adapter position of the row whose delete entry was picked.
     */
    private final Function1<Integer, Unit> removeCallBack;

    public final Function1<Integer, Unit> getEditCard() {
        return this.editCard;
    }

    public final Function1<Integer, Unit> getRemoveCallBack() {
        return this.removeCallBack;
    }

    public CardItemAdapter(int layoutResId, List<CardReview> list, Function1<? super Integer, Unit> editCard, Function1<? super Integer, Unit> removeCallBack) {
        super(layoutResId, list);
        if (editCard == null) {
            Intrinsics.checkNotNullParameter(editCard, "editCard");
            throw null;
        }
        if (removeCallBack == null) {
            Intrinsics.checkNotNullParameter(removeCallBack, "removeCallBack");
            throw null;
        }
        this.editCard = (Function1<Integer, Unit>) editCard;
        this.removeCallBack = (Function1<Integer, Unit>) removeCallBack;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, CardReview cardReview) {
        if (baseViewHolder == null) {
            Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
            throw null;
        }
        if (cardReview == null) {
            Intrinsics.checkNotNullParameter(cardReview, "item");
            throw null;
        }
        // Numbering is position plus one, so the first row reads "1. " followed by its content.
        String format = String.format("%d. %s", Arrays.copyOf(new Object[]{Integer.valueOf(baseViewHolder.getAdapterPosition() + 1), cardReview.content}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        baseViewHolder.setText(R.id.card_title, format);
        // The wrong count comes first in the text and the right count second.
        String reviewCounts = String.format("不熟悉:%d次，已掌握:%d次", Arrays.copyOf(new Object[]{Integer.valueOf(cardReview.wrongCount), Integer.valueOf(cardReview.rightCount)}, 2));
        Intrinsics.checkNotNullExpressionValue(reviewCounts, "java.lang.String.format(format, *args)");
        baseViewHolder.setText(R.id.card_desc, reviewCounts);
        // Popup menu with edit / delete actions, anchored to the "more" button
        ((ImageView) baseViewHolder.getView(R.id.more)).setOnClickListener(anchor -> {
            // These label strings are also what the click handler below compares against. Changing
            // one means changing both places.
            ArrayList<String> menus = new ArrayList<>(Arrays.asList("编辑", "删除"));
            View itemView = baseViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "helper.itemView");
            Context ctx = itemView.getContext();
            ListPopupWindow popup = new ListPopupWindow(ctx);
            TypedValue typedValue = new TypedValue();
            Intrinsics.checkNotNullExpressionValue(ctx, "ctx");
            // The popup's background colour is resolved from the base_background_second theme
            // attribute of the row's context.
            ctx.getTheme().resolveAttribute(R.attr.base_background_second, typedValue, true);
            popup.setBackgroundDrawable(new ColorDrawable(typedValue.data));
            popup.setAdapter(new ArrayAdapter<>(ctx, R.layout.item_simple_1, menus));
            // 100dp is converted to pixels for this context.
            popup.setWidth(CommonUtils.INSTANCE.dp2px(ctx, 100.0f));
            // The width is fixed at 100dp.
            popup.setHeight(ListPopupWindow.WRAP_CONTENT);
            popup.setModal(true);
            // The popup is dismissed first. The callback is then chosen by comparing the tapped
            // label with the literals above, and any other label returns without a call.
            popup.setOnItemClickListener((parent, clicked, position, id) -> {
                popup.dismiss();
                Function1<Integer, Unit> callback;
                if (Intrinsics.areEqual(menus.get(position), "编辑")) {
                    callback = getEditCard();
                } else {
                    if (!Intrinsics.areEqual(menus.get(position), "删除")) {
                        return;
                    }
                    callback = getRemoveCallBack();
                }
                // The position is read at tap time, not at bind time. If the row has left the
                // adapter by then, RecyclerView reports -1.
                callback.invoke(baseViewHolder.getAdapterPosition());
            });
            popup.setAnchorView(anchor);
            popup.show();
        });
    }
}
