package com.pelmeza.pos.jg.network

/**
 * API异常类，用于处理服务端返回的自定义异常
 * @param message 异常信息
 * @param statusCode 异常状态码
 */
class ApiException(message: String, val statusCode: Int) : Exception(message) {

}
