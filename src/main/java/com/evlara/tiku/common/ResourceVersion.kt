/*
 * Read-only pairing of a uuid with an integer version number.
 */
package com.evlara.tiku.common

data class ResourceVersion(
    val uuid: String,
    val version: Int
)
