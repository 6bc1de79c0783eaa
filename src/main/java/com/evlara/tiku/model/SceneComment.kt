/*
 * Describes one comment in a scene; as a MultiItemEntity, its mode doubles as the item type, so a
 * multi-type adapter can choose a layout per mode.
 */
package com.evlara.tiku.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class SceneComment(
    var uuid: String = "",
    var scene_id: String = "", // 这条评论所属的场景
    var content: String = "",
    var uid: String = "", // 这个评论来源于什么对象（题库／用户uid）
    var mode: Int = 0, // 这条评论的类型（0：文字 1：图片 2：题库 3：用户）
    var payload: List<String> = emptyList(), // 携带的信息（当为图片时，payload为图片url集合）
    var createAt: Long = 0L,
    var avatar: String = "",
    var nick_name: String = "",
    var comment_num: Int = 0
): Serializable, MultiItemEntity{
    /**
     * Returns mode unchanged, so an image comment (mode 1) reports item type 1.
     */
    override fun getItemType(): Int {
        return mode
    }
    /**
     * Needs both mode 1 and at least one URL, so an image comment with an empty payload gives
     * false.
     */
    fun isImage() = mode == 1 && payload.isNotEmpty()

}
