/*
 * Success means code 200, which passes data or a fixed fallback text if data is null; any other
 * code passes msg.
 */
package com.evlara.tiku.repository.manager

class UserManagerForgetPasswordClosure(val block: (success: Boolean, msg: String) -> Unit) :
    (String?, Int, String) -> Unit {
    override fun invoke(data: String?, code: Int, msg: String) {
        block(code == 200, if (code == 200) data ?: "邮件发送成功，请在邮箱中查收重置密码" else msg)
    }
}
