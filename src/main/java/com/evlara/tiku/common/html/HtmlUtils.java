/*
 * Turns question HTML into styled text, with network images and clickable images.
 */
package com.evlara.tiku.common.html;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class HtmlUtils {

    private static SpannableString DEFAULT = new SpannableString("暂无");

    public static Spanned prepareImage(TextView tv, String html) {
        // Null or empty input returns one shared placeholder span that reads "暂无".
        if (TextUtils.isEmpty(html)) return DEFAULT;
        // Expands the "@host" token in image paths into the files base URL before parsing, so that
        // the image getter receives absolute URLs.
        html = html.replace("@host", "https://files.example/questions");
        return Html.fromHtml(html, new CustomImageGetter(tv), new URLTagHandler(tv.getContext()));
    }

}
