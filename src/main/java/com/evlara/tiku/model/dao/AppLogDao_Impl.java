/*
 * Implements AppLogDao on the app_log table using Room. save inserts a log unless a constraint
 * conflict rejects it. findUnSyncedLogs returns rows whose synced is 0, and updateSyncState sets
 * synced to 1 for one uuid. fetchDurationByDay sums meta for a day and uid, and fetchRecentNDay
 * lists at most n distinct days for a uid.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlara.tiku.common.AppLog;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AppLogDao_Impl implements AppLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAppLog;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

  public AppLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppLog = new EntityInsertionAdapter<AppLog>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE silently drops a log that breaks a uniqueness constraint and keeps the stored
        // row. The column order here must match bind indexes 1 to 8.
        return "INSERT OR IGNORE INTO `app_log`(`uuid`,`log_type`,`meta`,`day`,`media_id`,`timestamp`,`uid`,`synced`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppLog value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        // log_type, meta, day, timestamp and synced are primitive numbers, bound directly as longs
        // with no null check.
        stmt.bindLong(2, value.getLog_type());
        stmt.bindLong(3, value.getMeta());
        stmt.bindLong(4, value.getDay());
        if (value.getMedia_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMedia_id());
        }
        stmt.bindLong(6, value.getTimestamp());
        if (value.getUid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUid());
        }
        stmt.bindLong(8, value.getSynced());
      }
    };
    // A single compiled statement is shared between calls; updateSyncState acquires it and hands
    // it back when done.
    this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update app_log set synced = 1 where uuid = ?";
        return _query;
      }
    };
  }

  @Override
  public void save(final AppLog log) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppLog.insert(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSyncState(final String uuid) {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncState.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (uuid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uuid);
      }
      // A uuid with no matching row, or a null uuid, updates nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSyncState.release(_stmt);
    }
  }

  @Override
  public long fetchDurationByDay(final int day, final String uid) {
    // For example, two logs for day 5 with meta 30 and 45 sum to 75.
    final String _sql = "select sum(meta) from app_log where day = ? and uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, day);
    _argIndex = 2;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // An aggregate without GROUP BY always returns one row, so moveToFirst succeeds even when no
      // log matches. The sum is then NULL, and the value returned is whatever getLong reads for
      // NULL.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> fetchRecentNDay(final String uid, final int n) {
    // n caps how many distinct day values come back; for example, n = 3 gives at most three.
    final String _sql = "select distinct day from app_log where uid = ? order by timestamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    // n is bound as the LIMIT, and in SQLite a negative limit means no limit.
    _statement.bindLong(_argIndex, n);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is sized to the row count; an empty result gives an empty list, never null.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A NULL day is kept as a null element rather than skipped, so callers that unbox elements
        // must allow for it.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppLog> findUnSyncedLogs() {
    // The query takes no arguments. Every column of each row is read into a new AppLog in
    // constructor order.
    final String _sql = "select * from app_log where synced = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, so the row loop does not depend on the
      // table's column order; a missing column throws.
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfLogType = _cursor.getColumnIndexOrThrow("log_type");
      final int _cursorIndexOfMeta = _cursor.getColumnIndexOrThrow("meta");
      final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
      final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("media_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfSynced = _cursor.getColumnIndexOrThrow("synced");
      final List<AppLog> _result = new ArrayList<AppLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppLog _item;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final int _tmpLog_type;
        _tmpLog_type = _cursor.getInt(_cursorIndexOfLogType);
        final long _tmpMeta;
        _tmpMeta = _cursor.getLong(_cursorIndexOfMeta);
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        final String _tmpMedia_id;
        _tmpMedia_id = _cursor.getString(_cursorIndexOfMediaId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final int _tmpSynced;
        _tmpSynced = _cursor.getInt(_cursorIndexOfSynced);
        _item = new AppLog(_tmpUuid,_tmpLog_type,_tmpMeta,_tmpDay,_tmpMedia_id,_tmpTimestamp,_tmpUid,_tmpSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
