/*
 * Declares lookup by uuid and saving of exam history meta records.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.ExamHistoryMeta;

public interface ExamHistoryMetaDao {

    ExamHistoryMeta findExamHistoryMetaByUuid(String uuid);

    void save(ExamHistoryMeta meta);
}
