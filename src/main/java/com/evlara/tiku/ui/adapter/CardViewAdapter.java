/*
 * Feeds a stack of card views built from mDataList. getView inflates or reuses a card view and
 * tags it with a ViewHolder. setTopView advances currentIdx and keeps the new top card's holder.
 * bindData(boolean) then fills that holder from mDataList at currentIdx. setTopView has to run
 * before bindData, since both mHolder and the starting index of -1 are unusable until then. revoke
 * moves the index back so a card can be shown again.
 */
package com.evlara.tiku.ui.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.CardReview;
import com.evlara.tiku.ui.widget.KnowledgeSetting;
import com.evlara.tiku.ui.widget.XCardLayout;
import com.evlara.tiku.ui.widget.round.RoundFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CardViewAdapter {
    /**
     * The margin is in dp and converted to pixels with dp2px before use.
     */
    private static final int CardLayoutMargin = 10;
    private boolean isBanCard;
    /**
     * Starts at -1 so the first setTopView makes it 0. learnedCount is always currentIdx plus one.
     */
    private int currentIdx = -1;
    private int mCardCount = 0;
    public FragmentActivity mContext;
    public List<CardReview> mDataList = new ArrayList<>();
    public ViewHolder mHolder;
    private int margin;
    private int marginBottom;
    public XCardLayout layout;

    /**
     * Caches the views of one card. It is stored as the card view's tag and read back in getView
     * and setTopView.
     */
    public static class ViewHolder {
        public View host;
        public AppCompatTextView title;
        public RoundFrameLayout container;
        public TextView flag;

        public ViewHolder(View view) {
            this.host = view;
            this.container = view.findViewById(R.id.container);
            // The card gets a 1-wide stroke in the theme's word_background colour and a radius of
            // 10.
            this.container.setStrokeWidthColor(1.0f, CommonUtils.INSTANCE.getThemeColor(this.host.getContext(), R.attr.word_background));
            this.container.setRadius(10.0f);
            this.title = this.host.findViewById(R.id.title);
            this.flag = (TextView) this.host.findViewById(R.id.flag);
        }
    }

    public CardViewAdapter(FragmentActivity fragmentActivity, List<CardReview> list) {
        this.mContext = fragmentActivity;
        this.mDataList = list;
        this.margin = CommonUtils.INSTANCE.dp2px(fragmentActivity, CardLayoutMargin);
    }

    public void bindLayout(XCardLayout xCardLayout) {
        this.layout = xCardLayout;
    }

    /**
     * The second argument is ignored. Each call advances currentIdx by exactly one.
     */
    public void setTopView(View view, int i) {
        this.mHolder = (ViewHolder) view.getTag();
        this.currentIdx++;
    }

    public int learnedCount() {
        return this.currentIdx + 1;
    }

    /**
     * With 10 cards and currentIdx 2, learnedCount is 3 and this returns 7.
     */
    public int getCount() {
        return this.mDataList.size() - learnedCount();
    }

    public int getRealCount() {
        return this.mDataList.size();
    }

    /**
     * The passed CardReview is ignored, and the card bound comes from currentIdx.
     */
    public CardReview bindData(CardReview cardReview, boolean z) {
        return bindData(z);
    }

    public View getView(View convertView, ViewGroup parent) {
        FrameLayout cardView;
        if (convertView == null) {
            // The view is inflated without a parent, so its margin layout params are set
            // explicitly below.
            cardView = (FrameLayout) LayoutInflater.from(this.mContext).inflate(R.layout.item_topic_layout, null);
            ViewHolder holder = new ViewHolder(cardView);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // When isBanCard is set, both margins become 0, and margin is overwritten for every
            // later card too. Otherwise the bottom margin is 10dp and the sides keep the margin
            // set in the constructor.
            if (this.isBanCard) {
                this.margin = 0;
                this.marginBottom = 0;
            } else {
                this.marginBottom = CommonUtils.INSTANCE.dp2px(this.mContext, CardLayoutMargin);
            }
            int sideMargin = this.margin;
            params.setMargins(sideMargin, 0, sideMargin, this.marginBottom);
            cardView.setLayoutParams(params);
            cardView.setTag(holder);
        } else {
            // Reused view: clear the previous card's text
            cardView = (FrameLayout) convertView;
            ((ViewHolder) cardView.getTag()).title.setText(null);
        }
        return cardView;
    }

    @SuppressLint("ResourceType")
    public CardReview bindData(boolean z) {
        // Only the upper bound is checked. currentIdx must already be at least 0, which a prior
        // setTopView ensures.
        if (this.currentIdx < this.mDataList.size()) {
            CardReview cardReview = this.mDataList.get(this.currentIdx);
            // Newlines become br tags so that line breaks survive Html.fromHtml.
            this.mHolder.title.setText(Html.fromHtml(cardReview.content.replace("\n", "<br>")));
            this.mHolder.title.setTextSize(KnowledgeSetting.INSTANCE.getKnowledgeTextSize());
            TextView textView = this.mHolder.flag;
            // This text shows the right count first and the wrong count second.
            String format = String.format("已掌握%d次，不认识%d次", Integer.valueOf(cardReview.rightCount), Integer.valueOf(cardReview.wrongCount));
            textView.setText(format);
            return cardReview;
        }
        return null;
    }

    // Steps back two cards so the next setTopView shows the previous one again
    public void revoke() {
        // From currentIdx 3, revoke gives 1 and the next setTopView makes it 2, which is the
        // previous card. From 0 it clamps to -1, so the next setTopView returns to card 0.
        this.currentIdx = Math.max(-1, this.currentIdx - 2);
    }
}
