package com.pelmeza.pos.jg.utils

import android.content.Context
import com.blankj.utilcode.util.NetworkUtils
import com.branero.core.utils.encryption.Aes

object DeviceUtils {

    /**
     * The device serial number, or null when it cannot be read.
     */
    fun getSN(context: Context): String? = Aes.getDeviceSN().ifEmpty { null }

    fun getDeviceIpAddress(context: Context): String = NetworkUtils.getIPAddress(true)

    fun getMacAddress(context: Context): String = Aes.getMac()
}
