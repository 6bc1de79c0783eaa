/*
 * Log entry record; only timestamp, uid and synced can change after construction.
 */
package com.evlara.tiku.common

data class AppLog constructor(
    val uuid: String,
    val log_type: Int,
    val meta: Long,
    val day: Int,
    val media_id: String,
    var timestamp: Long = 0,
    var uid: String = "", var synced: Int = 0
)
