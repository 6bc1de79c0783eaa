/*
 * Deletes and reads rows of app_exam_cache in a Room database. The constructor builds a deletion
 * adapter keyed on uuid, which clearSingle runs inside a transaction. findOneCache reads at most
 * one row and rebuilds it through ExamCache's four-argument constructor.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.common.ExamCache;

public final class ExamCacheDao_Impl implements ExamCacheDao {
  private final RoomDatabase __db;

  /**
   * Binds only the entity's uuid into a delete-by-uuid, so the other fields of the item passed to
   * clearSingle play no part in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<ExamCache> __deletionAdapterOfExamCache;

  public ExamCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfExamCache = new EntityDeletionOrUpdateAdapter<ExamCache>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, ExamCache value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `app_exam_cache` WHERE `uuid` = ?";
      }
    };
  }

  /**
   * A null uuid binds NULL, which matches no row under '=', so nothing is deleted; a failure
   * before setTransactionSuccessful is rolled back.
   */
  @Override
  public void clearSingle(ExamCache item) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfExamCache.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns whichever row SQLite yields first, since there is no order by, or null when the table
   * is empty.
   */
  @Override
  public ExamCache findOneCache() {
    final String _sql = "select * from app_exam_cache limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfPaperId = _cursor.getColumnIndexOrThrow("paperId");
      final int _cursorIndexOfPaperCount = _cursor.getColumnIndexOrThrow("paperCount");
      final int _cursorIndexOfPaperName = _cursor.getColumnIndexOrThrow("paperName");
      final ExamCache _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpPaperId;
        _tmpPaperId = _cursor.getString(_cursorIndexOfPaperId);
        final int _tmpPaperCount;
        _tmpPaperCount = _cursor.getInt(_cursorIndexOfPaperCount);
        final String _tmpPaperName;
        _tmpPaperName = _cursor.getString(_cursorIndexOfPaperName);
        _result = new ExamCache(_tmpUuid,_tmpPaperId,_tmpPaperCount,_tmpPaperName);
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
