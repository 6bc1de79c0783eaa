/*
 * Describes a category with parent and group links, a thumbnail, and paper and question counts;
 * every field defaults to empty or zero.
 */
package com.evlara.tiku.model

data class Category(
        var uuid: String = "",
        var content: String = "",
        var parent_id: String = "",
        var thumbnail: String = "",
        var group_id: String = "",
        var paper_num: Int = 0,
        var question_num: Int = 0
)
