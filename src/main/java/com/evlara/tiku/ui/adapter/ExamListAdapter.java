/*
 * Binds each paper row to its name, its progress text and an export button that opens a small
 * popup menu. The menu offers PDF export for every paper, plus a delete entry when the paper's
 * category_id is "custom". Export needs a logged-in user: without one, a login dialog is shown if
 * the host activity is a FragmentActivity, and otherwise the export screen starts with the paper's
 * uuid and category. Delete does not touch the adapter's data itself; it hands the row position
 * and uuid to the callback given at construction.
 */
package com.evlara.tiku.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentActivity;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.common.ModelExtraKt;
import com.evlara.tiku.repository.manager.UserManager;
import com.evlara.tiku.model.Paper;
import com.evlara.tiku.ui.activity.ExportPdfActivity;
import com.evlara.tiku.ui.fragment.LoginDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExamListAdapter extends BaseQuickAdapter<Paper, BaseViewHolder> {

    /**
     * Called with (adapter position, paper uuid) when delete is picked; it may be null, and the
     * click handler checks for that before invoking it.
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
        // A new listener is created on every bind, capturing this item and holder, so a recycled
        // row never keeps the previous paper's listener.
        exportImg.setOnClickListener(new PaperMenuClickListener(this, item, helper));
    }

    public static final class PaperMenuClickListener implements View.OnClickListener {
        public final ExamListAdapter adapter;
        public final Paper item;
        public final BaseViewHolder helper;

        @Override
        public final void onClick(View it) {
            // The list is mutable so the delete entry can be appended; the click handler compares
            // labels rather than indexes, so entry order does not matter.
            ArrayList<String> menus = new ArrayList<>(Arrays.asList("导出PDF"));
            if ("custom".equals(item.category_id)) {
                menus.add("删除");
            }

            Context ctx = helper.itemView.getContext();
            final ListPopupWindow window = new ListPopupWindow(ctx);

            TypedValue background = new TypedValue();
            // The reference-resolving flag makes background.data hold the final value, which is
            // then used directly as the popup color.
            ctx.getTheme().resolveAttribute(R.attr.base_background_second, background, true);
            window.setBackgroundDrawable(new ColorDrawable(background.data));
            window.setAdapter(new ArrayAdapter<>(ctx, R.layout.item_simple_1, menus));
            window.setWidth(CommonUtils.INSTANCE.dp2px(ctx, 100f));
            window.setHeight(ListPopupWindow.WRAP_CONTENT);
            window.setModal(true);
            window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    // The popup closes before any action runs, so it is gone even when a login
                    // dialog or new screen opens.
                    window.dismiss();
                    if ("导出PDF".equals(menus.get(index))) {
                        if (!UserManager.INSTANCE.userLogined()) {
                            Activity activity = CommonUtils.INSTANCE.getActivityFromView(helper.itemView);
                            if (activity instanceof FragmentActivity) {
                                LoginDialogFragment.Companion.startShow(((FragmentActivity) activity).getSupportFragmentManager());
                            }
                        } else {
                            // Uses the tapped view's context to start the export screen, rather
                            // than the activity lookup used in the login branch.
                            ExportPdfActivity.Companion.start(it.getContext(), item.uuid, item.category_id);
                        }
                    }else if ("删除".equals(menus.get(index))) {
                        Function2<Integer, String, Unit> deletePaper = adapter.deletePaper;
                        if (deletePaper != null) {
                            // The position is read when the entry is tapped, not when the row was
                            // bound, so it reflects moves made since then; RecyclerView reports
                            // NO_POSITION (-1) if the holder is detached.
                            Integer position = helper.getAdapterPosition();
                            String uuid = item.uuid;
                            deletePaper.invoke(position, uuid);
                        }
                    }

                }
            });
            // Popup menu anchored to the clicked view
            window.setAnchorView(it);
            window.show();
        }

        public PaperMenuClickListener(ExamListAdapter adapter, Paper item, BaseViewHolder helper) {
            this.adapter = adapter;
            this.item = item;
            this.helper = helper;
        }
    }
}
