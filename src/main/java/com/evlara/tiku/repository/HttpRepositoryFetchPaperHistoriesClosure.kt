/*
 * Prepares paper history for the caller. Papers are sorted with the newest updateAt first. Each
 * question's answer JSON is then parsed into an int list stored on answerArray, and the list goes
 * to the callback.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Paper
import com.google.gson.Gson
import java.util.Collections

/**
 * 获取试卷列表后，处理回调
 */
class HttpRepositoryFetchPaperHistoriesClosure constructor(private val block: (List<Paper>) -> Unit) : (MutableList<Paper>?, Int, String) -> Unit {
    override fun invoke(papers: MutableList<Paper>?, code: Int, msg: String) {
        HttpRepository.apply {
            // Null falls back to an immutable empty list. At size 0 the sort is skipped and the
            // loops do nothing, so that list is never modified.
            val list: MutableList<Paper> = papers ?: Collections.emptyList()
            list.run {
                if (size > 1) {
                    sortByDescending { it.updateAt }
                }
                forEach { paper ->
                    paper.data.forEach { que ->
                        val ans = Gson().fromJson(que.answer, IntArray::class.java)
                        que.answerArray = when (ans.size) {
                            0 -> emptyList()
                            1 -> listOf(ans[0])
                            else -> ans.toList()
                        }
                    }
                }
            }
            block(list)
        }
    }
}
