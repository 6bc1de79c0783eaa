/*
 * Passes an empty list on for a null or empty result, so no lone head entry appears; otherwise the
 * server's own list, mutated in place with a uuid 0 entry at index 0, goes to the callback.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.DocumentType

class HttpRepositoryFetchDocumentTypesClosure(private val block: (List<DocumentType>) -> Unit) : (MutableList<DocumentType>?, Int, String) -> Unit {
    override fun invoke(item: MutableList<DocumentType>?, code: Int, msg: String) {
        if (item == null || item.isEmpty()) block(emptyList())
        else {
            // prepend the "all" entry
            item.add(0, DocumentType(uuid = 0,name = "全部"))
            block(item)
        }
    }
}
