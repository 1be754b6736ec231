/*
 * Holds the hooks that ApiClient overrides when it passes a config to RetrofitFactory. Each getter
 * returns null here and dealCode does nothing, so a subclass overrides only the headers,
 * converter, result class or code handling it needs.
 */
package com.pelmeza.pos.jg.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.pelmeza.pos.jg.bean.BaseResult
import com.pelmeza.pos.jg.network.intercept.CustomGsonResponseBodyConverter

open class ApiConfig {

    //头信息
    open fun getHeader(): Map<String, String>?{
        return null
    }

    //结果解码器
    open fun getMyResponseBodyConverter(
        gson: Gson,
        adapter: TypeAdapter<*>,
    ): CustomGsonResponseBodyConverter<*>? {
        return null
    }

    //返回结果类
    open fun getResultClass(): Class<out BaseResult>? {
        return null
    }

    // 处理code
    open fun dealCode(result: BaseResult) {}


}
