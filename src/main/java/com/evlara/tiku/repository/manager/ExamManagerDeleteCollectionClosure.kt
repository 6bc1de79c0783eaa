/*
 * Reports a delete result to block, treating a null result as false whatever the code or message.
 */
package com.evlara.tiku.repository.manager

internal class ExamManagerDeleteCollectionClosure(private val block: (Boolean) -> Unit) :
    (Boolean?, Int, String) -> Unit {
    override fun invoke(result: Boolean?, code: Int, msg: String) {
        ExamManager.apply {
            block.invoke(result ?: false)
        }
    }
}
