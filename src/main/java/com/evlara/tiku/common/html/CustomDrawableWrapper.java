/*
 * A Drawable that stands in for an image which is not ready yet. It draws nothing and reports
 * itself as transparent until an inner drawable is set. After that, it passes drawing, alpha,
 * colour filter and opacity on to that inner drawable.
 */
package com.evlara.tiku.common.html;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Description:html图片的占位, 图片加载完成后由BitmapTarget放入真正的drawable
 **/
public class CustomDrawableWrapper extends Drawable {
    private Drawable drawable;

    /**
     * Only the reference is stored; bounds and redraw are not touched here, so whoever swaps the
     * image must handle them.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha set while the inner drawable is missing is not remembered, so it does not reach a
        // drawable set later.
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // A colour filter set while the inner drawable is missing is likewise dropped.
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // While empty, the wrapper is TRANSPARENT, so nothing behind it is hidden.
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSPARENT;
    }
}
