/*
 * Home-page channel with counts, a thumbnail and the linked paper.
 */
package com.evlara.tiku.model;

import android.text.TextUtils;

public class HomeChannel {
    public String uuid;
    public String title;
    public int total_count;
    public int learned_count;
    public String thumbnail = "";
    public String paper_id;
    public String paper_name;

    /**
     * Putting the literal first means a null uuid returns false instead of throwing.
     */
    public boolean isCustom() {
        return "custom".equals(uuid);
    }

    /**
     * A null or empty thumbnail falls back to the default no-thumbnail image URL.
     */
    public String compactThumbnail() {
        return TextUtils.isEmpty(thumbnail) ? "https://files.example/res/default/default_no_thumbnail.png" : thumbnail;
    }

}
