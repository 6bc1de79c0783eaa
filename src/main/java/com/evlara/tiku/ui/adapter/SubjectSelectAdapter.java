/*
 * Binds a list of Subject items to rows of the given layout and shows each item's content in the
 * row's title view.
 */
package com.evlara.tiku.ui.adapter;

import com.evlara.tiku.R;
import com.evlara.tiku.model.Subject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public final class SubjectSelectAdapter extends BaseQuickAdapter<Subject, BaseViewHolder> {

    @SuppressWarnings("unchecked")
    public SubjectSelectAdapter(int resId, List<? extends Subject> data) {
        // The unchecked cast lets a list of any Subject subtype be passed where the superclass
        // expects List<Subject>.
        super(resId, (List<Subject>) data);
    }

    @Override
    public void convert(BaseViewHolder helper, Subject item) {
        helper.setText(R.id.title, item.content);
    }
}
