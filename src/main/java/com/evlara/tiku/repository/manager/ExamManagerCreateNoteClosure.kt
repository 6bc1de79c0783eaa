/*
 * Forwards the created note, or null, to block; the response code and message are ignored.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.Note

/**
 * 创建笔记
 */
internal class ExamManagerCreateNoteClosure(private val block: (Note?) -> Unit) :
    (Note?, Int, String) -> Unit {
    override fun invoke(note: Note?, code: Int, msg: String) {
        ExamManager.apply {
            block.invoke(note)
        }
    }
}
