/*
 * Hands the fetched Note, possibly null, straight to the callback, ignoring code and msg.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Note

/**
 * 获取笔记详情后，处理回调
 */
class HttpRepositoryFetchNoteClosure constructor(
    private val block: (Note?) -> Unit
) : (Note?, Int, String) -> Unit {

    override fun invoke(note: Note?, code: Int, msg: String) {
        HttpRepository.apply {
            block.invoke(note)
        }
    }
}
