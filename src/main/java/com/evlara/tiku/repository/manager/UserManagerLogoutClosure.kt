/*
 * Switches UserManager to a visitor, sets the stored check-in to 0, blanks the saved phone and
 * selection keys, resets the selected knowledge card, posts login_state_change, then calls block
 * last.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.save
import com.evlara.tiku.ui.App

class UserManagerLogoutClosure(val block: () -> Unit) : () -> Unit {

    override fun invoke() {
        UserManager.setupVisitor()
        UserManager.storeCheckInLocal(0)
        App.ctx.save("cnf_user_phone", "")
        App.ctx.save("cnf_phone_check_date", "")
        App.ctx.save("cnf_subject_level_1", "")
        App.ctx.save("cnf_subject_level_2", "")
        App.ctx.save("cnf_knowledge_select", "")
        CardManager.resetSelectKnowledgeCard()
        CommonUtils.postSignal("login_state_change")
        block()
    }
}
