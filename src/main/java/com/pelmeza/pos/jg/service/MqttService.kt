/*
 * Runs a foreground Android service that holds one MQTT connection and answers log-upload requests
 * received over it. onCreate loads shop data to build the client ID, creates the notification
 * channel and registers a connectivity receiver. The first broadcast with internet calls
 * connectToBroker; later ones only reconnect the existing client. MqttServiceCallback feeds
 * connection events back into subscribe and onMessageReceived, and a message on the log topic
 * starts uploadLogFile. The isConnected, isFirst, TOPIC_LOG_ACQUIRE and reconnectJob fields are
 * written from listener callbacks, the receiver and coroutines, and they gate what each entry
 * point does.
 */
package com.pelmeza.pos.jg.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.tencent.bugly.crashreport.CrashReport
import com.pelmeza.pos.jg.R
import com.pelmeza.pos.jg.bean.ShopBean
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.network.ApiClient
import com.pelmeza.pos.jg.utils.DeviceUtils
import com.pelmeza.pos.jg.utils.MMKVUtils
import com.pelmeza.pos.jg.utils.TempLogUtls
import com.pelmeza.pos.jg.utils.log.LogControl

import java.io.File
import java.lang.ref.WeakReference
import java.net.ProtocolException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.json.JSONObject

class MqttService : Service() {
    val TAG = "MqttService"


    companion object {
        /**
         * On API 26 and above the service is started as a foreground service, so it must call
         * startForeground soon after starting; onStartCommand does this on every start.
         */
        fun toStart(context: Context) {
            TempLogUtls.writeLog("MqttService", "toStart")

            val start = Intent(context, MqttService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, start)
            } else {
                ServiceUtils.startService(start)
            }
        }

        fun toStop(context: Context) {
            ServiceUtils.stopService(Intent(context, MqttService::class.java))
            TempLogUtls.writeLog("MqttService", "toStop")
        }
    }

    /**
     * 服务内部协程作用域
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + Job())

    private var mqttClient: IMqttAsyncClient? = null

    // 本地Binder
    private val binder = LocalBinder()

    /**
     * Holds at most one pending delayed reconnect: scheduleReconnect cancels the previous job
     * before launching a new one, and a successful connect cancels it.
     */
    private var reconnectJob: Job? = null
    /**
     * Stays null when no shop info is stored, and connectToBroker then returns without connecting.
     * With tenantid 7, shopid 3 and deviceid 12 it becomes "7_3_12"; a null field is written as
     * "null".
     */
    var client_id: String? = null //tenantid_shopid_deviceid
    var shopBean: ShopBean? = null

    /**
     * Set true by connect success and connectComplete, and false by connect failure and
     * connectionLost; subscribe and publish do nothing while it is false.
     */
    var isConnected = false // 表示 MQTT 是否已连接

    /**
     * Once true, deviceSubscriber skips its HTTP call for the rest of this service instance's
     * life.
     */
    var isSubscribeSuc = false

    val DEFAULT_QOS = 1;
    /**
     * Empty until a connect succeeds with shop data loaded; onMessageReceived compares each
     * incoming topic against it.
     */
    var TOPIC_LOG_ACQUIRE = ""

    val CHANNEL_ID = "mqtt_service_channel"

    // 创建并初始化通知
    private fun buildNotification(): Notification {
        // The channel with this ID is created in onCreate, which runs before onStartCommand builds
        // this notification.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("MQTT服务运行中")
            .setContentText("正在保持MQTT连接")
            .setSmallIcon(R.mipmap.ic_launcher) // 应用图标
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Reuses notification ID 1, so repeated start commands update one notification rather than
        // adding more.
        startForeground(1, buildNotification())
        return START_STICKY // 被系统杀死后自动重启
    }

    // 当有客户端绑定时返回
    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    /**
     * The first broadcast with internet (isFirst still true) creates the client through
     * connectToBroker. After that, a broadcast only calls reconnect on the existing client, and
     * only when it reports being disconnected.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            TempLogUtls.writeLog(TAG, "网络状态变更：${isNetworkAvailable()}")
            if (isNetworkAvailable()) {
                try {
                    if (!isFirst) {
                        if (!mqttClient!!.isConnected()) {
                            mqttClient!!.reconnect()
                        }
                        TempLogUtls.writeLog(TAG, "网络恢复，触发重连1")
                    } else {
                        connectToBroker()
                        TempLogUtls.writeLog(TAG, "网络恢复，触发重连")
                    }
                }catch (e: MqttException) {
                    e.printStackTrace()
                    ToastUtils.showShort(e.message)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showShort(e.message)
                }
            } else {
                TempLogUtls.writeLog(TAG, "网络不可用")
            }
        }
    }



    /**
     * Shop data is loaded first so client_id is set before the network receiver can call
     * connectToBroker.
     */
    override fun onCreate() {
        super.onCreate()
        getShopData()
        createNotificationChannel()
        registerNetworkReceiver() // 添加广播注册
    }

    private fun registerNetworkReceiver() {
        // 注册网络状态变化广播
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, intentFilter)
    }

    /**
     * Debounces retries: failures at 0 s and 4 s give a single attempt at 14 s. Network
     * availability and isConnected are checked when the delay ends, not when it is scheduled.
     */
    fun scheduleReconnect() {
        reconnectJob?.cancel() // 取消之前的任务

        reconnectJob = serviceScope.launch {
            delay(10_000) // 10秒后重连
            TempLogUtls.writeLog(TAG, "重新连接：" + mqttClient!!.isConnected)
            if (isNetworkAvailable() && !isConnected) {
                try {
                    mqttClient!!.reconnect()
                } catch (e: MqttException) {
                    // Already connecting or connected: that attempt goes on.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Creating a channel again with the same ID does not add a second channel, so repeated service
     * creation is harmless here.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "MQTT 服务通道",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "用于 MQTT 服务前台运行"
        }
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    /**
     * An empty stored string leaves shopBean and client_id null; malformed JSON is caught and also
     * leaves them unset.
     */
    private fun getShopData() {
        try {
            val shopData = MMKVUtils.getString(Constants.KEY_SHOP_INFO, "")
            if (shopData.isNotEmpty()) {
                shopBean = GsonUtils.fromJson<ShopBean>(shopData, ShopBean::class.java)
            }
            shopBean?.let {
                LogUtils.d(TAG, "shopBean:" + GsonUtils.toJson(shopBean))
                client_id =
                    "" + shopBean?.tenantid + "_" + shopBean?.shopid + "_" + shopBean?.deviceid
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
    }

    // 本地Binder内部类
    inner class LocalBinder : Binder() {
        fun getService(): MqttService = this@MqttService
    }

    /**
     * Returns false when there is no active network. Otherwise it checks only that the network
     * declares internet capability, not that it is validated.
     */
    fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    var isFirst = true

    /**
     * Each call builds a new client with in-memory persistence. A non-clean session asks the
     * broker to keep this client ID's subscriptions across reconnects. Automatic reconnect, a
     * 10-second keep-alive and a 30-second connect timeout are set. isFirst is cleared before
     * connecting, so later network broadcasts take the reconnect path even if this attempt fails.
     */
    private fun connectToBroker() {
        LogUtils.d(TAG, "client_id:" + client_id)
        if (client_id == null) return
        isFirst = false
        try {
            val persistence = MemoryPersistence()
            mqttClient = MqttAsyncClient(Constants.MQTT_SERVER, client_id, persistence)

            val options = MqttConnectOptions().apply {
                isAutomaticReconnect = true
                userName = Constants.MQTT_USERNAME
                password = Constants.MQTT_PASSWORD.toCharArray()
                isCleanSession = false
                connectionTimeout = 30
                keepAliveInterval = 10
            }
            val reference = WeakReference(this)
            // The callback routes connection, message and delivery events back into this service.
            mqttClient!!.setCallback(MqttServiceCallback(reference, this));
            mqttClient!!.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    TempLogUtls.writeLog(TAG, "连接成功")
                    isConnected = true
                    reconnectJob?.cancel() // 取消重连
                    if (shopBean != null) {
                        // With tenantid 7 and devicesn "A1" the topic is "acquire:log:7:A1".
                        TOPIC_LOG_ACQUIRE =
                            "acquire:log:" + shopBean?.tenantid + ":" + shopBean?.devicesn
                    }
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    TempLogUtls.writeLog(TAG, "连接失败")
                    isConnected = false
                    exception?.printStackTrace()
                    // Failures at connect time are not covered by automatic reconnect, so a retry
                    // is scheduled 10 seconds later.
                    scheduleReconnect();
                }
            })
        } catch (e: MqttException) {
            e.printStackTrace()

            scheduleReconnect(); //异常
        }
    }


    /**
     * Returns silently when disconnected. After the subscription succeeds, the device is
     * registered over HTTP. After a failure, it retries every 5 seconds for as long as isConnected
     * stays true, with no limit on attempts.
     */
    fun subscribe(topic: String, qos: Int) {
        LogUtils.d(TAG, "subscribe--------->:" + !isConnected)
        if (!isConnected) {
            return
        }
        try {
            mqttClient!!.subscribe(topic, qos, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    LogUtils.d(TAG, "订阅成功")
                    serviceScope.launch {
                        //订阅成功之后调用订阅接口 更新数据
                        deviceSubscriber()
                    }
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    LogUtils.d(TAG, "订阅失败，准备重试")
                    exception?.printStackTrace()
                    serviceScope.launch {
                        delay(5000)
                        if (isConnected) {
                            subscribe(topic, qos)
                        }
                    }
                }
            })
        } catch (e: MqttException) {
            e.printStackTrace()
        }

    }

    // 公开发布方法
    fun publish(topic: String, payload: String, qos: Int, retained: Boolean) {
        // Messages published while disconnected are dropped without any error or queueing.
        if (!isConnected) return

        try {
            mqttClient!!.publish(topic, payload.toByteArray(), qos, retained)
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    /**
     * Only the log-acquire topic is acted on. Its payload must be a JSON object with a string
     * requestId, otherwise the JSON exception is caught and reported. The upload runs in
     * serviceScope so it does not block the callback thread.
     */
    fun onMessageReceived(topic: String?, message: String) {
        // 在这里处理接收到的消息
        if (TOPIC_LOG_ACQUIRE == topic) {
            try {
                val json = JSONObject(message)
                val requestId = json.getString("requestId")
                //获取文件
                val file = LogControl.getFile()
                serviceScope.launch {
                    uploadLogFile(requestId, file)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
            }
        }
        TempLogUtls.writeLog(TAG, "接收mqtt消息")
    }

    /**
     * 上传日志文件
     * @param requestId 请求上传日志的ID
     * @param file 日志文件
     */
    private suspend fun uploadLogFile(requestId: String, file: File?) {
        try {
            // 1. 检查文件是否存在
            if (file == null || !file.exists()) {
                TempLogUtls.writeLog(TAG, "日志文件不存在，无法上传")
                return
            }

            for (i in 0 until 3) { // 尝试最多3次
                try {
                    // 2. 复制文件至临时缓存目录进行读取，避免对原文件的锁定
                    val tempFile = withContext(Dispatchers.IO) { copyFileToTempWithLock(file) }
                    if (tempFile == null) {
                        TempLogUtls.writeLog(TAG, "无法创建临时文件")
                        return
                    }

                    // 3. 构建 multipart 请求
                    val requestProvider = RequestBody.create(MultipartBody.FORM, requestId)

                    val fileRequestBody = tempFile.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                    val filePart = MultipartBody.Part.createFormData(
                        "file",
                        tempFile.name, // 使用临时文件名，避免冲突
                        fileRequestBody
                    )

                    // The finally block removes the temp copy whether uploadLog returns or throws,
                    // so a retry never reuses it.
                    val response = try {
                        ApiClient.apiUploadService.uploadLog(requestProvider, filePart)
                    } finally {
                        tempFile.delete() // 上传后删除临时文件
                    }
                    if (response.isSuccess) {
                        TempLogUtls.writeLog(TAG, "日志文件上传成功: ${requestId}")
                        file.delete() // 成功上传后删除原始日志文件
                        return
                    } else {
                        TempLogUtls.writeLog(TAG, "日志文件上传失败: ${response.message}")
                        if (i < 2) {
                            // Attempt 0 waits 2 s and attempt 1 waits 4 s; attempt 2 falls through
                            // to return.
                            delay(2000L * (i + 1)) // 逐次延长等待
                            continue
                        }
                        return
                    }
                } catch (e: ProtocolException) {
                    LogUtils.e("ProtocolException: ${e.message}")
                    TempLogUtls.writeLog(TAG, "ProtocolException: ${e.message}")

                    if (i < 2) {
                        delay(3000L * (i + 1))
                        continue
                    }
                    return
                } catch (e: Exception) {
                    LogUtils.e("上传日志失败: ${e.message}")
                    CrashReport.postCatchedException(e)
                    TempLogUtls.writeLog(TAG, "上传日志文件时发生异常: ${e.message}")
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
            TempLogUtls.writeLog(TAG, "上传日志文件时发生异常: ${e.message}")
        }
    }

    /**
     * 复制文件至临时目录
     */
    private fun copyFileToTempWithLock(originalFile: File): File? {
        // createTempFile gives a unique name like upload_*.log in cacheDir and already creates the
        // empty file. This is why copyTo needs overwrite set to true; without it, copyTo would
        // throw because the target exists. Returns null on any failure.
        return try {
            val tempFile = File.createTempFile("upload_", ".log", cacheDir) // 放在缓存目录中
            originalFile.copyTo(tempFile, true)
            tempFile
        } catch (e: Exception) {
            TempLogUtls.writeLog(TAG, "复制文件失败: ${e.message}")
            null
        }
    }

    /**
     * Disconnects first, then stops network broadcasts and cancels coroutines, then detaches the
     * callback so late client events no longer reach this service.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (mqttClient != null && mqttClient!!.isConnected) {
                mqttClient!!.disconnect()
            }
            unregisterReceiver(networkReceiver)
            serviceScope.cancel() // 取消所有协程
            mqttClient?.setCallback(null)
            TempLogUtls.writeLog(TAG, "onDestroy: 销毁服务")
        } catch (e : MqttException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs after every successful subscribe, but the isSubscribeSuc guard limits it to one
     * successful HTTP registration per service instance. A null serial is sent as an empty string,
     * and the request runs on the IO dispatcher.
     */
    suspend fun deviceSubscriber(){
        try {
            if (isSubscribeSuc) return
            val sn = DeviceUtils.getSN(this)
            withContext(Dispatchers.IO) {
                val param = JsonObject()
                param.addProperty("devicesn", sn ?: "")

                val deviceSubscriber = ApiClient.apiService.deviceSubscriber(param)
                if (deviceSubscriber.isSuccess) {
                    isSubscribeSuc = true
                }
                TempLogUtls.writeLog(TAG, "deviceSubscriber:${deviceSubscriber}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }
}
