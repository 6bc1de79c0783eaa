/*
 * Holds one reply under a comment, with sender and recipient identity, text and creation time.
 */
package com.evlara.tiku.model

import java.io.Serializable

/**
 * Every field defaults to an empty string or zero, and implementing Serializable requires every
 * field to stay serializable.
 */
data class SceneReply (
    // 评论uuid
    var uuid: String = "",
    var comment_id: String = "",

    // 用户uuid
    var from_uid: String = "",
    var from_name: String = "",
    var from_avatar: String = "",

    // 回复的用户uuid
    var to_uid: String = "",
    var to_name: String = "",
    var to_avatar: String = "",

    // 评论内容
    var content: String = "",

    var createAt: Long = 0L
) : Serializable
