/*
 * Serializable daily review tally keyed by a date string, with total, reviewed and wrong counts.
 */
package com.evlara.tiku.model;

import java.io.Serializable;

public class ReviewDailyTask  implements Serializable {
    public String date;
    public int totalReviewCount;  //  总计需要复习的数量
    public int todayReviewCount; //  今日已经复习的数量
    public int todayWrongCount;
}
