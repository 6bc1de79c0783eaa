/*
 * Version button: it fetches the upgrade config and shows the upgrade dialog when the remote
 * versionCode is higher than the installed one. Otherwise it reports that the app is current. A
 * null config gives no feedback.
 */
package com.evlara.tiku.ui.fragment

import android.view.View
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.toast
import com.evlara.tiku.repository.manager.ConfigManager

class AccountFragmentCheckVersionClosure(val fragment: AccountFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        ConfigManager.fetchUpgrade { upgrade ->
            upgrade?.let {
                // Example: installed 12 and remote 13 open the dialog; remote 12 shows the toast.
                if (it.versionCode > CommonUtils.packageCode(fragment.requireContext())) {
                    UpgradeDialogFragment().setConfigUpgrade(it)
                        .show(fragment.childFragmentManager, "upgrade")
                } else {
                    fragment.requireContext().toast("当前已是最新版本")
                }
            }
        }
    }
}
