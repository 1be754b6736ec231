package com.pelmeza.pos.jg.bean

import java.io.Serializable

open class ResultData<T> : BaseResult(), Serializable {
    var code: String = "0"
    var data: T? = null
    var message: String? = null
    var now: String? = null
    var traceid: String? = null
    override fun getResultCode(): Int {
        // Throws NumberFormatException when code is not a decimal integer.
        return code.toInt()
    }

    override fun getResultMessage(): String? {
        return this.message
    }

    /**
     * Exact text match, so "00" fails here even though getResultCode gives 0.
     */
    override fun isSuccess(): Boolean {
        return this.code == "0"
    }

    override fun now(): String {
        return this.now?:""
    }

    override fun getTraceId(): String {
        return this.traceid?:""
    }

    companion object {

        /**
         * Changing this breaks deserializing previously serialized instances.
         */
        private const val serialVersionUID = -5597481262598640136L
    }
}
