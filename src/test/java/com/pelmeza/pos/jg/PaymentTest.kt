/*
 * Drives the payment screen through the keypad, the scanner and the test platform, then checks
 * amounts, pay states, fragments and spoken announcements. Each test starts logged in. payment and
 * status are getters that re-read the shown presentation on every access, so they fail with a cast
 * error when another screen is showing. askFor types an amount and presses ENTER, which moves
 * payState from 0 to 1 once accepted. A scan while payState is 1 starts a trade. The main looper
 * is advanced by hand for timed steps such as the one-second return to waiting and the
 * twenty-second scan timeout.
 */
package com.pelmeza.pos.jg

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.pelmeza.pos.jg.AppTestSupport.press
import com.pelmeza.pos.jg.AppTestSupport.scan
import com.pelmeza.pos.jg.AppTestSupport.shown
import com.pelmeza.pos.jg.AppTestSupport.type
import com.pelmeza.pos.jg.AppTestSupport.waitFor
import com.pelmeza.pos.jg.activity.MainActivity
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.fragment.PayFailFragment
import com.pelmeza.pos.jg.fragment.PayRemindFragment
import com.pelmeza.pos.jg.fragment.PayStatusFragment
import com.pelmeza.pos.jg.fragment.WaitPayFragment
import com.pelmeza.pos.jg.host.TerminalHost
import com.pelmeza.pos.jg.presentation.PaymentPresentation
import com.pelmeza.pos.jg.utils.MMKVUtils
import java.time.Duration
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    private lateinit var activity: MainActivity
    private val payment get() = shown() as PaymentPresentation
    private val status get() = payment.binding!!.statusLayout

    @Before
    fun startLoggedIn() {
        activity = AppTestSupport.start(loggedIn = true)
    }

    /**
     * The last visible fragment in the manager's list is treated as the one on top.
     */
    private fun visibleFragment(): Fragment? = activity.supportFragmentManager.fragments.lastOrNull { it.isVisible }

    private fun text(fragment: Fragment?): String =
        (fragment!!.view as android.view.ViewGroup).let { root -> allTexts(root).joinToString("|") }

    private fun allTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun askFor(amount: String) {
        type(activity, amount)
        press(activity, KeyEvent.KEYCODE_ENTER)
    }

    @Test
    fun amountEntryFollowsTheKeypadRules() {
        val price = payment.binding!!.editPrice
        // The keypad rules are checked in one running sequence, so each expected text depends on
        // the steps before it.
        type(activity, "12.345")
        assertEquals("two decimals at most", "12.34", price.text.toString())
        press(activity, KeyEvent.KEYCODE_DEL)
        type(activity, "05")
        assertEquals("a leading zero clears the amount", "", price.text.toString())
        type(activity, "100")
        // Into an empty field, "10" is accepted and the third digit is refused because 100 exceeds
        // 99.
        assertEquals("more than 99 is refused", "10", price.text.toString())
        // ADD starts an addition, and 10 + 95 = 105 is over 99, so the over-limit hint shows and
        // ENTER leaves payState at 0.
        press(activity, KeyEvent.KEYCODE_NUMPAD_ADD)
        type(activity, "95")
        assertEquals(View.VISIBLE, payment.binding!!.tvInputOut.visibility)
        press(activity, KeyEvent.KEYCODE_ENTER)
        assertEquals("over 99 blocks confirm", 0, activity.viewModel.payState.value)
        // Two DEL presses remove 95, and the first ENTER sums 10 + 5.5, shown as 15.50.
        press(activity, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL)
        type(activity, "5.5")
        press(activity, KeyEvent.KEYCODE_ENTER)
        assertEquals("the addition is summed", "15.50", price.text.toString())
        // The second ENTER confirms the amount: state 1, the price is stored, and the remind
        // fragment shows ￥15.5 while the status line keeps 15.50.
        press(activity, KeyEvent.KEYCODE_ENTER)
        assertEquals(1, activity.viewModel.payState.value)
        assertEquals("15.50", MMKVUtils.getString(Constants.KEY_PAY_PRICE))
        assertTrue(visibleFragment() is PayRemindFragment)
        assertTrue(text(visibleFragment()).contains("￥15.5"))
        assertEquals("收款中- 15.50 元", status.tvPayStatus.text.toString())
    }

    @Test
    fun zeroAmountIsRefusedUntilCleared() {
        askFor("0.00")
        assertEquals("收款金额不能为0", status.tvPayStatus.text.toString())
        assertEquals(0, activity.viewModel.payState.value)
        // While the zero refusal is showing, further digits are ignored until DEL clears it and
        // hides the status view.
        type(activity, "5")
        assertEquals("0.00", payment.binding!!.editPrice.text.toString())
        press(activity, KeyEvent.KEYCODE_DEL)
        assertEquals(View.GONE, status.payStatusView.visibility)
    }

    @Test
    fun scanToPayChargesTheMemberWithDiscountAndRefreshesTotals() {
        val locale = java.util.Locale.getDefault()
        // German uses a comma as its decimal separator, so the expected texts show that amounts do
        // not follow the default locale; the finally block restores it.
        java.util.Locale.setDefault(java.util.Locale.GERMANY)
        try {
            payTheMember()
        } finally {
            java.util.Locale.setDefault(locale)
        }
    }

    private fun payTheMember() {
        askFor("12.5")
        scan(MEMBER_CODE)
        waitFor("payment result") { payment.payStatus == 1 }
        assertEquals("收款成功", status.tvPayStatus.text.toString())
        assertTrue(visibleFragment() is PayStatusFragment)
        // The platform gives the member a discount of 1.25 on 12.5, so 12.5 - 1.25 = 11.25 is
        // paid.
        assertEquals("实付：￥11.25|原价：￥12.5|折扣：￥1.25", text(visibleFragment()))
        assertEquals(listOf("已收款11.25元"), TerminalHost.spoken())
        val flow = AppTestSupport.platformFlow()
        // platformFlow gives the platform's totals as a pair, the overall count first and today's
        // amount second.
        waitFor("totals refreshed after the payment") { payment.binding!!.tvMoneyCount.text.toString() == flow.first }
        assertEquals(flow.second, payment.binding!!.tvMoneyToday.text.toString())
        // One second after a success the state returns to 0 and the waiting fragment shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, activity.viewModel.payState.value)
        assertTrue(visibleFragment() is WaitPayFragment)
        assertEquals("flexible mode clears the amount", "", payment.binding!!.editPrice.text.toString())
    }

    @Test
    fun tradeBranchesEndInSuccessOrFailure() {
        val cases = listOf(
            TRADE_CODE to "已收款10元",        // continuepay 1, SUCCESS
            CONFIRM_CODE to "已收款10元",      // continuepay 1, pending, synctrade polls until SUCCESS
            AUTHCODE_CODE to "已收款10元",     // continuepay 1 without payid: authcodetrade
            POOR_CODE to "收款失败"            // continuepay 1, FAIL: not enough balance
        )
        for ((code, said) in cases) {
            askFor("10")
            scan(code)
            // The announcement list grows by one per case, so the case's index plus one is the
            // count to wait for.
            waitFor("result of $code") { TerminalHost.spoken().size == cases.indexOfFirst { it.first == code } + 1 }
            assertEquals(said, TerminalHost.spoken().last())
            // Idling one second resets the state, and DEL clears the amount for the next case.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(0, activity.viewModel.payState.value)
            press(activity, KeyEvent.KEYCODE_DEL)
        }
        // The failure fragment stays in the manager after later cases, so it is found by type
        // rather than by visibility.
        assertTrue(text(activity.supportFragmentManager.fragments.first { it is PayFailFragment }).contains("余额不足"))
    }

    @Test
    fun failedPaymentShowsTheReason() {
        askFor("10")
        scan(POOR_CODE)
        // payStatus is 2 after a failure, 1 after a success and 10 while the customer is still
        // paying.
        waitFor("failure") { payment.payStatus == 2 }
        assertEquals("收款失败", status.tvPayStatus.text.toString())
        assertEquals("余额不足", status.tvPayDes.text.toString())
        assertTrue(visibleFragment() is PayFailFragment)
        assertTrue(text(visibleFragment()).contains("余额不足"))
        assertEquals(listOf("收款失败"), TerminalHost.spoken())
    }

    @Test
    fun noScanWithinTwentySecondsFails() {
        askFor("10")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        // Fifteen seconds plus five more reach twenty only if this second ENTER did not restart
        // the timeout.
        press(activity, KeyEvent.KEYCODE_ENTER) // again while paying: the 20 s run on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("识别超时", status.tvPayDes.text.toString())
        assertEquals(listOf("收款失败"), TerminalHost.spoken())
    }

    @Test
    fun scansOutsideAPaymentAndRepeatsAreDropped() {
        scan(TRADE_CODE)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Real time passes as well, so a scan handled off the main thread would also have spoken
        // by now.
        Thread.sleep(300)
        AppTestSupport.idle()
        assertEquals("no payment is asked for", emptyList<String>(), TerminalHost.spoken())
        askFor("10")
        scan(TRADE_CODE)
        waitFor("first payment") { TerminalHost.spoken().size == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        askFor("10")
        scan(TRADE_CODE)
        Thread.sleep(1000)
        AppTestSupport.idle()
        // The second scan of the same code is ignored, so the screen stays in state 1 waiting for
        // a scan.
        assertEquals("the same code within 10 s is dropped", 1, TerminalHost.spoken().size)
        assertEquals(1, activity.viewModel.payState.value)
    }

    @Test
    fun clearWhilePayingCancelsAndAPendingTradeEndsCancelled() {
        askFor("10")
        scan(CONFIRM_CODE)
        waitFor("customer paying") { payment.payStatus == 10 }
        // DEL while the trade is pending cancels it, and the pending trade then ends as cancelled.
        press(activity, KeyEvent.KEYCODE_DEL)
        waitFor("cancelled trade") { TerminalHost.spoken().isNotEmpty() }
        assertEquals("收款失败", TerminalHost.spoken().last())
        assertEquals("支付已取消", status.tvPayDes.text.toString())
    }

    /**
     * Scanner codes that the test platform answers in different ways, as the cases above show;
     * MenuTest reuses them.
     */
    companion object {
        const val MEMBER_CODE = "280000000000000001"
        const val TRADE_CODE = "130000000000000002"
        const val CONFIRM_CODE = "620000000000000003"
        const val AUTHCODE_CODE = "280000000000000004"
        const val POOR_CODE = "130000000000000005"
    }
}
