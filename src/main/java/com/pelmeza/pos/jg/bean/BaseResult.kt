package com.pelmeza.pos.jg.bean

/**
 * Common result contract; getResultMessage is the only accessor allowed to return null.
 */
abstract class BaseResult {
    abstract val isSuccess:Boolean
    abstract val resultCode:Int
    abstract val resultMessage:String?
    abstract fun now():String
    abstract fun getTraceId():String
}
