/*
 * Read-only game entry with title, description, link and thumbnail, all required.
 */
package com.evlara.tiku.model

data class GameInfo(
    val title: String, val desc: String,
    val url: String, val thumbnail: String
    )
