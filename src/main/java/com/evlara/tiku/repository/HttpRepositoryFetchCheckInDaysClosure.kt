/*
 * Forwards the list of check-in records, giving a fresh empty ArrayList when the result is null.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.CheckInModel

class HttpRepositoryFetchCheckInDaysClosure(private val block: (List<CheckInModel>) -> Unit) : (List<CheckInModel>?, Int, String) -> Unit {
    override fun invoke(item: List<CheckInModel>?, code: Int, msg: String) {
        block(item ?: arrayListOf())
    }
}
