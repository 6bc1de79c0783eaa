/*
 * Reduces the response to one flag that is true only when code is 200.
 */
package com.evlara.tiku.repository

class HttpRepositoryUpdateCategoryClosure(private val block: (success:Boolean) -> Unit) :
    Function3<String?, Int, String, Unit> {
    override fun invoke(data: String?, code: Int, msg: String) {
        block(code==200)
    }

}
