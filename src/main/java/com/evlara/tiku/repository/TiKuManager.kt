/*
 * Keeps a per-user local SQLite record of downloaded documents in tk_document and of study-time
 * logs in tk_log, with rows tied to the user id from HttpRepository. Every method reaches the
 * database through fetchDb, which creates one DBHelper on first use and reuses it. The save
 * methods build a TikuLog with a random UUID and today's day value and pass it to storeLog, which
 * adds the current time and marks the row unsynced. fetchLogs later reads back the unsynced rows,
 * and the duration methods add up the meta column per day.
 */
package com.evlara.tiku.repository

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.evlara.tiku.common.FileUtils
import com.evlara.tiku.common.TikuLog
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.common.fetchInt
import com.evlara.tiku.common.fetchLong
import com.evlara.tiku.common.fetchString
import com.evlara.tiku.model.Document
import com.evlara.tiku.ui.App

import java.io.File
import java.util.UUID

object TiKuManager {
    /**
     * Cached helper, null until the first fetchDb call; setting it back to null makes the next
     * call build a new helper.
     */
    var db: DBHelper? = null
    //如果是游客则不做任何处理
    //删除本地文件已不存在的文档记录
    fun checkLocalDocument(block:()->Unit) {
        // A guest still gets the callback, so callers can go on without caring whether cleanup
        // happened.
        if(HttpRepository.fetchUserId().isEmpty()){
            block()
            return
        }
        val userId = HttpRepository.fetchUserId()
        val db = fetchDb()
        val sql = "select * from tk_document where uid = ?"
        val cursor = db.rawQuery(sql, arrayOf(userId))
        // Ids are gathered first and deleted only after the cursor is closed, so no rows are
        // removed while the cursor is still reading them.
        val needDeleteIds = mutableListOf<String>()
        while (cursor.moveToNext()) {
            val filePath = cursor.fetchString("local_path")
            if (!File(filePath).exists())
                needDeleteIds.add(cursor.fetchString("uuid"))
        }
        cursor.close()
        if(needDeleteIds.isNotEmpty())
        {
            for (documentId in needDeleteIds)
            {
                db.execSQL("delete from tk_document where uid = ? and uuid = ?", arrayOf<Any?>(userId,documentId))
            }
        }
        // Runs after the deletions, so anything the callback reads no longer holds rows whose
        // files are gone.
        block()
    }
    fun deleteLocalDocument(uuid:String) {
        val userId = HttpRepository.fetchUserId()
        if(userId.isEmpty()) return
        val db = fetchDb()
        db.execSQL("delete from tk_document where uuid = ? and uid = ?", arrayOf<Any?>(uuid,userId))
    }

    /**
     * Article reading time is stored as log type 3, and zero or negative durations are dropped.
     */
    fun saveArticleLog(articleId:String,seconds:Long) {
        if(seconds<=0) return
        val id = UUID.randomUUID().toString()
        val day = TimeMemory.getYYMMDD()
        val log = TikuLog(id,3,seconds,day,articleId)
        storeLog(log)
    }

    /**
     * Stored as log type 1; here seconds is not checked, so zero or negative values are kept and
     * count toward the day sums.
     */
    fun saveDurationLog(uuid:String,seconds:Long) {
        val id = UUID.randomUUID().toString()
        val day = TimeMemory.getYYMMDD()
        val log = TikuLog(id,1,seconds,day,uuid)
        storeLog(log)
    }

    fun searchLocalDocument(subject: Int,sort:Int,block:(List<Document>)->Unit) {
        val db = fetchDb()
        // subject is formatted straight into the SQL as a number; subject 0 means all subjects and
        // replaces the query.
        var sql = "select * from tk_document where uid = ? and subject = %d".format(subject)
        if(subject == 0)
        {
            sql = "select * from tk_document where uid = ?"
        }
        if(sort>0)
        {
            // 1 and 2 sort by creation time ascending or descending, 4 and 5 by file size; 3 is
            // handled in memory below, and any other value keeps database order.
            when(sort)
            {
                1-> sql = sql.plus(" order by create_at")
                2-> sql = sql.plus(" order by create_at desc")
                4-> sql = sql.plus(" order by file_size")
                5-> sql = sql.plus(" order by file_size desc")
            }
        }
        val cursor = db.rawQuery(sql,arrayOf(HttpRepository.fetchUserId()))
        val documents = mutableListOf<Document>()
        while (cursor.moveToNext())
        {
            val document = Document().apply {
                uuid = cursor.fetchString("uuid")
                name = cursor.fetchString("name")
                file_url = cursor.fetchString("file_url")
                file_type = cursor.fetchString("file_type")
                file_size = cursor.fetchLong("file_size")
                this.subject = cursor.fetchInt("subject")
                create_at = cursor.fetchLong("create_at")
            }
            documents.add(document)
        }
        // Sort 3 orders by name after loading, so with names "b" and "a" the list ends up as "a",
        // "b".
        if(documents.isNotEmpty()&&sort==3&&documents.count()>1)
            documents.sortBy { it.name }
        cursor.close()
        block(documents)
    }

    fun storeDocument(doc: Document) {
        if(HttpRepository.fetchUserId().isEmpty()) return
        // Rows need both an id and a download URL.
        if(doc.uuid.isEmpty()||doc.file_url.isEmpty()) return
        val db = fetchDb()
        val contentValues = ContentValues().apply {
            put("uuid",doc.uuid)
            put("name",doc.name)
            put("file_url",doc.file_url)
            put("file_type",doc.file_type)
            put("file_size",doc.file_size)
            put("uid",HttpRepository.fetchUserId())
            put("subject",doc.subject)
            // create_at is the time of this insert, not the document's own create_at.
            put("create_at",System.currentTimeMillis())
            // This path is what checkLocalDocument later tests for existence.
            put("local_path",
                FileUtils.buildLocalDownloadPath(
                    App.ctx,
                    doc.file_url,
                    doc.name
                ).absolutePath)
        }
        // If the table's constraints reject the row, the insert is skipped and any existing row is
        // kept.
        db.insertWithOnConflict(
            "tk_document",
            null,
            contentValues,
            SQLiteDatabase.CONFLICT_IGNORE
        )
    }

    fun saveNoteLog(time:Long) {
        if(time<=0) return
        val id = UUID.randomUUID().toString()
        val day = TimeMemory.getYYMMDD()
        // Note logs are type 2 with an empty media_id, so all of them share one media_id value.
        val log = TikuLog(id,2,time,day,"")
        storeLog(log)
    }


    /**
     * upload defaults to 0, so new rows are unsynced and fetchLogs will return them.
     */
    private fun storeLog(log:TikuLog,upload:Int = 0) {
          val db = fetchDb()
          val contentValues = ContentValues().apply {
              put("uuid",log.uuid)
              put("log_type",log.logType)
              put("meta",log.meta)
              put("day",log.day)
              put("timestamp",System.currentTimeMillis())
              put("uid",HttpRepository.fetchUserId())
              put("synced",upload)
              put("media_id",log.media_id)
          }
        db.insert("tk_log",null,contentValues)
    }

    fun calcDurationByLastDay(days:Int):MutableMap<Int,Long>{
        val data = mutableMapOf<Int,Long>()
        val userId = HttpRepository.fetchUserId()
        if(userId.isEmpty()) return data
        val db = fetchDb()
        // The limit counts days that have logs, not calendar days: with days = 7 and logs on only
        // three days, the map gets three entries.
        val sql = "select distinct day from tk_log where uid = ? order by timestamp desc limit %d".format(days)
        val cursor = db.rawQuery(sql,arrayOf(userId))
        while (cursor.moveToNext())
        {
            val day = cursor.getInt(0)
            // A repeated day is skipped only if its stored total is already positive; a zero total
            // is worked out again.
            if(data.containsKey(day))
            {
                if(data[day]!!>0)
                    continue
            }
            data[day] = fetchDurationByDay(day)
        }
        cursor.close()
        return data
    }

    fun fetchCertainExamCountByDay(day:Int):Int {
        val db = fetchDb()
        // Counts distinct media ids across all log types for that day and the current user.
        val sql = "SELECT count(DISTINCT media_id) from tk_log where day = %d and uid = ?".format(day)
        val cursor = db.rawQuery(sql,arrayOf(HttpRepository.fetchUserId()))
        var count = 0
        while  (cursor!=null&&cursor.moveToNext())
        {
            count = cursor.getInt(0)
        }
        cursor?.close()

        return count
    }
    /**
     * The helper is built lazily with the app context, and writableDatabase is requested on every
     * call.
     */
    fun fetchDb():SQLiteDatabase {
        if(db==null)
            db = DBHelper(App.ctx)
        return db!!.writableDatabase
    }
    fun fetchDurationByDay(day:Int):Long {
        val userId = HttpRepository.fetchUserId()
        if(userId.isEmpty()) return 0
        val db = fetchDb()
        // Adds meta across every log type; with no rows SQL sum gives NULL, which getLong reads as
        // 0.
        val sql = "select sum(meta) from tk_log where day = %d and uid = ?".format(day)
        val cursor = db.rawQuery(sql,arrayOf(userId))
        var duration = 0L
        while (cursor.moveToNext())
        {
            duration = cursor.getLong(0)
        }
        cursor.close()
        return duration
    }

    fun fetchLogs():List<Map<String,Any>>{
        // Not filtered by uid, so unsynced logs of every user on the device are returned.
        val sql = "select * from tk_log where synced = 0"
        val cursor = fetchDb().rawQuery(sql,null)
        if(cursor!=null) {
            val data = arrayListOf<Map<String,Any>>()
            while (cursor.moveToNext()) {
                val log = mapOf<String,Any>(
                    "uuid" to cursor.fetchString("uuid"),
                    "log_type" to cursor.fetchInt("log_type"),
                    "meta" to cursor.fetchInt("meta"),
                    "day" to cursor.fetchInt("day"),
                    "timestamp" to cursor.fetchLong("timestamp"),
                    "uid" to cursor.fetchString("uid"),
                    "media_id" to cursor.fetchString("media_id")
                )
                data.add(log)
            }
            cursor.close()
            return data
        }
        return arrayListOf()
    }
}
