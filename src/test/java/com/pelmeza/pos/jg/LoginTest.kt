/*
 * Drives the login screen with hardware key events and then checks which screen shows and what the
 * app stored in MMKV. Each test starts the app through AppTestSupport, with or without a stored
 * login. type and press send keys through the activity, while pressOn sends them to the
 * presentation itself. Answers from the test platform arrive asynchronously, so outcomes are
 * awaited with waitFor rather than asserted at once.
 */
package com.pelmeza.pos.jg

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.pelmeza.pos.jg.AppTestSupport.press
import com.pelmeza.pos.jg.AppTestSupport.shown
import com.pelmeza.pos.jg.AppTestSupport.type
import com.pelmeza.pos.jg.AppTestSupport.waitFor
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.presentation.LoginPresentation
import com.pelmeza.pos.jg.presentation.PaymentPresentation
import com.pelmeza.pos.jg.service.MqttService
import com.pelmeza.pos.jg.utils.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private fun field(login: LoginPresentation, id: Int) = login.findViewById<EditText>(id)

    @Test
    fun loginWithTheKeypadOpensThePaymentScreen() {
        val activity = AppTestSupport.start(loggedIn = false)
        val login = shown() as LoginPresentation
        type(activity, AppTestSupport.ACCOUNT)
        // DOWN moves entry from the account field to the password field, and the now visible
        // password background shows that the focus has moved.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.iv_pwd_bg).visibility)
        type(activity, AppTestSupport.PASSWORD)
        press(activity, KeyEvent.KEYCODE_ENTER)
        waitFor("payment screen") { shown() is PaymentPresentation }
        assertTrue(MMKVUtils.getString(Constants.KEY_TOKEN).isNotEmpty())
        assertTrue(MMKVUtils.getString(Constants.KEY_SHOP_INFO).contains("\"shopid\":\"S1\""))
        assertEquals(AppTestSupport.ACCOUNT, MMKVUtils.getString(Constants.KEY_LOGIN_ACCOUNT))
        assertEquals(AppTestSupport.PASSWORD, MMKVUtils.getString(Constants.KEY_LOGIN_PWD))
        // The stored offline-code path only points at a file once its download has finished, so
        // this waits for the file to appear.
        waitFor("the offline code image saved") { java.io.File(MMKVUtils.getString(Constants.KEY_OFF_LINE_PAY_CODE)).isFile }
        // The next service started on the application must be MqttService, which means a
        // successful login also starts MQTT.
        assertEquals(MqttService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
        assertTrue(!login.isShowing)
    }

    @Test
    fun wrongPasswordOrEmptyFieldTurnsTheFieldsRed() {
        val activity = AppTestSupport.start(loggedIn = false)
        val login = shown() as LoginPresentation
        // This is the colour the login screen gives to invalid fields.
        val red = Color.parseColor("#F94A56")
        press(activity, KeyEvent.KEYCODE_ENTER)
        assertEquals("empty fields", red, field(login, R.id.edit_account).currentTextColor)
        // Twelve digits are typed, and only the first eleven are kept.
        type(activity, "123456789012")
        assertEquals("11 characters at most", "12345678901", field(login, R.id.edit_account).text.toString())

        // A second start gives a fresh login screen, so the red colour and account text set above
        // do not carry over.
        val fresh = AppTestSupport.start(loggedIn = false)
        val again = shown() as LoginPresentation
        type(fresh, AppTestSupport.ACCOUNT)
        press(fresh, KeyEvent.KEYCODE_DPAD_DOWN)
        type(fresh, "1")
        // The one typed character sits before the cursor, so DEL leaves the password empty.
        press(fresh, KeyEvent.KEYCODE_DEL)
        assertEquals("clear deletes before the cursor", "", field(again, R.id.edit_pwd).text.toString())
        // A key sent to the presentation must be handled once, not once there and again through
        // the activity.
        AppTestSupport.pressOn(again, KeyEvent.KEYCODE_9)
        assertEquals("a press on the screen itself acts once", "9", field(again, R.id.edit_pwd).text.toString())
        AppTestSupport.pressOn(again, KeyEvent.KEYCODE_DEL)
        assertEquals("", field(again, R.id.edit_pwd).text.toString())
        type(fresh, "999999")
        press(fresh, KeyEvent.KEYCODE_ENTER)
        // The platform refuses this password, and the wait ends once the password field has turned
        // red.
        waitFor("code 300002") { field(again, R.id.edit_pwd).currentTextColor == red }
        assertEquals(red, field(again, R.id.edit_account).currentTextColor)
        assertTrue(again.isShowing)
        // No token may be stored after a refused login.
        assertEquals("", MMKVUtils.getString(Constants.KEY_TOKEN))
    }

    @Test
    fun anExpiredTokenIsReplacedByLoggingInAgain() {
        AppTestSupport.login()
        val first = MMKVUtils.getString(Constants.KEY_TOKEN)
        val activity = AppTestSupport.start(loggedIn = false)
        // Starting logged out runs a login at start, which changes the token, so the test waits
        // for that before taking the token it compares against.
        waitFor("LoginWorker.startLogin at start") { MMKVUtils.getString(Constants.KEY_TOKEN) != first }
        val old = MMKVUtils.getString(Constants.KEY_TOKEN)
        // Once tokens expire, any platform call such as getMoneyToday has to log in again.
        AppTestSupport.platform.expireTokens()
        activity.viewModel.getMoneyToday { }
        // A session count of one shows the new login left the platform holding a single session.
        waitFor("a new token") { MMKVUtils.getString(Constants.KEY_TOKEN) != old && AppTestSupport.platform.sessionCount() == 1 }
        assertNotEquals(old, MMKVUtils.getString(Constants.KEY_TOKEN))
    }
}
