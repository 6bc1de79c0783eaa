/*
 * A null card is reported at once; otherwise RoomRepository.prepareCard processes it and its
 * result is handed on to the callback.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.WordCard

class HttpRepositoryFetchCardClosure(private val block: (WordCard?) -> Unit) : (WordCard?, Int, String) -> Unit {
    override fun invoke(item: WordCard?, code: Int, msg: String) {
        if (item == null) block(null)
        else RoomRepository.prepareCard(item) {
            block(it)
        }
    }
}
