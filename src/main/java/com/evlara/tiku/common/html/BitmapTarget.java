/*
 * Sizes a bitmap fetched for an HTML image so that it fits the TextView's width, then puts it into
 * the placeholder drawable that the text already holds. Glide calls onResourceReady once the
 * bitmap has loaded. The method shrinks the image to the width left after padding and margins,
 * keeping the aspect ratio, and stores the result in the shared CustomDrawableWrapper. It then
 * makes the TextView lay out its text again, so the larger placeholder is measured and drawn.
 */
package com.evlara.tiku.common.html;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.ui.App;

/**
 * Description:加载网络html图片后重画父view触发
 **/
public class BitmapTarget extends SimpleTarget<Bitmap> {
    /**
     * The same wrapper instance that CustomImageGetter returned to Html.fromHtml; setting its
     * bounds here resizes the space that image takes in the text.
     */
    private final CustomDrawableWrapper myDrawable;
    private TextView tv;


    public BitmapTarget(CustomDrawableWrapper myDrawable,  TextView tv) {
        this.myDrawable = myDrawable;
        this.tv = tv;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        Drawable drawable = new BitmapDrawable(App.ctx.getResources(), bitmap);
        int sourceWidth = drawable.getIntrinsicWidth();
        int sourceHeight = drawable.getIntrinsicHeight();
        int imageWidth;
        int imageHeight;
        // The drawable is already built by this point, but without a view there is no width to fit
        // it to, so the bitmap is dropped.
        if (tv == null) return;
        int magins = 0;
        if (tv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            magins += ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).leftMargin;
            magins += ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).rightMargin;
        }
        int screenWidth = CommonUtils.INSTANCE.getScreenWidth(App.ctx);
        // The width left for the image is the screen width minus the padding and margins, clamped
        // at 0 so a narrow view never gives a negative width.
        int containerWidth = Math.max(screenWidth - tv.getPaddingLeft() - tv.getPaddingRight() - magins, 0);//动态获取容器宽
        int bitmapRealWidth = CommonUtils.INSTANCE.dp2px(App.ctx, sourceWidth);//图片实际宽
        int bitmapRealHeight = CommonUtils.INSTANCE.dp2px(App.ctx, sourceHeight);//图片实际高
        // Worked example: screen 1080 with 20 padding on each side and no margins gives
        // containerWidth 1040. If dp2px turns the bitmap into 1200x900, imageWidth becomes 1040
        // and imageHeight becomes 1040*900/1200 = 780.
        imageWidth = Math.min(containerWidth, bitmapRealWidth);
        // A bitmap that already fits keeps its own height. A zero width also lands here, because
        // min(container, 0) equals 0, so the division below never divides by zero.
        if (imageWidth == bitmapRealWidth || bitmapRealHeight == 0) {
            imageHeight = bitmapRealHeight;
        } else {
            //根据保持的比例设置图片缩放后的宽高
            imageHeight = imageWidth * bitmapRealHeight / bitmapRealWidth;
        }
        drawable.setBounds(0, 0, imageWidth, imageHeight);
        if (myDrawable != null) {
            //调整占位，drawable写在0，0，宽，高;并不影响显示，显示位置始终由父组件(比如textview)控制
            myDrawable.setBounds(0, 0, imageWidth, imageHeight);
            myDrawable.setDrawable(drawable);
        }
        // Setting the same text again makes the TextView lay out its spans once more, so the image
        // takes up its new bounds. invalidate then redraws it.
        tv.setText(tv.getText());
        tv.invalidate();
    }
}
