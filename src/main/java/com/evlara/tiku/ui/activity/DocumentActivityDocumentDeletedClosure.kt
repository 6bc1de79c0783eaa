/*
 * Handles the result of deleting an own upload. On success it removes the long-pressed row from
 * the activity's data and refreshes the adapter; on failure it shows a toast.
 */
package com.evlara.tiku.ui.activity

import com.evlara.tiku.common.toast
import com.evlara.tiku.ui.adapter.DocumentAdapter

class DocumentActivityDocumentDeletedClosure(
    private val adapter: DocumentAdapter,
    private val parent: DeleteDocumentCallback,
    private val confirm: Boolean
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        val activity = parent.listener.activity
        if (success) {
            // The position was captured at long-press time, so the list must not change while the
            // delete is pending.
            activity.dataSet.removeAt(parent.position)
            adapter.notifyDataSetChanged()
        } else {
            activity.toast("删除失败，请稍后再试")
        }
    }
}
