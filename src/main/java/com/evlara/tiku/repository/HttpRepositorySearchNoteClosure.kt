/*
 * Adapts a (notes, code, msg) callback to a notes-only one, passing an empty list for null.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Note

class HttpRepositorySearchNoteClosure(private val block: (notes: List<Note>) -> Unit) :
    Function3<List<Note>?, Int, String, Unit> {
    override fun invoke(notes: List<Note>?, code: Int, msg: String) {
        // Only a non-empty result advances the shared HttpRepository.searchNoteIndex.
        if (!notes.isNullOrEmpty()) {
            HttpRepository.searchNoteIndex++
        }
        block(notes ?: emptyList())
    }

}
