/*
 * Passes a single fetched note, or null, to block, ignoring the response code and message.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.Note

/**
 * 获取单个笔记记录
 */
internal class ExamManagerFetchNoteClosure(private val block: (Note?) -> Unit) :
    (Note?, Int, String) -> Unit {
    override fun invoke(note: Note?, code: Int, msg: String) {
        ExamManager.apply {
            block.invoke(note)
        }
    }
}
