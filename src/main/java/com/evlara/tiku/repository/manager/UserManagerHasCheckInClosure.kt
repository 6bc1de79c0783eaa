/*
 * Passes the check-in flag to block, treating a null flag as false.
 */
package com.evlara.tiku.repository.manager

class UserManagerHasCheckInClosure(val block: (hasCheckIn: Boolean) -> Unit) :
    (Boolean?, Int, String) -> Unit {
    override fun invoke(hasCheckIn: Boolean?, code: Int, msg: String) {
        block(hasCheckIn ?: false)
    }
}
