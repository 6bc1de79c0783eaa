/*
 * Holds one article's image, category, title, text, creation time, word list and audio link, and
 * tells a multi-type list which layout to use depending on whether an image is present.
 */
package com.evlara.tiku.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Article implements MultiItemEntity, Serializable {

    public static int SHOW_TYPE_IMAGE = 0x01;
    public static int SHOW_TYPE_TXT = 0x00;

    public String uuid;
    public String image;
    public String category;
    public String title;
    public String content;

    public long created_at;

    public List<HashMap<String, String>> important_word;

    @Override
    public int getItemType() {
        // TextUtils.isEmpty treats both null and "" as empty, so an article with no image gets the
        // text layout (0x00) and any other gets the image layout (0x01).
        if (!TextUtils.isEmpty(image)) {
            return SHOW_TYPE_IMAGE;
        }
        return SHOW_TYPE_TXT;
    }

    public String audio_url;
}
