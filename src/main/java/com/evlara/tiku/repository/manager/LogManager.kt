/*
 * Keeps app logs in step with the server for signed-in users: recent server logs are saved locally
 * as synced, and local logs are uploaded and marked synced only on a 200 reply. Visitors skip
 * both, and the block is called straight away.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.AppLog
import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.common.dealHttpThread
import com.evlara.tiku.repository.AppDatabase
import com.evlara.tiku.repository.ApiCenter

object LogManager {
    /**
     * 同步最近五天的记录
     */
    fun syncLastDay(block: () -> Unit) {
        if (UserManager.isVisitor()) {
            block()
            return
        }
        val now = System.currentTimeMillis()
        // The window is five days in milliseconds: 1000*60*60*24 = 86,400,000 fits in an Int, then
        // *5L gives 432,000,000 as a Long, subtracted from now.
        syncLog(now - (1000 * 60 * 60 * 24 * 5L), now) { result ->
            if (result.isNotEmpty()) {
                result.forEach {
                    AppDatabase.get().appLogDao().save(it.apply {
                        synced = 1
                    })
                }
            }
            // Called whether or not any logs came back.
            block()
        }
    }

    /**
     * 上传记录
     */
    fun uploadLog(block: () -> Unit) {
        if (UserManager.isVisitor()) {
            block()
            return
        }
        val logs = RoomManager.fetchLogs()
        if (logs.isEmpty()) {
            block()
            return
        }
        upload(logs) { success ->
            if (success) {
                // Only the logs in the list sent are marked, so logs stored after fetchLogs ran
                // stay unsynced.
                logs.forEach {
                    AppDatabase.get().appLogDao().updateSyncState(it.uuid)
                }
            }
            block()
        }
    }

    private fun syncLog(start: Long, end: Long, block: (List<AppLog>) -> Unit) {
        ApiCenter.get().syncLog(UserManager.fetchUserId(), start, end).dealHttp { list, _, _ ->
            block(list ?: emptyList())
        }
    }

    private fun upload(data: List<AppLog>, block: (Boolean) -> Unit) {
        ApiCenter.get().uploadLog(data).dealHttpThread { _, code, _ ->
            block(code == 200)
        }
    }
}
