/*
 * Binds card decks as rows showing a title and a card count.
 */
package com.evlara.tiku.ui.adapter;

import com.evlara.tiku.R;
import com.evlara.tiku.model.CardMeta;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class CardAdapter extends BaseQuickAdapter<CardMeta, BaseViewHolder> {
    public CardAdapter(int i, List<? extends CardMeta> list) {
        // The wildcard list is cast unchecked and passed on before its null check.
        super(i, (List<CardMeta>) list);
        if (list == null) {
            Intrinsics.checkNotNullParameter(list, "data");
            throw null;
        }
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, CardMeta cardMeta) {
        if (baseViewHolder == null) {
            Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
            throw null;
        }
        if (cardMeta == null) {
            Intrinsics.checkNotNullParameter(cardMeta, "item");
            throw null;
        }
        baseViewHolder.setText(R.id.title, cardMeta.title);
        // The count is formatted into the "共 %d 张" pattern, so a count of 12 shows as "共 12 张".
        String format = String.format("共 %d 张", Arrays.copyOf(new Object[]{Integer.valueOf(cardMeta.count)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        baseViewHolder.setText(R.id.num, format);
    }
}
