/*
 * Reports success only for code 200 and always passes msg; data is ignored.
 */
package com.evlara.tiku.repository.manager

class UserManagerRegisterClosure(val block: (success: Boolean, msg: String) -> Unit) :
    (String?, Int, String) -> Unit {
    override fun invoke(data: String?, code: Int, msg: String) {
        block(code == 200, msg)
    }
}
