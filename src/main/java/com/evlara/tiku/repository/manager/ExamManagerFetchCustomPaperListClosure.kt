/*
 * Turns a paper-list response into a plain list callback: it passes the response's papers, or an
 * empty list when the response or its list is null, and ignores code and msg.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.Paper
import com.evlara.tiku.model.PaperResponse
import java.util.Collections

class ExamManagerFetchCustomPaperListClosure(private val block: (List<Paper>) -> Unit) : (PaperResponse?, Int, String) -> Unit {
    override fun invoke(result: PaperResponse?, code: Int, msg: String) {
        ExamManager.apply {
            block.invoke(result?.list ?: Collections.emptyList())
        }
    }
}
