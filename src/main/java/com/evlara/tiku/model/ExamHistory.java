/*
 * Serializable record of a saved exam attempt: progress, total, title, owner and serialized data.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class ExamHistory implements Serializable {
    public String uuid;
    public String data;
    public int progress;
    public int total;
    public long create_at;
    public String title;
    public String uid;


    /**
     * Sets only uuid, progress and creation time; the other fields stay at their defaults.
     */
    public ExamHistory(String uuid, int progress, long create_at) {
        this.uuid = uuid;
        this.progress = progress;
        this.create_at = create_at;
    }

    public ExamHistory() {
    }
}
