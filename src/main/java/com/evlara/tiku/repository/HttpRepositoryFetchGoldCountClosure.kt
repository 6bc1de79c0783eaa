/*
 * Forwards the integer result, reporting 0 when the server returns none.
 */
package com.evlara.tiku.repository

class HttpRepositoryFetchGoldCountClosure(private val block: (Int) -> Unit) : (Int?, Int, String) -> Unit {
    override fun invoke(item: Int?, code: Int, msg: String) {
        block(item ?: 0)
    }
}
