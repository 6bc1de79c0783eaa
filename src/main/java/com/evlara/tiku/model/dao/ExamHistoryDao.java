/*
 * Declares lookups of ExamHistory records (all of them, by uid, or by uuid) and saving one record.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.model.ExamHistory;

import java.util.List;

public interface ExamHistoryDao {
	public List<ExamHistory> findAll();

	public List<ExamHistory> findExamHistoryByUid(final String uid);

	public ExamHistory findExamHistoryByUuid(String uuid);

	public void save(ExamHistory examHistory);
}
