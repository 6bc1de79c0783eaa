/*
 * Names a collection by title and id, lists member ids and keeps an update_at value, all empty or
 * zero by default.
 */
package com.evlara.tiku.model

data class CollectionList(
        var title: String = "",
        var id: String = "",
        var ids: List<String> = arrayListOf(),
        var update_at: Long = 0L
)
