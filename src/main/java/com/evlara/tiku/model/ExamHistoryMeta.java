/*
 * Metadata blob for exam history with an update time and a sync flag.
 */
package com.evlara.tiku.model;

public class ExamHistoryMeta {
    public String uuid;
    public String meta;
    public long updateAt;//hisotry update timestap
    public int sync;
}
