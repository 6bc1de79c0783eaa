/*
 * Delivers search results to block and advances searchNoteIndex only when a non-empty page
 * arrives.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.Note
import java.util.Collections

/**
 * 搜索笔记的结果
 */
internal class ExamManagerSearchNoteClosure(private val block: (List<Note>) -> Unit) :
    (List<Note>?, Int, String) -> Unit {
    override fun invoke(result: List<Note>?, code: Int, msg: String) {
        ExamManager.apply {
            if (result != null && result.isNotEmpty()) {
                searchNoteIndex++
            }
            // A null result reaches block as an empty list, leaving searchNoteIndex unchanged.
            block.invoke(result ?: Collections.emptyList())
        }
    }
}
