/*
 * Tests the menu, which ESCAPE opens from the payment screen: choosing fast or flexible cashier
 * mode, paging the order list, and exiting. Each test starts logged in on the payment screen. pay
 * runs a whole payment: it types an amount, presses ENTER, scans a code and waits for a new spoken
 * announcement. texts flattens a view tree into its TextView strings in depth-first order. toast
 * uses it on the latest toast window, and the order-list test uses it on a row.
 */
package com.pelmeza.pos.jg

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmeza.pos.jg.AppTestSupport.press
import com.pelmeza.pos.jg.AppTestSupport.scan
import com.pelmeza.pos.jg.AppTestSupport.shown
import com.pelmeza.pos.jg.AppTestSupport.type
import com.pelmeza.pos.jg.AppTestSupport.waitFor
import com.pelmeza.pos.jg.activity.MainActivity
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.host.TerminalHost
import com.pelmeza.pos.jg.presentation.LoginPresentation
import com.pelmeza.pos.jg.presentation.MainPresentation
import com.pelmeza.pos.jg.presentation.OrderListPresentation
import com.pelmeza.pos.jg.presentation.PaymentPresentation
import com.pelmeza.pos.jg.utils.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuTest {

    private lateinit var activity: MainActivity

    @Before
    fun startLoggedIn() {
        activity = AppTestSupport.start(loggedIn = true)
    }

    /**
     * Children are visited in index order, so the row assertions below can compare texts by
     * position.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Reads the most recently shown toast window, and fails if no toast has been shown.
     */
    private fun toast(): String = texts(TerminalHost.toastWindows().last()).joinToString()

    private fun pay(amount: String, code: String) {
        // The number of announcements is counted before paying, so the wait below can spot the new
        // one.
        val said = TerminalHost.spoken().size
        type(activity, amount)
        press(activity, KeyEvent.KEYCODE_ENTER)
        scan(code)
        waitFor("payment") { TerminalHost.spoken().size > said }
        // One second of looper time lets the payment state fall back to waiting before the next
        // step, as PaymentTest checks after a result.
        AppTestSupport.idleSeconds(1)
    }

    @Test
    fun fastModeKeepsTheAmountAndFlexibleModeClearsIt() {
        press(activity, KeyEvent.KEYCODE_ESCAPE)
        val menu = shown() as MainPresentation
        press(activity, KeyEvent.KEYCODE_DPAD_UP)
        // UP from the first entry keeps the focus there, and the check reads the tag on the
        // flexible-mode entry.
        assertEquals("the focus stops at the top", "1", menu.findViewById<View>(R.id.ll_flexible_mode).tag)
        // DOWN then ENTER picks the second entry, which is fast mode.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER)
        val fast = shown() as PaymentPresentation
        assertEquals("快速收款模式", fast.binding!!.tvModeName.text.toString())
        assertEquals(Constants.CASHIER_FAST_MODE, MMKVUtils.getInt(Constants.CASHIER_MODE_KEY))
        pay("10", PaymentTest.TRADE_CODE)
        // Fast mode stores the paid amount as the fixed amount and leaves it in the field for the
        // next payment.
        assertEquals("10", MMKVUtils.getString(Constants.KEY_FIXED_MONEY))
        assertEquals("10", fast.binding!!.editPrice.text.toString())

        // ESCAPE goes back to the menu, and UP then ENTER picks the first entry, flexible mode.
        press(activity, KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_ENTER)
        val flexible = shown() as PaymentPresentation
        assertEquals("灵活收款模式", flexible.binding!!.tvModeName.text.toString())
        pay("10", PaymentTest.MEMBER_CODE)
        assertEquals("", flexible.binding!!.editPrice.text.toString())
    }

    @Test
    fun orderListPagesTodaysPaidOrders() {
        pay("8", PaymentTest.CONFIRM_CODE)
        press(activity, KeyEvent.KEYCODE_F2)
        val list = shown() as OrderListPresentation
        waitFor("orders") { list.findViewById<RecyclerView>(R.id.recy_order).adapter!!.itemCount > 0 }
        val recycler = list.findViewById<RecyclerView>(R.id.recy_order)
        // The recycler gets no layout pass on its own here, so it is measured and laid out by hand
        // to create the child view for row 0.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 2000)
        // A page holds at most seven rows.
        assertTrue(recycler.adapter!!.itemCount <= 7)
        // The first text of the row is dropped, and the rest are compared by position in their
        // depth-first order.
        val first = texts(recycler.getChildAt(0)).drop(1)
        assertEquals(listOf("云闪付", "8", "0", "8"), first)
        assertEquals("当前第1/10页", list.findViewById<TextView>(R.id.tv_pager).text.toString())
        press(activity, KeyEvent.KEYCODE_DPAD_UP)
        // UP on the first page only shows a toast and keeps the page.
        assertEquals("没有上一页了", toast())
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        waitFor("page 2") { list.findViewById<TextView>(R.id.tv_pager).text.toString() == "当前第2/10页" }
        AppTestSupport.pressOn(list, KeyEvent.KEYCODE_DPAD_DOWN)
        // A key sent to the list presentation itself must move exactly one page, from 2 to 3.
        waitFor("one page on for a press on the screen itself") { list.findViewById<TextView>(R.id.tv_pager).text.toString() == "当前第3/10页" }
        // From page 3, eight more DOWN presses try to go past page 10, so the last toast reports
        // the limit.
        repeat(8) { press(activity, KeyEvent.KEYCODE_DPAD_DOWN) }
        assertEquals("最多只能查询10页数据", toast())
        // F2 closes the list and returns to whichever screen opened it: the payment screen here,
        // and the menu in the steps below.
        press(activity, KeyEvent.KEYCODE_F2)
        assertTrue("back to the payment screen", shown() is PaymentPresentation)

        press(activity, KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_F2)
        assertTrue(shown() is OrderListPresentation)
        press(activity, KeyEvent.KEYCODE_F2)
        assertTrue("back to the menu", shown() is MainPresentation)
    }

    @Test
    fun exitSignsOutAndShowsTheLoginScreen() {
        // ESCAPE and three DOWN presses reach the exit entry, and ENTER signs out.
        press(activity, KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)
        press(activity, KeyEvent.KEYCODE_ENTER)
        waitFor("login screen") { shown() is LoginPresentation }
        for (key in listOf(Constants.KEY_TOKEN, Constants.KEY_LOGIN_ACCOUNT, Constants.KEY_LOGIN_PWD, Constants.KEY_SHOP_INFO)) {
            assertEquals(key, "", MMKVUtils.getString(key))
        }
    }

    @Test
    fun exitWithoutShopInfoOnlyToasts() {
        // With empty shop info, exit must only show a toast and keep both the menu and the token.
        MMKVUtils.put(Constants.KEY_SHOP_INFO, "")
        press(activity, KeyEvent.KEYCODE_ESCAPE, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER)
        AppTestSupport.idleSeconds(1)
        assertEquals("店铺信息不能为空！", toast())
        assertTrue(shown() is MainPresentation)
        assertTrue(MMKVUtils.getString(Constants.KEY_TOKEN).isNotEmpty())
    }
}
