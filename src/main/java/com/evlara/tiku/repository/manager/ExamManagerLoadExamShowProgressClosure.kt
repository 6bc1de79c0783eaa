/*
 * A no-argument callback that shows the loading dialog over the stored context.
 */
package com.evlara.tiku.repository.manager

import android.content.Context
import com.evlara.tiku.ui.widget.dialog.LoadingDialog

class ExamManagerLoadExamShowProgressClosure(val ctx: Context) : () -> Unit {
    override fun invoke() {
        LoadingDialog.showProgress(ctx)
    }
}
