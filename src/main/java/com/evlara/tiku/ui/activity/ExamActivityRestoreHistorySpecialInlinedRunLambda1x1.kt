package com.evlara.tiku.ui.activity

class ExamActivityRestoreHistorySpecialInlinedRunLambda1x1(val activity: ExamActivity, val historyModel: List<Any>) : (Boolean) -> Unit {
    override fun invoke(restore: Boolean) {
        if (!restore) {
            activity.hideLoading()
        } else {
            activity.doRestoreHistory(historyModel)
        }
    }
}
