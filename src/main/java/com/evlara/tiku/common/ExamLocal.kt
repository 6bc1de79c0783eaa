/*
 * Read-only record tying a uuid to a data string and its question count.
 */
package com.evlara.tiku.common

data class ExamLocal(
    val uuid: String,
    val data : String,
    val question_count: Int,
    )
