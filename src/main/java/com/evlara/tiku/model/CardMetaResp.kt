/*
 * Splits word cards into custom and public lists, both empty by default.
 */
package com.evlara.tiku.model

data class CardMetaResp(
        var custom_res: List<WordCard> = arrayListOf(),
        val public_res: List<WordCard> = arrayListOf()
)
