/*
 * Wraps report API calls: creation reports success as code 200 together with the server message,
 * and category fetching turns a null list into an empty one.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.model.Report
import com.evlara.tiku.model.ReportCategory
import com.evlara.tiku.repository.ApiCenter

object ReportManager {
    fun createReport(report: Report, block: (Boolean, String) -> Unit) {
        ApiCenter.get().createReport(report).dealHttp { _, code, msg ->
            block(code == 200, msg)
        }
    }

    fun fetchReportCategory(id: Int, block: (List<ReportCategory>) -> Unit) {
        ApiCenter.get().fetchReportCategory(id).dealHttp { list, _, _ ->
            block(list ?: emptyList())
        }
    }
}
