/*
 * Click handler that asks for confirmation and then removes the current section from the
 * wrong-question set; without a current section, the click does nothing.
 */
package com.evlara.tiku.ui.activity

import android.view.View
import com.evlara.tiku.common.alertConfirm

class ExamActivityRemoveWrongSetClosure(val activity: ExamActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.currentSectionItem()?.let { section ->
            activity.alertConfirm("确定移除错题集") {
                if (!it) return@alertConfirm
                activity.doRemoveWrongSet(section)
            }
        }
    }
}
