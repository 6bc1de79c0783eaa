/*
 * Stores the returned check-in's date locally, then reports success as whether a model came back
 * at all, plus the server message.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.CheckInModel

class HttpRepositoryCheckInClosure(private val block: (Boolean, String) -> Unit) : (CheckInModel?, Int, String) -> Unit {
    override fun invoke(item: CheckInModel?, code: Int, msg: String) {
        item?.let {
            HttpRepository.storeCheckInLocal(it.date)
        }
        block(item != null, msg)
    }
}
