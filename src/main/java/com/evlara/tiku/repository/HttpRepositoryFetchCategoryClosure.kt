/*
 * Forwards the category list, replacing a null result with an empty list so callers need no null
 * check.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Category

class HttpRepositoryFetchCategoryClosure(private val block: (List<Category>) -> Unit) : (List<Category>?, Int, String) -> Unit {
    override fun invoke(item: List<Category>?, code: Int, msg: String) {
        block(item ?: emptyList())
    }
}
