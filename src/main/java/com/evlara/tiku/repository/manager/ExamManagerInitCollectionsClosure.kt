/*
 * Rebuilds local collection and wrong-set entries for a paper from two server lists, then calls
 * block.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.repository.ApiCenter

class ExamManagerInitCollectionsClosure(
    private val paperId: String,
    private val uid: String,
    private val block: () -> Unit
)  : (List<String>?, Int, String) -> Unit {
    override fun invoke(result: List<String>?, code: Int, msg: String) {
        ExamManager.apply {
            // Clearing first makes local entries mirror the server list; a null result leaves them
            // empty.
            removeAllCollection(TYPE_COLLECTION)
            result?.forEach {
                saveLocalCollection(TYPE_COLLECTION, paperId, it)
            }
            // Type 2 fetches wrong-set ids; block runs only after both sets are rewritten.
            val call = ApiCenter.get().fetchCollectionsByPaperId(
                uid,
                paperId, 2
            )
            call.dealHttp { wrongIds, _, _ ->
                removeAllCollection(TYPE_WRONG_SET)
                wrongIds?.forEach {
                    saveLocalCollection(TYPE_WRONG_SET, paperId, it)
                }
                block.invoke()
            }
        }
    }
}
