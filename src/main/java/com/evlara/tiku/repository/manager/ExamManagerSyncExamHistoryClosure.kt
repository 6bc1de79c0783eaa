package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.ExamMemory
import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.model.ReqExamMemory
import com.evlara.tiku.repository.AppDatabase

class ExamManagerSyncExamHistoryClosure(val block: (Boolean) -> Unit) :
    (List<ReqExamMemory>?, Int, String) -> Unit {
    override fun invoke(p1: List<ReqExamMemory>?, p2: Int, p3: String) {
        var res = false
        if (p2 == 200 && p1 != null) {
            val ll = p1.map {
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
            ll.forEach {
                AppDatabase.get().examMemoryDao().save(it)
            }
            res = true
        }
        block(res)
    }
}
