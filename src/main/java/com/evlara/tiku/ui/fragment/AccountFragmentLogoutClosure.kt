/*
 * Logout button: after the user confirms, it logs out through UserManager, and once that completes
 * it scrolls the account page back to the top.
 */
package com.evlara.tiku.ui.fragment

import android.view.View
import androidx.core.widget.NestedScrollView
import com.evlara.tiku.R
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.repository.manager.UserManager

class AccountFragmentLogoutClosure(val fragment: AccountFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.requireContext().alertConfirm("是否退出登陆?") { confirmed ->
            if (confirmed) {
                UserManager.logout {
                    // The fragment's view must still exist when the logout callback runs, or the
                    // !! throws.
                    fragment.view!!.findViewById<NestedScrollView>(R.id.scrollGroup)
                        .smoothScrollTo(0, 0)
                }
            }
        }
    }
}
