/*
 * Clips a view to a rounded rectangle and strokes an outline inside its bounds. init stores the
 * view and screen density. onSizeChanged and every setter recompute two paths in rebuild(): a clip
 * path on the full bounds and an inset stroke path. preDraw and drawPath must bracket the view's
 * own drawing, because the canvas save in one is undone by the restore in the other.
 */
package com.evlara.tiku.ui.widget.round.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Clips the view to a rounded rectangle and strokes its outline. Corner order in the radii array
 * is top-left, top-right, bottom-right, bottom-left, two values each.
 */
public class RoundHelperImpl implements RoundHelper {

    private View mView;
    /**
     * Setters multiply by the density at call time, so values set before init use 1 px per dp and
     * are not rescaled later.
     */
    private float mDensity = 1f;
    /**
     * Pixel radii, an x and a y value per corner.
     */
    private final float[] mRadii = new float[8];
    private final Path mClipPath = new Path();
    private final Path mStrokePath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mStrokeWidth;
    private int mStrokeColor;
    private int mWidth;
    private int mHeight;

    @Override
    public void init(Context context, AttributeSet attrs, View view) {
        mView = view;
        mDensity = context.getResources().getDisplayMetrics().density;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // A ViewGroup without background skips draw(); the clip and outline live there.
        view.setWillNotDraw(false);
    }

    @Override
    public void preDraw(Canvas canvas) {
        // Saves even when no clip is applied, so the restore in drawPath always has a matching
        // save.
        canvas.save();
        // Before onSizeChanged the clip path is empty, so clipping is skipped.
        if (mWidth > 0 && mHeight > 0) {
            canvas.clipPath(mClipPath);
        }
    }

    @Override
    public void drawPath(Canvas canvas, int[] drawableState) {
        // Drops the clip, so the outline is drawn on the unclipped canvas.
        canvas.restore();
        if (mStrokeWidth > 0 && mWidth > 0 && mHeight > 0) {
            mStrokePaint.setStrokeWidth(mStrokeWidth);
            mStrokePaint.setColor(mStrokeColor);
            canvas.drawPath(mStrokePath, mStrokePaint);
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
        rebuild();
    }

    private void rebuild() {
        mClipPath.reset();
        mRect.set(0, 0, mWidth, mHeight);
        mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        // The outline is drawn inside the bounds: its centre line sits half a stroke inwards.
        float half = mStrokeWidth / 2f;
        float[] inner = new float[8];
        for (int i = 0; i < 8; i++) {
            // Clamped at zero so a stroke wider than a corner's radius leaves a square corner, not
            // a negative radius.
            inner[i] = Math.max(0f, mRadii[i] - half);
        }
        mStrokePath.reset();
        mRect.set(half, half, mWidth - half, mHeight - half);
        mStrokePath.addRoundRect(mRect, inner, Path.Direction.CW);
        // Nothing is invalidated before init.
        if (mView != null) {
            mView.invalidate();
        }
    }

    private void setCorner(int corner, float radius) {
        // Corner 2 (bottom-right) writes indices 4 and 5.
        mRadii[corner * 2] = radius * mDensity;
        mRadii[corner * 2 + 1] = radius * mDensity;
    }

    @Override
    public void setRadius(float radius) {
        setRadius(radius, radius, radius, radius);
    }

    @Override
    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setCorner(0, topLeft);
        setCorner(1, topRight);
        setCorner(2, bottomRight);
        setCorner(3, bottomLeft);
        rebuild();
    }

    @Override
    public void setRadiusBottom(float radius) {
        setCorner(2, radius);
        setCorner(3, radius);
        rebuild();
    }

    @Override
    public void setRadiusBottomLeft(float radius) {
        setCorner(3, radius);
        rebuild();
    }

    @Override
    public void setRadiusBottomRight(float radius) {
        setCorner(2, radius);
        rebuild();
    }

    @Override
    public void setRadiusLeft(float radius) {
        setCorner(0, radius);
        setCorner(3, radius);
        rebuild();
    }

    @Override
    public void setRadiusRight(float radius) {
        setCorner(1, radius);
        setCorner(2, radius);
        rebuild();
    }

    @Override
    public void setRadiusTop(float radius) {
        setCorner(0, radius);
        setCorner(1, radius);
        rebuild();
    }

    @Override
    public void setRadiusTopLeft(float radius) {
        setCorner(0, radius);
        rebuild();
    }

    @Override
    public void setRadiusTopRight(float radius) {
        setCorner(1, radius);
        rebuild();
    }

    @Override
    public void setStrokeColor(int color) {
        // The colour is applied only at draw time, so the paths need no rebuild.
        mStrokeColor = color;
        if (mView != null) {
            mView.invalidate();
        }
    }

    @Override
    public void setStrokeWidth(float width) {
        // The width changes the stroke path's inset and inner radii, so both paths are rebuilt.
        mStrokeWidth = width * mDensity;
        rebuild();
    }

    @Override
    public void setStrokeWidthColor(float width, int color) {
        // The colour is set first so the invalidate in rebuild redraws with both values.
        mStrokeColor = color;
        setStrokeWidth(width);
    }
}
