/*
 * Runs the app against a real mosquitto broker on a free local port, sends it log requests over
 * MQTT and checks what the app does in response. startBroker runs before each test and must finish
 * first. It picks the port, starts the broker and waits until the broker accepts TCP connections.
 * It then starts the app logged in with that broker URL and waits until the device has subscribed.
 * The tests share the broker process, its url and port, and the running MqttService, and
 * stopBroker kills the broker after each test.
 */
package com.pelmeza.pos.jg

import com.pelmeza.pos.jg.AppTestSupport.waitFor
import com.pelmeza.pos.jg.host.TerminalHost
import com.pelmeza.pos.jg.utils.TempLogUtls
import com.pelmeza.pos.jg.utils.log.LogControl
import java.net.ServerSocket
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogUploadTest {

    private lateinit var broker: Process
    private lateinit var url: String
    private var port = 0
    private lateinit var service: com.pelmeza.pos.jg.service.MqttService

    @Before
    fun startBroker() {
        // Binding port 0 makes the OS choose a free port, and closing the socket at once leaves
        // that number for the broker to bind.
        port = ServerSocket(0).use { it.localPort }
        url = "tcp://127.0.0.1:$port"
        broker = ProcessBuilder("mosquitto", "-p", port.toString()).redirectErrorStream(true).start()
        // A started process is not yet listening, so this polls until a plain TCP connect
        // succeeds.
        waitFor("broker") { runCatching { java.net.Socket("127.0.0.1", port).close() }.isSuccess }
        AppTestSupport.start(loggedIn = true, mqttServer = url)
        service = TerminalHost.startRequestedServices()!!
        // A non-retained MQTT message with no subscriber is dropped by the broker, so tests may
        // only publish once the app's subscription exists.
        waitFor("subscription and device/subscriber") { "SN0001" in AppTestSupport.platform.subscribers }
    }

    @After
    fun stopBroker() {
        broker.destroy()
    }

    private fun requestLog(requestId: String) {
        // Each request uses its own short-lived client whose id includes the request id,
        // publishing at QoS 1 and not retained.
        MqttClient(url, "platform-$requestId", MemoryPersistence()).apply {
            connect()
            publish("acquire:log:T1:SN0001", "{\"requestId\":\"$requestId\"}".toByteArray(), 1, false)
            disconnect()
        }
    }

    @Test
    fun aLogRequestUploadsTheCurrentLogFile() {
        TempLogUtls.writeLog("LogUploadTest", "line before the request")
        // The upload is requested only after the line has reached the log file, so the check below
        // cannot race the logger.
        waitFor("log file") { LogControl.getFile()?.readText()?.contains("line before the request") == true }
        requestLog("req-1")
        waitFor("upload") { AppTestSupport.platform.uploadedLogs.containsKey("req-1") }
        assertTrue(AppTestSupport.platform.uploadedLogs["req-1"]!!.readText().contains("LogUploadTest/INFO: line before the request"))
    }

    @Test
    fun aDelayedReconnectWhileConnectedDoesNotCrashTheApp() {
        // The private paho client is read by reflection so the test can watch its connection state
        // directly.
        val client = com.pelmeza.pos.jg.service.MqttService::class.java.getDeclaredField("mqttClient")
            .apply { isAccessible = true }.get(service) as org.eclipse.paho.client.mqttv3.IMqttAsyncClient
        // On a device an exception that reaches the main thread ends the app.
        var crash: Throwable? = null
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // Exceptions reaching this thread are recorded instead of ending the run, and the finally
        // block puts the previous handler back for later tests.
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crash = e }
        try {
            TerminalHost.setOnline(false)
            AppTestSupport.idle()
            // Restarting the broker on the same port while the app is marked offline lets paho's
            // automatic reconnect succeed in the offline state.
            broker.destroy()
            broker.waitFor()
            broker = ProcessBuilder("mosquitto", "-p", port.toString()).redirectErrorStream(true).start()
            waitFor("automatic reconnect while offline, which schedules a reconnect") { client.isConnected }
            TerminalHost.setOnline(true)
            // Going online then runs the scheduled reconnect against a client that is already
            // connected, and ten seconds of looper time lets it play out.
            AppTestSupport.idleSeconds(10)
            assertNull(crash)
            assertTrue(client.isConnected)
        } finally {
            main.uncaughtExceptionHandler = handler
        }
    }

    @Test
    fun withoutALogFileNothingIsUploaded() {
        waitFor("log file") { LogControl.getFile() != null }
        val folder = LogControl.getFile()!!.parentFile!!
        // Deleting the whole log folder leaves no current log file to upload.
        folder.deleteRecursively()
        requestLog("req-2")
        AppTestSupport.idleSeconds(1)
        // Real time passes here as well as looper time, so background threads also get a chance to
        // upload before the check.
        Thread.sleep(1500)
        AppTestSupport.idle()
        assertFalse(AppTestSupport.platform.uploadedLogs.containsKey("req-2"))
        // The folder is recreated so later tests can log again.
        folder.mkdirs()
    }
}
