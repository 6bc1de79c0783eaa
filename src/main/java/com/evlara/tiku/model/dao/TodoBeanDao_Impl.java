package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.model.TodoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the database and the two statement objects, all final and set once in the
 * constructor, so one instance can serve every call.
 */
public final class TodoBeanDao_Impl implements TodoBeanDao {
    /**
     * Every statement and query below runs against this database, and its beginTransaction and
     * endTransaction calls bracket each write.
     */
    public final RoomDatabase __db;

    /**
     * Builds and binds the ten-column insert that save runs; the column order in its SQL must
     * match the 1-based indexes used in bind.
     */
    public final EntityInsertionAdapter<TodoBean> __insertionAdapterOfTodoBean;

    /**
     * Holds one compiled delete statement that deleteByUuid borrows with acquire and hands back
     * with release, so the SQL is not recompiled on every call.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByUuid;

    public TodoBeanDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTodoBean = new EntityInsertionAdapter<TodoBean>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that conflicts on a unique or primary key is deleted and
                // this one inserted in its place, so saving the same key twice overwrites instead
                // of failing.
                return "INSERT OR REPLACE INTO `todo_bean`(`uuid`,`date`,`startTime`,`endTime`,`title`,`rate`,`result`,`repeat`,`extra`,`lastModify`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TodoBean value) {
                if (value.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uuid);
                }

                if (value.date == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.date);
                }
                // Placeholders 3 and 4 take startTime and endTime. The queries below read them
                // back with getLong, so the values round-trip without narrowing.
                statement.bindLong(3, value.startTime);
                statement.bindLong(4, value.endTime);
                if (value.title == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.title);
                }
                // Placeholders 6, 7 and 8 take rate, result and repeat through bindLong. The
                // queries read them back with getInt, and findCompleteByDate filters on result
                // being 1.
                statement.bindLong(6, value.rate);
                statement.bindLong(7, value.result);
                statement.bindLong(8, value.repeat);
                if (value.extra == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.extra);
                }
                // lastModify is the last placeholder, and it is the sort key for findByDate and
                // findByDateLimit.
                statement.bindLong(10, value.lastModify);
            }
        };
        this.__preparedStmtOfDeleteByUuid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The only parameter is uuid. A bound NULL makes uuid=? unknown rather than true
                // in SQL, so a null uuid deletes nothing.
                final String _query = "delete from todo_bean where uuid=?";
                return _query;
            }
        };
    }

    @Override
    public void save(final TodoBean todo) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfTodoBean.insert(todo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByUuid(final String uuid) {
        // Returns the shared statement when it is free, or a fresh one when another caller holds
        // it, so two callers do not overwrite each other's bound uuid.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUuid.acquire();
        __db.beginTransaction();
        try {
            if (uuid == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, uuid);
            }
            // The count of removed rows is discarded, so an unknown uuid is not treated as an
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release runs after the transaction ends and also when the delete throws, so the
            // shared statement is always freed for the next caller.
            __preparedStmtOfDeleteByUuid.release(_stmt);
        }
    }

    @Override
    public TodoBean findByUuid(final String uuid) {
        final String _sql = "select * from todo_bean where uuid=?";
        final int _argCount = 1;
        // The query object comes from a pool and is sized for one argument; it is released once,
        // in the finally block, after the cursor has been read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (uuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuid);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are resolved once by name before any row is read;
            // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks one of
            // these columns.
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
            final int _cursorIndexOfResult = _cursor.getColumnIndexOrThrow("result");
            final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
            final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
            final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
            final TodoBean _result;
            // moveToFirst returns false on an empty cursor, which is the not-found case that
            // returns null.
            if(_cursor.moveToFirst()) {
                _result = new TodoBean();
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.date = _cursor.getString(_cursorIndexOfDate);
                _result.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _result.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.rate = _cursor.getInt(_cursorIndexOfRate);
                _result.result = _cursor.getInt(_cursorIndexOfResult);
                _result.repeat = _cursor.getInt(_cursorIndexOfRepeat);
                _result.extra = _cursor.getString(_cursorIndexOfExtra);
                _result.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool; both steps run on
            // success, on the null path and when reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TodoBean> findByDateLimit(final String date, final int limit) {
        final String _sql = "select * from todo_bean where date = ? order by lastModify desc limit ?";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (date == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, date);
        }
        // The limit is bound second, after date, matching the order of the two placeholders in the
        // SQL.
        _statement.bindLong(2, limit);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
            final int _cursorIndexOfResult = _cursor.getColumnIndexOrThrow("result");
            final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
            final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
            final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
            // getCount presizes the list to the row count, and the loop fills it in cursor order,
            // which is the order set by the SQL.
            final List<TodoBean> _result = new ArrayList<TodoBean>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one,
            // and an empty result skips the loop and returns an empty list.
            while(_cursor.moveToNext()) {
                final TodoBean _item;
                _item = new TodoBean();
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.date = _cursor.getString(_cursorIndexOfDate);
                _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.rate = _cursor.getInt(_cursorIndexOfRate);
                _item.result = _cursor.getInt(_cursorIndexOfResult);
                _item.repeat = _cursor.getInt(_cursorIndexOfRepeat);
                _item.extra = _cursor.getString(_cursorIndexOfExtra);
                _item.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TodoBean> findByDate(final String date) {
        final String _sql = "select * from todo_bean where date = ? order by lastModify desc";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (date == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, date);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
            final int _cursorIndexOfResult = _cursor.getColumnIndexOrThrow("result");
            final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
            final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
            final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
            final List<TodoBean> _result = new ArrayList<TodoBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TodoBean _item;
                _item = new TodoBean();
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.date = _cursor.getString(_cursorIndexOfDate);
                _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.rate = _cursor.getInt(_cursorIndexOfRate);
                _item.result = _cursor.getInt(_cursorIndexOfResult);
                _item.repeat = _cursor.getInt(_cursorIndexOfRepeat);
                _item.extra = _cursor.getString(_cursorIndexOfExtra);
                _item.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TodoBean> findCompleteByDate(final String date) {
        final String _sql = "select * from todo_bean where date =? and result = 1";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (date == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, date);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
            final int _cursorIndexOfResult = _cursor.getColumnIndexOrThrow("result");
            final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
            final int _cursorIndexOfExtra = _cursor.getColumnIndexOrThrow("extra");
            final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
            // The list is empty, not null, when no completed row exists for the date.
            final List<TodoBean> _result = new ArrayList<TodoBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TodoBean _item;
                _item = new TodoBean();
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.date = _cursor.getString(_cursorIndexOfDate);
                _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.rate = _cursor.getInt(_cursorIndexOfRate);
                _item.result = _cursor.getInt(_cursorIndexOfResult);
                _item.repeat = _cursor.getInt(_cursorIndexOfRepeat);
                _item.extra = _cursor.getString(_cursorIndexOfExtra);
                _item.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
