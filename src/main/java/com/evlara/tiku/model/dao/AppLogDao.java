/*
 * Declares writes of AppLog rows, reads of daily totals, recent days and unsynced rows, and the
 * marking of one row as synced.
 */
package com.evlara.tiku.model.dao;

import com.evlara.tiku.common.AppLog;

import java.util.List;

public interface AppLogDao {

    long fetchDurationByDay(int day, String uid);
    List<Integer> fetchRecentNDay(String uid, int n);

    void save(AppLog log);

    List<AppLog> findUnSyncedLogs();

    void updateSyncState(String uuid);
}
