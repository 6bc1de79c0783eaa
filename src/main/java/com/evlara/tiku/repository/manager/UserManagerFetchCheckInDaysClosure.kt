/*
 * Passes the check-in days to block, using an empty list when none arrive; code and msg are
 * ignored.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.CheckInModel

class UserManagerFetchCheckInDaysClosure(val block: (days: List<CheckInModel>) -> Unit) :
    (List<CheckInModel>?, Int, String) -> Unit {
    override fun invoke(days: List<CheckInModel>?, code: Int, msg: String) {
        block(days ?: mutableListOf())
    }
}
