package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.common.save
import com.evlara.tiku.model.User
import com.evlara.tiku.ui.App

class UserManagerFetchUserByUidClosure(val uid: String, val block: (user: User?) -> Unit) : (User?, Int, String) -> Unit {
    override fun invoke(user: User?, code: Int, msg: String) {
        // only cache the fetched profile when it belongs to the current user
        if (user != null && uid == UserManager.fetchUserId()) {
            App.ctx.save("cnf_user_info", JsonUtil.toJson(user))
        }
        block(user)
    }
}
