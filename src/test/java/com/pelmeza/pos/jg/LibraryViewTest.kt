/*
 * Drives the core library's password keyboard, password popups and loading popup on a
 * PasswordExampleActivity, then checks the activity's card-number key capture and the activity
 * stack. The private helpers walk the view tree depth first. tap clicks, for each digit, the first
 * TextView labelled with it. images collects ImageViews, and the first one in a keyboard acts as
 * the delete key. popup finds the BasePopupView inside the latest dialog's window.
 */
package com.pelmeza.pos.jg

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.branero.accesscontrol.core.R as LibR
import com.branero.core.activity.ActivityStack
import com.branero.core.view.popup.BottomPasswordInputPopup
import com.branero.core.view.popup.PasswordInputPopup
import com.lxj.xpopup.XPopup
import com.branero.core.view.popup.PopupHelper
import com.branero.example.PasswordExampleActivity
import com.lxj.xpopup.core.BasePopupView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LibraryViewTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(PasswordExampleActivity::class.java).setup().get()

    private fun keys(root: View, label: String): List<View> = when (root) {
        is TextView -> if (root.text.toString() == label) listOf(root) else emptyList()
        is ViewGroup -> (0 until root.childCount).flatMap { keys(root.getChildAt(it), label) }
        else -> emptyList()
    }

    /**
     * first() throws when no key carries the label, which fails the test.
     */
    private fun tap(root: View, digits: String) = digits.forEach { keys(root, it.toString()).first().performClick() }

    private fun images(v: View): List<View> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { images(v.getChildAt(it)) } else listOfNotNull(v.takeIf { it is android.widget.ImageView })

    private fun popup(): BasePopupView = ShadowDialog.getLatestDialog().window!!.decorView.let { find(it) }!!

    private fun find(view: View): BasePopupView? = when (view) {
        is BasePopupView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun examplePasswordIsTypedAndConfirmedInThePopup() {
        tap(activity.passwordView, "12345")
        // Five digits are not enough to set the password.
        assertNull(activity.password)
        activity.passwordView.findViewById<View>(LibR.id.keyboard).let { keyboard ->
            (keyboard as ViewGroup).let { tap(it, "9") }
        }
        // The sixth digit completes the password and opens a PasswordInputPopup to confirm it.
        assertEquals("123459", activity.password)
        val popup = popup()
        assertTrue(popup is PasswordInputPopup && popup.isShow)
        // Typing the same six digits in the popup confirms the password and closes the popup.
        tap(popup, "123459")
        assertEquals(true, activity.confirmed)
        assertFalse(popup.isShow)
    }

    @Test
    fun passwordViewDeletesAndClears() {
        val view = activity.passwordView
        val edit = view.findViewById<TextView>(LibR.id.passwordEdt)
        tap(view, "123")
        // The delete key removes one digit, so 123 becomes 12; iv_back then clears everything.
        images(view.findViewById(LibR.id.keyboard)).first().performClick()
        assertEquals("12", edit.text.toString())
        view.findViewById<View>(LibR.id.iv_back).performClick()
        assertEquals("", edit.text.toString())
    }

    @Test
    fun aWrongPasswordIsReportedAndClearedAfterHalfASecond() {
        var result: Boolean? = null
        PopupHelper.getInstance(activity).showPasswordInputPopup("111111", PasswordInputPopup.OnPasswordVerifyListener { result = it })
        val popup = popup()
        // A wrong six-digit entry reports false at once and keeps the popup open with all six dots
        // shown.
        tap(popup, "123456")
        assertEquals(false, result)
        assertTrue(popup.isShow)
        assertEquals("●", popup.findViewById<TextView>(LibR.id.tv_pwd_6).text.toString())
        // The dots are cleared 500 ms later, ready for another try.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("", popup.findViewById<TextView>(LibR.id.tv_pwd_1).text.toString())
        popup.findViewById<Button>(LibR.id.btn_back).performClick()
        assertFalse(popup.isShow)
    }

    @Test
    fun bottomPasswordPopupReportsTheFullPasswordAndClearsOnDismiss() {
        var entered: String? = null
        val bottom = BottomPasswordInputPopup(activity).apply {
            setTitle("请输入管理密码")
            setOnFinishInput { entered = it }
        }
        XPopup.Builder(activity).asCustom(bottom).show()
        assertEquals("请输入管理密码", bottom.findViewById<TextView>(LibR.id.password_title).text.toString())
        tap(bottom, "1357")
        // After 1357 the delete key leaves 135; typing 790 then makes the six digits 135790 that
        // reach the listener.
        images(bottom.findViewById(LibR.id.keyboard)).first().performClick()
        AppTestSupport.idle()
        assertTrue("the delete key keeps the popup", bottom.isShow)
        tap(bottom, "790")
        assertEquals("135790", entered)
        bottom.dismiss()
        AppTestSupport.idle()
        // Dismissing the popup clears what was typed.
        assertEquals("", bottom.findViewById<TextView>(LibR.id.passwordEdt).text.toString())
    }

    @Test
    fun loadingPopupShowsAndDismisses() {
        val helper = PopupHelper.getInstance(activity)
        // An empty message falls back to the default loading text.
        helper.showLoading("")
        val loading = popup()
        assertTrue(loading.isShow)
        assertEquals(listOf("加载中..."), keysText(loading))
        helper.dismissLoading()
        assertFalse(loading.isShow)
        helper.showLoading("保存中", 2000)
        val timed = popup()
        // With a 2000 ms timeout the popup closes on its own once that much looper time has
        // passed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertFalse(timed.isShow)
        // Even when it comes from a background thread, the call must lead to a popup that
        // dismissLoading can close after the looper runs.
        val worker = Thread { helper.showLoading("后台") }
        worker.start()
        worker.join()
        helper.dismissLoading()
        AppTestSupport.idle()
        assertFalse(popup().isShow)
    }

    private fun keysText(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { keysText(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun tenFastKeyDownsAreACardNumber() {
        // Only the keyCode argument carries the digit; the event's own code is always KEYCODE_0.
        // Ten digits in quick succession become one card number.
        for (digit in "0012345678") activity.onKeyDown(KeyEvent.KEYCODE_0 + (digit - '0'), KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0))
        assertEquals("0012345678", activity.cardNo)
        activity.cardNo = null
        activity.onKeyDown(KeyEvent.KEYCODE_1, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1))
        // A 150 ms pause after the first digit starts a new number, so the nine digits that follow
        // are too few.
        Thread.sleep(150)
        for (digit in "123456789") activity.onKeyDown(KeyEvent.KEYCODE_0 + (digit - '0'), KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0))
        assertNull("a slow key starts anew", activity.cardNo)
    }

    @Test
    fun exitPopsEveryActivity() {
        val other = Robolectric.buildActivity(PasswordExampleActivity::class.java).setup().get()
        // popAllActivity finishes both activities, the one built here and the test's own.
        ActivityStack.getInstance().popAllActivity()
        assertTrue(activity.isFinishing && other.isFinishing)
    }
}
