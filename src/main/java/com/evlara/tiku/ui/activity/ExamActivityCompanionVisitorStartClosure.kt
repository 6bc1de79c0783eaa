/*
 * Callback of the visitor guide prompt. On true, it marks the guide as shown in shared preferences
 * and starts the exam with the stored arguments; false does nothing.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import com.evlara.tiku.common.saveSp
import com.evlara.tiku.model.ExamType
import java.util.ArrayList

class ExamActivityCompanionVisitorStartClosure(val ctx: Context, val uuid: String, val sectionIds:ArrayList<String>, val type: ExamType, val  newVersion: Boolean):(Boolean)->Unit{
    override fun invoke(must: Boolean) {
        if (must) {
            ctx.saveSp("cnf_has_show_guide_visitor", true)
            ExamActivity.realStart(ctx, uuid,sectionIds, type, newVersion)
        }
    }
}
