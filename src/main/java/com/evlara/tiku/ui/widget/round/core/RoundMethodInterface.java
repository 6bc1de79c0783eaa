package com.evlara.tiku.ui.widget.round.core;

/**
 * Corner radii and outline of a rounded view. Radii and stroke width are in dp.
 */
public interface RoundMethodInterface {

    void setRadius(float radius);

    void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft);

    void setRadiusBottom(float radius);

    void setRadiusBottomLeft(float radius);

    void setRadiusBottomRight(float radius);

    void setRadiusLeft(float radius);

    void setRadiusRight(float radius);

    void setRadiusTop(float radius);

    void setRadiusTopLeft(float radius);

    void setRadiusTopRight(float radius);

    void setStrokeColor(int color);

    void setStrokeWidth(float width);

    void setStrokeWidthColor(float width, int color);
}
