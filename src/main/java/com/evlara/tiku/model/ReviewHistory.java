/*
 * Records one question's review progress within a page and category: its state, when it was first
 * and last answered, when it next comes up, and its right and wrong tallies. ReviewHistoryState
 * gives names to the state numbers.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class ReviewHistory implements Serializable {
    public String sectionId;
    public String category_id;
    public String pageId;

    public String name;
    public int state;           // 0 正常，1 需要复习，2 已掌握

    public long firstModify = 0;
    public long lastModify;             // 上一次答题的时间戳
    public long nextReviewTime;         // 下一次复习时间
    public int rightCount;              // 该题目正确的次数
    public int wrongCount;              // 该题目错误的次数

    public interface ReviewHistoryState {
        int NORMAL = 0;
        int NEED_REVIEW = 1;
        int MASTER = 2;
    }
}
