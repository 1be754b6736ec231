/*
 * Shows a keypad-driven login screen on a secondary display. Key-up events go through
 * dispatchKeyEvent and handleKeyEvent, which turns the key code into a byte via CDCUtil.
 * KeyBoardAmount then uses that byte to edit the focused account or password field, move focus
 * between the two fields, or submit. loginSubmit calls the view model's login and saves the token,
 * then requests shop info for this device's SN. On success it stores the offline pay code,
 * account, password and shop info, calls loginResult and starts MqttService. While the login
 * request is outstanding, isLoggingIn makes key handling drop input.
 */
package com.pelmeza.pos.jg.presentation

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Display
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.branero.core.utils.CDCUtil
import com.pelmeza.pos.jg.R
import com.pelmeza.pos.jg.activity.MainActivity
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.databinding.PresentationLoginBinding
import com.pelmeza.pos.jg.service.MqttService
import com.pelmeza.pos.jg.utils.DeviceUtils
import com.pelmeza.pos.jg.utils.MMKVUtils
import com.pelmeza.pos.jg.utils.TempLogUtls

/**
 * 登录界面
 *
 */
class LoginPresentation(
    context: Context,
    display: Display,
    var loginResult: () -> Unit,
) : BasePresentation(context, display) {


    /**
     * Stays null until onCreate, and every use goes through ?., so calls made before then do
     * nothing.
     */
    private var binding: PresentationLoginBinding? = null


    private var mPresentationContext: Context? = null

    private var TAG = "LoginPresentation"


    /**
     * Set when a request starts and cleared at the end of the login callback; handleKeyEvent
     * checks it.
     */
    private var isLoggingIn = false

    /**
     * Resolved on first use by casting the dialog's context to MainActivity, so it depends on that
     * context being a MainActivity.
     */
    private val viewModel by lazy {
        (context as MainActivity).viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TempLogUtls.writeLog(TAG, "initview")

        binding = PresentationLoginBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        binding?.apply {
            mPresentationContext = this@LoginPresentation.context
            tvServiceSn.text = "设备编码：${DeviceUtils.getSN(context)}"
            // The account field starts with focus, so digit keys fill it until the down key moves
            // focus to the password.
            editAccount.requestFocus()

        }

        TempLogUtls.writeLog("login", "设备sn：${DeviceUtils.getSN(context)}")

    }

    /**
     * 登录提交
     */
    private fun loginSubmit() {
        binding?.apply {
            val account = editAccount.text.toString().trim()
            val pwd = editPwd.text.toString().trim()
            // If either field is empty after trimming, only the red failure styling is applied and
            // no request is sent.
            if (account.isNotEmpty() && pwd.isNotEmpty()) {
                showLoading("登录中...")
                isLoggingIn = true
                TempLogUtls.writeLog("login", "调用登录接口:/pos/account/signin")
                viewModel.login(account, pwd) {

                    // A null response skips every branch and only clears the loading state below.
                    if (it != null) {

                        TempLogUtls.writeLog("login", "调用登录接口返回:${it.traceid}")

                        if (it.isSuccess) {
                            // The token is saved only when the response carries data.
                            it.data?.let { token ->
                                MMKVUtils.put(Constants.KEY_TOKEN, token)
                            }
                            // This second request runs inside the login callback, and its own
                            // callback does the remaining setup.
                            viewModel.getDeviceshopinfovo(DeviceUtils.getSN(context)) {
                                if (it != null && it.isSuccess) {
                                    it.data?.let {
                                        LogUtils.d("离线支付二维码链接：${it.offlinepaymentcode}")
                                        MMKVUtils.put(
                                            Constants.KEY_OFF_LINE_PAY_CODE,
                                            it.offlinepaymentcode
                                        )

                                        // loginResult runs before the account, password and shop
                                        // info writes below, so anything it does synchronously
                                        // sees the earlier stored values, if any.
                                        loginResult()

                                        MMKVUtils.put(Constants.KEY_LOGIN_ACCOUNT, account)
                                        MMKVUtils.put(Constants.KEY_LOGIN_PWD, pwd)

                                        val shopInfo = GsonUtils.toJson(it)
                                        LogUtils.d("获取店铺信息：${shopInfo}")
                                        MMKVUtils.put(Constants.KEY_SHOP_INFO, shopInfo)

                                        MqttService.toStart(context)
                                    }
                                }
                            }



                        } else if (it.code == "300002") {
                            showLoginFail()
                        }
                    }
                    // This runs right after the shop-info request is issued, not inside its
                    // callback, so keys are accepted again without waiting for that reply.
                    dismissLoading()
                    isLoggingIn = false
                }
            } else {
                showLoginFail()
            }
        }
    }

    /**
     * 账号密码校验失败
     */
    private fun showLoginFail() {
        binding?.apply {
            editAccount.setBackgroundResource(R.drawable.shape_border_edit_red)
            editPwd.setBackgroundResource(R.drawable.shape_border_edit_red)
            editPwd.setTextColor(Color.parseColor("#F94A56"))
            editAccount.setTextColor(Color.parseColor("#F94A56"))
        }
    }


    private fun showLoading(showText: String) {
        binding?.apply {
            txtLoadingText.text = showText
            layoutLoading.visibility = View.VISIBLE
            txtLoadingText.visibility = View.VISIBLE
        }
    }

    private fun dismissLoading() {
        binding?.apply {
            layoutLoading?.visibility = View.GONE
        }
    }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-up is handled, so each press acts once.
        if (event.action != KeyEvent.ACTION_UP) return true
        return handleKeyEvent(event)
    }


    /**
     * 处理按键事件，登录中时不处理
     */
    fun handleKeyEvent(event: KeyEvent): Boolean {

        if (isLoggingIn) {
            // Returning false reports the event as unhandled instead of consuming it.
            return false  // 登录中，丢弃事件
        }

        LogUtils.d(TAG, "按键事件：${event.keyCode}")

        val bKeys = CDCUtil.getByteMap(event.keyCode)
        // Negative bytes mean the key has no mapping and are ignored.
        if (bKeys >= 0) {
            KeyBoardAmount(bKeys)
        }

        return true

    }


    /**
     * 键盘按键处理
     */
    fun KeyBoardAmount(bKeys: Byte) {

        // etCurrent is null when neither field has focus, so digit and clear keys then change
        // nothing.
        val etCurrent = binding?.let {
            if (it.editAccount.hasFocus()) {
                it.editAccount
            } else if (it.editPwd.hasFocus()) {
                it.editPwd
            } else {
                null
            }
        }

        when (bKeys) {
            // Bytes 0 to 9 are the digit keys, and the masked value is the digit itself.
            0x01.toByte(), 0x02.toByte(), 0x03.toByte(), 0x04.toByte(), 0x05.toByte(), 0x06.toByte(), 0x07.toByte(), 0x08.toByte(), 0x09.toByte(), 0x00.toByte() -> {
                val value = bKeys.toInt() and 0xff
                LogUtils.i("数字键输入:${value}")

                etCurrent?.let {
                    val currentText = etCurrent.text.toString()
                    val cursorPosition = etCurrent.selectionStart

                    // Input stops at 11 characters. The digit goes in at the cursor: with "123"
                    // and the cursor at 1, pressing 4 gives "1423" and moves the cursor to 2.
                    if (currentText.length < 11) {
                        val newText = StringBuilder(currentText).insert(cursorPosition, value)
                            .toString()
                        etCurrent.setText(newText)
                        etCurrent.setSelection(cursorPosition + 1)
                    }
                }
            }

            // Star, plus, query and set are only logged, as is the function key below.
            0x0A.toByte() -> {
                LogUtils.i("星号")
            }

            0x0B.toByte() -> {
                LogUtils.i("加号")
            }

            0x0C.toByte() -> {
                LogUtils.i("查询")
            }

            0x0D.toByte() -> {
                LogUtils.i("设定")
            }

            0x0E.toByte() -> {
                LogUtils.i("清除")
                etCurrent?.let {
                    val currentText = etCurrent.text.toString()
                    val cursorPosition = etCurrent.selectionStart

                    // Works like backspace, removing the character before the cursor: with "123"
                    // and the cursor at 3, this gives "12" and the cursor moves to 2.
                    if (cursorPosition > 0) {
                        val newText = StringBuilder(currentText).delete(
                            cursorPosition - 1,
                            cursorPosition
                        ).toString()
                        etCurrent.setText(newText)
                        etCurrent.setSelection(cursorPosition - 1)
                    }
                }
            }

            0x0F.toByte() -> {
                LogUtils.i("确认")
                binding?.let {
                    // Confirm submits whichever field has focus; loginSubmit reads both fields
                    // itself.
                    loginSubmit()
                }
            }

            0x10.toByte() -> {
                LogUtils.i("上翻")
                binding?.let {
                    // Moves up only from the password field and swaps which background indicator
                    // is visible.
                    if (it.editPwd.hasFocus()) {
                        it.editAccount.requestFocus()
                        binding?.ivAccountBg?.visibility = View.VISIBLE
                        binding?.ivPwdBg?.visibility = View.INVISIBLE
                    }
                }
            }

            0x11.toByte() -> {
                LogUtils.i("下翻")
                binding?.let {
                    // Moves down only from the account field, mirroring the up key.
                    if (it.editAccount.hasFocus()) {
                        it.editPwd.requestFocus()
                        binding?.ivAccountBg?.visibility = View.INVISIBLE
                        binding?.ivPwdBg?.visibility = View.VISIBLE
                    }
                }
            }

            0x12.toByte() -> {
                LogUtils.i("功能")
            }
        }
    }


}
