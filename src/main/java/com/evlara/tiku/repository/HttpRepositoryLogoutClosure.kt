/*
 * Clears local login state on logout. It blanks the stored user info, stores a check-in value of
 * 0, posts login_state_change on the default EventBus, then runs the callback.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.common.save
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.ui.App
import org.greenrobot.eventbus.EventBus

class HttpRepositoryLogoutClosure constructor(private val block: () -> Unit) : () -> Unit {
    override fun invoke() {
        App.ctx.save("cnf_user_info", "")
        HttpRepository.storeCheckInLocal(0)
        EventBus.getDefault().post(MsgEvent<Any>("login_state_change"))
        block()
    }
}
