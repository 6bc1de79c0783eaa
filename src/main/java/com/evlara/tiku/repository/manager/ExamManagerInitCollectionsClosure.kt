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
            removeAllCollection("type_collection")
            result?.forEach {
                saveLocalCollection("type_collection", paperId, it)
            }
            val call = ApiCenter.get().fetchCollectionsByPaperId(
                uid,
                paperId, 2
            )
            call.dealHttp { d, _, _ ->
                removeAllCollection("type_wrong_set")
                d?.forEach {
                    saveLocalCollection("type_wrong_set", paperId, it)
                }
                block.invoke()
            }
        }
    }
}
