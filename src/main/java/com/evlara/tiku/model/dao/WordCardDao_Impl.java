/*
 * Stores WordCard objects in the word table through the RoomDatabase given to the constructor.
 * save uses an insert-or-replace adapter and delete uses an adapter keyed on uuid. Each write is
 * wrapped in a transaction that rolls back if the statement throws. findAll and findWordCard run
 * pooled queries, copy each cursor row into a new WordCard, and close the cursor and release the
 * query in finally.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.model.WordCard;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WordCardDao_Impl implements WordCardDao {
  public final RoomDatabase __db;

  // Runs the eight-column insert used by save; the SQL column order must match the 1-based binds
  // below.
  public final EntityInsertionAdapter<WordCard> __insertionAdapterOfWordCard;

  public final EntityDeletionOrUpdateAdapter<WordCard> __deletionAdapterOfWordCard;

  public WordCardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWordCard = new EntityInsertionAdapter<WordCard>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts on a unique or primary key is replaced, so the insert does not fail
        // on it.
        return "INSERT OR REPLACE INTO `word`(`uuid`,`title`,`json`,`createdAt`,`updateAt`,`type`,`total`,`holdCount`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordCard value) {
        // String fields take bindNull when null, because bindString expects a value; the numeric
        // fields from index 4 on are bound directly.
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.json == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.json);
        }
        stmt.bindLong(4, value.createdAt);
        stmt.bindLong(5, value.updateAt);
        stmt.bindLong(6, value.type);
        stmt.bindLong(7, value.total);
        stmt.bindLong(8, value.holdCount);
      }
    };
    this.__deletionAdapterOfWordCard = new EntityDeletionOrUpdateAdapter<WordCard>(__db) {
      @Override
      public String createQuery() {
        // Deletes by uuid only; the other fields of the passed card play no part in which row is
        // removed.
        return "DELETE FROM `word` WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordCard value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
      }
    };
  }

  @Override
  public void save(final WordCard wordCard) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfWordCard.insert(wordCard);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final WordCard wordCard) {
    __db.beginTransaction();
    try {
      // handle binds the card's uuid and runs the delete. A card with no matching row removes
      // nothing and raises no error.
      __deletionAdapterOfWordCard.handle(wordCard);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WordCard> findAll() {
    final String _sql = "select * from word order by createdAt desc";
    // The SQL has no placeholders, so the query is acquired with zero arguments and nothing is
    // bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfHoldCount = _cursor.getColumnIndexOrThrow("holdCount");
      final List<WordCard> _result = new ArrayList<WordCard>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordCard _item;
        _item = new WordCard();
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.json = _cursor.getString(_cursorIndexOfJson);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.updateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.total = _cursor.getInt(_cursorIndexOfTotal);
        _item.holdCount = _cursor.getInt(_cursorIndexOfHoldCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WordCard findWordCard(final String uuid) {
    final String _sql = "select * from word where uuid = ?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    if (uuid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTotal = _cursor.getColumnIndexOrThrow("total");
      final int _cursorIndexOfHoldCount = _cursor.getColumnIndexOrThrow("holdCount");
      final WordCard _result;
      // moveToFirst is false when nothing matched, and if several rows match only the first is
      // used.
      if(_cursor.moveToFirst()) {
        _result = new WordCard();
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.json = _cursor.getString(_cursorIndexOfJson);
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.updateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.total = _cursor.getInt(_cursorIndexOfTotal);
        _result.holdCount = _cursor.getInt(_cursorIndexOfHoldCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor, then releasing the pooled query, happens on every path, including when
      // reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
