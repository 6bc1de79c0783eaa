package com.evlara.tiku.model.dao;

import com.evlara.tiku.common.ExamMemory;

import java.util.List;

/**
 * Study-progress records looked up per username and exam uuid.
 */
public interface ExamMemoryDao {
    void save(ExamMemory examMemory);

    ExamMemory findLastMemory(String username, String exam_uuid);

    /**
     * Rows of one paper and user at one version (paper id first, as its callers pass it).
     */
    List<ExamMemory> findAllExamMemory(String paperId, String uid, int version);

    int findLastVersion(String username, String exam_uuid);

    List<ExamMemory> findExamMemoryLimitTime(long time);

    ExamMemory findUnSynced();

    /**
     * Sets the sync flag of the record with the given uuid.
     */
    void updateSync(String uuid, int sync);
}
