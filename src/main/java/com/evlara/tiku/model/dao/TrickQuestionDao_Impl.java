/*
 * Stores and reads trick-question rows in the app_trick_question table through Room. save and
 * saveAll write rows with INSERT OR REPLACE, so a row that clashes on a unique key is replaced.
 * clearAllStatus sets every row's status back to 0, randomSelectOne picks one row whose status is
 * still 0, and findTotalNum counts all rows. Each write runs in its own transaction, and each read
 * releases its cursor and query object in a finally block.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.common.TrickQuestionLocal;

import java.util.List;

public final class TrickQuestionDao_Impl implements TrickQuestionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrickQuestionLocal> __insertionAdapterOfTrickQuestionLocal;

  private final SharedSQLiteStatement __preparedStmtOfClearAllStatus;

  public TrickQuestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrickQuestionLocal = new EntityInsertionAdapter<TrickQuestionLocal>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_trick_question`(`uuid`,`question`,`answer`,`status`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrickQuestionLocal value) {
        // Null text fields are bound as SQL NULL instead of being passed to bindString; positions
        // 1 to 4 follow the column order in the insert.
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getQuestion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQuestion());
        }
        if (value.getAnswer() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnswer());
        }
        // Status is a primitive int, so it needs no null check.
        stmt.bindLong(4, value.getStatus());
      }
    };
    // The update is compiled once and shared; each call must pair acquire with release.
    this.__preparedStmtOfClearAllStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update app_trick_question set status = 0";
        return _query;
      }
    };
  }

  @Override
  public void save(TrickQuestionLocal trickQuestionLocal) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrickQuestionLocal.insert(trickQuestionLocal);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAll(List<TrickQuestionLocal> trickQuestionLocal) {
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if the third of five rows fails, the first two
      // are rolled back too.
      __insertionAdapterOfTrickQuestionLocal.insert(trickQuestionLocal);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllStatus() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllStatus.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing only after endTransaction hands the statement back for the next call.
      __preparedStmtOfClearAllStatus.release(_stmt);
    }
  }

  @Override
  public TrickQuestionLocal randomSelectOne() {
    // Only rows with status 0 qualify, so once every row has a nonzero status this returns null
    // until clearAllStatus runs.
    final String _sql = "select * from app_trick_question where status = 0 ORDER BY RANDOM() LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name because select * fixes no order; a missing column throws.
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final TrickQuestionLocal _result;
      if (_cursor.moveToFirst()) {
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpQuestion;
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result = new TrickQuestionLocal(_tmpUuid,_tmpQuestion,_tmpAnswer,_tmpStatus);
      } else {
        // No row with status 0 gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long findTotalNum() {
    final String _sql = "select count(*) from app_trick_question";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // count(*) always yields one row, so the 0L branch covers only an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
