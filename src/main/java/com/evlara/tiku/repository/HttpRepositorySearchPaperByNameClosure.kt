/*
 * Adapts a (papers, code, msg) callback to a papers-only one; null papers become an empty list.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Paper

class HttpRepositorySearchPaperByNameClosure(private val block: (papers: List<Paper>) -> Unit) :
    Function3<List<Paper>?, Int, String, Unit> {
    override fun invoke(papers: List<Paper>?, code: Int, msg: String) {
        block(papers ?: emptyList())
    }

}
