/*
 * Reports registration as successful only for code 200, passing the server message through either
 * way.
 */
package com.evlara.tiku.repository

class HttpRepositoryRegisterClosure constructor(private val block: (success: Boolean, msg: String) -> Unit) : (String?, Int, String) -> Unit {
    override fun invoke(data: String?, code: Int, msg: String) {
        HttpRepository.apply {
            block.invoke(code == 200, msg)
        }
    }
}
