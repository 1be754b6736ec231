/*
 * Generic response wrapper that maps raw fields onto BaseResult: code "0" means success, data is
 * the typed payload, and now and traceid fall back to empty strings.
 */
package com.pelmeza.pos.jg.bean

import java.io.Serializable

open class ResultData<T> : BaseResult(), Serializable {
    var code: String = "0"
    var data: T? = null
    var message: String? = null
    var now: String? = null
    var traceid: String? = null
    override val resultCode: Int get() {
        // toInt throws NumberFormatException for a non-numeric code such as "E1"; isSuccess avoids
        // this by comparing strings.
        return code.toInt()
    }

    override val resultMessage: String? get() {
        return this.message
    }

    override val isSuccess: Boolean get() {
        return this.code == "0"
    }

    override fun now(): String {
        return this.now?:""
    }

    override fun getTraceId(): String {
        return this.traceid?:""
    }

    companion object {

        private const val serialVersionUID = -5597481262598640136L
    }
}
