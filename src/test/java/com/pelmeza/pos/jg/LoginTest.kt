package com.pelmeza.pos.jg

import android.view.KeyEvent
import android.widget.EditText
import com.pelmeza.pos.jg.AppTestSupport.press
import com.pelmeza.pos.jg.AppTestSupport.shown
import com.pelmeza.pos.jg.AppTestSupport.type
import com.pelmeza.pos.jg.AppTestSupport.waitFor
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.presentation.LoginPresentation
import com.pelmeza.pos.jg.presentation.PaymentPresentation
import com.pelmeza.pos.jg.utils.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun loginWithTheKeypadOpensThePaymentScreen() {
        val activity = AppTestSupport.start(loggedIn = false)
        val login = shown() as LoginPresentation
        type(activity, AppTestSupport.ACCOUNT)
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        type(activity, AppTestSupport.PASSWORD)
        press(activity, KeyEvent.KEYCODE_ENTER)
        waitFor("payment screen") { shown() is PaymentPresentation }
        assertTrue(MMKVUtils.getString(Constants.KEY_TOKEN).isNotEmpty())
        assertTrue(MMKVUtils.getString(Constants.KEY_SHOP_INFO).contains("\"shopid\":\"S1\""))
        assertEquals(AppTestSupport.ACCOUNT, MMKVUtils.getString(Constants.KEY_LOGIN_ACCOUNT))
        assertTrue(!login.isShowing)
    }
}
