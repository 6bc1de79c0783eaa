/*
 * Record for one uid and paper id; only increment_data and sync can change after construction.
 */
package com.evlara.tiku.common

data class ExamMemory(
    val uuid: String,
    val uid: String,
    val paper_id: String,
    var increment_data : String,
    var sync: Int,
    val update_at: Long,
    val version: Int,
)
