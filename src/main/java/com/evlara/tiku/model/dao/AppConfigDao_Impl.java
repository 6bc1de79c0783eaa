/*
 * Implements AppConfigDao on the app_exam_config table, whose columns are k and v, using Room. The
 * constructor builds an insert adapter and a delete adapter once. save and delete each run their
 * adapter inside a transaction, while findConfig runs a one-parameter query and maps the first row
 * to an AppConfig.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlara.tiku.common.AppConfig;

@SuppressWarnings("unchecked")
public final class AppConfigDao_Impl implements AppConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAppConfig;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAppConfig;

  public AppConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, a save that breaks a uniqueness constraint replaces the old row instead of
    // failing.
    this.__insertionAdapterOfAppConfig = new EntityInsertionAdapter<AppConfig>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_exam_config`(`k`,`v`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppConfig value) {
        // bindString does not take null, so null fields go through bindNull and are stored as SQL
        // NULL.
        if (value.getK() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getK());
        }
        if (value.getV() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getV());
        }
      }
    };
    // The delete matches on k alone, so the v of the passed config plays no part.
    this.__deletionAdapterOfAppConfig = new EntityDeletionOrUpdateAdapter<AppConfig>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `app_exam_config` WHERE `k` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppConfig value) {
        if (value.getK() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getK());
        }
      }
    };
  }

  @Override
  public void save(final AppConfig config) {
    // The transaction makes the write atomic. endTransaction in the finally block commits only if
    // setTransactionSuccessful was reached; otherwise it rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppConfig.insert(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AppConfig config) {
    __db.beginTransaction();
    try {
      // handle binds the config's k and runs the delete; a key with no row deletes nothing and
      // raises no error.
      __deletionAdapterOfAppConfig.handle(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AppConfig findConfig(final String key) {
    // A null key binds NULL, and k = NULL matches no row in SQL, so the result is null.
    final String _sql = "select * from app_exam_config where k=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("k");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("v");
      final AppConfig _result;
      // Only the first row is read, and when nothing matches the method returns null, so callers
      // must check for null.
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _result = new AppConfig(_tmpKey,_tmpValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to Room's pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
