/*
 * Delivers a page of notes to block and advances ExamManager's noteListPage paging cursor.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.Note
import java.util.Collections

/**
 * 获取试题的笔记列表
 */
internal class ExamManagerFetchNoteListClosure(private val block: (List<Note>) -> Unit) :
    (List<Note>?, Int, String) -> Unit {
    override fun invoke(result: List<Note>?, code: Int, msg: String) {
        ExamManager.apply {
            // A null result becomes an empty list; only a non-empty page increments noteListPage,
            // so empty pages don't skip ahead.
            when {
                result == null -> {
                    block.invoke(Collections.emptyList())
                }
                result.isEmpty() -> {
                    block.invoke(result)
                }
                else -> {
                    noteListPage++
                    block.invoke(result)
                }
            }
        }
    }
}
