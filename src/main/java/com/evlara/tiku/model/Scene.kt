/*
 * Holds the details of one scene, and is Serializable so it can be passed as a Java serialized
 * object.
 */
package com.evlara.tiku.model

import java.io.Serializable

/**
 * Only uuid and title must be given; every other field defaults to an empty string or zero.
 */
data class Scene(
    var uuid: String,
    var title: String,
    var owner: String = "",
    var owner_id: String = "", // 创建者id
    var profile: String = "", // 场景介绍
    var cover: String = "", // 封面图url
    var mode: Int = 0, // 0:只有创建者可以上传题库 1：所有成员均可上传题库 2：限制具体上传id
    var createAt: Long = 0L, // 创建时间戳 ms
    var owner_avatar: String = "",
    var owner_name: String = "",
    var color: String = "",
    var member_count: Long = 0L,
    var comment_count: Long = 0L
): Serializable
