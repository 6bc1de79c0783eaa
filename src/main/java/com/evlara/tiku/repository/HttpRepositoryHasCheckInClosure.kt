/*
 * Reports whether the user has checked in, treating a null answer as not checked in.
 */
package com.evlara.tiku.repository

/**
 * 请求签到计划回调
 */
class HttpRepositoryHasCheckInClosure constructor(private val block: (Boolean) -> Unit) : (Boolean?, Int, String) -> Unit {
    override fun invoke(isCheck: Boolean?, code: Int, msg: String) {
        HttpRepository.apply {
            block(isCheck ?: false)
        }
    }
}
