package com.evlara.tiku.ui.widget.round.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a view with rounded corners: preDraw clips before the view draws, drawPath restores the
 * canvas and paints the outline after it.
 */
public interface RoundHelper extends RoundMethodInterface {

    void init(Context context, AttributeSet attrs, View view);

    void preDraw(Canvas canvas);

    void drawPath(Canvas canvas, int[] drawableState);

    void onSizeChanged(int width, int height);
}
