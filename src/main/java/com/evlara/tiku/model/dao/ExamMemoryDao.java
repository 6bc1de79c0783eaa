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
     * count presumably limits the number of rows returned.
     */
    List<ExamMemory> findAllExamMemory(String username, String exam_uuid, int count);

    int findLastVersion(String username, String exam_uuid);

    List<ExamMemory> findExamMemoryLimitTime(long time);

    ExamMemory findUnSynced();

    /**
     * Sets the sync flag of the record with the given uuid.
     */
    void updateSync(String uuid, int sync);
}
