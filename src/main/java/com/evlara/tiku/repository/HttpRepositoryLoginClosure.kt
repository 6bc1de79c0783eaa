/*
 * Persists a login before notifying the caller. The user is stored as JSON under cnf_user_info and
 * its token under cnf_user_token.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.common.save
import com.evlara.tiku.model.User
import com.evlara.tiku.ui.App
import com.google.gson.Gson

/**
 * 登陆后被调用回调
 */
class HttpRepositoryLoginClosure constructor(private val block: (User?) -> Unit) : (User?, Int, String) -> Unit {
    override fun invoke(user: User?, code: Int, msg: String) {
        user?.apply {
            App.ctx.save("cnf_user_info", Gson().toJson(user))
            App.ctx.save("cnf_user_token", user.token)
        }
        // Runs for a null user too, in which case nothing was saved.
        block(user)
    }
}
