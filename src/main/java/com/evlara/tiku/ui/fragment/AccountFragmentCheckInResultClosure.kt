/*
 * Check-in result: the returned message is shown in every case, and on success the fragment's
 * check-in display is refreshed.
 */
package com.evlara.tiku.ui.fragment

import com.evlara.tiku.common.toast

class AccountFragmentCheckInResultClosure(
  private val parent: AccountFragmentCheckInClosure
) : (Boolean, String) -> Unit {
  override fun invoke(isSuccess: Boolean, msg: String) {
    parent.fragment.apply {
      requireContext().toast(msg)
      if (isSuccess) {
        refreshCheckIn(isSuccess)
      }
    }
  }

}
