/*
 * Success is code 200; any other code shows msg as a toast before block receives false.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.toast
import com.evlara.tiku.ui.App

class UserManagerLogoutServerClosure(val block: (success: Boolean) -> Unit) :
    (String?, Int, String) -> Unit {
    override fun invoke(data: String?, code: Int, msg: String) {
        if (code != 200) App.ctx.toast(msg)
        block(code == 200)
    }
}
