/*
 * Home list entry for a paper, with its completion label, progress and download count.
 */
package com.evlara.tiku.model;

public class HomeItem {
    public String uuid;
    public String title;
    public String category;
    public int question_count;
    public long created_at;
    public String image;
    public int item_type;
    public String label;//完成情况的label
    public int progress;//完成情况
    public int download_count;
}
