/*
 * Html tag handler that makes an inline image clickable. When the handler is called for an img
 * tag, it finds the ImageSpan on the last character of the text built so far. It lays a
 * ClickableImage over that same one-character range. Tapping that range opens a full-screen
 * preview of the image's URL.
 */
package com.evlara.tiku.common.html;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.XMLReader;

public class URLTagHandler implements Html.TagHandler {
    private Context mContext;

    public URLTagHandler(Context context) {
        super();
        // Keeps the application context rather than the caller's context, so the handler does not
        // keep a screen's context alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        // The tag name is compared in lower case, so "IMG" and "img" both match. The check does
        // not look at opening, so both the start and the end of the tag reach this code.
        if(tag.toLowerCase(Locale.getDefault()).equals("img")) {
            // get the image source of the last character
            int len = output.length();

            // An image shows up in the text as one placeholder character at the end of the output,
            // so the span is read from the range [len-1, len).
            ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
            String imgURL = images[0].getSource();

            // make the image clickable
            output.setSpan(new ClickableImage(mContext, imgURL), len-1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Span that carries one image URL and opens the nine-grid preview screen for it when tapped.
     */
    public class ClickableImage extends ClickableSpan {
        private Context context;
        private String url;

        public ClickableImage(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            // The Intent and startActivity use the tapped view's context, not the stored context
            // field.
            Intent intent = new Intent(view.getContext(), ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            ImageInfo imageInfo = new ImageInfo();
            // Only the one URL is known, so it serves as both the thumbnail and the full-size
            // image.
            imageInfo.thumbnailUrl = imageInfo.bigImageUrl = url;
            ArrayList<ImageInfo> list = new ArrayList<>();
            list.add(imageInfo);
            bundle.putSerializable("IMAGE_INFO", list);
            // The preview gets a list with one item and opens at index 0, the only entry.
            bundle.putInt("CURRENT_ITEM", 0);
            intent.putExtras(bundle);
            view.getContext().startActivity(intent);
        }
    }

}
