/*
 * Maps exceptions from Retrofit, networking and Gson to a fixed ErrorType, then to a Chinese
 * message for the user. parseException checks the exception class in order. It asks the device's
 * connectivity state about unknown-host errors and reads the exception text for connection
 * failures. getErrorMessage turns the type into display text, while server-declared failures are
 * wrapped separately as ApiException through handleApiException.
 */
package com.pelmeza.pos.jg.network

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.JsonParseException
import com.pelmeza.pos.jg.application.MyApplication
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

object ExceptionHandler {

    // 枚举定义异常类型
    enum class ErrorType {
        NETWORK_UNAVAILABLE,
        CONNECTION_TIMEOUT,
        SSL_HANDSHAKE_FAILED,
        HTTP_PROTOCOL_ERROR,
        SERVER_RESPONSE_ERROR,
        UNKNOWN_HOST,
        JSON_PARSE_ERROR,
        UNEXPECTED_ERROR // 未预期错误类型
    }

    fun parseException(e: Exception): ErrorType {
        // The branches are tested top to bottom, so an exception that matches none of them, such
        // as a plain IOException, falls through to UNEXPECTED_ERROR.
        return when (e) {
            is HttpException -> handleHttpError(e)
            is UnknownHostException ->
                if (isNetworkAvailable()) ErrorType.UNKNOWN_HOST else ErrorType.NETWORK_UNAVAILABLE
            is SocketTimeoutException -> ErrorType.CONNECTION_TIMEOUT
            is SSLHandshakeException -> ErrorType.SSL_HANDSHAKE_FAILED
            is ConnectException -> checkConnectException(e)
            is JsonParseException -> ErrorType.JSON_PARSE_ERROR
            else -> ErrorType.UNEXPECTED_ERROR
        }
    }

    //返回自定义异常
    fun handleApiException(messge: String, statusCode: Int): ApiException {
        return ApiException(messge, statusCode)
    }

    // 错误信息映射
    fun getErrorMessage(type: ErrorType): String = when (type) {
        ErrorType.NETWORK_UNAVAILABLE -> "网络连接不可用，请检查设置"
        ErrorType.CONNECTION_TIMEOUT -> "请求超时，请重试"
        ErrorType.SSL_HANDSHAKE_FAILED -> "安全证书验证失败"
        ErrorType.SERVER_RESPONSE_ERROR -> "服务器异常，请稍后再试"
        // The text is empty because HTTP_PROTOCOL_ERROR covers 401 and every status except 500, so
        // a caller that shows this string displays nothing.
        ErrorType.HTTP_PROTOCOL_ERROR -> ""
        ErrorType.UNKNOWN_HOST -> "域名解析失败，请检查地址"
        ErrorType.JSON_PARSE_ERROR -> "数据解析错误"
        ErrorType.UNEXPECTED_ERROR -> "未知错误"
    }

    // 网络状态检查（需要ACCESS_NETWORK_STATE权限）
    private fun isNetworkAvailable(): Boolean {
        // Uses the application instance, so it works without an Activity. When there is no active
        // network, the elvis operator yields false.
        val connectivityManager =
            MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected ?: false
    }


    private fun checkConnectException(e: ConnectException): ErrorType {
        return when {
            // Only a message containing ECONNREFUSED counts as a server-side refusal. Any other
            // message, or a null one, is treated as no network.
            e.message?.contains("ECONNREFUSED") == true -> ErrorType.SERVER_RESPONSE_ERROR
            else -> ErrorType.NETWORK_UNAVAILABLE
        }
    }

    private fun handleHttpError(e: HttpException): ErrorType {
        // Only 500 maps to SERVER_RESPONSE_ERROR, so 502 or 404 end up as HTTP_PROTOCOL_ERROR
        // along with 401.
        return when (e.code()) {
            401 -> ErrorType.HTTP_PROTOCOL_ERROR
            500 -> ErrorType.SERVER_RESPONSE_ERROR
            else -> ErrorType.HTTP_PROTOCOL_ERROR
        }
    }

    //捕获异常
    fun catchException(e: Throwable) {
        // Only prints the stack trace, so the error is not rethrown and is not turned into an
        // ErrorType.
        e.printStackTrace()
    }


}
