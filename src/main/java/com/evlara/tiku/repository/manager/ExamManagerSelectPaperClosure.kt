/*
 * Response callback that first dismisses the shared loading dialog, then tells the block success
 * only when the code is 200.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.ui.widget.dialog.LoadingDialog

class ExamManagerSelectPaperClosure(val block: (Boolean) -> Unit) :
    (String?, Int, String) -> Unit {
    override fun invoke(data: String?, code: Int, msg: String) {
        LoadingDialog.dismissProgress()
        block(code == 200)
    }
}
