/*
 * Passes the created note, or null, straight to the callback; code and message are dropped.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.Note

class HttpRepositoryCreateNoteClosure(private val block: (Note?) -> Unit) : (Note?, Int, String) -> Unit {
    override fun invoke(item: Note?, code: Int, msg: String) {
        block(item)
    }
}
