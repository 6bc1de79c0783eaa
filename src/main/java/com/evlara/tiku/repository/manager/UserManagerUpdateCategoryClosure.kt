/*
 * Calls block with true only when the response code is 200.
 */
package com.evlara.tiku.repository.manager

class UserManagerUpdateCategoryClosure(val block: (success: Boolean) -> Unit) : (String?, Int, String) -> Unit {
    override fun invoke(data: String?, code: Int, msg: String) {
        block(code == 200)
    }
}
