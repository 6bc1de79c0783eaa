/*
 * Renders report categories as buttons and highlights one selected category, held in
 * curReportCategory. When nothing is selected, the first row bound claims the selection; update
 * replaces it later.
 */
package com.evlara.tiku.ui.adapter;

import android.content.Context;
import android.view.View;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.model.ReportCategory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ReportAdapter extends BaseQuickAdapter<ReportCategory, BaseViewHolder> {
    private ReportCategory curReportCategory;

    @Override
    public void convert(BaseViewHolder baseViewHolder, ReportCategory reportCategory) {
        // With no selection, the first row bound becomes selected, so a highlighted row exists
        // after the first draw.
        if (this.curReportCategory == null) {
            this.curReportCategory = reportCategory;
        }
        baseViewHolder.setText(R.id.reportTxt, reportCategory.content);
        View view = baseViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "helper.itemView");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "helper.itemView.context");
        // Unselected rows use the night background when preference cnf_mode_night is true, and the
        // default is false.
        int sp = BaseExtraKt.getSp(context, "cnf_mode_night", false) ? R.drawable.bg_shape_button_normal_n : R.drawable.bg_shape_button_normal;
        baseViewHolder.setBackgroundRes(R.id.reportTxt, Intrinsics.areEqual(this.curReportCategory, reportCategory) ? R.drawable.bg_shape_button_sel : sp);
    }

    public final void update(ReportCategory reportCategory) {
        // Redraws all rows so the old highlight clears; setCurReportCategory changes the value
        // without redrawing.
        this.curReportCategory = reportCategory;
        notifyDataSetChanged();
    }

    public ReportAdapter(int layoutResId, List<? extends ReportCategory> list) {
        super(layoutResId, (List<ReportCategory>) list);
    }

    public final ReportCategory getCurReportCategory() {
        return curReportCategory;
    }

    public final void setCurReportCategory(ReportCategory reportCategory) {
        curReportCategory = reportCategory;
    }
}
