/*
 * Forwards the custom paper collections to the callback. A null response becomes an empty list, so
 * the callback never sees null, and code and msg are not consulted.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.CollectionList

/**
 * 获取定制试卷列表后，处理回调
 */
class HttpRepositoryFetchPaperCustomClosure constructor(private val block: (List<CollectionList>) -> Unit) : (List<CollectionList>?, Int, String) -> Unit {
    override fun invoke(papers: List<CollectionList>?, code: Int, msg: String) {
        HttpRepository.apply {
            block(papers ?: emptyList())
        }
    }
}
