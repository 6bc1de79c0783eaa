package com.evlara.tiku.repository

import com.evlara.tiku.model.TKLog

class HttpRepositorySyncLogClosure(private val block: (logs: List<TKLog>) -> Unit) :
    Function3<List<TKLog>?, Int, String, Unit> {
    override fun invoke(logs: List<TKLog>?, code: Int, msg: String) {
        block(logs ?: emptyList())
    }

}
