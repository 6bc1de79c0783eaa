/*
 * Declares removal of one ExamCache entry and retrieval of a single cached entry.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.common.ExamCache;

public interface ExamCacheDao {
	public void clearSingle(final ExamCache item);

	public ExamCache findOneCache();
}
