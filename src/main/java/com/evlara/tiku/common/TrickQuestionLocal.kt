/*
 * Read-only record of one question, its answer and an integer status, together with a uuid.
 */
package com.evlara.tiku.common

data class TrickQuestionLocal(
    val uuid: String,
    val question: String,
    val answer: String,
    val status: Int,
) {
}
