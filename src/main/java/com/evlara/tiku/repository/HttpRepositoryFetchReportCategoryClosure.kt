/*
 * Forwards report categories to the callback, replacing a null list with an empty one and ignoring
 * code and msg.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.ReportCategory

/**
 * 获取举报分类信息的回调
 */
class HttpRepositoryFetchReportCategoryClosure constructor(private val block: (List<ReportCategory>) -> Unit) : (List<ReportCategory>?, Int, String) -> Unit {
    override fun invoke(list: List<ReportCategory>?, code: Int, msg: String) {
        block(list ?: emptyList())
    }
}
