/*
 * Wraps a paper search callback, passing an empty list when the response list is null and ignoring
 * code and message.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.Paper

class ExamManagerSearchPaperByNameClosure(val block: (List<Paper>) -> Unit) :
    (List<Paper>?, Int, String) -> Unit {
    override fun invoke(papers: List<Paper>?, code: Int, msg: String) {
        block(papers ?: emptyList())
    }
}
