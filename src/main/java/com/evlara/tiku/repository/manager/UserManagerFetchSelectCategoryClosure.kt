/*
 * Forwards the category list to block, with null replaced by an empty list; code and msg are
 * dropped.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.Category

class UserManagerFetchSelectCategoryClosure(val block: (list: List<Category>) -> Unit) :
    (List<Category>?, Int, String) -> Unit {
    override fun invoke(list: List<Category>?, code: Int, msg: String) {
        block(list ?: listOf())
    }
}
