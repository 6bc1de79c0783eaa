/*
 * Delivers a page of notes, substituting an empty list for null.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Note

/**
 * 加载笔记列表
 */
class HttpRepositoryFetchNoteListClosure (private val block: (List<Note>) -> Unit) : (List<Note>?, Int, String) -> Unit {

    override fun invoke(notes: List<Note>?, code: Int, msg: String) {
        HttpRepository.apply {
            notes?.let { list ->
                if (list.isNotEmpty()) {
                    // Only a non-empty page advances the shared noteListPage counter. An empty or
                    // null page leaves it unchanged.
                    noteListPage++
                }
                block(list)
            } ?: block(emptyList())
        }
    }
}
