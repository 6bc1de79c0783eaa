/*
 * Pairs a fixed uuid and paper id with a paper count and name that can change later and default to
 * 0 and blank.
 */
package com.evlara.tiku.common

data class ExamCache(
    val uuid: String,
    val paperId: String,
    var paperCount: Int = 0,
    var paperName: String = "",
)
