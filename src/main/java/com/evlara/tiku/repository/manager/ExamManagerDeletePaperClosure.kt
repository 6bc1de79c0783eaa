/*
 * Turns a delete-paper response into a success flag for block.
 */
package com.evlara.tiku.repository.manager

import android.text.TextUtils
import com.evlara.tiku.common.toast
import com.evlara.tiku.ui.App

/**
 * 删除试卷
 */
internal class ExamManagerDeletePaperClosure(private val block: (Boolean) -> Unit) :
    (String?, Int, String) -> Unit {
    override fun invoke(result: String?, code: Int, msg: String) {
        ExamManager.apply {
            // The toast appears only for a non-200 code with a non-empty message, and block still
            // runs afterward.
            if (code != 200 && !TextUtils.isEmpty(msg)) {
                App.ctx.toast(msg)
            }
            block.invoke(code == 200)
        }
    }
}
