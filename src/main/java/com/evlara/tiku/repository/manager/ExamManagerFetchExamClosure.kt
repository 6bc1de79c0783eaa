/*
 * Receives exam metadata and either returns it directly when onlyMe is set or first loads its
 * detail through ExamManager.fetchExamDetail, then hands the result to block.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.Exam

class ExamManagerFetchExamClosure(
    private val onlyMe: Boolean,
    private val block: (Exam?) -> Unit)  : (Exam?) -> Unit {
    override fun invoke(exam: Exam?) {
        ExamManager.apply {
            if (onlyMe) {
                block.invoke(exam)
            } else {
                fetchExamDetail(exam) {
                    block.invoke(it)
                }
            }
        }
    }
}
