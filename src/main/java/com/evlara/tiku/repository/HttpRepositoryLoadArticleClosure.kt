/*
 * Hands the loaded Article, or null, straight to the callback, ignoring code and msg.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Article

class HttpRepositoryLoadArticleClosure constructor(private val block: (Article?) -> Unit) : (Article?, Int, String) -> Unit {
    override fun invoke(article: Article?, code: Int, msg: String) {
        HttpRepository.apply {
            block(article)
        }
    }
}
