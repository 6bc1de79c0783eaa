/*
 * Caches fetched exam metadata locally, then passes the exam, possibly null, to block.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.ExamLocal
import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.model.Exam
import java.util.Collections

class ExamManagerFetchExamMetaClosure(
    private val onlyMe: Boolean,
    private val block: (Exam?) -> Unit
)  : (Exam?, Int, String) -> Unit {
    override fun invoke(exam: Exam?, code: Int, msg: String) {
        ExamManager.apply {
            // 拿到了知道版本号了，保存到本地数据库
            exam?.apply {
                // A null exam skips caching entirely.
                RoomManager.saveExamVersion(uuid, version)
                val id = makeIdWithVersion()
                if (!onlyMe) {
                    // Unless onlyMe is set, detail is cleared on this same object, so the cached
                    // JSON and the exam given to block both lack it.
                    this.detail = Collections.emptyList()
                }
                RoomManager.saveExamLocal(ExamLocal(id, JsonUtil.toJson(this), this.question_count))
            }
            block.invoke(exam)
        }
    }
}
