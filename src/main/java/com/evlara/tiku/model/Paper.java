/*
 * Serializable paper: its metadata and its list of questions.
 */
package com.evlara.tiku.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Paper implements Serializable {

    public String uuid = "";
    public String category_id;
    public String name;
    public int question_count;
    public String thumbnail;
    public int progress;
    public int version;
    public int downloadCount;
    public int duration;
    public long updateAt;
    public List<Question> data = new ArrayList<>();

    /**
     * A null or empty thumbnail falls back to the default no-thumbnail image URL.
     */
    public String compactThumbnail() {
        return TextUtils.isEmpty(thumbnail) ? "https://files.example/res/default/default_no_thumbnail.png" : thumbnail;
    }
}
