/*
 * Keeps exams in the app_exam table: save inserts or replaces one ExamLocal inside a transaction,
 * fetch reads a single row by uuid, and deleteAll empties the table. The insertion adapter and the
 * delete statement are built once in the constructor and reused. fetch instead borrows a pooled
 * query and, like the other methods, frees what it used in a finally block.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.common.ExamLocal;

public final class ExamLocalDao_Impl implements ExamLocalDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfExamLocal;

  /**
   * Holds one compiled DELETE; acquire hands it out and release must return it, so the two calls
   * are paired in deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ExamLocalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExamLocal = new EntityInsertionAdapter<ExamLocal>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_exam`(`uuid`,`data`,`question_count`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExamLocal value) {
        // Values are bound on the framework program's underlying SQLiteProgram
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
        // question_count is bound with bindLong, so it is never stored as NULL, while uuid and
        // data may be.
        stmt.bindLong(3, value.getQuestion_count());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from app_exam";
        return _query;
      }
    };
  }

  @Override
  public void save(ExamLocal local) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfExamLocal.insert(local);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows returned here is discarded; an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is handed back whether the delete
      // committed or rolled back.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public ExamLocal fetch(String uuid) {
    // limit 1 stops the query after the first match; with no match, moveToFirst is false and fetch
    // returns null.
    final String _sql = "select * from app_exam where uuid = ? limit 1";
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
      final int _cursorIndexOfQuestionCount = _cursor.getColumnIndexOrThrow("question_count");
      final ExamLocal _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final int _tmpQuestion_count;
        _tmpQuestion_count = _cursor.getInt(_cursorIndexOfQuestionCount);
        // Unlike the history rows, all three columns go through the constructor and no fields are
        // set afterwards.
        _result = new ExamLocal(_tmpUuid,_tmpData,_tmpQuestion_count);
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
