package com.pelmeza.pos.jg.utils

import com.pelmeza.pos.jg.utils.log.LogControl
import com.pelmeza.pos.jg.utils.log.State

object TempLogUtls {

    fun writeLog(tag: String, message: String) {
        LogControl.setLogDate(State.InfoLog::class.java).ShowLogAndWrite(tag, message)
    }
}
