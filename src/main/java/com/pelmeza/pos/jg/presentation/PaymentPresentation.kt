/*
 * Runs a payment screen on a second display, where amounts are typed on a hardware keypad and a
 * payment is started once confirmed. Key-up events go through dispatchKeyEvent and handleKeyEvent
 * to KeyBoardAmount, which edits the amount field and, on confirm, calls surePayment to hand the
 * price to the shared MainViewModel. Payment progress comes back as EventBus messages in
 * onMessageEvent, which set payStatus and redraw the status panel through showPayStatus. A pending
 * close on closeHandler and a one-second Timer share that state: the first resets the screen after
 * each result, and the second refreshes the clock and the day's totals. onCreate must inflate the
 * binding before initView runs, and onDetachedFromWindow undoes the EventBus registration and the
 * timer.
 */
package com.pelmeza.pos.jg.presentation

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Display
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.branero.core.utils.CDCUtil
import com.branero.core.utils.TimeUtils
import com.pelmeza.pos.jg.R
import com.pelmeza.pos.jg.activity.MainActivity
import com.pelmeza.pos.jg.bean.MessageEvent
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.databinding.PresentationReceivePaymentBinding
import com.pelmeza.pos.jg.utils.DeviceUtils
import com.pelmeza.pos.jg.utils.MMKVUtils
import com.pelmeza.pos.jg.utils.StringUtils
import com.pelmeza.pos.jg.utils.TempLogUtls
import com.pelmeza.pos.jg.viewmodel.MainViewModel
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * modeType picks between the flexible and fast cashier modes, and btnClick receives either
 * Constants.ORDER_LIST or 0 from the keypad handler. The context must be a MainActivity, because
 * viewModel casts it on first use.
 */
class PaymentPresentation(
    context: Context, display: Display,
    private val modeType: Int = Constants.CASHIER_FLEXIBLE_MODE,
    var btnClick: (Int) -> Unit,
) : BasePresentation(context, display) {
    /**
     * Stays null until onCreate inflates it. Every view access goes through binding?, so calls
     * made before then do nothing.
     */
    var binding: PresentationReceivePaymentBinding? = null
    /**
     * Counts timer ticks. The timer task adds one each second, and stopTimer sets it back to 0.
     */
    var timeNum: Int = 0  // 记录运行次数

    private var timer: Timer? = null // 定义 Timer 对象
    private var timerTask: TimerTask? = null // 定义 TimerTask 对象
    private var TAG = "PaymentPresentation"
    /**
     * Lazy, so the cast to MainActivity only happens on first access. Any other context type
     * throws ClassCastException at that point.
     */
    private val viewModel: MainViewModel by lazy {
        (context as MainActivity).viewModel
    }

    /**
     * Starts at -1, which means idle with the panel hidden. States 0, 10 and 3 block most keypad
     * input until Clear resets them.
     */
    var payStatus = -1 // 0:支付中 1:支付成功 2:支付失败 3:输入金额为0 10:客户支付中
    var payFailInfo = ""

    /**
     * Only the three payment message types change state. Any other type only redraws the panel for
     * the current payStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event?.type) {
            "get_payment_paying" -> {
                // The customer is paying. The panel shows a waiting message, and digits, Function
                // and Query are ignored as in state 0.
                payStatus = 10
            }

            "get_payment_success" -> {
                // The view model moves to state 2 on success, just as surePayment sets 1 and a
                // failure sets 3.
                payStatus = 1
                viewModel.setState(2)
                // Flexible mode clears the amount after each payment. Fast mode keeps it, so the
                // same amount can be charged again.
                if (modeType == Constants.CASHIER_FLEXIBLE_MODE) {
                    binding?.apply {
                        editPrice.setText("")
                    }
                }
                // After one second the screen goes back to idle, unless surePayment cancels the
                // close first.
                payDelayClose()
                // Waits 500 ms and then reloads the order count and total, which now include this
                // payment.
                MainScope().launch {
                    delay(500)
                    getTodayMoney()
                }
            }

            "get_payment_fail" -> {
                // The failure text is kept in payFailInfo, and state 2 of showPayStatus shows it.
                payStatus = 2
                viewModel.setState(3)
                payFailInfo = "" + event.data
                viewModel.setFailInfo("" + event.data)
                payDelayClose()
            }
        }
        // Runs after every event, so the panel always matches the payStatus just set.
        showPayStatus()
    }

    /**
     * Runs on the main looper, so its callbacks may touch views. payDelayClose posts to it, and
     * surePayment clears it.
     */
    private val closeHandler = Handler(Looper.getMainLooper())

    /**
     * After 1000 ms the status panel is hidden and the view model goes back to state 0, unless a
     * new payment has been confirmed by then.
     */
    private fun payDelayClose() {
        closeHandler.postDelayed({
            payStatus = -1
            showPayStatus()
            viewModel.setState(0)
        }, 1000)
    }

    /**
     * Sets the mode texts, preloads the fast-mode amount and installs the watcher that resizes and
     * truncates the amount display.
     */
    private fun initView() {
        showPaymentMode(modeType)
        binding?.apply {
            // In fast mode the amount saved by the last confirm is restored, and the cursor goes
            // to its end.
            if (modeType == Constants.CASHIER_FAST_MODE) {
                editPrice.setText(MMKVUtils.getString(Constants.KEY_FIXED_MONEY, ""))
                editPrice.setSelection(MMKVUtils.getString(Constants.KEY_FIXED_MONEY, "").length)
            }

            //设备编号
            tvServiceSn.text = "设备编号：" + DeviceUtils.getSN(context)
            // num1 and num2 hold the text length at which the field first wrapped to two lines and
            // to more than two lines. Once either is set it is never reset while this watcher
            // exists.
            var num1: Int = 0
            var num2: Int = 0
            // Only afterTextChanged does work. It runs after every setText made by KeyBoardAmount.
            editPrice.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {

                    // 动态修改文字大小
                    val lineCount = editPrice.lineCount
                    // The length is only recorded when the count is first reached. For example, if
                    // the field first reaches three lines at 11 characters, num2 becomes 10.
                    if (lineCount > 2) {
                        if (num2 == 0) {
                            num2 = editPrice.length() - 1
                        }
                    } else if (lineCount > 1) {
                        if (num1 == 0) {
                            num1 = editPrice.length() - 1
                        }
                    }
                    // Past the two-line length, both fields drop from sp_48 to sp_36. Any shorter
                    // length brings back sp_48.
                    if (editPrice.length() > num1 && num1 > 0) {
                        editPrice.textSize = resources.getDimensionPixelSize(R.dimen.sp_36).toFloat()
                        textPrice.textSize =
                            resources.getDimensionPixelSize(R.dimen.sp_36).toFloat()
                    } else {
                        editPrice.textSize = resources.getDimensionPixelSize(R.dimen.sp_48).toFloat()
                        textPrice.textSize =
                            resources.getDimensionPixelSize(R.dimen.sp_48).toFloat()
                    }
                    // Past num2, textPrice shows the tail of the amount. With num2 = 10 and 12
                    // characters, it takes the last 10 characters and shows "..." followed by
                    // their last 7.
                    if (editPrice.length() > num2 && num2 > 0) {
                        val number =
                            editPrice.text.toString().substring(editPrice.length() - num2, editPrice.length())
                        // A tail of three characters or fewer shows only "...".
                        textPrice.text = if (number.length > 3) {
                            "..." + number.substring(3)
                        } else {
                            "..."
                        }
                        textPrice.visibility = View.VISIBLE
                    } else {
                        textPrice.visibility = View.GONE
                    }
                    //超过99
                    editPrice?.text?.let { text ->
                        if (text.contains("+")) {
                            // Blank or non-numeric addends count as 0, so "50+" sums to 50. For
                            // example, "50+60" gives 110, which shows tvInputOut, and confirm then
                            // refuses to proceed.
                            val sum = text.split("+").sumOf { it.toDoubleOrNull() ?: 0.0 }
                            if (sum > 99) {
                                this@PaymentPresentation.binding?.tvInputOut?.visibility = View.VISIBLE
                            } else {
                                this@PaymentPresentation.binding?.tvInputOut?.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            })
        }

    }

    /**
     * 获取营业额和订单量
     */
    private fun getTodayMoney() {
        TempLogUtls.writeLog(TAG,"调用今日收款接口:")
        viewModel.getMoneyToday {
            TempLogUtls.writeLog(TAG,"今日收款接口返回:${it?.traceid}")
            // A null response or missing fields show "0" for both the count and the total.
            this.binding?.apply {
                tvMoneyCount.text = it?.data?.ordercount ?: "0"
                tvMoneyToday.text = StringUtils.removeTrailingZeros(it?.data?.totalamount ?: "0")
            }
        }
    }

    /**
     * Always returns true, so every key is consumed here and none reaches the default Presentation
     * handling. Only key-up is handled, so each press acts once.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        LogUtils.d(TAG, "按键事件：" + keyEvent.keyCode)
        if (keyEvent.action == KeyEvent.ACTION_UP) handleKeyEvent(keyEvent)
        return true
    }

    /**
     * Key codes that map to a negative byte are dropped. The result is always true, and
     * dispatchKeyEvent does not use it.
     */
    private fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        val bKeys = CDCUtil.getByteMap(keyEvent.keyCode)
        if (bKeys >= 0) {
            KeyBoardAmount(bKeys)
        }
        return true
    }

    /**
     * Key bytes 0–9 enter digits, 10 a decimal point, 11 a plus, 12 Query, 14 Clear, 15 Confirm
     * and 18 Function. Bytes 16 and 17 are only logged.
     */
    fun KeyBoardAmount(bKeys: Byte) {
        if (bKeys.toInt() == 1
            || bKeys.toInt() == 2
            || bKeys.toInt() == 3
            || bKeys.toInt() == 4
            || bKeys.toInt() == 5
            || bKeys.toInt() == 6
            || bKeys.toInt() == 7
            || bKeys.toInt() == 8
            || bKeys.toInt() == 9
            || bKeys.toInt() == 0
        ) {
            // Bytes 0–9 pass through unchanged, so num is the digit itself.
            val num = bKeys.toInt() and 255
            LogUtils.i("数字键输入:" + num)
            // No digit is accepted while a payment is pending or the zero-amount panel is showing.
            // Clear must reset state 3 first.
            if (payStatus == 0 || payStatus == 10 || payStatus == 3) {  //收款中或金额为0时不处理
                return
            }
            binding?.apply {
                // Without a plus sign, the digit goes in at the cursor. With one, only the last
                // addend is edited, and the digit is always appended at the end.
                val amount = editPrice.text.toString()
                val cursorPosition = editPrice.selectionStart
                val stringBuilder = StringBuilder(amount)
                if (amount.contains("+")) {
                    val text = editPrice.text.toString()
                    val clipCursorPosition = editPrice.selectionStart
                    val stringBuilder = StringBuilder(text)
                    // The last split element is the addend being typed. After a trailing "+" it is
                    // empty.
                    var addList = text.split("+")
                    val currentAddNum = addList.last()
                    // The addend can be at most 7 characters. A longer one ignores further digits.
                    if (currentAddNum.length < 7) { //当前加数小于7位
                        val currentAddNumBuilder = StringBuilder(currentAddNum)
                        currentAddNumBuilder.append(num)
                        val currentAddNumResult = currentAddNumBuilder.toString()
                        val currentAddDouble = currentAddNumResult.toDoubleOrNull()
                        // Each addend is limited to 99 on its own. The total over 99 is flagged by
                        // the watcher and checked on confirm.
                        if (currentAddDouble == null || currentAddDouble <= 99.0) { //输入后的金额不超过99
                            if (!currentAddNumResult.contains(".")) {  //没有输入过小数点
                                // A leading zero followed by a digit, such as "+0" then "5",
                                // removes the whole last addend instead of keeping "05".
                                if (currentAddNumResult.length >= 2 && currentAddNumResult.elementAt(0) == '0' && Character.isDigit(
                                        currentAddNumResult.elementAt(1)
                                    )
                                ) {
                                    //不可以输入02这样的数字，去掉最后一个加数
                                    stringBuilder.delete(stringBuilder.length - currentAddNum.length, stringBuilder.length)
                                    editPrice.setText(stringBuilder.toString())
                                    editPrice.setSelection(clipCursorPosition - currentAddNum.length)
                                } else {
                                    // The cursor moves one place right of where it was. This
                                    // assumes the cursor was at the end of the text.
                                    stringBuilder.insert(stringBuilder.length, num)
                                    editPrice.setText(stringBuilder.toString())
                                    editPrice.setSelection(clipCursorPosition + 1)
                                }
                            } else {   //有小数点，加的数字只允许输入两位小数
                                // An addend that would be only "." is removed.
                                if (currentAddNumResult.length == 1 && currentAddNumResult.startsWith(".")) {
                                    //还原最后一个加数
                                    stringBuilder.delete(stringBuilder.length - currentAddNum.length, stringBuilder.length)
                                    editPrice.setText(stringBuilder.toString())
                                    editPrice.setSelection(clipCursorPosition - currentAddNum.length)
                                } else {
                                    // At most two digits are allowed after the point. For example,
                                    // "+1.2" then "3" gives "+1.23", but one more digit is
                                    // refused.
                                    var dec = currentAddNumResult.split((".")) //第一个元素为小数点前输入的内容。 第二个元素为小数点后输入的内容（如果输入过小数点）
                                    if (dec.size == 2 && dec.last().length <= 2) {
                                        //若小数点后两位已经输入了数字，小数点后面已经输入了两位数字，就不能再输入了
                                        stringBuilder.insert(stringBuilder.length, num)
                                        editPrice.setText(stringBuilder.toString())
                                        editPrice.setSelection(clipCursorPosition + 1)
                                    }
                                }
                            }
                        }

                    }
                } else if (amount.length < 7) {
                    // judge length < 7
                    stringBuilder.insert(cursorPosition, num)

                    // check is over 99.0
                    val result = stringBuilder.toString()
                    // A non-numeric result skips this check. For example, "9" then "9" gives 99,
                    // which is kept, while a third "9" gives 999 and is dropped.
                    val doubleValue = result.toDoubleOrNull()
                    if (doubleValue != null && doubleValue > 99.0) {
                        return;
                    }

                    // A single digit is always accepted. A leading "0" followed by a digit clears
                    // the whole field, so "0" then "2" leaves it empty.
                    if (!result.contains(".")) {
                        if (result.length < 2) {
                            editPrice.setText(result)
                            editPrice.setSelection(cursorPosition + 1)
                        } else {
                            if (result[0] == '0' && Character.isDigit(result[1])) {
                                // typing 02 clears the amount
                                editPrice.setText("")
                                editPrice.setSelection(0)
                            } else {
                                editPrice.setText(result)
                                editPrice.setSelection(cursorPosition + 1)
                            }
                        }
                    } else {
                        // === is has a float ===
                        if (result.length == 1 && result.startsWith(".")) {
                            editPrice.setText("")
                            editPrice.setSelection(0)
                        } else {
                            // The same two-decimal limit applies here as for addends. "12.34"
                            // refuses another digit.
                            var dec = result.split((".")) //第一个元素为小数点前输入的内容。 第二个元素为小数点后输入的内容（如果输入过小数点）
                            if (dec.size == 2 && dec.last().length <= 2) {
                                //若小数点后两位已经输入了数字，小数点后面已经输入了两位数字，就不能再输入了
                                editPrice.setText(result)
                                editPrice.setSelection(cursorPosition + 1)
                            }
                        }
                    }

                }
            }
        } else if (bKeys.toInt() == 10) {
            // After a trailing plus, "0." is inserted. Otherwise a point is added only if the last
            // addend has none.
            LogUtils.i("星号")
            binding?.apply {
                val amount = editPrice.text.toString()
                val cursorPosition = editPrice.selectionStart
                val stringBuilder = StringBuilder(amount)
                if (amount.contains("+")) {
                    // The cursor moves past both inserted characters.
                    if (amount.endsWith("+")) {
                        stringBuilder.insert(cursorPosition, "0.")
                        val result = stringBuilder.toString()
                        editPrice.setText(result)
                        editPrice.setSelection(cursorPosition + 2)
                    } else {
                        var addList = amount.split("+")
                        val currentAddNum = addList.last()
                        // An addend already holding a point ignores the key.
                        if (!currentAddNum.contains(".")) {
                            stringBuilder.insert(cursorPosition, ".")
                            val result = stringBuilder.toString()
                            editPrice.setText(result)
                            editPrice.setSelection(cursorPosition + 1)
                        }
                    }
                } else if (amount.length < 7) {
                    // An empty field becomes "0.". The check below then finds the point and adds
                    // nothing more.
                    if (amount.isEmpty()) {
                        stringBuilder.insert(cursorPosition, "0.")
                        val result = stringBuilder.toString()
                        editPrice.setText(result)
                        editPrice.setSelection(cursorPosition + 2)
                    }
                    // A point is only added below 99, so "99" stays whole and "5" becomes "5.".
                    if (!stringBuilder.contains(".")) {
                        val num = amount.toDoubleOrNull()
                        if (num != null && num < 99) {
                            stringBuilder.insert(cursorPosition, ".")
                            val result = stringBuilder.toString()
                            editPrice.setText(result)
                            editPrice.setSelection(cursorPosition + 1)
                        }
                    }
                }
            }
        } else if (bKeys.toInt() == 11) {
            // A plus is refused right after another plus or a point. An empty field does accept
            // one, which gives a leading blank addend.
            LogUtils.i("加号")
            binding?.apply {
                val amount = editPrice.text.toString()
                val cursorPosition = editPrice.selectionStart
                val stringBuilder = StringBuilder(amount)
                //check is not end "+" "."
                if (!amount.endsWith("+") && !amount.endsWith(".")) {
                    stringBuilder.insert(cursorPosition, "+")
                    val result = stringBuilder.toString()
                    editPrice.setText(result)
                    editPrice.setSelection(cursorPosition + 1)
                }
                // Returns straight away, so nothing below runs for this key.
                return
            }
        } else if (bKeys.toInt() == 12) {
            // Query leaves the payment screen. It first posts "twoscreencancel" and resets the
            // view model, but only when no payment is pending and the zero panel is not shown.
            LogUtils.i("查询")
            TempLogUtls.writeLog(TAG,"按键事件:查询")
            if (payStatus != 0 && payStatus != 10 && payStatus != 3) {
                EventBus.getDefault().post(MessageEvent("twoscreencancel"))
                viewModel.setState(0)
                btnClick(Constants.ORDER_LIST)
            }
        } else if (bKeys.toInt() == 14) {
            // Clear does one of three things. It dismisses the failure or zero panel, cancels a
            // pending payment, or edits the amount.
            LogUtils.i("清除")
            TempLogUtls.writeLog(TAG,"按键事件:清除-paystatus:$payStatus")
            binding?.apply {
                // These states only reset, and the typed amount is kept so it can be corrected.
                if (payStatus == 3 || payStatus == 2) {
                    payStatus = -1
                    viewModel.setState(0)
                } else if (payStatus == 0 || payStatus == 10) {
                    payStatus = -1
                    EventBus.getDefault().post(MessageEvent("twoscreencancel"))
                    viewModel.setState(0)
                } else {
                    val text = editPrice.text
                    // A sum is edited one character at a time from the cursor. A single amount is
                    // wiped completely.
                    if (text.contains("+")) {
                        val currentStr = editPrice.text.toString()
                        val cursorPosition = editPrice.selectionStart
                        // At position 0 there is nothing before the cursor, so nothing is deleted.
                        if (cursorPosition > 0) {
                            val stringBuilder = StringBuilder(currentStr)
                            stringBuilder.delete(cursorPosition - 1, cursorPosition)
                            val result = stringBuilder.toString()
                            editPrice.setText(result)
                            editPrice.setSelection(cursorPosition - 1)
                        }
                    } else {
                        editPrice.setText("")
                    }
                }
                showPayStatus()
            }
        } else if (bKeys.toInt() == 15) {
            // Confirm is ignored while a payment is pending and while the over-99 warning is
            // visible.
            LogUtils.i("确认")
            TempLogUtls.writeLog(TAG,"按键事件:确认")
            if (payStatus == 0 || payStatus == 10) {  //收款中不处理
                return
            }
            if (binding?.tvInputOut?.visibility == View.VISIBLE){
                return
            }
            //注意，这个文字中的换行符“\n”也是一个字符。所以如果显示的文字中间有换行，就要注意光标的位置。
            if (binding?.editPrice?.text.let { text ->
                    text?.contains("+") == true
            }){
                // An amount containing "+" is first replaced by its sum, and no payment starts
                // yet. A second confirm on the summed amount pays. For example, "12.5+3" becomes
                // 15.5.
                val addSum = binding?.editPrice?.text?.split("+")?.sumOf { it.toDoubleOrNull() ?: 0.0 } ?: 0.0
                if (addSum > 99){
                    this@PaymentPresentation.binding?.tvInputOut?.visibility  = View.VISIBLE
                    return
                }else{
                    this@PaymentPresentation.binding?.tvInputOut?.visibility  = View.INVISIBLE
                    // StringUtils.formatPrice does the display formatting, and the cursor moves to
                    // the end of the result.
                    val sumText = StringUtils.formatPrice(addSum)
                    this@PaymentPresentation.binding?.editPrice?.setText(sumText)
                    this@PaymentPresentation.binding?.editPrice?.setSelection(sumText.length)
                    return
                }
            }
                // Reached only for an amount without "+".
                surePayment()
        } else if (bKeys.toInt() == 16) {
            // Keys 16 and 17 have no effect beyond the log line.
            LogUtils.i("上翻")
        } else if (bKeys.toInt() == 17) {
            LogUtils.i("下翻")
        } else if (bKeys.toInt() == 18) {
            // Function follows the same guard as Query and then calls btnClick(0).
            LogUtils.i("功能"+payStatus)
            TempLogUtls.writeLog(TAG,"按键事件:功能-payStatus:$payStatus")
            if (payStatus == 0 || payStatus == 10 || payStatus == 3) {  //收款中或金额为0时不处理
                return
            }
            EventBus.getDefault().post(MessageEvent("twoscreencancel"))
            viewModel.setState(0)
            btnClick(0)
        }
        return
    }

    /**
     * Starts a payment for the typed amount, or shows the zero-amount panel.
     */
    private fun surePayment() {
        val amount = binding?.editPrice?.text.toString().trim()
        // Text that does not parse counts as 0.0. "0.", "0.00" and "" all lead to state 3.
        val price = amount.toDoubleOrNull() ?: 0.0

        LogUtils.d("surePayment", "price:$amount")
        if (amount.isEmpty() || price == 0.0) {
            payStatus = 3
            showPayStatus()
        } else {
            // Pending close callbacks from an earlier result are dropped, so they cannot hide this
            // payment's panel.
            closeHandler.removeCallbacksAndMessages(null)
            payStatus = 0
            showPayStatus()
            viewModel.setState(1)
            // The price goes to the view model through LiveData postValue, so observers receive it
            // asynchronously.
            viewModel.payMoney.postValue(price)
            MMKVUtils.put(Constants.KEY_PAY_PRICE, amount)
            // In fast mode, the saved amount is the one initView restores next time.
            if (modeType == Constants.CASHIER_FAST_MODE) {
                MMKVUtils.put(Constants.KEY_FIXED_MONEY, amount)
            }
        }
    }

    /**
     * Sets the mode title and description for the flexible mode. Any other value gets the
     * fast-mode texts.
     */
    private fun showPaymentMode(type: Int) {
        binding?.apply {
            if (type == Constants.CASHIER_FLEXIBLE_MODE) {
                tvModeName.text = "灵活收款模式"
                tvModeDes.text =
                    "说明：输入金额后点击“确认”完成收款，收款完成后金额会重置为0.00，适用点菜等价格会经常变化的收款场景。\n可点击“功能”切换收款模式。"
            } else {
                tvModeName.text = "快速收款模式"
                tvModeDes.text =
                    "说明：输入金额后点击“确认”完成收款，收款完成后金额会保持为上次输入的金额，适用于按人收费等连续固定金额收款场景。\n可点击“功能”切换收款模式。"
            }
        }

    }

    // 显示收款状态（0:支付中 1:支付成功 2:支付失败 3:输入金额为0 10:客户支付中）
    private fun showPayStatus() {
        // The panel is chosen by payStatus alone. Each branch sets the visibility of every text it
        // uses, so leftovers from the previous state are hidden.
        binding?.apply {
            // The trimmed amount is shown inside the pending message.
            val price = editPrice.text.toString().trim()
            statusLayout.apply {
                when (payStatus) {
                    // Pending: the panel shows the amount being charged and a hint that Clear
                    // cancels.
                    0 -> {
                        payStatusView.visibility = View.VISIBLE
                        ivPayStatus.setImageResource(R.mipmap.ic_payment_success)
                        tvPayStatus.setTextColor(Color.parseColor("#101010"))
                        val sourceText = "收款中- $price 元"
                        val spannableString = SpannableString(sourceText)
                        // Both spans cover the first occurrence of the amount in the message,
                        // which colors it and makes it 1.5 times larger.
                        spannableString.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    context,
                                    R.color.color_f94a56
                                )
                            ),
                            sourceText.indexOf(price), sourceText.indexOf(price) + price.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableString.setSpan(
                            RelativeSizeSpan(1.5f), sourceText.indexOf(price),
                            sourceText.indexOf(price) + price.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tvPayStatus.text = spannableString
                        tvPayStatus.visibility = View.VISIBLE
                        tvPayDes.visibility = View.GONE
                        tvPayCancel.text = "您可点击“清除”按钮取消收款"
                        tvPayCancel.visibility = View.VISIBLE
                    }

                    // Success hides the cancel hint and the failure detail.
                    1 -> {
                        payStatusView.visibility = View.VISIBLE
                        ivPayStatus.setImageResource(R.mipmap.ic_payment_success)
                        tvPayStatus.setTextColor(Color.parseColor("#101010"))
                        tvPayStatus.visibility = View.VISIBLE
                        tvPayStatus.text = "收款成功"
                        tvPayDes.visibility = View.GONE
                        tvPayCancel.visibility = View.GONE
                    }

                    // Failure shows the text stored by the last fail event in tvPayDes.
                    2 -> {
                        payStatusView.visibility = View.VISIBLE
                        ivPayStatus.setImageResource(R.mipmap.ic_payment_fail)
                        tvPayStatus.text = "收款失败"
                        tvPayStatus.setTextColor(Color.parseColor("#F94A56"))
                        tvPayDes.text = payFailInfo
                        tvPayDes.visibility = View.VISIBLE
                        tvPayCancel.visibility = View.GONE
                    }

                    // Zero amount uses its own icon and tells the user to press Clear to edit.
                    3 -> {
                        payStatusView.visibility = View.VISIBLE
                        ivPayStatus.setImageResource(R.mipmap.ic_payment_error)
                        tvPayStatus.text = "收款金额不能为0"
                        tvPayStatus.setTextColor(Color.parseColor("#101010"))
                        tvPayDes.visibility = View.GONE
                        tvPayCancel.text = "您可点击“清除”按钮返回修改金额"
                        tvPayCancel.visibility = View.VISIBLE
                    }

                    // The customer is paying: the panel shows a waiting message with the Clear
                    // hint.
                    10 -> {
                        payStatusView.visibility = View.VISIBLE
                        ivPayStatus.setImageResource(R.mipmap.ic_payment_success)
                        tvPayStatus.setTextColor(Color.parseColor("#101010"))
                        tvPayStatus.visibility = View.VISIBLE
                        tvPayStatus.text = "客户支付中..."
                        tvPayDes.visibility = View.GONE
                        tvPayCancel.text = "对方可能在输入支付密码，请耐心等待\n您可点击“清除”按钮取消收款"
                        tvPayCancel.visibility = View.VISIBLE
                    }

                    else -> {
                        // -1, or any unknown value, hides the whole panel.
                        payStatusView.visibility = View.GONE
                    }

                }
            }

        }
    }

    /**
     * Runs a task first after 100 ms and then every 1000 ms at a fixed rate.
     */
    private fun startTimer() {
        // Calling stopTimer first means a restart never leaves two timers running.
        stopTimer()
        // 创建 Timer 对象
        timer = Timer()
        // 创建 TimerTask 对象
        timerTask = object : TimerTask() {
            // Runs on the Timer thread. View work is posted to the main looper.
            override fun run() {
                timeNum++ // 增加运行次数

                val handler = Handler(Looper.getMainLooper())
                // Updates the clock on every tick.
                handler.post {
                    binding?.tvRefreshTime?.text = TimeUtils.getCurrentTime("")

                    // Every 30th tick, about every 30 seconds, reloads the day's totals.
                    if (timeNum % 30 == 0) {  //30s刷新一次
                        getTodayMoney()
                    }
                }

            }
        }
        // 将 TimerTask 对象添加到 Timer 对象中
        timer?.scheduleAtFixedRate(timerTask, 100, 1000)
    }

    /**
     * Cancels both the task and its Timer and clears the tick count, so the next start counts from
     * zero again.
     */
    private fun stopTimer() {
        timeNum = 0
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    /**
     * The order matters here. The binding must exist before initView, getTodayMoney and
     * showPayStatus can touch any view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TempLogUtls.writeLog(TAG,"initview")
        // 初始化EventBus
        EventBus.getDefault()?.register(this)
        // Inflates the layout and keeps the binding that all later view access uses.
        binding = PresentationReceivePaymentBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        // Saves the active mode so other code can read it from MMKV.
        MMKVUtils.put(Constants.CASHIER_MODE_KEY, modeType)
        // Loads the totals once right away, because the timer only does so every 30 seconds.
        initView()
        getTodayMoney()
        startTimer()
    }

    /**
     * Undoes the registration made in onCreate and stops the timer so no ticks run after
     * detaching.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        stopTimer()
    }
}
