/*
 * Exam modes, each with an int code that getType returns.
 */
package com.evlara.tiku.model;

public enum ExamType {
    TYPE_NONE(-1),
    TYPE_NORMAL(0),
    TYPE_REVIEW(1),
    TYPE_EXAM(2),
    TYPE_MEMORY(3),
    TYPE_WRONG(4),
    TYPE_COLLECTION(5),
    /**
     * TYPE_COLLECTION and TYPE_DAILY_REVIEW both carry code 5, so getType cannot tell them apart.
     */
    TYPE_DAILY_REVIEW(5),
    TYPE_ONLY_READ(6),
    TYPE_EXPORT2PDF(99);

    private final int type;

    ExamType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
