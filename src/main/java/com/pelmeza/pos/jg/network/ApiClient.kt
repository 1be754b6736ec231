/*
 * Builds two lazily created ApiService instances against Constants.API_SERVER. One goes through
 * RetrofitFactory.createService and the other through createServiceUpload, and each gets its own
 * anonymous ApiConfig. Both configs send the same headers and parse responses with
 * MyConverterWithoutDecrypt into ResultData. Both send failed results either to LoginWorker or to
 * a long toast.
 */
package com.pelmeza.pos.jg.network

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.pelmeza.pos.jg.bean.BaseResult
import com.pelmeza.pos.jg.bean.ResultData
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.network.intercept.CustomGsonResponseBodyConverter
import com.pelmeza.pos.jg.network.intercept.MyConverterWithoutDecrypt
import com.pelmeza.pos.jg.work.LoginWorker

object ApiClient {


    /**
     * Built on first access through Kotlin's synchronized lazy, so the factory and AppUtils run
     * only once a caller needs the service, and later reads reuse that one instance.
     */
    val apiService: ApiService by lazy { // 懒汉式初始化
        RetrofitFactory.createService(Constants.API_SERVER, ApiService::class.java, object : ApiConfig() {
            override fun getHeader(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Connection"] = "keep-alive"
                // The integer version code is sent as text, so version code 42 goes out as "42".
                // It is read from AppUtils whenever getHeader runs.
                headers["v"] = AppUtils.getAppVersionCode().toString()
                return headers
            }

            override fun getMyResponseBodyConverter(
                gson: Gson,
                adapter: TypeAdapter<*>
            ): CustomGsonResponseBodyConverter<*> {
                return MyConverterWithoutDecrypt(gson, adapter)
            }

            override fun getResultClass(): Class<out BaseResult> {
                return ResultData::class.java
            }

            override fun dealCode(result: BaseResult) {
                // Successful results need no side effect, so dealCode returns before it looks at
                // resultCode.
                if (result.isSuccess) {
                    return
                }
                // 100031：登录失效，重新登录
                if (result.resultCode == 100031) {
                    // startLoginOnce is called for every result carrying this code, so repeated
                    // expired-session responses all reach LoginWorker.
                    LoginWorker.startLoginOnce()
                } else {
                    ToastUtils.showLong(result.resultMessage.toString())
                }
            }
        }, false)
    }

    /**
     * Has the same configuration as apiService but is built by createServiceUpload and has no
     * trailing false argument. It exposes the same ApiService interface.
     */
    val apiUploadService: ApiService by lazy { // 懒汉式初始化
        RetrofitFactory.createServiceUpload(Constants.API_SERVER, ApiService::class.java, object : ApiConfig() {
            override fun getHeader(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Connection"] = "keep-alive"
                headers["v"] = AppUtils.getAppVersionCode().toString()
                return headers
            }

            override fun getMyResponseBodyConverter(
                gson: Gson,
                adapter: TypeAdapter<*>
            ): CustomGsonResponseBodyConverter<*>? {
                return MyConverterWithoutDecrypt(gson, adapter)
            }

            override fun getResultClass(): Class<out BaseResult> {
                return ResultData::class.java
            }

            // Repeats apiService's error routing, so any change to the 100031 handling or to the
            // toast must be made in both configs.
            override fun dealCode(result: BaseResult) {
                if (result.isSuccess) {
                    return
                }
                // 100031：登录失效，重新登录
                if (result.resultCode == 100031) {
                    LoginWorker.startLoginOnce()
                } else {
                    ToastUtils.showLong(result.resultMessage.toString())
                }
            }
        })
    }

}
