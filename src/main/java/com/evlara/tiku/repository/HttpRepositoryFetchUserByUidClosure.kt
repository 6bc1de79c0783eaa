/*
 * Gives the user loaded by uid to the callback unchanged, null included, and drops code and msg.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.User

/**
 * 通过uid加载用户信息
 */
class HttpRepositoryFetchUserByUidClosure constructor(private val block: (User?) -> Unit) : (User?, Int, String) -> Unit {

    override fun invoke(user: User?, code: Int, msg: String) {
        HttpRepository.apply {
            block.invoke(user)
        }
    }
}
