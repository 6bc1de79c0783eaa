/*
 * Reads and writes card_meta rows through a Room database. save inserts or replaces one CardMeta,
 * and delete removes rows by uuid; both run inside a transaction on the shared database. The read
 * methods return every row, only rows with local=1, rows with local=1 for a given uid, one row's
 * title, or one whole row. Each read acquires a pooled query, binds its argument, maps cursor
 * columns to CardMeta fields by name, and closes the cursor and releases the query in a finally
 * block.
 */
package com.evlara.tiku.model.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import com.evlara.tiku.model.CardMeta;

import java.util.ArrayList;
import java.util.List;

public final class CardMetaDao_Impl implements CardMetaDao {
    private final RoomDatabase __db;
    /**
     * Compiled once and shared across delete calls, so every acquire must be matched by a release,
     * or the statement stays checked out.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    /**
     * Binds each CardMeta to the insert statement; save relies on it for both insert and replace.
     */
    private final EntityInsertionAdapter<CardMeta> __insertionAdapterOfCardMeta;

    public CardMetaDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfCardMeta = new EntityInsertionAdapter<CardMeta>(roomDatabase) {
            public String createQuery() {
                // OR REPLACE makes save an upsert: a row that conflicts on a unique key is
                // replaced, not rejected, so saving the same card twice leaves one row holding the
                // latest values.
                return "INSERT OR REPLACE INTO `card_meta`(`uuid`,`title`,`created_at`,`update_at`,`count`,`master`,`learned`,`local`,`uid`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CardMeta cardMeta) {
                String uuid = cardMeta.uuid;
                if (uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuid);
                }
                String title = cardMeta.title;
                if (title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, title);
                }
                // The numeric fields are bound with bindLong, so int fields widen with no loss,
                // e.g. count 3 is stored as 3.
                statement.bindLong(3, cardMeta.created_at);
                statement.bindLong(4, cardMeta.update_at);
                statement.bindLong(5, cardMeta.count);
                statement.bindLong(6, cardMeta.master);
                statement.bindLong(7, cardMeta.learned);
                statement.bindLong(8, cardMeta.local);
                String uid = cardMeta.uid;
                if (uid == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, uid);
                }
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(roomDatabase) {
            public String createQuery() {
                return "delete from card_meta where uuid=?";
            }
        };
    }

    @Override
    public void delete(String uuid) {
        // The statement is acquired before the transaction and released in finally, so it returns
        // to the shared pool even if the delete throws.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDelete.acquire();
        this.__db.beginTransaction();
        try {
            // A null uuid binds NULL, and in SQL "uuid=NULL" is never true, so the call then
            // deletes nothing.
            if (uuid == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, uuid);
            }
            stmt.executeUpdateDelete();
            // Without this mark, endTransaction would roll the delete back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDelete.release(stmt);
        }
    }

    @Override
    public List<CardMeta> findAllCards() {
        // The query takes no arguments, hence the 0.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from card_meta", 0);
        Cursor cursor = this.__db.query(statement);
        try {
            // Column positions are looked up once before the loop. getColumnIndexOrThrow fails
            // fast with IllegalArgumentException if the table lacks a named column.
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int titleIndex = cursor.getColumnIndexOrThrow("title");
            int createdAtIndex = cursor.getColumnIndexOrThrow("created_at");
            int updateAtIndex = cursor.getColumnIndexOrThrow("update_at");
            int countIndex = cursor.getColumnIndexOrThrow("count");
            int masterIndex = cursor.getColumnIndexOrThrow("master");
            int learnedIndex = cursor.getColumnIndexOrThrow("learned");
            int localIndex = cursor.getColumnIndexOrThrow("local");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            // Presized to the row count. An empty table yields an empty list, never null.
            ArrayList<CardMeta> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CardMeta cardMeta = new CardMeta();
                cardMeta.uuid = cursor.getString(uuidIndex);
                cardMeta.title = cursor.getString(titleIndex);
                cardMeta.created_at = cursor.getLong(createdAtIndex);
                cardMeta.update_at = cursor.getLong(updateAtIndex);
                // Int fields are read with getInt to match the CardMeta field types; created_at
                // and update_at use getLong.
                cardMeta.count = cursor.getInt(countIndex);
                cardMeta.master = cursor.getInt(masterIndex);
                cardMeta.learned = cursor.getInt(learnedIndex);
                cardMeta.local = cursor.getInt(localIndex);
                cardMeta.uid = cursor.getString(uidIndex);
                arrayList.add(cardMeta);
            }
            return arrayList;
        } finally {
            // Closing the cursor and releasing the query in finally holds even when mapping throws
            // partway through the rows.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<CardMeta> findAllLocal() {
        // Filters to rows whose local column equals 1. The mapping below matches findAllCards
        // column for column.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from card_meta where local=1", 0);
        Cursor cursor = this.__db.query(statement);
        try {
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int titleIndex = cursor.getColumnIndexOrThrow("title");
            int createdAtIndex = cursor.getColumnIndexOrThrow("created_at");
            int updateAtIndex = cursor.getColumnIndexOrThrow("update_at");
            int countIndex = cursor.getColumnIndexOrThrow("count");
            int masterIndex = cursor.getColumnIndexOrThrow("master");
            int learnedIndex = cursor.getColumnIndexOrThrow("learned");
            int localIndex = cursor.getColumnIndexOrThrow("local");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            ArrayList<CardMeta> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CardMeta cardMeta = new CardMeta();
                cardMeta.uuid = cursor.getString(uuidIndex);
                cardMeta.title = cursor.getString(titleIndex);
                cardMeta.created_at = cursor.getLong(createdAtIndex);
                cardMeta.update_at = cursor.getLong(updateAtIndex);
                cardMeta.count = cursor.getInt(countIndex);
                cardMeta.master = cursor.getInt(masterIndex);
                cardMeta.learned = cursor.getInt(learnedIndex);
                cardMeta.local = cursor.getInt(localIndex);
                cardMeta.uid = cursor.getString(uidIndex);
                arrayList.add(cardMeta);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<CardMeta> findAllMyLocal(String uid) {
        // Adds uid to the local filter. A null uid binds NULL, which never satisfies "uid=?", so
        // it returns an empty list rather than all local rows.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from card_meta where local=1 and uid=?", 1);
        if (uid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, uid);
        }
        Cursor cursor = this.__db.query(statement);
        try {
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int titleIndex = cursor.getColumnIndexOrThrow("title");
            int createdAtIndex = cursor.getColumnIndexOrThrow("created_at");
            int updateAtIndex = cursor.getColumnIndexOrThrow("update_at");
            int countIndex = cursor.getColumnIndexOrThrow("count");
            int masterIndex = cursor.getColumnIndexOrThrow("master");
            int learnedIndex = cursor.getColumnIndexOrThrow("learned");
            int localIndex = cursor.getColumnIndexOrThrow("local");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            ArrayList<CardMeta> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CardMeta cardMeta = new CardMeta();
                cardMeta.uuid = cursor.getString(uuidIndex);
                cardMeta.title = cursor.getString(titleIndex);
                cardMeta.created_at = cursor.getLong(createdAtIndex);
                cardMeta.update_at = cursor.getLong(updateAtIndex);
                cardMeta.count = cursor.getInt(countIndex);
                cardMeta.master = cursor.getInt(masterIndex);
                cardMeta.learned = cursor.getInt(learnedIndex);
                cardMeta.local = cursor.getInt(localIndex);
                cardMeta.uid = cursor.getString(uidIndex);
                arrayList.add(cardMeta);
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public String findName(String uuid) {
        // Selects only title, so the single result column sits at index 0.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select title from card_meta where uuid=?", 1);
        if (uuid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, uuid);
        }
        Cursor cursor = this.__db.query(statement);
        try {
            // Returns null both when no row matches and when the stored title is NULL; callers
            // cannot tell these cases apart.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public CardMeta findSpecial(String uuid) {
        CardMeta cardMeta;
        // A null uuid binds NULL and matches no row, so the method then returns null.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from card_meta where uuid=?", 1);
        if (uuid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, uuid);
        }
        Cursor cursor = this.__db.query(statement);
        try {
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int titleIndex = cursor.getColumnIndexOrThrow("title");
            int createdAtIndex = cursor.getColumnIndexOrThrow("created_at");
            int updateAtIndex = cursor.getColumnIndexOrThrow("update_at");
            int countIndex = cursor.getColumnIndexOrThrow("count");
            int masterIndex = cursor.getColumnIndexOrThrow("master");
            int learnedIndex = cursor.getColumnIndexOrThrow("learned");
            int localIndex = cursor.getColumnIndexOrThrow("local");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            // Only the first matching row is mapped. If several rows share a uuid, the rest are
            // ignored, and with no row the result is null.
            if (cursor.moveToFirst()) {
                cardMeta = new CardMeta();
                cardMeta.uuid = cursor.getString(uuidIndex);
                cardMeta.title = cursor.getString(titleIndex);
                cardMeta.created_at = cursor.getLong(createdAtIndex);
                cardMeta.update_at = cursor.getLong(updateAtIndex);
                cardMeta.count = cursor.getInt(countIndex);
                cardMeta.master = cursor.getInt(masterIndex);
                cardMeta.learned = cursor.getInt(learnedIndex);
                cardMeta.local = cursor.getInt(localIndex);
                cardMeta.uid = cursor.getString(uidIndex);
            } else {
                cardMeta = null;
            }
            return cardMeta;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void save(CardMeta cardMeta) {
        // The insert runs in its own transaction and commits only if setTransactionSuccessful is
        // reached. If the adapter throws, endTransaction rolls the insert back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfCardMeta.insert(cardMeta);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
