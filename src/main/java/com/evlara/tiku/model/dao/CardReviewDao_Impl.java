/*
 * Reads and writes card_review rows in a Room database. Each row holds one item's content, its
 * right and wrong counts, a last-modify time, the owning uid and a synced flag. The constructor
 * builds one insertion adapter and five shared statements over the same database. Every write
 * method acquires its statement, binds arguments by position, runs it inside a transaction and
 * releases it in finally. Read methods acquire a pooled RoomSQLiteQuery and map each cursor row
 * field by field into a CardReview. The synced flag links the methods: updateCardItem and
 * resetCard set it to 0, findAllUnSynced lists rows where it is not 1, and markSynced sets it to
 * 1.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.model.CardReview;

import java.util.ArrayList;
import java.util.List;

public final class CardReviewDao_Impl implements CardReviewDao {
  /**
   * Database that every statement and query in this class runs against; the adapter and shared
   * statements are built over this same instance, so they all share its transactions.
   */
  private final RoomDatabase __db;

  /**
   * Binds all nine CardReview columns into an INSERT OR REPLACE and is used only by save.
   */
  private final EntityInsertionAdapter<CardReview> __insertionAdapterOfCardReview;

  /**
   * Each SharedSQLiteStatement field holds one query that is reused across calls; whatever a
   * method acquires it must release, and each method here does so in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkSynced;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCard;

  private final SharedSQLiteStatement __preparedStmtOfRemoveCardItem;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCardItem;

  private final SharedSQLiteStatement __preparedStmtOfResetCard;

  /**
   * Deletes every row of one card for one user. A null cardId or uid binds SQL NULL, and since
   * NULL never compares equal under '=', such a call deletes nothing.
   */
  @Override
  public void deleteCard(String cardId, String uid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCard.acquire();
    // An exception from binding or executing skips setTransactionSuccessful, so endTransaction in
    // finally rolls the delete back; the statement is released either way.
    __db.beginTransaction();
    try {
      if (cardId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, cardId);
      }
      if (uid == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, uid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCard.release(_stmt);
    }
  }

  /**
   * Flags the row of one card section (its uuid) for a user as synced (synced = 1); the query lists
   * uid before uuid, so the bind order here is reversed relative to the parameters.
   */
  @Override
  public void markSynced(String uuid, String uid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkSynced.acquire();
    __db.beginTransaction();
    try {
      if (uid == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, uid);
      }
      if (uuid == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, uuid);
      }
      // Only rows matching both uid and uuid are updated; a null for either matches no row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkSynced.release(_stmt);
    }
  }

  /**
   * Deletes the single item with this uuid within one card and user; all three conditions must
   * match, so a uuid that belongs to another card or user leaves the table unchanged. Arguments
   * bind in query order (cardId, uid, uuid), not in parameter order.
   */
  @Override
  public void removeCardItem(String cardId, String uuid, String uid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveCardItem.acquire();
    __db.beginTransaction();
    try {
      if (cardId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, cardId);
      }
      if (uid == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, uid);
      }
      if (uuid == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, uuid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveCardItem.release(_stmt);
    }
  }

  /**
   * Zeroes rightCount, wrongCount and lastModify and sets synced to 0 for the card's rows. The
   * query filters by cardId alone, so rows of every uid with that cardId are reset, and all of
   * them show up again in findAllUnSynced.
   */
  @Override
  public void resetCard(String cardId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetCard.acquire();
    __db.beginTransaction();
    try {
      if (cardId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, cardId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetCard.release(_stmt);
    }
  }

  /**
   * Replaces one item's content and sets synced to 0 so that findAllUnSynced returns it again. The
   * new content binds first because it is the SET value; cardId, uid and uuid follow in
   * WHERE-clause order, which differs from the parameter order.
   */
  @Override
  public void updateCardItem(String cardId, String uuid, String uid, String english) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCardItem.acquire();
    __db.beginTransaction();
    try {
      if (english == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, english);
      }
      if (cardId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, cardId);
      }
      if (uid == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, uid);
      }
      if (uuid == null) {
        _stmt.bindNull(4);
      } else {
        _stmt.bindString(4, uuid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCardItem.release(_stmt);
    }
  }

  /**
   * Builds the insertion adapter and every shared statement up front; each createQuery only
   * supplies SQL text, and statements are prepared when they are acquired.
   */
  public CardReviewDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCardReview = new EntityInsertionAdapter<CardReview>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, CardReview value) {
        // Positions 1 to 9 must follow the column list in createQuery. The five strings bind NULL
        // when absent, and rightCount, wrongCount, lastModify and synced are bound with bindLong.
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
        if (value.cardId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cardId);
        }
        if (value.sectionId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sectionId);
        }
        stmt.bindLong(5, value.rightCount);
        stmt.bindLong(6, value.wrongCount);
        stmt.bindLong(7, value.lastModify);
        if (value.uid == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.uid);
        }
        stmt.bindLong(9, value.synced);
      }

      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that collides with an existing one on a primary-key or
        // unique constraint replaces it, so save behaves as an upsert.
        return "INSERT OR REPLACE INTO `card_review`(`uuid`,`content`,`cardId`,`sectionId`,`rightCount`,`wrongCount`,`lastModify`,`uid`,`synced`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__preparedStmtOfMarkSynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update card_review set synced = 1 where uid=? and uuid=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCard = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from card_review where cardId=? and uid=?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveCardItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from card_review where cardId=? and uid=? and uuid=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCardItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update card_review set content =?, synced=0 where cardId=? and uid=? and uuid=?";
        return _query;
      }
    };
    this.__preparedStmtOfResetCard = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update card_review set rightCount=0, wrongCount=0, lastModify=0, synced=0 where cardId=?";
        return _query;
      }
    };
  }

  /**
   * Returns every row of the user whose synced value is not 1, including the 0 set by
   * updateCardItem or resetCard. Rows whose synced is NULL are left out, because NULL != 1 is not
   * true in SQL. Returns an empty list when nothing matches.
   */
  @Override
  public List<CardReview> findAllUnSynced(String uid) {
    final String _sql = "select * from card_review where uid=? and synced != 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once before the loop, so the mapping does not depend
      // on the column order of select *; getColumnIndexOrThrow throws if a column is absent.
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfCardId = _cursor.getColumnIndexOrThrow("cardId");
      final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("sectionId");
      final int _cursorIndexOfRightCount = _cursor.getColumnIndexOrThrow("rightCount");
      final int _cursorIndexOfWrongCount = _cursor.getColumnIndexOrThrow("wrongCount");
      final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfSynced = _cursor.getColumnIndexOrThrow("synced");
      // getCount only sizes the list; one item is added per moveToNext until the cursor is
      // exhausted.
      final List<CardReview> _result = new ArrayList<CardReview>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CardReview _item;
        _item = new CardReview();
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.cardId = _cursor.getString(_cursorIndexOfCardId);
        _item.sectionId = _cursor.getString(_cursorIndexOfSectionId);
        _item.rightCount = _cursor.getInt(_cursorIndexOfRightCount);
        _item.wrongCount = _cursor.getInt(_cursorIndexOfWrongCount);
        _item.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.synced = _cursor.getInt(_cursorIndexOfSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns the pooled RoomSQLiteQuery
      // even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one item by card, section and user. With limit 1 and no order by, SQLite chooses
   * which row to return if several share these three values; returns null when none match.
   */
  @Override
  public CardReview findCard(String cardId, String sectionId, String uid) {
    final String _sql = "select * from card_review where cardId=? and sectionId=? and uid=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (cardId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cardId);
    }
    // _argIndex is set before each binding so the values line up with cardId, sectionId, uid in
    // the SQL.
    _argIndex = 2;
    if (sectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sectionId);
    }
    _argIndex = 3;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfCardId = _cursor.getColumnIndexOrThrow("cardId");
      final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("sectionId");
      final int _cursorIndexOfRightCount = _cursor.getColumnIndexOrThrow("rightCount");
      final int _cursorIndexOfWrongCount = _cursor.getColumnIndexOrThrow("wrongCount");
      final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfSynced = _cursor.getColumnIndexOrThrow("synced");
      final CardReview _result;
      // moveToFirst is false on an empty result, which becomes the null return.
      if(_cursor.moveToFirst()) {
        _result = new CardReview();
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.cardId = _cursor.getString(_cursorIndexOfCardId);
        _result.sectionId = _cursor.getString(_cursorIndexOfSectionId);
        _result.rightCount = _cursor.getInt(_cursorIndexOfRightCount);
        _result.wrongCount = _cursor.getInt(_cursorIndexOfWrongCount);
        _result.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.synced = _cursor.getInt(_cursorIndexOfSynced);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all rows for the user and card in no fixed order, since there is no order by. uid
   * binds first to match the query, although cardId is the first parameter.
   */
  @Override
  public List<CardReview> findCardAll(String cardId, String uid) {
    final String _sql = "select * from card_review where uid=? and cardId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (cardId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cardId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfCardId = _cursor.getColumnIndexOrThrow("cardId");
      final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("sectionId");
      final int _cursorIndexOfRightCount = _cursor.getColumnIndexOrThrow("rightCount");
      final int _cursorIndexOfWrongCount = _cursor.getColumnIndexOrThrow("wrongCount");
      final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfSynced = _cursor.getColumnIndexOrThrow("synced");
      final List<CardReview> _result = new ArrayList<CardReview>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CardReview _item;
        _item = new CardReview();
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.cardId = _cursor.getString(_cursorIndexOfCardId);
        _item.sectionId = _cursor.getString(_cursorIndexOfSectionId);
        _item.rightCount = _cursor.getInt(_cursorIndexOfRightCount);
        _item.wrongCount = _cursor.getInt(_cursorIndexOfWrongCount);
        _item.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.synced = _cursor.getInt(_cursorIndexOfSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists each cardId the user has rows for once, via distinct. Column 0 is read directly because
   * the query selects a single column.
   */
  @Override
  public List<String> findCardIds(String uid) {
    final String _sql = "select distinct cardId from card_review where uid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to 20 of the user's rows for a card where rightCount is at most wrongCount + 2,
   * lowest rightCount first; the query applies no randomness. Example: rightCount 5 with
   * wrongCount 3 passes (5 <= 5), but rightCount 6 with wrongCount 3 is excluded. Rows with equal
   * rightCount come back in no fixed order.
   */
  @Override
  public List<CardReview> findCardRandom(String cardId, String uid) {
    final String _sql = "select * from card_review where uid=? and cardId=? and rightCount <= wrongCount + 2 order by rightCount limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (cardId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cardId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfCardId = _cursor.getColumnIndexOrThrow("cardId");
      final int _cursorIndexOfSectionId = _cursor.getColumnIndexOrThrow("sectionId");
      final int _cursorIndexOfRightCount = _cursor.getColumnIndexOrThrow("rightCount");
      final int _cursorIndexOfWrongCount = _cursor.getColumnIndexOrThrow("wrongCount");
      final int _cursorIndexOfLastModify = _cursor.getColumnIndexOrThrow("lastModify");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfSynced = _cursor.getColumnIndexOrThrow("synced");
      final List<CardReview> _result = new ArrayList<CardReview>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CardReview _item;
        _item = new CardReview();
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.cardId = _cursor.getString(_cursorIndexOfCardId);
        _item.sectionId = _cursor.getString(_cursorIndexOfSectionId);
        _item.rightCount = _cursor.getInt(_cursorIndexOfRightCount);
        _item.wrongCount = _cursor.getInt(_cursorIndexOfWrongCount);
        _item.lastModify = _cursor.getLong(_cursorIndexOfLastModify);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.synced = _cursor.getInt(_cursorIndexOfSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts or replaces one review in its own transaction; if the insert throws, endTransaction
   * rolls it back.
   */
  @Override
  public void save(CardReview review) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCardReview.insert(review);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
