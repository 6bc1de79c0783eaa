/*
 * Forwards the string result to block, or an empty string when it is null.
 */
package com.evlara.tiku.repository.manager

// 查找用户预留的额外信息
class UserManagerFindUserMetaClosure(val block: (data: String) -> Unit) : (String?, Int, String) -> Unit {
    override fun invoke(data: String?, code: Int, msg: String) {
        block(data ?: "")
    }
}
