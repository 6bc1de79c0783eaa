package com.evlara.tiku.repository.manager

object ExamManagerAutoMigrateExamMemoryClosure : (Boolean) -> Unit {
    // The migration result is ignored.
    override fun invoke(result: Boolean) {}
}
