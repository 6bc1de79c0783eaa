/*
 * Reports success to block only when the response code is 200; the returned string is ignored.
 */
package com.evlara.tiku.repository.manager

/**
 * 删除笔记
 */
internal class ExamManagerDeleteNoteClosure(private val block: (Boolean) -> Unit) :
    (String?, Int, String) -> Unit {
    override fun invoke(result: String?, code: Int, msg: String) {
        ExamManager.apply {
            block.invoke(code == 200)
        }
    }
}
