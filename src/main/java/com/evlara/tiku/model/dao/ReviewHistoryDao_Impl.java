/*
 * Stores and queries review_history rows with Room, each holding a page and section id, right and
 * wrong counts, a state, three timestamps, a category id and a name. The constructor prepares an
 * insert-or-replace adapter used by save. The three queries each bind their arguments, run a raw
 * query, copy every column onto a new ReviewHistory and release the cursor and statement in
 * finally. Two queries return lists, and the third returns the first match or null.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.model.ReviewHistory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReviewHistoryDao_Impl implements ReviewHistoryDao {
  // Every method runs its statement or transaction through this handle.
  public final RoomDatabase __db;

  // Built once in the constructor and reused by every save call.
  public final EntityInsertionAdapter __insertionAdapterOfReviewHistory;

  public ReviewHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReviewHistory = new EntityInsertionAdapter<ReviewHistory>(__db) {
      public String createQuery() {
        // Ten columns match ten placeholders; on a key conflict the existing row is replaced, so
        // save also serves as an update.
        return "INSERT OR REPLACE INTO `review_history`(`pageId`,`sectionId`,`rightCount`,`wrongCount`,`state`,`firstModify`,`lastModify`,`nextReviewTime`,`category_id`,`name`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Bind order must match the column list in createQuery: strings may become NULL, while the
      // counts, state and timestamps are primitives and always bound as longs.
      public void bind(SupportSQLiteStatement stmt, ReviewHistory value) {
        if (value.pageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.pageId);
        }
        if (value.sectionId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sectionId);
        }
        stmt.bindLong(3, value.rightCount);
        stmt.bindLong(4, value.wrongCount);
        stmt.bindLong(5, value.state);
        stmt.bindLong(6, value.firstModify);
        stmt.bindLong(7, value.lastModify);
        stmt.bindLong(8, value.nextReviewTime);
        if (value.category_id == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.category_id);
        }
        if (value.name == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.name);
        }
      }
    };
  }

  @Override
  public void save(ReviewHistory task) {
    // The insert runs in its own transaction; an exception skips setTransactionSuccessful, so
    // endTransaction discards the write.
    __db.beginTransaction();
    try {
      __insertionAdapterOfReviewHistory.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ReviewHistory> fetchTaskHasReviewedCount(long startTime, long startDay,
      long endDay) {
    // Selects rows first modified before startTime and last modified within startDay to endDay;
    // BETWEEN is inclusive, so with startDay 100 and endDay 200 a lastModify of 200 matches and
    // 201 does not.
    final String _sql = "select * from review_history where firstModify < ? and lastModify between ? and ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Arguments bind to placeholders by 1-based position, in the order they appear in the SQL.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startDay);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endDay);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once before the loop; getColumnIndexOrThrow throws if
      // a column is absent from the result.
      final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("pageId");
      final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("sectionId");
      final int _cursorIndexOfRightCount = _cursor.getColumnIndexOrThrow("rightCount");
      final int _cursorIndexOfWrongCount = _cursor.getColumnIndexOrThrow("wrongCount");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfFirstModify = _cursor.getColumnIndexOrThrow("firstModify");
      final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
      final int _cursorIndexOfNextReviewTime = _cursor.getColumnIndexOrThrow("nextReviewTime");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // Capacity comes from the row count, so the list never grows while filling; no matching rows
      // gives an empty list, not null.
      final List<ReviewHistory> _result = new ArrayList<ReviewHistory>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, and each one gets
      // a fresh ReviewHistory.
      while(_cursor.moveToNext()) {
        final ReviewHistory _item;
        _item = new ReviewHistory();
        _item.pageId = _cursor.getString(_cursorIndexOfPageId);
        _item.sectionId = _cursor.getString(_cursorIndexOfSectionId);
        _item.rightCount = _cursor.getInt(_cursorIndexOfRightCount);
        _item.wrongCount = _cursor.getInt(_cursorIndexOfWrongCount);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        // Timestamps are read with getLong so values beyond the int range come back intact.
        _item.firstModify = _cursor.getLong(_cursorIndexOfFirstModify);
        _item.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
        _item.nextReviewTime = _cursor.getLong(_cursorIndexOfNextReviewTime);
        _item.category_id = _cursor.getString(_cursorIndexOfCategoryId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released whether the method returns or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReviewHistory> findTaskReview(int state, long currentTime) {
    // Both conditions must hold: an exact state match and a lastModify strictly earlier than
    // currentTime, so with currentTime 500 a row with lastModify 500 is left out.
    final String _sql = "select * from review_history where state = ? and lastModify < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, state);
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("pageId");
      final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("sectionId");
      final int _cursorIndexOfRightCount = _cursor.getColumnIndexOrThrow("rightCount");
      final int _cursorIndexOfWrongCount = _cursor.getColumnIndexOrThrow("wrongCount");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfFirstModify = _cursor.getColumnIndexOrThrow("firstModify");
      final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
      final int _cursorIndexOfNextReviewTime = _cursor.getColumnIndexOrThrow("nextReviewTime");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<ReviewHistory> _result = new ArrayList<ReviewHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReviewHistory _item;
        _item = new ReviewHistory();
        _item.pageId = _cursor.getString(_cursorIndexOfPageId);
        _item.sectionId = _cursor.getString(_cursorIndexOfSectionId);
        _item.rightCount = _cursor.getInt(_cursorIndexOfRightCount);
        _item.wrongCount = _cursor.getInt(_cursorIndexOfWrongCount);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        _item.firstModify = _cursor.getLong(_cursorIndexOfFirstModify);
        _item.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
        _item.nextReviewTime = _cursor.getLong(_cursorIndexOfNextReviewTime);
        _item.category_id = _cursor.getString(_cursorIndexOfCategoryId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ReviewHistory findByPageAndSection(String pageId, String sectionId) {
    // Looks up one row by both ids; a null argument binds NULL, which equality never matches, so
    // the method then returns null.
    final String _sql = "select * from review_history where pageId = ? and sectionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    _argIndex = 2;
    if (sectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sectionId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("pageId");
      final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("sectionId");
      final int _cursorIndexOfRightCount = _cursor.getColumnIndexOrThrow("rightCount");
      final int _cursorIndexOfWrongCount = _cursor.getColumnIndexOrThrow("wrongCount");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfFirstModify = _cursor.getColumnIndexOrThrow("firstModify");
      final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
      final int _cursorIndexOfNextReviewTime = _cursor.getColumnIndexOrThrow("nextReviewTime");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final ReviewHistory _result;
      // Only the first row is read; if nothing matched, null is returned instead of an empty
      // object.
      if(_cursor.moveToFirst()) {
        _result = new ReviewHistory();
        _result.pageId = _cursor.getString(_cursorIndexOfPageId);
        _result.sectionId = _cursor.getString(_cursorIndexOfSectionId);
        _result.rightCount = _cursor.getInt(_cursorIndexOfRightCount);
        _result.wrongCount = _cursor.getInt(_cursorIndexOfWrongCount);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        _result.firstModify = _cursor.getLong(_cursorIndexOfFirstModify);
        _result.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
        _result.nextReviewTime = _cursor.getLong(_cursorIndexOfNextReviewTime);
        _result.category_id = _cursor.getString(_cursorIndexOfCategoryId);
        _result.name = _cursor.getString(_cursorIndexOfName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup in finally returns the acquired statement to Room's pool even when reading a
      // column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
