package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import b.r.b_2;
import b.r.c_2;
import b.t.a.f_2;
import b.t.a.g.d_2;

import com.evlara.tiku.model.CountDownTask;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CountDownTaskDao_Impl implements CountDownTaskDao {
  public final RoomDatabase __db;

  public final c_2 __insertionAdapterOfCountDownTask;

  public final b_2 __deletionAdapterOfCountDownTask;

  public CountDownTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountDownTask = new c_2<CountDownTask>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `count_down_task`(`uuid`,`name`,`date`) VALUES (?,?,?)";
      }

      public void bind(f_2 stmt, CountDownTask value) {
        if (value.uuid == null) {
          ((d_2) stmt).b.bindNull(1);
        } else {
          ((d_2) stmt).b.bindString(1, value.uuid);
        }
        if (value.name == null) {
          ((d_2) stmt).b.bindNull(2);
        } else {
          ((d_2) stmt).b.bindString(2, value.name);
        }
        ((d_2) stmt).b.bindLong(3, value.date);
      }
    };
    this.__deletionAdapterOfCountDownTask = new b_2<CountDownTask>(__db) {
      public String createQuery() {
        return "DELETE FROM `count_down_task` WHERE `uuid` = ?";
      }

      public void bind(f_2 stmt, CountDownTask value) {
        if (value.uuid == null) {
          ((d_2) stmt).b.bindNull(1);
        } else {
          ((d_2) stmt).b.bindString(1, value.uuid);
        }
      }
    };
  }

  @Override
  public void save(CountDownTask task) {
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
    final String _sql = "select * from count_down_task limit 1";
    final b.r.f_2 _statement = b.r.f_2.j(_sql, 0);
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
      _cursor.close();
      _statement.q();
    }
  }
}
