package com.pelmeza.pos.jg.bean

/**
 * Common result contract; getResultMessage is the only accessor allowed to return null.
 */
abstract class BaseResult {
    abstract fun isSuccess():Boolean
    abstract fun getResultCode():Int
    abstract fun getResultMessage():String?
    abstract fun now():String
    abstract fun getTraceId():String
}
