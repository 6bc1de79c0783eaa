/*
 * Reports the praise result to the callback, reading a null response as false and ignoring code
 * and msg.
 */
package com.evlara.tiku.repository

/**
 * 点赞后，处理
 */
class HttpRepositoryPraiseNoteClosure constructor(
    private val block: (Boolean) -> Unit
) : (Boolean?, Int, String) -> Unit {

    override fun invoke(isPraise: Boolean?, code: Int, msg: String) {
        HttpRepository.apply {
            block.invoke(isPraise ?: false)
        }
    }
}
