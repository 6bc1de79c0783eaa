/*
 * Delivers one page of articles for a category. That category's counter in cacheArticlePage
 * advances only when the page is non-empty.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Article

class HttpRepositoryLoadArticlesClosure constructor(private val category: String, private val block: (List<Article>) -> Unit) : (List<Article>?, Int, String) -> Unit {
    override fun invoke(articles: List<Article>?, code: Int, msg: String) {
        HttpRepository.apply {
            // Advance the page counter of this category
            if (!articles.isNullOrEmpty()) {
                // Requires an existing entry for category, since !! throws on a missing key. For
                // example, an entry of 2 becomes 3.
                cacheArticlePage[category] = cacheArticlePage[category]!! + 1
            }
            block(articles ?: emptyList())
        }
    }
}
