/*
 * Like plain login, saves a non-null user's JSON, token and phone, but waits to call block until
 * UserManager.setupUserMeta calls back.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.common.save
import com.evlara.tiku.model.User
import com.evlara.tiku.ui.App

class UserManagerLoginThirdPartyClosure(val block: (user: User?) -> Unit) : (User?, Int, String) -> Unit {
    override fun invoke(data: User?, code: Int, msg: String) {
        if (data != null) {
            App.ctx.save("cnf_user_info", JsonUtil.toJson(data))
            App.ctx.save("cnf_user_token", data.token)
            App.ctx.save("cnf_user_phone", data.phone)
        }
        // Runs for a null user too, even though nothing was saved.
        UserManager.setupUserMeta {
            block(data)
        }
    }
}
