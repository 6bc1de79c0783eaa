/*
 * Provides a FrameLayout whose corner radii and stroke are handled by a RoundHelper. The view
 * hands the helper its context and attributes once at construction, forwards every size change,
 * and wraps each draw between the helper's preDraw and drawPath calls. All radius and stroke
 * setters pass straight through to the same helper, which holds that state for this view.
 */
package com.evlara.tiku.ui.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evlara.tiku.ui.widget.round.core.RoundHelper;
import com.evlara.tiku.ui.widget.round.core.RoundHelperImpl;
import com.evlara.tiku.ui.widget.round.core.RoundMethodInterface;

public class RoundFrameLayout extends FrameLayout implements RoundMethodInterface {

    /**
     * One helper per view holds its corner and stroke settings; the field initializer runs after
     * super(...) returns, so the helper exists before init is called.
     */
    private final RoundHelper mHelper = new RoundHelperImpl();

    public RoundFrameLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so the helper's init runs
        // exactly once whichever constructor inflation or code uses.
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper.init(context, attrs, this);
    }

    @Override
    public void draw(Canvas canvas) {
        // preDraw receives the canvas before the frame layout draws its background and children,
        // and drawPath receives it afterwards, so the helper's drawing lands on top of the
        // content.
        mHelper.preDraw(canvas);
        super.draw(canvas);
        // The current drawable-state array is passed on each frame, so the helper sees states such
        // as pressed or focused as they change.
        mHelper.drawPath(canvas, getDrawableState());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The helper gets the new width and height after the framework has recorded them, so it
        // works from the final size.
        mHelper.onSizeChanged(w, h);
    }

    @Override
    public void setRadius(float radius) {
        // This and the other setters only forward to the helper; nothing in this view invalidates
        // itself, so when the change appears on screen depends on the helper.
        mHelper.setRadius(radius);
    }

    @Override
    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mHelper.setRadius(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public void setRadiusBottom(float radius) {
        mHelper.setRadiusBottom(radius);
    }

    @Override
    public void setRadiusBottomLeft(float radius) {
        mHelper.setRadiusBottomLeft(radius);
    }

    @Override
    public void setRadiusBottomRight(float radius) {
        mHelper.setRadiusBottomRight(radius);
    }

    @Override
    public void setRadiusLeft(float radius) {
        mHelper.setRadiusLeft(radius);
    }

    @Override
    public void setRadiusRight(float radius) {
        mHelper.setRadiusRight(radius);
    }

    @Override
    public void setRadiusTop(float radius) {
        mHelper.setRadiusTop(radius);
    }

    @Override
    public void setRadiusTopLeft(float radius) {
        mHelper.setRadiusTopLeft(radius);
    }

    @Override
    public void setRadiusTopRight(float radius) {
        mHelper.setRadiusTopRight(radius);
    }

    @Override
    public void setStrokeColor(int color) {
        mHelper.setStrokeColor(color);
    }

    @Override
    public void setStrokeWidth(float width) {
        mHelper.setStrokeWidth(width);
    }

    @Override
    public void setStrokeWidthColor(float width, int color) {
        mHelper.setStrokeWidthColor(width, color);
    }
}
