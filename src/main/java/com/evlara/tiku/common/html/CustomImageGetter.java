/*
 * Supplies Drawables for img tags while Html.fromHtml parses text. Each call returns an empty
 * CustomDrawableWrapper at once and starts an asynchronous Glide load of the source URL. The load
 * feeds a BitmapTarget that later sizes the wrapper and fills it.
 */
package com.evlara.tiku.common.html;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.evlara.tiku.ui.App;

/**
 * Description:handle html's image,example: img
 **/
public class CustomImageGetter implements Html.ImageGetter {
    private TextView tv;


    @Override
    public Drawable getDrawable(String source) {
        //wrapper作为外层容器，最终大小由BitmapTarget的onResourceReady决定
        final CustomDrawableWrapper wrapper = new CustomDrawableWrapper();
        // A new load and target are made for each img source. The TextView is passed on so the
        // target can work out the width and refresh the text.
        Glide.with(App.ctx).asBitmap().load(source).into(new BitmapTarget(wrapper, tv));
        return wrapper;
    }
    public CustomImageGetter(TextView tv) {
        this.tv = tv;
    }
}
