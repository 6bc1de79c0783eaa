/*
 * When a user comes back, saves it as JSON under the cnf_user_info key and, if notify is set,
 * posts a login_state_change event on the default EventBus; the callback then gets the user, or
 * null with nothing saved or posted.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.common.save
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.User
import com.evlara.tiku.ui.App
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus

class HttpRepositoryEditClosure(
    private val notify: Boolean,
    private val block: (User?) -> Unit
) : (User?, Int, String) -> Unit {
    override fun invoke(item: User?, code: Int, msg: String) {
        if (item != null) {
            App.ctx.save("cnf_user_info", Gson().toJson(item))
            if (notify) {
                EventBus.getDefault().post(MsgEvent<Any>("login_state_change"))
            }
        }
        block(item)
    }
}
