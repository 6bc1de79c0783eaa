/*
 * Records a review entry's title, total, master and learned counts, and a lastModify value.
 */
package com.evlara.tiku.model

data class CardReviewHistory(
        val uuid: String,
        val title: String,
        val total: Int,
        val master: Int,
        val lastModify: Long,
        val learned: Int
)
