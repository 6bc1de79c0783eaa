/*
 * Forwards the nullable Boolean result as a plain Boolean, with null giving false.
 */
package com.evlara.tiku.repository

class HttpRepositoryDeleteFocusClosure(private val block: (Boolean) -> Unit) : (Boolean?, Int, String) -> Unit {
    override fun invoke(item: Boolean?, code: Int, msg: String) {
        block(item ?: false)
    }
}
