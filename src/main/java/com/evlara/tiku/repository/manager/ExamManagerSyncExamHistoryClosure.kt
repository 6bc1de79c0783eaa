/*
 * Turns downloaded exam history records into local ExamMemory rows, saves each one through the
 * DAO, and reports whether the download was accepted.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.ExamMemory
import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.model.ReqExamMemory
import com.evlara.tiku.repository.AppDatabase

class ExamManagerSyncExamHistoryClosure(val block: (Boolean) -> Unit) :
    (List<ReqExamMemory>?, Int, String) -> Unit {
    override fun invoke(data: List<ReqExamMemory>?, code: Int, msg: String) {
        var res = false
        if (code == 200 && data != null) {
            val memories = data.map {
                // The fifth argument is fixed at 1, the same value
                // ExamManagerSyncExamMemoryClosure writes through updateSync after an upload
                // succeeds, and increment is stored as a JSON string.
                ExamMemory(
                    it.uuid,
                    it.uid,
                    it.paper_id,
                    JsonUtil.toJson(it.increment),
                    1,
                    it.update_at,
                    it.version
                )
            }
            memories.forEach {
                AppDatabase.get().examMemoryDao().save(it)
            }
            res = true
        }
        // A non-200 code or null data gives false; an empty list still gives true.
        block(res)
    }
}
