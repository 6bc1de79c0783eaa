/*
 * Unwraps the list inside a PaperResponse for the callback. It yields an empty list when either
 * the response or its list is null.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Paper
import com.evlara.tiku.model.PaperResponse

/**
 * 获取试卷列表，并且处理回调
 */
class HttpRepositoryFetchPaperListByCategoryIdClosure constructor(private val block: (List<Paper>) -> Unit) : (PaperResponse?, Int, String) -> Unit {
    override fun invoke(papers: PaperResponse?, code: Int, msg: String) {
        HttpRepository.apply {
            block(papers?.list ?: emptyList())
        }
    }
}
