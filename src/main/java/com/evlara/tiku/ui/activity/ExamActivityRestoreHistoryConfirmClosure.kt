/*
 * Answer to the restore-history prompt: true restores the given saved answers, false only hides
 * the activity's loading indicator.
 */
package com.evlara.tiku.ui.activity

import com.evlara.tiku.model.ExamMemoryMeta

class ExamActivityRestoreHistoryConfirmClosure(val activity: ExamActivity, val historyModel: List<ExamMemoryMeta>) : (Boolean) -> Unit {
    override fun invoke(restore: Boolean) {
        if (!restore) {
            activity.hideLoading()
        } else {
            activity.doRestoreHistory(historyModel)
        }
    }
}
