/*
 * Wraps an exam-only callback so it can serve as a callback that also receives a code and a
 * message.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Exam

class HttpRepositoryFetchExamClosure(private val block: (Exam?) -> Unit) : (Exam?, Int, String) -> Unit {
    override fun invoke(item: Exam?, code: Int, msg: String) {
        // The exam goes through as is, even when null; code and msg are ignored.
        block(item)
    }
}
