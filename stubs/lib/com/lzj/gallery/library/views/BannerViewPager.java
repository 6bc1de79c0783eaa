/*
 * Stand-in for the BannerViewPager of ViewPagerGallery (com.lzj.gallery.library.views.BannerViewPager), which
 * no registry serves: a banner that pages through pictures loaded from their addresses with Glide, shows a row
 * of dots for the page in view, turns the page by itself every few seconds and reports taps with the position.
 * Configured by a chain: initBanner(...), the add* settings, finishConfig(), addBannerListener(...).
 */
package com.lzj.gallery.library.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager extends RelativeLayout {

    /** Told the position of the picture tapped. */
    public interface OnClickBannerListener {
        void onBannerClick(int position);
    }

    private static final long TURN_DELAY_MS = 3000;

    private final List<String> urls = new ArrayList<>();
    private boolean gallery;
    private int pageMargin;
    private int rowMargin;
    private int pointDistance;
    private int pointBottom;
    private int roundCorners;
    private OnClickBannerListener listener;

    private ViewPager pager;
    private LinearLayout points;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (pager != null && urls.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size(), true);
                postDelayed(this, TURN_DELAY_MS);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The picture addresses; a gallery shows a part of the pages beside the current one. */
    public BannerViewPager initBanner(List<String> urls, boolean isGallery) {
        this.urls.clear();
        if (urls != null) this.urls.addAll(urls);
        this.gallery = isGallery;
        return this;
    }

    /** Space between pages, and above and below them (pixels). */
    public BannerViewPager addPageMargin(int pageMargin, int rowMargin) {
        this.pageMargin = pageMargin;
        this.rowMargin = rowMargin;
        return this;
    }

    /** Space between the dots (pixels). */
    public BannerViewPager addPoint(int distance) {
        this.pointDistance = distance;
        return this;
    }

    /** Distance of the dots from the bottom (dp). */
    public BannerViewPager addPointBottom(int bottom) {
        this.pointBottom = bottom;
        return this;
    }

    /** Corner radius of the pictures (pixels). */
    public BannerViewPager addRoundCorners(int corners) {
        this.roundCorners = corners;
        return this;
    }

    /** Builds the pages and the dots from the settings and starts turning the pages. */
    public BannerViewPager finishConfig() {
        removeCallbacks(turnPage);
        removeAllViews();
        Context context = getContext();

        pager = new ViewPager(context);
        pager.setPageMargin(pageMargin);
        if (gallery) {
            int side = Math.max(pageMargin, dp(24));
            pager.setPadding(side, rowMargin, side, rowMargin);
            pager.setClipToPadding(false);
        } else {
            pager.setPadding(0, rowMargin, 0, rowMargin);
        }
        pager.setAdapter(new BannerAdapter());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        points = new LinearLayout(context);
        points.setOrientation(LinearLayout.HORIZONTAL);
        int size = dp(6);
        for (int i = 0; i < urls.size(); i++) {
            View point = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i > 0) lp.leftMargin = pointDistance;
            points.addView(point, lp);
        }
        LayoutParams pointsLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pointsLp.addRule(ALIGN_PARENT_BOTTOM);
        pointsLp.addRule(CENTER_HORIZONTAL);
        pointsLp.bottomMargin = dp(pointBottom);
        addView(points, pointsLp);
        points.setVisibility(urls.size() > 1 ? VISIBLE : GONE);
        showPoint(0);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPoint(position);
            }
        });
        postDelayed(turnPage, TURN_DELAY_MS);
        return this;
    }

    public BannerViewPager addBannerListener(OnClickBannerListener listener) {
        this.listener = listener;
        return this;
    }

    private void showPoint(int selected) {
        for (int i = 0; i < points.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            points.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pager != null) {
            removeCallbacks(turnPage);
            postDelayed(turnPage, TURN_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onBannerClick(position);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (roundCorners > 0) {
                Glide.with(imageView).load(urls.get(position))
                        .transform(new CenterCrop(), new RoundedCorners(roundCorners)).into(imageView);
            } else {
                Glide.with(imageView).load(urls.get(position)).centerCrop().into(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
