/*
 * Declares saving one review history and three lookups: by page and section, by uid between two
 * times, and by limit and plan.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.ReviewHistory;

import java.util.List;

public interface ReviewHistoryDao {
    void save(ReviewHistory reviewHistory);

    ReviewHistory findByPageAndSection(String page, String section);

    List<ReviewHistory> fetchTaskHasReviewedCount(long uid, long startTime, long endTime);


    List<ReviewHistory> findTaskReview(int limit, long plan);

}
