/*
 * Holds the server endpoints, MMKV key names, pay-failure codes and cashier-mode codes as mutable
 * values, plus two pieces of logic. saveLoginInfo uses only the login result's timestamp to set
 * the device clock. The first-run flag is read from MMKV once, cached in memory, and kept in step
 * with storage by setFirstRun.
 */
package com.pelmeza.pos.jg.common

import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.pelmeza.pos.jg.bean.UserInfoBean
import com.pelmeza.pos.jg.utils.SystemTimeUtils

object Constants {

    var API_SERVER = "https://pay.school.example/"
    var MQTT_SERVER = "ssl://mqtt.example:443"
    var MQTT_USERNAME = "YOUR_MQTT_USERNAME"
    var MQTT_PASSWORD = "YOUR_MQTT_PASSWORD"

    var KEY_OFF_LINE_PAY_CODE = "off_line_pay_code"
    var KEY_TOKEN = "token"
    var KEY_LOGIN_ACCOUNT = "loginaccount"
    var KEY_LOGIN_PWD = "loginapwd"
    var KEY_FIXED_MONEY = "fixed_money"
    var KEY_SHOP_INFO = "shop_info"
    var KEY_TIMESTAMP = "timestamp"
    var KEY_PAY_PRICE = "pay_price"
    var KEY_PAY_ERROR_INFO = "pay_error_info"
    var KEY_DEVICE_SN = "key_device_sn"

    /**
     * 支付失败类型
     */
    var PAY_FAIL_NO_FACE = "未识别到人脸"
    var PAY_FAIL_LEAVING_SCHOOL = 2
    var PAY_FAIL_WITHDRAWING = 3
    var PAY_FAIL_INSUFFICIENT_BALANCE = "余额不足"
    var PAY_FAIL_PAYMENT_LIMIT = 5
    var PAY_FAIL_INTERFACE_ERROR = 99

    var CASHIER_FLEXIBLE_MODE = 1
    var CASHIER_FAST_MODE = 2
    var CASHIER_SIGNOUT = 3
    var ORDER_LIST = 4
    var CASHIER_MODE_KEY = "cashier_mode"
    /**
     * A null result or timestamp does nothing; any exception from converting or applying the time
     * is printed and reported to Bugly instead of being thrown.
     */
    fun saveLoginInfo(result: UserInfoBean?) {
        // 设置服务器时间
        try {
            result?.timestamp?.let {
                SystemTimeUtils.updateSystemTime(it.toLong())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }

    }

    const val KEY_IS_FIRST_RUN = "key_is_first_run"
    /**
     * Null means not loaded yet, so the next isFirstRun call reads MMKV again.
     */
    private var isFirstRun: Int? = null
    fun isFirstRun(): Int? {
        if (isFirstRun == null) {
            // When the key is absent the default 1 is returned and cached.
            isFirstRun = MMKV.defaultMMKV().decodeInt(KEY_IS_FIRST_RUN, 1)
        }
        return isFirstRun
    }

    fun setFirstRun(value: Int?) {
        // Removing the key and caching null means a later isFirstRun reads 1 again.
        if (value == null) {
            MMKV.defaultMMKV().remove(KEY_IS_FIRST_RUN)
        } else {
            MMKV.defaultMMKV().encode(KEY_IS_FIRST_RUN, value)
        }
        isFirstRun = value
    }
}
