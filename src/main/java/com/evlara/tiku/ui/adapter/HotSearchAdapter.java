/*
 * Builds the search screen as one list of four row kinds. Header rows show the bean's word, and
 * the history header also shows a clear button that runs the clearHistory callback. Keyword rows
 * hold a nested RecyclerView driven by HotSearchItemAdapter. Hot keywords flow as background
 * chips, while history entries stack as a plain vertical list. Tapping any word passes that string
 * to block, so the host decides what a search does.
 */
package com.evlara.tiku.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.model.HotSearchBean;
import com.evlara.tiku.ui.widget.FlowLayoutManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class HotSearchAdapter extends BaseMultiItemQuickAdapter<HotSearchBean, BaseViewHolder> {
    private final Activity activity;
    /**
     * Receives the tapped keyword string.
     */
    private final Function1<String, Unit> block;
    /**
     * Run when the clear button on the history header is tapped.
     */
    private final Function0<Unit> clearHistory;

    @Override
    public void convert(BaseViewHolder helper, HotSearchBean item) {
        // Types 0 and 3 are headers (3 with a clear button), 1 and 2 are keyword lists
        if (helper.getItemViewType() != 0 && helper.getItemViewType() != 3) {
            // Any other view type falls through and binds nothing.
            if (helper.getItemViewType() == HotSearchBean.TYPE_KEY || helper.getItemViewType() == HotSearchBean.TYPE_HISTORY) {
                RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.hot_search_rcv);
                RecyclerView.LayoutManager layoutManager;
                if (helper.getItemViewType() == HotSearchBean.TYPE_KEY) {
                    layoutManager = new FlowLayoutManager();
                } else {
                    BaseExtraKt.bindDecoration(recyclerView, this.activity);
                    View itemView = helper.itemView;
                    Context context = itemView.getContext();
                    layoutManager = new LinearLayoutManager(context);
                }

                // The layout manager and nested adapter are replaced on every bind, so a recycled
                // holder never shows another bean's words.
                recyclerView.setLayoutManager(layoutManager);
                List<String> words = item.getWords();
                // Only hot keywords get the chip background; history words are drawn as full-width
                // plain lines by HotSearchItemAdapter.
                boolean needBg = helper.getItemViewType() == HotSearchBean.TYPE_KEY;
                HotSearchItemAdapter adapter = new HotSearchItemAdapter(R.layout.item_hot_search_item_layout, words, needBg);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public final void onItemClick(BaseQuickAdapter baseAdapter, View view, int idx) {
                        Function1<String, Unit> block = HotSearchAdapter.this.getBlock();
                        // Indexes the same list given to the nested adapter, so idx maps straight
                        // to the tapped word.
                        String word = item.getWords().get(idx);
                        block.invoke(word);
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        } else {
            helper.setText(R.id.hot_head, item.getWord());
            if (helper.getItemViewType() == HotSearchBean.TYPE_HEAD_HISTORY) {
                TextView clearHistory = (TextView) helper.getView(R.id.clear);
                // Visibility is set in both branches, so the result never depends on the head
                // layout's default.
                clearHistory.setVisibility(View.VISIBLE);
                clearHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        HotSearchAdapter.this.getClearHistory().invoke();
                    }
                });

            } else {
                TextView clearHistory = (TextView) helper.getView(R.id.clear);
                clearHistory.setVisibility(View.GONE);
            }
        }

    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final Function1<String, Unit> getBlock() {
        return this.block;
    }

    public final Function0<Unit> getClearHistory() {
        return this.clearHistory;
    }

    public HotSearchAdapter(
            Activity activity,
            List<HotSearchBean> data,
            Function1<? super String, Unit> block,
            Function0<Unit> clearHistory) {
        super(data);
        this.activity = activity;
        this.block = (Function1<String, Unit>) block;
        this.clearHistory = clearHistory;
        // Four view types share two layouts: both header types use the head layout and both
        // word-list types use the key layout, with the differences applied in convert.
        this.addItemType(HotSearchBean.TYPE_HEAD, R.layout.item_hot_search_head_layout);
        this.addItemType(HotSearchBean.TYPE_HEAD_HISTORY, R.layout.item_hot_search_head_layout);
        this.addItemType(HotSearchBean.TYPE_KEY, R.layout.item_hot_search_key_layout);
        this.addItemType(HotSearchBean.TYPE_HISTORY, R.layout.item_hot_search_key_layout);
    }
}
