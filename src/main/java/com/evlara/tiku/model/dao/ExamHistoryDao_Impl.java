/*
 * Stores and reads exam history rows in the exam_history table through a Room database. save runs
 * an insertion adapter, built once in the constructor, inside a transaction; its bind callback
 * maps seven ExamHistory fields onto the INSERT placeholders. Each finder borrows a pooled
 * RoomSQLiteQuery, binds any argument and reads the cursor back into ExamHistory objects: uuid,
 * progress and create_at go through the constructor, and the rest are set as fields. Each finder
 * then closes the cursor and releases the query in a finally block, whether the read succeeds or
 * throws.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.model.ExamHistory;

import java.util.ArrayList;
import java.util.List;

public final class ExamHistoryDao_Impl implements ExamHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfExamHistory;

  public ExamHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExamHistory = new EntityInsertionAdapter<ExamHistory>(__db) {
      @Override
      public String createQuery() {
        // On a clash with an existing row's primary key or a unique constraint, SQLite deletes the
        // old row and inserts this one, so save overwrites rather than failing.
        return "INSERT OR REPLACE INTO `exam_history`(`uuid`,`data`,`progress`,`total`,`create_at`,`title`,`uid`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExamHistory value) {
        // Values are bound on the framework program's underlying SQLiteProgram
        if (value.uuid == null) {
          // Indexes are 1-based and follow the INSERT's column list, with uuid at 1 through uid at
          // 7; changing one order without the other puts values in the wrong columns.
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.data == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.data);
        }
        // These three are primitives bound unconditionally, so they are never NULL; only the
        // String fields may be stored as NULL.
        stmt.bindLong(3, value.progress);
        stmt.bindLong(4, value.total);
        stmt.bindLong(5, value.create_at);
        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }
        if (value.uid == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.uid);
        }
      }
    };
  }

  @Override
  public void save(ExamHistory history) {
    // The insert commits only if setTransactionSuccessful runs before endTransaction; when insert
    // throws, that call is skipped and the finally block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfExamHistory.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ExamHistory> findExamHistoryByUid(String uid) {
    // Newest first: a row with create_at 2000 is returned before one with 1000.
    final String _sql = "select * from exam_history where uid = ? order by create_at desc";
    // The count is the number of ? placeholders; the object comes from a shared pool and is given
    // back by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid is bound as NULL, and uid = NULL is never true in SQL, so it yields an empty list
    // rather than rows whose uid is NULL.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Positions are resolved by name once, before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent from the result.
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfCreateAt = _cursor.getColumnIndexOrThrow("create_at");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      // Presized to the row count; with no matching rows the empty list is returned, not null.
      final List<ExamHistory> _result = new ArrayList<ExamHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExamHistory _item;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        final long _tmpCreate_at;
        _tmpCreate_at = _cursor.getLong(_cursorIndexOfCreateAt);
        _item = new ExamHistory(_tmpUuid,_tmpProgress,_tmpCreate_at);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item.data = _tmpData;
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item.total = _tmpTotal;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.uid = _tmpUid;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ExamHistory> findAll() {
    // Same mapping without a filter: every row, newest create_at first, or an empty list for an
    // empty table.
    final String _sql = "select * from exam_history order by create_at desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfCreateAt = _cursor.getColumnIndexOrThrow("create_at");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final List<ExamHistory> _result = new ArrayList<ExamHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExamHistory _item;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        final long _tmpCreate_at;
        _tmpCreate_at = _cursor.getLong(_cursorIndexOfCreateAt);
        _item = new ExamHistory(_tmpUuid,_tmpProgress,_tmpCreate_at);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item.data = _tmpData;
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item.total = _tmpTotal;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.uid = _tmpUid;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ExamHistory findExamHistoryByUuid(String uuid) {
    // There is no ORDER BY or LIMIT, so if several rows shared a uuid, only whichever one SQLite
    // returns first would be read.
    final String _sql = "select * from exam_history where uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfCreateAt = _cursor.getColumnIndexOrThrow("create_at");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final ExamHistory _result;
      // moveToFirst is false for an empty result, so an unknown or null uuid gives null rather
      // than an exception, and callers must check for it.
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        final long _tmpCreate_at;
        _tmpCreate_at = _cursor.getLong(_cursorIndexOfCreateAt);
        _result = new ExamHistory(_tmpUuid,_tmpProgress,_tmpCreate_at);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _result.data = _tmpData;
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _result.total = _tmpTotal;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.title = _tmpTitle;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.uid = _tmpUid;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
