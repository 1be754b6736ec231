package com.pelmeza.pos.jg.utils.log

import android.content.Context
import android.util.Log
import com.branero.core.utils.log.LogCacheManager
import com.branero.core.utils.log.Logger
import java.io.File

/**
 * The app's log file: lines go through the library's LogCacheManager into logs/running, one file
 * per 10 minutes.
 */
object LogControl {

    private var manager: LogCacheManager? = null
    private var level = "INFO"

    fun init(context: Context) {
        Logger.init(context)
        manager = LogCacheManager.getInstance(context)
    }

    fun setLogDate(state: Class<out State>): LogControl {
        level = state.simpleName.removeSuffix("Log").uppercase()
        return this
    }

    fun ShowLogAndWrite(tag: String, message: String) {
        Log.i(tag, message)
        manager?.writeLog(tag, level, message)
    }

    /**
     * The newest app log file (logcat captures left out), or null before anything was written.
     */
    fun getFile(): File? =
        manager?.logFiles?.filter { !it.name.contains("system_") }?.maxByOrNull { it.name }
}
