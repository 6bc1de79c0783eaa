/*
 * Handles a loaded exam: a null exam, or one with empty detail when onlyMe is set, ends in a
 * failure toast; otherwise the exam's history is synced and then ExamActivity opens, getting the
 * exam through the shared ExamActivity.gExam field and type and newVersion as extras.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import com.evlara.tiku.R
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.ExamType
import com.evlara.tiku.repository.manager.ExamManager

internal class ExamActivityCompanionRealStartClosure(val onlyMe: Boolean, val ctx: Context, val type: ExamType, val newVersion: Boolean) :
    (Exam?) -> Unit {
    override fun invoke(exam: Exam?) {
        if (exam == null || (onlyMe && exam.detail.isEmpty())) {
            ctx.toast(R.string.exam_paper_load_failure)
            return
        }
        ExamManager.syncExamHistory(exam.uuid) {
            // Assigned only after syncExamHistory calls back, just before the activity is
            // launched.
            ExamActivity.gExam = exam
            ctx.startActivity(Intent(ctx, ExamActivity::class.java).apply {
                putExtra("type", this@ExamActivityCompanionRealStartClosure.type)
                putExtra("newVersion", newVersion)
            })
        }
    }
}
