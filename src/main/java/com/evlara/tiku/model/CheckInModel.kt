/*
 * Wraps a single integer date for a check-in, zero by default.
 */
package com.evlara.tiku.model

data class CheckInModel(
        var date: Int = 0
)
