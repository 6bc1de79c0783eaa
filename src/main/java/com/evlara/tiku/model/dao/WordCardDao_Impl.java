package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import b.r.b_2;
import b.r.c_2;
import b.t.a.f_2;
import b.t.a.g.d_2;

import com.evlara.tiku.model.WordCard;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WordCardDao_Impl implements WordCardDao {
  public final RoomDatabase __db;

  public final c_2<WordCard> __insertionAdapterOfWordCard;

  public final b_2<WordCard> __deletionAdapterOfWordCard;

  public WordCardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWordCard = new c_2<WordCard>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `word`(`uuid`,`title`,`json`,`createdAt`,`updateAt`,`type`,`total`,`holdCount`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, WordCard value) {
        if (value.uuid == null) {
          ((d_2) stmt).b.bindNull(1);
        } else {
          ((d_2) stmt).b.bindString(1, value.uuid);
        }
        if (value.title == null) {
          ((d_2) stmt).b.bindNull(2);
        } else {
          ((d_2) stmt).b.bindString(2, value.title);
        }
        if (value.json == null) {
          ((d_2) stmt).b.bindNull(3);
        } else {
          ((d_2) stmt).b.bindString(3, value.json);
        }
        ((d_2) stmt).b.bindLong(4, value.createdAt);
        ((d_2) stmt).b.bindLong(5, value.updateAt);
        ((d_2) stmt).b.bindLong(6, value.type);
        ((d_2) stmt).b.bindLong(7, value.total);
        ((d_2) stmt).b.bindLong(8, value.holdCount);
      }
    };
    this.__deletionAdapterOfWordCard = new b_2<WordCard>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `word` WHERE `uuid` = ?";
      }

      @Override
      public void bind(f_2 stmt, WordCard value) {
        if (value.uuid == null) {
          ((d_2) stmt).b.bindNull(1);
        } else {
          ((d_2) stmt).b.bindString(1, value.uuid);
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
      __deletionAdapterOfWordCard.handle(wordCard);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WordCard> findAll() {
    final String _sql = "select * from word order by createdAt desc";
    final b.r.f_2 _statement = b.r.f_2.j(_sql, 0);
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
      _statement.q();
    }
  }

  @Override
  public WordCard findWordCard(final String uuid) {
    final String _sql = "select * from word where uuid = ?";
    final int _argCount = 1;
    final b.r.f_2 _statement = b.r.f_2.j(_sql, _argCount);
    if (uuid == null) {
      _statement.n(1);
    } else {
      _statement.o(1, uuid);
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
      _cursor.close();
      _statement.q();
    }
  }
}
