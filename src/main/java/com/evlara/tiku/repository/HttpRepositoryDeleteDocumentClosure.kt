/*
 * Success is judged only by a code of 200; the returned string is ignored.
 */
package com.evlara.tiku.repository

class HttpRepositoryDeleteDocumentClosure(private val block: (Boolean) -> Unit) : (String?, Int, String) -> Unit {
    override fun invoke(item: String?, code: Int, msg: String) {
        block(code == 200)
    }
}
