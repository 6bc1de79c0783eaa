package com.evlara.tiku.repository.manager

import com.evlara.tiku.ui.widget.dialog.LoadingDialog

class ExamManagerSelectPaperClosure(val block: (Boolean) -> Unit) :
    (String?, Int, String) -> Unit {
    override fun invoke(p1: String?, p2: Int, p3: String) {
        LoadingDialog.dismissProgress()
        block(p2 == 200)
    }
}
