package com.evlara.tiku.common

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * JSON over Gson: objects and lists to text and back. Bad JSON throws; callers catch.
 */
object JsonUtil {

    private val gson = Gson()

    fun toJson(src: Any?): String = gson.toJson(src)

    fun <T> toObj(json: String?, cls: Class<T>): T? = gson.fromJson(json, cls)

    fun <T> toList(json: String?, cls: Class<T>): MutableList<T> =
        gson.fromJson<MutableList<T>>(json, TypeToken.getParameterized(MutableList::class.java, cls).type)
            ?: mutableListOf()
}
