/*
 * Exam memory request; increment and version can be reassigned, other fields cannot.
 */
package com.evlara.tiku.model

data class ReqExamMemory(
    val uuid: String,
    val uid: String,
    val paper_id: String,
    val update_at: Long,
    var increment: List<ExamMemoryMeta>,
    var version: Int
)
