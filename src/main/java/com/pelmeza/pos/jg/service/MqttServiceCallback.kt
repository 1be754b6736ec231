/*
 * Receives Paho client events for MqttService and passes them on. A completed connection marks the
 * service connected and subscribes to its log topic. A lost connection clears the flag and logs a
 * reason. Arrived payloads go to onMessageReceived. Each handler returns early once the weak
 * reference no longer yields the service.
 */
package com.pelmeza.pos.jg.service

import com.pelmeza.pos.jg.utils.TempLogUtls

import java.io.EOFException
import java.lang.ref.WeakReference
import java.net.SocketException

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttServiceCallback(
    private val weakContext: WeakReference<MqttService>, private val outer: MqttService
) : MqttCallbackExtended {
    /**
     * Runs on both the first connect and each automatic reconnect, so the subscription is renewed
     * every time. Without network it leaves isConnected unchanged and hands off to the 10-second
     * scheduled reconnect.
     */
    override fun connectComplete(reconnect: Boolean, serverURI: String?) {
        val service = weakContext.get() ?: return
        TempLogUtls.writeLog(outer.TAG, "connectComplete:" + reconnect)
        if (outer.isNetworkAvailable()) {
            outer.isConnected = true
            // 订阅主题（首次连接/重连时可能需要重新订阅）
            outer.subscribe(service.TOPIC_LOG_ACQUIRE, service.DEFAULT_QOS)
        } else {
            TempLogUtls.writeLog(outer.TAG, "网络不可用，延迟订阅")
            service.scheduleReconnect() // 启动重连
        }
    }

    /**
     * Only clears the flag and logs a cause-specific message; reconnecting is left to the client's
     * automatic reconnect.
     */
    override fun connectionLost(cause: Throwable?) {
        val service = weakContext.get() ?: return
        service.isConnected = false
        cause?.printStackTrace()
        val excMessage = when (cause) {
            is MqttException -> "MQTT错误: ${cause.reasonCode}, ${cause.message}"
            is EOFException -> "服务器意外关闭连接"
            is SocketException -> "网络套接字异常: ${cause.message}"
            else -> "未知原因: ${cause?.message}"
        }

        TempLogUtls.writeLog(service.TAG, "MQTT连接丢失: $excMessage")
    }

    override fun messageArrived(topic: String?, message: MqttMessage?) {
        val service = weakContext.get() ?: return
        TempLogUtls.writeLog(service.TAG, "收到mqtt消息:" + message)
        // The payload is decoded as UTF-8 by Kotlin's String(ByteArray); a null message is
        // ignored.
        message?.let { service.onMessageReceived(topic, String(it.payload)) }
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {
        val service = weakContext.get() ?: return
        TempLogUtls.writeLog(service.TAG, "消息投递完成")
    }
}
