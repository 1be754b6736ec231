package com.pelmeza.pos.jg.utils

import com.tencent.mmkv.MMKV

/**
 * Reads and writes the app's settings in MMKV's default store.
 */
object MMKVUtils {

    fun getString(key: String, defaultValue: String = ""): String =
        MMKV.defaultMMKV().decodeString(key, defaultValue) ?: defaultValue

    fun getInt(key: String, defaultValue: Int = 0): Int = MMKV.defaultMMKV().decodeInt(key, defaultValue)

    /**
     * Stores a String, Int, Long, Boolean, Float or Double under its own type; null removes the key.
     */
    fun put(key: String, value: Any?) {
        val mmkv = MMKV.defaultMMKV()
        when (value) {
            null -> mmkv.remove(key)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            is Double -> mmkv.encode(key, value)
            else -> mmkv.encode(key, value.toString())
        }
    }
}
