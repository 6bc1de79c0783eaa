/*
 * A generic list adapter whose convert binds nothing, so rows show only what their layout
 * contains.
 */
package com.evlara.tiku.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public class CommQuickAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public CommQuickAdapter(int i, List<? extends T> list) {
        // The list is cast unchecked and handed to the base adapter before its null check.
        super(i, (List<T>) list);
        if (list == null) {
            Intrinsics.checkNotNullParameter(list, "data");
            throw null;
        }
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, T t) {
        if (baseViewHolder == null) {
            Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
            throw null;
        }
    }
}
