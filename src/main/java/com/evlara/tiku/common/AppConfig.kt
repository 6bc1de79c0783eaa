/*
 * A plain value type pairing two strings, with data-class equality.
 */
package com.evlara.tiku.common

data class AppConfig(val k: String, val v: String)
