/*
 * One user's answer history for a paper, with its data, progress and update time.
 */
package com.evlara.tiku.model;

public class PaperAnswerHistory {
    public String uuid;
    public String uid;
    public String data;
    public String paperId;
    public int progress;
    public long updatedAt;
}
