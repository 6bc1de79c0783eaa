/*
 * Saves each received meta entry under its own key, then calls block; a null list saves nothing,
 * but block still runs.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.save
import com.evlara.tiku.model.UserMeta
import com.evlara.tiku.ui.App

class UserManagerSetupUserMetaClosure(val block: () -> Unit) : (List<UserMeta>?, Int, String) -> Unit {
    override fun invoke(data: List<UserMeta>?, code: Int, msg: String) {
        if (data != null) for (meta in data) {
            App.ctx.save(meta.key, meta.value)
        }
        block()
    }
}
