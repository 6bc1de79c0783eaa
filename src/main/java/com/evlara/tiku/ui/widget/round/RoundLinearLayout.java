/*
 * Provides a LinearLayout with the same rounded-corner and stroke behaviour as the frame variant,
 * delegating to its own RoundHelper. Construction initializes the helper with the context and
 * attributes, size changes are forwarded to it, and each draw pass is bracketed by preDraw before
 * the children are drawn and drawPath after. Every radius and stroke setter passes its values
 * through unchanged.
 */
package com.evlara.tiku.ui.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evlara.tiku.ui.widget.round.core.RoundHelper;
import com.evlara.tiku.ui.widget.round.core.RoundHelperImpl;
import com.evlara.tiku.ui.widget.round.core.RoundMethodInterface;

public class RoundLinearLayout extends LinearLayout implements RoundMethodInterface {
    /**
     * Each layout owns a separate helper, so corner and stroke settings never leak between
     * instances; it is created before the constructor body calls init.
     */
    private final RoundHelper mHelper = new RoundHelperImpl();

    public RoundLinearLayout(Context context) {
        // Chaining into the three-argument constructor guarantees the helper is initialized once,
        // with null attributes when the view is built in code.
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mHelper.init(context, attrs, this);
    }

    @Override
    public void draw(Canvas canvas) {
        // Calling preDraw first lets the helper set up the canvas before the linear layout's
        // background and children are drawn into it.
        this.mHelper.preDraw(canvas);
        super.draw(canvas);
        // drawPath runs last with the view's current drawable state, so whatever it draws sits
        // above the children and can follow state changes.
        this.mHelper.drawPath(canvas, this.getDrawableState());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forwarded after super so the helper works from the size the view now has.
        this.mHelper.onSizeChanged(w, h);
    }

    @Override
    public void setRadius(float radius) {
        // A single value applies to all corners; the four-argument overload below takes topLeft,
        // topRight, bottomRight, bottomLeft in that clockwise order.
        this.mHelper.setRadius(radius);
    }

    @Override
    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mHelper.setRadius(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public void setRadiusBottom(float radius) {
        this.mHelper.setRadiusBottom(radius);
    }

    @Override
    public void setRadiusBottomLeft(float radius) {
        this.mHelper.setRadiusBottomLeft(radius);
    }

    @Override
    public void setRadiusBottomRight(float radius) {
        this.mHelper.setRadiusBottomRight(radius);
    }

    @Override
    public void setRadiusLeft(float radius) {
        this.mHelper.setRadiusLeft(radius);
    }

    @Override
    public void setRadiusRight(float radius) {
        this.mHelper.setRadiusRight(radius);
    }

    @Override
    public void setRadiusTop(float radius) {
        this.mHelper.setRadiusTop(radius);
    }

    @Override
    public void setRadiusTopLeft(float radius) {
        this.mHelper.setRadiusTopLeft(radius);
    }

    @Override
    public void setRadiusTopRight(float radius) {
        this.mHelper.setRadiusTopRight(radius);
    }

    @Override
    public void setStrokeColor(int color) {
        // Stroke colour, width, and the combined setter all go straight to the helper; this layout
        // keeps no copy of them.
        this.mHelper.setStrokeColor(color);
    }

    @Override
    public void setStrokeWidth(float width) {
        this.mHelper.setStrokeWidth(width);
    }

    @Override
    public void setStrokeWidthColor(float width, int color) {
        this.mHelper.setStrokeWidthColor(width, color);
    }
}
