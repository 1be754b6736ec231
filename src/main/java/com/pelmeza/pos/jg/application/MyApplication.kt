package com.pelmeza.pos.jg.application

import com.blankj.utilcode.util.Utils
import com.branero.core.BaseApplication
import com.pelmeza.pos.jg.utils.log.LogControl
import com.tencent.mmkv.MMKV

class MyApplication : BaseApplication() {

    companion object {
        lateinit var instance: MyApplication
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        Utils.init(this)
        LogControl.init(this)
    }
}
