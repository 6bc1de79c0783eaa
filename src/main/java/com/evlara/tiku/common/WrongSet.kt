/*
 * Ties paperId, qosId and uid to a uuid, with a mutable sync integer.
 */
package com.evlara.tiku.common

data class WrongSet(
        val uuid: String,
        val paperId: String,
        val qosId: String,
        val uid: String,
        var sync: Int
)
