/*
 * Backs the countdown task store with Room on the count_down_task table. The constructor builds an
 * insert adapter and a delete adapter; save and delete run them inside transactions, and
 * findCountDownTask reads one row by hand into a new CountDownTask.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.model.CountDownTask;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CountDownTaskDao_Impl implements CountDownTaskDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfCountDownTask;

  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfCountDownTask;

  public CountDownTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountDownTask = new EntityInsertionAdapter<CountDownTask>(__db) {
      public String createQuery() {
        // INSERT OR REPLACE means a row that conflicts on a unique key is overwritten instead of
        // making the insert fail.
        return "INSERT OR REPLACE INTO `count_down_task`(`uuid`,`name`,`date`) VALUES (?,?,?)";
      }

      // Parameter indexes are 1-based and follow the column list; null strings are bound as SQL
      // NULL, while date, a primitive, is always bound.
      public void bind(SupportSQLiteStatement stmt, CountDownTask value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.date);
      }
    };
    this.__deletionAdapterOfCountDownTask = new EntityDeletionOrUpdateAdapter<CountDownTask>(__db) {
      public String createQuery() {
        return "DELETE FROM `count_down_task` WHERE `uuid` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, CountDownTask value) {
        // A null uuid binds NULL, and uuid = NULL matches no row in SQL, so nothing is deleted.
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
      }
    };
  }

  @Override
  public void save(CountDownTask task) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountDownTask.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CountDownTask task) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCountDownTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CountDownTask findCountDownTask() {
    // limit 1 with no ORDER BY returns whichever row SQLite yields first; an empty table makes the
    // method return null.
    final String _sql = "select * from count_down_task limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final CountDownTask _result;
      if(_cursor.moveToFirst()) {
        _result = new CountDownTask();
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.date = _cursor.getLong(_cursorIndexOfDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally happens on both normal return
      // and exception.
      _cursor.close();
      _statement.release();
    }
  }
}
