/*
 * Tells block true only when the response code is 200; data and msg are ignored.
 */
package com.evlara.tiku.repository.manager

// 保存用户预留信息
class UserManagerSaveUserMetaClosure(val block: (success: Boolean) -> Unit) :
    (String?, Int, String) -> Unit {
    override fun invoke(data: String?, code: Int, msg: String) {
        block(code == 200)
    }
}
