/*
 * Serializable correct and wrong counts for one question.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class ExamHistoryMetaItem implements Serializable {
    public String uuid;
    public int correctCount;
    public int wrongCount;
}
