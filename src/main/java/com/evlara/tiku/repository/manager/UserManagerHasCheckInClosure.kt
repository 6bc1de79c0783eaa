package com.evlara.tiku.repository.manager

class UserManagerHasCheckInClosure(val block: (hasCheckIn: Boolean) -> Unit) :
    (hasCheckIn: Boolean?, code: Int, msg: String) -> Unit {
    override fun invoke(hasCheckIn: Boolean?, code: Int, msg: String) {
        block(hasCheckIn ?: false)
    }
}
