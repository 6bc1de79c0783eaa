/*
 * Turns the forgot-password response into a success flag and a message for the callback.
 */
package com.evlara.tiku.repository

/**
 * 忘记密码的回调
 */
class HttpRepositoryForgetPasswordClosure constructor(private val block: (success: Boolean, msg: String?) -> Unit) : (String?, Int, String) -> Unit {
    override fun invoke(data: String?, code: Int, msg: String) {
        HttpRepository.apply {
            // Only code 200 succeeds. Its message is data, or a fixed reset-email notice when data
            // is null. Any other code yields msg.
            val success = code == 200
            val message = if (success){
                data ?: "邮件发送成功，请在邮箱中查收重置密码"
            }else{
                msg
            }
            block.invoke(success, message)
        }
    }
}
