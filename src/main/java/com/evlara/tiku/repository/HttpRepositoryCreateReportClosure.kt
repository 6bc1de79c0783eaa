/*
 * Reports success only when the code is 200, together with the server message; the item is
 * ignored.
 */
package com.evlara.tiku.repository

class HttpRepositoryCreateReportClosure(private val block: (Boolean, String) -> Unit) : (String?, Int, String) -> Unit {
    override fun invoke(item: String?, code: Int, msg: String) {
        block(code == 200, msg)
    }
}
