/*
 * Passes the fetched custom paper list to block, substituting an empty list for null so callers
 * never see null.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.CollectionList

/**
 * 获取自定义试卷
 */
internal class ExamManagerFetchPaperCustomClosure(private val block: (List<CollectionList>) -> Unit) :
    (List<CollectionList>?, Int, String) -> Unit {
    override fun invoke(result: List<CollectionList>?, code: Int, msg: String) {
        ExamManager.apply {
            block.invoke(result ?: emptyList())
        }
    }
}
