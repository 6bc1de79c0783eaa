/*
 * Describes one subject with its parent, group, text, thumbnail, and question and paper counts;
 * uuid starts as an empty string rather than null.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class Subject implements Serializable {
    public String uuid = "";
    public String parent_id;
    public String group_id;
    public String content;
    public String thumbnail;
    public String parent_name;

    public int question_num;

    public int paper_num;
}
