package com.evlara.tiku.repository

import com.evlara.tiku.model.Paper

/**
 * 获取试卷列表，并且处理回调
 */
class HttpRepositoryFetchPaperListByCategoryIdClosure constructor(private val block: (List<Paper>) -> Unit) : (List<Paper>?, Int, String) -> Unit {
    override fun invoke(papers: List<Paper>?, code: Int, msg: String) {
        HttpRepository.apply {
            block(papers ?: emptyList())
        }
    }
}
