package com.evlara.tiku.repository

import com.evlara.tiku.model.CardMetaResp
import com.evlara.tiku.model.WordCard

class HttpRepositoryFetchCardListClosure(
    private val page: Int,
    private val block: (List<WordCard>) -> Unit
) : (CardMetaResp?, Int, String) -> Unit {
    override fun invoke(resp: CardMetaResp?, code: Int, msg: String) {
        // the server answers the user's whole list at once: it is the first page, and the last
        val item = if (page == 1) resp?.custom_res else null
        if (item != null && item.isNotEmpty()) {
            HttpRepository.pageSet["card_list"] = page + 1
            block(item)
        } else block(listOf())
    }
}
