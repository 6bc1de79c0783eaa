/*
 * Called with a confirmation flag; on true, asks HttpRepository to delete the document at the
 * stored position.
 */
package com.evlara.tiku.ui.activity

import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.adapter.DocumentAdapter

class DeleteDocumentCallback(
    private val adapter: DocumentAdapter,
    val listener: DocumentActivityLongClickDeleteClosure,
    val position: Int
) : (Boolean) -> Unit {
    override fun invoke(confirm: Boolean) {
        if (confirm) {
            // The uuid is looked up only when this runs, so position must still index dataSet
            // then.
            HttpRepository.DeleteDocument(
                listener.activity.dataSet[position].uuid,
                DocumentActivityDocumentDeletedClosure(adapter, this, confirm)
            )
        }
    }
}
