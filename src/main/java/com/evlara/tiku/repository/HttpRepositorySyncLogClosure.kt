/*
 * Adapts a (logs, code, msg) callback to a logs-only one; null logs become an empty list.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.common.AppLog

class HttpRepositorySyncLogClosure(private val block: (logs: List<AppLog>) -> Unit) :
    Function3<List<AppLog>?, Int, String, Unit> {
    override fun invoke(logs: List<AppLog>?, code: Int, msg: String) {
        block(logs ?: emptyList())
    }

}
