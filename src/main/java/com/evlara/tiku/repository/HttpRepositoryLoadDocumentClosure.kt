/*
 * Passes documents to the callback as a list, using an empty list for null. The shared page
 * counter goes up by one only when documents arrived.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Document

class HttpRepositoryLoadDocumentClosure (private val block: (List<Document>?) -> Unit) : (List<Document>?, Int, String) -> Unit {
    override fun invoke(documents: List<Document>?, code: Int, msg: String) {
        HttpRepository.apply {
            if (!documents.isNullOrEmpty()) {
                page += 1
            }
            block.invoke(documents ?: emptyList())
        }
    }
}
