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

import f.c_2;
import f.f.a.l_2;
import f.f.b.f_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists cards under review with their right and wrong counts, plus a menu to edit or delete each
 * card. Both callbacks get the card's adapter position.
 */
public class CardItemAdapter extends BaseQuickAdapter<CardReview, BaseViewHolder> {
    private final l_2<Integer, c_2> editCard;
    private final l_2<Integer, c_2> removeCallBack;

    public final l_2<Integer, c_2> getEditCard() {
        return this.editCard;
    }

    public final l_2<Integer, c_2> getRemoveCallBack() {
        return this.removeCallBack;
    }

    public CardItemAdapter(int i, List<CardReview> list, l_2<? super Integer, c_2> editCard, l_2<? super Integer, c_2> removeCallBack) {
        super(i, list);
        if (editCard == null) {
            f_2.h("editCard");
            throw null;
        }
        if (removeCallBack == null) {
            f_2.h("removeCallBack");
            throw null;
        }
        this.editCard = (l_2<Integer, c_2>) editCard;
        this.removeCallBack = (l_2<Integer, c_2>) removeCallBack;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, CardReview cardReview) {
        if (baseViewHolder == null) {
            f_2.h("helper");
            throw null;
        }
        if (cardReview == null) {
            f_2.h("item");
            throw null;
        }
        // The shown number is 1-based: position 0 is labelled "1. ".
        String format = String.format("%d. %s", Arrays.copyOf(new Object[]{Integer.valueOf(baseViewHolder.getAdapterPosition() + 1), cardReview.content}, 2));
        f_2.b(format, "java.lang.String.format(format, *args)");
        baseViewHolder.setText(R.id.card_title, format);
        String format2 = String.format("不熟悉:%d次，已掌握:%d次", Arrays.copyOf(new Object[]{Integer.valueOf(cardReview.wrongCount), Integer.valueOf(cardReview.rightCount)}, 2));
        f_2.b(format2, "java.lang.String.format(format, *args)");
        baseViewHolder.setText(R.id.card_desc, format2);
        // Popup menu with edit / delete actions, anchored to the "more" button
        ((ImageView) baseViewHolder.getView(R.id.more)).setOnClickListener(anchor -> {
            // Clicks are matched on these exact labels, so renaming an entry here must also change
            // the comparisons below.
            ArrayList<String> menus = f.d.c_2.b(new String[]{"编辑", "删除"});
            View itemView = baseViewHolder.itemView;
            f_2.b(itemView, "helper.itemView");
            Context ctx = itemView.getContext();
            ListPopupWindow popup = new ListPopupWindow(ctx);
            TypedValue typedValue = new TypedValue();
            f_2.b(ctx, "ctx");
            ctx.getTheme().resolveAttribute(R.attr.base_background_second, typedValue, true);
            popup.D.setBackgroundDrawable(new ColorDrawable(typedValue.data));
            popup.o(new ArrayAdapter<>(ctx, R.layout.item_simple_1, menus));
            popup.h = CommonUtils.INSTANCE.dp2px(ctx, 100.0f);
            // -2 is WRAP_CONTENT for the popup height. The width h is fixed at 100dp.
            popup.s(-2);
            popup.t(true);
            popup.setOnItemClickListener((parent, clicked, position, id) -> {
                popup.dismiss();
                l_2<Integer, c_2> callback;
                if (f_2.a(menus.get(position), "编辑")) {
                    callback = getEditCard();
                } else {
                    if (!f_2.a(menus.get(position), "删除")) {
                        return;
                    }
                    callback = getRemoveCallBack();
                }
                // Position is read at click time, not at bind time, so it stays right after items
                // above are removed.
                callback.invoke(baseViewHolder.getAdapterPosition());
            });
            popup.s = anchor;
            popup.f();
        });
    }
}
