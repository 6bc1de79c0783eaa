/*
 * Advances HttpRepository.noteCommentPage by one for each non-empty page received, so an empty or
 * failed fetch leaves the page unchanged; the callback always gets a list.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Comment

class HttpRepositoryFetchNoteCommentListClosure(
    private val block: (List<Comment>) -> Unit
) : (List<Comment>?, Int, String) -> Unit {
    override fun invoke(item: List<Comment>?, code: Int, msg: String) {
        if (item != null && item.isNotEmpty()) {
            HttpRepository.run {
                noteCommentPage += 1
            }
        }
        block(item ?: emptyList())
    }
}
