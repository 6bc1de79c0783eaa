/*
 * Pairs a category number with its text; the constructor leaves parent_id at 0.
 */
package com.evlara.tiku.model;

public class ReportCategory {
    public int uuid;
    public int parent_id;
    public String content;
    public ReportCategory(int uuid, String content) {
        this.uuid = uuid;
        this.content = content;
    }
}
