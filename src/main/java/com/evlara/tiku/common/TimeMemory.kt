package com.evlara.tiku.common

import android.os.SystemClock

import java.util.Date

/**
 * Stopwatch of the time a screen is in the foreground: start() in onResume, pause() in onPause,
 * acquireTime() gives the sum in milliseconds.
 */
class TimeMemory {

    private var total = 0L
    private var startAt = 0L
    private var running = false

    fun start() {
        if (running) return
        startAt = SystemClock.elapsedRealtime()
        running = true
    }

    fun pause() {
        if (!running) return
        total += SystemClock.elapsedRealtime() - startAt
        running = false
    }

    fun acquireTime(): Long = if (running) total + SystemClock.elapsedRealtime() - startAt else total

    companion object {
        /**
         * Today as yyyyMMdd, e.g. 20240131.
         */
        @JvmStatic
        fun getYYMMDD(): Int = Date().formatDate()
    }
}
