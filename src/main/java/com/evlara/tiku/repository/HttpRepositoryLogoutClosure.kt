package com.evlara.tiku.repository

import com.evlara.tiku.common.save
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.ui.App
import k.a.a.c

class HttpRepositoryLogoutClosure constructor(private val block: () -> Unit) : () -> Unit {
    override fun invoke() {
        save(App.ctx, "cnf_user_info", "")
        HttpRepository.storeCheckInLocal(0)
        c.b().f(MsgEvent<Any>("login_state_change"))
        block()
    }
}
