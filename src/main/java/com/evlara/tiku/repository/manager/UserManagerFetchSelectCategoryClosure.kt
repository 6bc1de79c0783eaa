package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.Category

class UserManagerFetchSelectCategoryClosure(val block: (list: List<Category>) -> Unit) :
    (list: List<Category>?, code: Int, msg: String) -> Unit {
    override fun invoke(list: List<Category>?, code: Int, msg: String) {
        block(list ?: listOf())
    }
}
