package com.evlara.tiku.repository

import com.evlara.tiku.model.WordCard

class HttpRepositoryFetchCardListClosure(
    private val page: Int,
    private val block: (List<WordCard>) -> Unit
) : (List<WordCard>?, Int, String) -> Unit {
    override fun invoke(item: List<WordCard>?, code: Int, msg: String) {
        if (item != null && item.isNotEmpty()) {
            HttpRepository.pageSet["card_list"] = page + 1
            block(item)
        } else block(listOf())
    }
}
