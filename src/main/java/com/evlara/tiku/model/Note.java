/*
 * A user's note on a question, with author, images and counts, shown in a list with two layouts.
 */
package com.evlara.tiku.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class Note implements MultiItemEntity{

    public String uuid;
    public String uid;
    public String content;
    public String qid;
    public String pid;
    public long created_at;
    public String user_name;
    public String user_avatar;
    public int comment_num;
    public List<String> images;
    public int access;
    public String question_detail;
    public String paper_name;
    public String summary;
    public boolean praised;

    public Note() {
        // images starts out as an empty list so getItemType can call size() on it. If something
        // later sets images to null, getItemType throws.
        images = new ArrayList<>();
    }

    @Override
    public int getItemType() {
        // 1: with images, 0: text only
        return images.size() >= 1 ? 1 : 0;
    }
}
