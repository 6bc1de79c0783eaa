/*
 * Answer to the save-history prompt: true saves the new history through the activity, and block
 * runs after either answer, following the save.
 */
package com.evlara.tiku.ui.activity

import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.ExamMemoryMeta

internal class ExamActivitySaveHistoryConfirmClosure(
    val exam: Exam?,
    val newHistory: List<ExamMemoryMeta>,
    val activity: ExamActivity,
    val block: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(add: Boolean) {
        if (add) {
            activity.doSaveExamHistory(newHistory)
        }
        block.invoke()
    }
}
