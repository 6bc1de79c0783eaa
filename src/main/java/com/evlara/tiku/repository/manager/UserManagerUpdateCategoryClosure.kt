package com.evlara.tiku.repository.manager

class UserManagerUpdateCategoryClosure(val block: (success: Boolean) -> Unit) : (data: String?, code: Int, msg: String) -> Unit {
    override fun invoke(data: String?, code: Int, msg: String) {
        block(code == 200)
    }
}
