package com.evlara.tiku.ui.adapter;

import android.widget.ImageView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.ModelExtraKt;
import com.evlara.tiku.model.Paper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

/**
 * Binds each paper row to its name, progress text and an export button that opens a per-row popup
 * menu.
 */
public class ExamListAdapter extends BaseQuickAdapter<Paper, BaseViewHolder> {

    /**
     * Called with the row's adapter position and the paper uuid when "删除" is chosen; may be null,
     * in which case delete does nothing.
     */
    final Function2<Integer, String, Unit> deletePaper;

    public ExamListAdapter(int layoutResId, List<? extends Paper> data, Function2<? super Integer, ? super String, Unit> deletePaper) {
        super(layoutResId, (List<Paper>) data);
        this.deletePaper = (Function2<Integer, String, Unit>) deletePaper;
    }


    @Override
    public void convert(BaseViewHolder helper, Paper item) {
        helper.setText(R.id.paper_name, item.name);
        String progress = ModelExtraKt.formatQuestionNum(item);
        helper.setText(R.id.paper_progress, progress);
        ImageView exportImg = (ImageView) helper.getView(R.id.exportPdf);
        // A new listener per bind, capturing this item and holder, so a recycled row never acts on
        // an earlier paper.
        exportImg.setOnClickListener(new ExamListAdapter$convert$1(this, item, helper));
    }
}
