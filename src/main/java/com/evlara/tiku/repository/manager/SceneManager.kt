/*
 * Wraps the scene API. Each method makes one ApiCenter call and hands the result from the dealHttp
 * callback to the caller's block, turning null lists into empty ones. The comment and reply lists
 * are paged and share pageSet, which keeps one next-page entry per list key. The first load of
 * each list must pass refresh = true, because the key has no entry until then.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.model.Scene
import com.evlara.tiku.model.SceneComment
import com.evlara.tiku.model.SceneReply
import com.evlara.tiku.repository.ApiCenter

object SceneManager {

    /**
     * Next page per list key. For example, refresh sets it to 1, and a non-empty page 1 stores 2.
     * A later non-refresh call then asks for page 2. If that page comes back empty, the entry
     * stays at 2, so the next call asks for it again.
     */
    var pageSet = mutableMapOf<String, Int>()

    fun fetchSceneList(block: (info: List<Scene>) -> Unit) {
        val call = ApiCenter.get().fetchSceneList()
        call.dealHttp { info, code, msg -> block.invoke(info ?: emptyList()) }
    }

    fun fetchSpecialScene(uuid: String, block: ((info: Scene?) -> Unit)) {
        val call = ApiCenter.get().fetchSpecialScene(uuid)
        call.dealHttp { info, code, msg -> block.invoke(info) }
    }

    fun fetchSceneCommentList(refresh: Boolean, uuid: String, block: (info: List<SceneComment>) -> Unit) {
        if (refresh) pageSet["scene_comment_list"] = 1
        val page = pageSet["scene_comment_list"]!!
        ApiCenter.get().fetchSceneCommentList(uuid, page).dealHttp { info, code, msg ->
            if (!info.isNullOrEmpty()) pageSet["scene_comment_list"] = page + 1
            block.invoke(info ?: emptyList())
        }
    }

    fun fetchSceneReplyList(refresh: Boolean, uuid: String, block: (info: List<SceneReply>) -> Unit) {
        if (refresh) pageSet["scene_reply_list"] = 1
        val page = pageSet["scene_reply_list"]!!
        ApiCenter.get().fetchSceneReplyList(uuid, page).dealHttp { info, code, msg ->
            if (!info.isNullOrEmpty()) pageSet["scene_reply_list"] = page + 1
            block.invoke(info ?: emptyList())
        }
    }

    fun publishSceneComment(comment: SceneComment, block: ((info: SceneComment?) -> Unit)) {
        val call = ApiCenter.get().publishSceneComment(comment)
        call.dealHttp { info, code, msg -> block.invoke(info) }
    }

    fun publishSceneReply(reply: SceneReply, block: ((info: SceneReply?) -> Unit)) {
        val call = ApiCenter.get().publishSceneReply(reply)
        call.dealHttp { info, code, msg -> block.invoke(info) }
    }

    fun deleteSceneComment(sceneId: String, commentId: String, block: ((success: Boolean) -> Unit)) {
        val call = ApiCenter.get().deleteSceneComment(sceneId, commentId)
        // Success is judged only by code being 200; info is not read.
        call.dealHttp { info, code, msg -> block.invoke(code == 200) }
    }

    fun deleteSceneReply(replyId: String, block: ((success: Boolean) -> Unit)) {
        val call = ApiCenter.get().deleteSceneReply(replyId)
        call.dealHttp { info, code, msg -> block.invoke(code == 200) }
    }
}
