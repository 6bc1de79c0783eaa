/*
 * Long-press handler of the own-uploads list. It shows a delete confirmation, and a
 * DeleteDocumentCallback carries the adapter, this handler and the row position to the answer.
 */
package com.evlara.tiku.ui.activity

import android.view.View
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.ui.adapter.DocumentAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DocumentActivityLongClickDeleteClosure(
    private val adapter: DocumentAdapter,
    val activity: DocumentActivity
) : BaseQuickAdapter.OnItemLongClickListener {
    override fun onItemLongClick(
        baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ): Boolean {
        // The callback receives this handler, from which the deleted-result closure later reaches
        // the activity.
        activity.alertConfirm(
            "确定要删除该文件?",
            DeleteDocumentCallback(
                adapter,
                this,
                position
            )
        )
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
