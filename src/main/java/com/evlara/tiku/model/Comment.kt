/*
 * Models one comment, with author name, avatar and nested replies.
 */
package com.evlara.tiku.model

/**
 * Every field has a default, so Comment() needs no arguments.
 */
data class Comment(
    var uuid: String = "",
    var uid: String = "",
    var content: String = "",
    var note_id: String = "",
    var parent_id: String = "",
    var created_at: Long = 0,
    var user_name: String = "",
    var user_avatar: String = "",
    var child: MutableList<Comment> = mutableListOf()
)
