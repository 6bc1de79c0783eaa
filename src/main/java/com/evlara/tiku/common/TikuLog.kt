/*
 * Holds one log entry: uuid, type code, meta value, day and media id.
 */
package com.evlara.tiku.common

data class TikuLog(
    val uuid: String,
    val logType: Int,
    val meta: Long,
    val day: Int,
    val media_id: String,
) {

}
