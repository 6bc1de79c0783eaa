/*
 * Implements ResourceVersionDao on the app_res_version table, which has uuid and version columns.
 * save upserts a record inside a transaction. findResourceVersion returns the first matching row
 * as a ResourceVersion, or null.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.common.ResourceVersion;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResourceVersionDao_Impl implements ResourceVersionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ResourceVersion> __insertionAdapterOfResourceVersion;

  public ResourceVersionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResourceVersion = new EntityInsertionAdapter<ResourceVersion>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites the version of a row that conflicts on a unique key rather than
        // failing.
        return "INSERT OR REPLACE INTO `app_res_version`(`uuid`,`version`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceVersion value) {
        // A null uuid binds NULL at position 1. The version is a primitive and always binds at
        // position 2.
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        stmt.bindLong(2, value.getVersion());
      }
    };
  }

  @Override
  public void save(ResourceVersion version) {
    // The insert commits only if it returns normally; an exception skips setTransactionSuccessful,
    // and endTransaction then rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfResourceVersion.insert(version);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ResourceVersion findResourceVersion(String uuid) {
    // limit 1 returns at most one row even if duplicate uuids exist. A null uuid matches nothing,
    // because uuid=NULL is never true.
    final String _sql = "select * from app_res_version where uuid=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final ResourceVersion _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _result = new ResourceVersion(_tmpUuid,_tmpVersion);
      } else {
        // null signals that no record exists for this uuid.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
