/*
 * Check-in button of the account page. Visitors get the login dialog, and a check-in already
 * recorded locally gets a toast. Otherwise today's stored study time decides the outcome. Under 15
 * whole minutes, a notice is shown whose answer is ignored. From 15 minutes on, the check-in
 * request is sent, and its result goes to AccountFragmentCheckInResultClosure.
 */
package com.evlara.tiku.ui.fragment

import android.view.View
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.toast
import com.evlara.tiku.repository.manager.RoomManager
import com.evlara.tiku.repository.manager.UserManager

class AccountFragmentCheckInClosure(val fragment: AccountFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (UserManager.isVisitor()) {
            LoginDialogFragment.startShow(fragment.requireActivity().supportFragmentManager)
        } else if (UserManager.hasCheckInLocal()) {
            fragment.requireActivity().toast("今日已打卡")
        } else {
            // Minutes studied today
            val min = RoomManager.fetchDurationByDay(TimeMemory.getYYMMDD()) / 1000 / 60
            // Integer division truncates, so 899999 ms gives 14 and 14:59 still counts as too
            // early.
            if (min < 15) {
                fragment.requireActivity().alertConfirm(
                    String.format("今日已学了%d分钟\n学满15分钟才可以打卡哦", min),
                    AccountFragmentCheckInTooEarlyClosure
                )
            } else {
                // Passing this lets the result closure reach the fragment.
                UserManager.checkIn(AccountFragmentCheckInResultClosure(this))
            }
        }
    }
}
