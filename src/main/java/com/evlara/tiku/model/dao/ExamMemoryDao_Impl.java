/*
 * Implements ExamMemoryDao over the app_exam_memory table through Room's RoomDatabase. One insert
 * adapter upserts whole rows, one reusable update statement sets the sync column for a uuid, and
 * five queries read data back by paper, uid, version, sync flag or update_at time. Each write runs
 * in its own transaction, which commits only once setTransactionSuccessful has run. Each read
 * acquires a pooled query, binds its arguments and maps cursor rows into ExamMemory objects, or a
 * single int for findLastVersion. It then closes the cursor and releases the query in finally.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.common.ExamMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member reuses the database, adapter and statement built once in the constructor, so a
 * single instance serves all calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExamMemoryDao_Impl implements ExamMemoryDao {
  private final RoomDatabase __db;

  // Compiled insert logic for ExamMemory rows, shared by every save call.
  private final EntityInsertionAdapter<ExamMemory> __insertionAdapterOfExamMemory;

  // A single compiled update statement that updateSync borrows and returns on each call.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSync;

  public ExamMemoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row that conflicts on a unique key is deleted and the new values
    // are written in its place, so save acts as an upsert.
    this.__insertionAdapterOfExamMemory = new EntityInsertionAdapter<ExamMemory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_exam_memory`(`uuid`,`uid`,`paper_id`,`increment_data`,`sync`,`update_at`,`version`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExamMemory value) {
        // Bind positions 1 to 7 must follow the column order in createQuery. Null strings bind SQL
        // NULL, while sync, update_at and version are primitives and always bind a number.
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getPaper_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPaper_id());
        }
        if (value.getIncrement_data() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIncrement_data());
        }
        stmt.bindLong(5, value.getSync());
        stmt.bindLong(6, value.getUpdate_at());
        stmt.bindLong(7, value.getVersion());
      }
    };
    // The first placeholder is the new sync value and the second is the uuid to match, which
    // updateSync binds in that order.
    this.__preparedStmtOfUpdateSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update app_exam_memory set sync=? where uuid=?";
        return _query;
      }
    };
  }

  @Override
  public void save(ExamMemory examMemory) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfExamMemory.insert(examMemory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSync(String uuid, int sync) {
    // The statement is acquired before the transaction and released in finally, so it is handed
    // back even when the update fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSync.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // For example, updateSync("a", 1) runs "update app_exam_memory set sync=1 where uuid='a'".
      _stmt.bindLong(_argIndex, sync);
      _argIndex = 2;
      // A null uuid binds NULL, and uuid=NULL is never true in SQL, so no row changes.
      if (uuid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uuid);
      }
      // The count of affected rows is ignored, so updating a uuid that doesn't exist is silently a
      // no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSync.release(_stmt);
    }
  }

  @Override
  public List<ExamMemory> findAllExamMemory(String paperId, String uid, int version) {
    // All three conditions must hold. A null paperId or uid binds NULL, which matches no row and
    // yields an empty list.
    final String _sql = "select * from app_exam_memory where paper_id=? and uid=? and version=?";
    // The second argument, 3, is the number of placeholders, and the pooled query is sized by it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (paperId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, paperId);
    }
    _argIndex = 2;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, version);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once before the loop, so the column order of select
      // * does not matter. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfPaperId = _cursor.getColumnIndexOrThrow("paper_id");
      final int _cursorIndexOfIncrementData = _cursor.getColumnIndexOrThrow("increment_data");
      final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("update_at");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      // The list is presized to the cursor's row count, and with no matches it is returned empty,
      // never null.
      final List<ExamMemory> _result = new ArrayList<ExamMemory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ExamMemory _item;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpPaper_id;
        _tmpPaper_id = _cursor.getString(_cursorIndexOfPaperId);
        final String _tmpIncrement_data;
        _tmpIncrement_data = _cursor.getString(_cursorIndexOfIncrementData);
        final int _tmpSync;
        _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        final long _tmpUpdate_at;
        _tmpUpdate_at = _cursor.getLong(_cursorIndexOfUpdateAt);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        // The constructor takes the values in table column order: uuid, uid, paper_id,
        // increment_data, sync, update_at, version.
        _item = new ExamMemory(_tmpUuid,_tmpUid,_tmpPaper_id,_tmpIncrement_data,_tmpSync,_tmpUpdate_at,_tmpVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally frees the cursor and returns the query to the pool even
      // if mapping throws. The query must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ExamMemory findUnSynced() {
    // Picks the oldest row still marked sync = 0. For example, if unsynced rows have update_at 5
    // and 9, the row with 5 is returned.
    final String _sql = "select * from app_exam_memory where sync = 0 order by update_at limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfPaperId = _cursor.getColumnIndexOrThrow("paper_id");
      final int _cursorIndexOfIncrementData = _cursor.getColumnIndexOrThrow("increment_data");
      final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("update_at");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final ExamMemory _result;
      // An empty result leaves moveToFirst false, and the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpPaper_id;
        _tmpPaper_id = _cursor.getString(_cursorIndexOfPaperId);
        final String _tmpIncrement_data;
        _tmpIncrement_data = _cursor.getString(_cursorIndexOfIncrementData);
        final int _tmpSync;
        _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        final long _tmpUpdate_at;
        _tmpUpdate_at = _cursor.getLong(_cursorIndexOfUpdateAt);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _result = new ExamMemory(_tmpUuid,_tmpUid,_tmpPaper_id,_tmpIncrement_data,_tmpSync,_tmpUpdate_at,_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ExamMemory findLastMemory(String uid, String paperId) {
    // Returns the newest row by update_at for this uid and paper, or null when there is none. Rows
    // tied on update_at come back in no fixed order.
    final String _sql = "select * from app_exam_memory where uid=? and paper_id=? order by update_at desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (paperId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, paperId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfPaperId = _cursor.getColumnIndexOrThrow("paper_id");
      final int _cursorIndexOfIncrementData = _cursor.getColumnIndexOrThrow("increment_data");
      final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("update_at");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final ExamMemory _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpPaper_id;
        _tmpPaper_id = _cursor.getString(_cursorIndexOfPaperId);
        final String _tmpIncrement_data;
        _tmpIncrement_data = _cursor.getString(_cursorIndexOfIncrementData);
        final int _tmpSync;
        _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        final long _tmpUpdate_at;
        _tmpUpdate_at = _cursor.getLong(_cursorIndexOfUpdateAt);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _result = new ExamMemory(_tmpUuid,_tmpUid,_tmpPaper_id,_tmpIncrement_data,_tmpSync,_tmpUpdate_at,_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ExamMemory> findExamMemoryLimitTime(long timestamp) {
    // The bound is inclusive and results run newest first. With timestamp 1000, a row at 1000 is
    // included and one at 999 is not.
    final String _sql = "select * from app_exam_memory where update_at >= ? order by update_at desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfPaperId = _cursor.getColumnIndexOrThrow("paper_id");
      final int _cursorIndexOfIncrementData = _cursor.getColumnIndexOrThrow("increment_data");
      final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("update_at");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final List<ExamMemory> _result = new ArrayList<ExamMemory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ExamMemory _item;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpPaper_id;
        _tmpPaper_id = _cursor.getString(_cursorIndexOfPaperId);
        final String _tmpIncrement_data;
        _tmpIncrement_data = _cursor.getString(_cursorIndexOfIncrementData);
        final int _tmpSync;
        _tmpSync = _cursor.getInt(_cursorIndexOfSync);
        final long _tmpUpdate_at;
        _tmpUpdate_at = _cursor.getLong(_cursorIndexOfUpdateAt);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _item = new ExamMemory(_tmpUuid,_tmpUid,_tmpPaper_id,_tmpIncrement_data,_tmpSync,_tmpUpdate_at,_tmpVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int findLastVersion(String uid, String paperId) {
    // Selects only the version column, so the single result is read with getInt(0).
    final String _sql = "select version from app_exam_memory where uid=? and paper_id=? order by update_at desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (paperId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, paperId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Returns 0 when no row matches, the same value as a stored version of 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
