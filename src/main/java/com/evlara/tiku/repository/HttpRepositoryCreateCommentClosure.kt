/*
 * Fills a newly created comment with the nickname and avatar from HttpRepository.fetchUser, when
 * that returns a user, before handing the comment, or null, to the callback.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Comment

class HttpRepositoryCreateCommentClosure(private val block: (Comment?) -> Unit) : (Comment?, Int, String) -> Unit {
    override fun invoke(item: Comment?, code: Int, msg: String) {
        if (item != null) {
            HttpRepository.fetchUser()?.let {
                item.user_name = it.nickName
                item.user_avatar = it.avatar
            }
        }
        block(item)
    }
}
