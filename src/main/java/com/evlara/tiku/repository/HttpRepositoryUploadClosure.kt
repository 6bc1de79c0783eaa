/*
 * Reduces the response to one flag that is true only when code is 200.
 */
package com.evlara.tiku.repository

class HttpRepositoryUploadClosure(private val block: (success: Boolean) -> Unit) :
    Function3<Boolean?, Int, String, Unit> {
    override fun invoke(data: Boolean?, code: Int, msg: String) {
        block(code == 200)
    }

}
