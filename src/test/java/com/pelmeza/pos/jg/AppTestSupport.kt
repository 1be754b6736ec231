package com.pelmeza.pos.jg

import android.app.Dialog
import android.os.Looper
import android.view.KeyEvent
import androidx.core.content.FileProvider
import com.pelmeza.pos.jg.activity.MainActivity
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.host.TerminalHost
import com.pelmeza.pos.jg.utils.MMKVUtils
import com.pelmeza.pos.jg.device.serial.SerialHelper
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import platform.PlatformStandIn

/**
 * Runs the app as its host does, against one stand-in platform for the whole test run.
 */
object AppTestSupport {

    val platform: PlatformStandIn by lazy {
        PlatformStandIn(0, File("stubs/platform-data.json"), File("target/uploaded-logs")).also { it.start() }
    }

    const val ACCOUNT = "1001"
    const val PASSWORD = "123456"

    /** What stubs/platform-data.json offers as the newest version. */
    const val OFFERED_VERSION = "1.0.1"

    /**
     * Starts the app; with [loggedIn] it has the token, account and shop a login leaves behind.
     */
    fun start(loggedIn: Boolean, mqttServer: String = "tcp://127.0.0.1:9", sn: String = "SN0001", appVersion: String = OFFERED_VERSION): MainActivity {
        prepare(mqttServer, sn, appVersion)
        if (loggedIn) login()
        return TerminalHost.launch().get()
    }

    /**
     * Unless a test asks for an older [appVersion], the app runs the offered one and downloads no update:
     * a download that a short test leaves running would land in the next test.
     */
    fun prepare(mqttServer: String = "tcp://127.0.0.1:9", sn: String = "SN0001", appVersion: String = OFFERED_VERSION) {
        TerminalHost.prepareDevice(platform.baseUrl(), mqttServer, sn)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = appVersion
        connectSerialPorts()
        // FileProvider keeps the first test's folders in a static cache; each test has new ones.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * What a successful login saves, obtained from the stand-in.
     */
    fun login() {
        val answer = post("pos/account/signin", "{\"username\":\"$ACCOUNT\",\"password\":\"$PASSWORD\"}")
        val token = Regex("\"data\":\"(\\w+)\"").find(answer)!!.groupValues[1]
        MMKVUtils.put(Constants.KEY_TOKEN, token)
        MMKVUtils.put(Constants.KEY_LOGIN_ACCOUNT, ACCOUNT)
        MMKVUtils.put(Constants.KEY_LOGIN_PWD, PASSWORD)
        MMKVUtils.put(Constants.KEY_SHOP_INFO, "{\"shopid\":\"S1\",\"shopname\":\"一号食堂\",\"tenantid\":\"T1\",\"deviceid\":\"D1\",\"devicesn\":\"SN0001\"}")
    }

    lateinit var qrPort: File
    lateinit var keyboardPort: File
    lateinit var qrPortOut: File

    /**
     * The QR scanner and keyboard ports read FIFOs that a test writes into.
     */
    fun connectSerialPorts() {
        val dir = Files.createTempDirectory("ports").toFile()
        qrPort = fifo(File(dir, "qr"))
        keyboardPort = fifo(File(dir, "kb"))
        qrPortOut = File(dir, "qr.out")
        System.setProperty("serialport.${SerialHelper.mComQrCodeDevice}", qrPort.path)
        System.setProperty("serialport.${SerialHelper.mComQrCodeDevice}.out", qrPortOut.path)
        System.setProperty("serialport./dev/ttyS4", keyboardPort.path)
        System.setProperty("serialport./dev/ttyS4.out", File(dir, "kb.out").path)
    }

    fun fifo(file: File): File {
        check(ProcessBuilder("mkfifo", file.path).start().waitFor() == 0)
        return file
    }

    /** The customer shows a pay code to the scanner. */
    fun scan(code: String) {
        FileOutputStream(qrPort).use { it.write("$code!".toByteArray()) }
    }

    /** Today's order count and total on the stand-in, as device/flow answers them. */
    fun platformFlow(): Pair<String, String> {
        val start = com.pelmeza.pos.jg.utils.SystemTimeUtils.getTodayStartTime()
        val answer = post("pos/product/device/statistics/device/flow", "{\"starttime\":$start,\"endtime\":${start + 86399999}}")
        return Pair(Regex("\"ordercount\":\"(\\d+)\"").find(answer)!!.groupValues[1],
            com.pelmeza.pos.jg.utils.StringUtils.removeTrailingZeros(Regex("\"totalamount\":\"([\\d.]+)\"").find(answer)!!.groupValues[1]))
    }

    fun post(path: String, body: String): String {
        val connection = java.net.URL(platform.baseUrl() + path).openConnection() as java.net.HttpURLConnection
        connection.doOutput = true
        connection.setRequestProperty("token", MMKVUtils.getString(Constants.KEY_TOKEN))
        connection.outputStream.write(body.toByteArray())
        return connection.inputStream.reader().readText()
    }

    /** Presses each key (down and up) on the activity, as the keypad does. */
    fun press(activity: MainActivity, vararg keyCodes: Int) {
        for (code in keyCodes) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            idle()
        }
    }

    /** Presses each key (down and up) on a presentation that has the key focus itself. */
    fun pressOn(presentation: Dialog, vararg keyCodes: Int) {
        for (code in keyCodes) {
            presentation.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            presentation.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            idle()
        }
    }

    /** Digit keys for the text, '.' included. */
    fun type(activity: MainActivity, text: String) {
        press(activity, *text.map { if (it == '.') KeyEvent.KEYCODE_PERIOD else KeyEvent.KEYCODE_0 + (it - '0') }.toIntArray())
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Lets the main looper run (in real time) until the condition holds. */
    fun waitFor(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    fun shown(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
}
