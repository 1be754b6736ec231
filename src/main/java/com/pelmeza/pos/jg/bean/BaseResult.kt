package com.pelmeza.pos.jg.bean

/**
 * Common result contract; resultMessage is the only one allowed to be null.
 */
abstract class BaseResult {
    abstract val isSuccess:Boolean
    abstract val resultCode:Int
    abstract val resultMessage:String?
    abstract fun now():String
    abstract fun getTraceId():String
}
