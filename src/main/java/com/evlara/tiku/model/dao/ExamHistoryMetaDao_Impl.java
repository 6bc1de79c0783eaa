/*
 * Saves and reads ExamHistoryMeta rows in the exam_history_meta table. save runs a reusable INSERT
 * OR REPLACE adapter inside a transaction. findExamHistoryMetaByUuid reads at most the first
 * matching row into a new object, closing the cursor and releasing the pooled query in a finally
 * block.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.model.ExamHistoryMeta;

public final class ExamHistoryMetaDao_Impl implements ExamHistoryMetaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfExamHistoryMeta;

  public ExamHistoryMetaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExamHistoryMeta = new EntityInsertionAdapter<ExamHistoryMeta>(__db) {
      @Override
      public String createQuery() {
        // An insert that clashes with an existing row on the primary key or a unique constraint
        // replaces that row, so save both creates and overwrites.
        return "INSERT OR REPLACE INTO `exam_history_meta`(`uuid`,`meta`,`updateAt`,`sync`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExamHistoryMeta value) {
        // Values are bound on the framework program's underlying SQLiteProgram
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.meta == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.meta);
        }
        // updateAt and sync are primitives bound unconditionally as integers; only uuid and meta
        // can be stored as NULL.
        stmt.bindLong(3, value.updateAt);
        stmt.bindLong(4, value.sync);
      }
    };
  }

  @Override
  public void save(ExamHistoryMeta meta) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfExamHistoryMeta.insert(meta);
      // Without this call endTransaction rolls the insert back, which is what happens when insert
      // throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ExamHistoryMeta findExamHistoryMetaByUuid(String uuid) {
    final String _sql = "select * from exam_history_meta where uuid = ? ";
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
      final int _cursorIndexOfMeta = _cursor.getColumnIndexOrThrow("meta");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
      final ExamHistoryMeta _result;
      // Returns null when no row matches, including for a null uuid, since uuid = NULL never
      // matches in SQL.
      if(_cursor.moveToFirst()) {
        _result = new ExamHistoryMeta();
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.meta = _cursor.getString(_cursorIndexOfMeta);
        _result.updateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        _result.sync = _cursor.getInt(_cursorIndexOfSync);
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
