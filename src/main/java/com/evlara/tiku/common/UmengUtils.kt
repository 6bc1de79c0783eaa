package com.evlara.tiku.common

import android.content.Context
import android.util.Log

/**
 * Stand-in for the Umeng analytics SDK (com.umeng.umsdk:common): the app's analytics hook, which
 * sends nothing anywhere. preInit runs at app start, before privacy consent; init runs once the user
 * has agreed, and only then are events recorded (to the log).
 */
class UmengUtils private constructor() {

    private var inited = false

    fun preInit(context: Context) {
        Log.d(TAG, "preInit ${context.packageName}")
    }

    fun init(context: Context) {
        inited = true
        Log.d(TAG, "init ${context.packageName}")
    }

    fun onEvent(eventId: String) {
        if (inited) Log.d(TAG, "event $eventId")
    }

    companion object {
        private const val TAG = "UmengUtils"
        private val instance = UmengUtils()

        @JvmStatic
        fun get(): UmengUtils = instance
    }
}
