/*
 * Handles the upload response for one exam memory: failure shows the server message and reports
 * false, while success sets its sync value to 1 and hands the same block back to
 * ExamManager.syncExamMemory.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.ExamMemory
import com.evlara.tiku.common.toast
import com.evlara.tiku.repository.AppDatabase
import com.evlara.tiku.ui.App

class ExamManagerSyncExamMemoryClosure(
    val block: (Boolean) -> Unit,
    val memory: ExamMemory
) : (String?, Int, String) -> Unit {
    override fun invoke(data: String?, code: Int, msg: String) {
        if (code != 200) {
            App.ctx.toast(msg)
            block(false)
        } else {
            AppDatabase.get().examMemoryDao().updateSync(memory.uuid, 1)
            // continue with the next unsynced record
            ExamManager.syncExamMemory(block)
        }
    }
}
