/*
 * Implements SubjectDao on the exam_subject table. insertAll upserts a whole list in one
 * transaction, deleteAll empties the table through a reusable statement, getCount reads COUNT(*),
 * and filterSubjectByGroup maps every row with a given group_id into a Subject. Subject is filled
 * by direct field access rather than getters, so its fields must stay assignable. Deleting
 * everything and then inserting again are separate calls, each with its own transaction.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.model.Subject;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubjectDao_Impl implements SubjectDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Subject> __insertionAdapterOfSubject;

  // The compiled DELETE is created once here and borrowed by each deleteAll call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubject = new EntityInsertionAdapter<Subject>(__db) {
      @Override
      public String createQuery() {
        // Eight columns are written per row. OR REPLACE replaces any existing row that conflicts
        // on a unique key.
        return "INSERT OR REPLACE INTO `exam_subject`(`uuid`,`content`,`thumbnail`,`parent_id`,`group_id`,`parent_name`,`paper_num`,`question_num`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subject value) {
        // Null strings bind SQL NULL at positions 1 to 6. paper_num and question_num bind at
        // positions 7 and 8 and are always numbers.
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.content == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.content);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.thumbnail);
        }
        if (value.parent_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.parent_id);
        }
        if (value.group_id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.group_id);
        }
        if (value.parent_name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.parent_name);
        }
        stmt.bindLong(7, value.paper_num);
        stmt.bindLong(8, value.question_num);
      }
    };
    // There is no WHERE clause, so every row in exam_subject is removed.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM exam_subject";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Subject> subjectList) {
    // Passing the whole list to one insert inside one transaction makes the batch all-or-nothing:
    // a failure on any row rolls back the rows before it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubject.insert(subjectList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is released in finally so it returns to shared use even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int getCount() {
    // COUNT(*) always yields one row, so the else branch returning 0 is only a fallback.
    final String _sql = "SELECT COUNT(*) FROM exam_subject";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Subject> filterSubjectByGroup(String groupId) {
    // A null groupId binds NULL, and group_id=NULL never matches, so the result is an empty list.
    final String _sql = "select * from exam_subject where group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parent_id");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("group_id");
      final int _cursorIndexOfParentName = _cursor.getColumnIndexOrThrow("parent_name");
      final int _cursorIndexOfPaperNum = _cursor.getColumnIndexOrThrow("paper_num");
      final int _cursorIndexOfQuestionNum = _cursor.getColumnIndexOrThrow("question_num");
      // The list is presized to the row count and is empty, not null, when nothing matches.
      final List<Subject> _result = new ArrayList<Subject>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Subject _item;
        // A fresh Subject is built per row with its no-argument constructor, and each column is
        // copied into the matching public field.
        _item = new Subject();
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _item.uuid = _tmpUuid;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.thumbnail = _tmpThumbnail;
        final String _tmpParent_id;
        _tmpParent_id = _cursor.getString(_cursorIndexOfParentId);
        _item.parent_id = _tmpParent_id;
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        _item.group_id = _tmpGroup_id;
        final String _tmpParent_name;
        _tmpParent_name = _cursor.getString(_cursorIndexOfParentName);
        _item.parent_name = _tmpParent_name;
        final int _tmpPaper_num;
        _tmpPaper_num = _cursor.getInt(_cursorIndexOfPaperNum);
        _item.paper_num = _tmpPaper_num;
        final int _tmpQuestion_num;
        _tmpQuestion_num = _cursor.getInt(_cursorIndexOfQuestionNum);
        _item.question_num = _tmpQuestion_num;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping fails.
      _cursor.close();
      _statement.release();
    }
  }
}
