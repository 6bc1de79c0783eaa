/*
 * Saves a list of log entries into the local tk_log table, then runs the callback.
 */
package com.evlara.tiku.repository

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.evlara.tiku.common.AppLog

class HttpRepositorySyncLastDayClosure(private val block: () -> Unit) :
    Function1<List<AppLog>, Unit> {
    override fun invoke(logs: List<AppLog>) {
        if (logs.isNotEmpty()) {
            val sqLiteDatabase = TiKuManager.fetchDb()
            for (log in logs) {
                val values = ContentValues()
                values.put("uuid", log.uuid)
                values.put("log_type", log.log_type)
                values.put("meta", log.meta)
                values.put("day", log.day)
                values.put("timestamp", log.timestamp)
                values.put("uid", log.uid)
                // Every inserted row is stored with synced = 1, whatever the entry itself holds.
                values.put("synced", 1)
                values.put("media_id", log.media_id)
                // CONFLICT_IGNORE skips a row that breaks a table constraint instead of stopping
                // the loop.
                sqLiteDatabase.insertWithOnConflict("tk_log", null, values, SQLiteDatabase.CONFLICT_IGNORE)
            }
        }
        // The callback runs after all inserts, and also when the list is empty.
        block()
    }

}
