package com.pelmeza.pos.jg

import android.app.Dialog
import android.os.Looper
import android.view.KeyEvent
import com.pelmeza.pos.jg.activity.MainActivity
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.host.TerminalHost
import com.pelmeza.pos.jg.utils.MMKVUtils
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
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

    /**
     * Starts the app; with [loggedIn] it has the token, account and shop a login leaves behind.
     */
    fun start(loggedIn: Boolean, mqttServer: String = "tcp://127.0.0.1:9"): MainActivity {
        TerminalHost.prepareDevice(platform.baseUrl(), mqttServer)
        if (loggedIn) login()
        return TerminalHost.launch().get()
    }

    /**
     * What a successful login saves, obtained from the stand-in.
     */
    fun login() {
        val session = java.net.URL(platform.baseUrl() + "pos/account/signin").openConnection() as java.net.HttpURLConnection
        session.doOutput = true
        session.outputStream.write("{\"username\":\"$ACCOUNT\",\"password\":\"$PASSWORD\"}".toByteArray())
        val token = Regex("\"data\":\"(\\w+)\"").find(session.inputStream.reader().readText())!!.groupValues[1]
        MMKVUtils.put(Constants.KEY_TOKEN, token)
        MMKVUtils.put(Constants.KEY_LOGIN_ACCOUNT, ACCOUNT)
        MMKVUtils.put(Constants.KEY_LOGIN_PWD, PASSWORD)
        MMKVUtils.put(Constants.KEY_SHOP_INFO, "{\"shopid\":\"S1\",\"shopname\":\"一号食堂\",\"tenantid\":\"T1\",\"deviceid\":\"D1\",\"devicesn\":\"SN0001\"}")
    }

    /** Presses each key (down and up) on the activity, as the keypad does. */
    fun press(activity: MainActivity, vararg keyCodes: Int) {
        for (code in keyCodes) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            idle()
        }
    }

    /** Digit keys for the text, '.' included. */
    fun type(activity: MainActivity, text: String) {
        press(activity, *text.map { if (it == '.') KeyEvent.KEYCODE_PERIOD else KeyEvent.KEYCODE_0 + (it - '0') }.toIntArray())
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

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
