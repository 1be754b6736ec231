/*
 * Shows a three-row menu on a secondary display (flexible mode, fast mode, exit) that is driven by
 * a keypad. Exactly one row is marked as focused by its tag "1" and a shadow background, and
 * changeFocus is the only place that rewrites those marks. The up and down handlers read the
 * focused index back from the tags, and Enter clicks the tagged row. The mode rows only report a
 * Constants code through btnClick to the host. The exit row first calls viewModel.receipt, then
 * getSignOut, then clears the stored login, and only then reports CASHIER_SIGNOUT.
 */
package com.pelmeza.pos.jg.presentation

import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.KeyEvent
import android.widget.LinearLayout
import com.pelmeza.pos.jg.R
import com.pelmeza.pos.jg.activity.MainActivity
import com.pelmeza.pos.jg.common.Constants
import com.pelmeza.pos.jg.databinding.PresentationMainBinding
import com.pelmeza.pos.jg.utils.MMKVUtils
import com.pelmeza.pos.jg.utils.TempLogUtls
import com.pelmeza.pos.jg.viewmodel.MainViewModel

/**
 * btnClick receives Constants codes (modes, sign-out, order list), so the host decides what each
 * one means.
 */
class MainPresentation(context: Context, display: Display, var btnClick: (Int) -> Unit) : BasePresentation(context, display) {
    private var binding: PresentationMainBinding? = null
    private var currentIndex = 0
    private var TAG = "MainPresentation"
    private var buttonList: List<LinearLayout>?=null
    /**
     * The lazy cast throws on first access if context is not a MainActivity, and it is first read
     * only when the exit row is clicked.
     */
    private val viewModel: MainViewModel by lazy { (context as MainActivity).viewModel }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TempLogUtls.writeLog(TAG, "initview")
        binding = PresentationMainBinding.inflate(layoutInflater)
        setContentView( binding!!.getRoot())

        // 读取保存的模式设置，定位默认光标
        val savedMode = MMKVUtils.getInt(Constants.CASHIER_MODE_KEY)
        // Example: a saved value equal to CASHIER_FAST_MODE gives index 1 (llFastMode), and any
        // other stored value gives index 0 (llFlexibleMode).
        currentIndex = when(savedMode) {
            Constants.CASHIER_FAST_MODE -> 1            // 快速模式
            else -> 0                                   // 灵活模式
        }
        // The list order sets the focus indices (0 flexible, 1 fast, 2 exit), which the move
        // functions rely on.
        buttonList = listOf(binding!!.llFlexibleMode,binding!!.llFastMode,binding!!.llExit)
        buttonList!![currentIndex].tag="1"
        changeFocus(currentIndex)

        binding!!.llFlexibleMode.setOnClickListener {
            // 切换收银模式 灵活模式
            btnClick.invoke(Constants.CASHIER_FLEXIBLE_MODE)
        }
        binding!!.llFastMode.setOnClickListener {
            // 切换收银模式 快速模式
            btnClick.invoke(Constants.CASHIER_FAST_MODE)
        }
        binding!!.llExit.setOnClickListener {
            // If the receipt result is null or not successful, nothing happens and the menu stays
            // open.
            viewModel.receipt() {
                if (it!=null && it.isSuccess)
                {
                    viewModel.getSignOut {
                        // Stored credentials are cleared before the host is told to sign out, so
                        // the host never sees the old token.
                        receiptExit()
                        // 关掉副屏
                        btnClick.invoke(Constants.CASHIER_SIGNOUT)
                    }
                }
            }
        }
    }

    /**
     * 退出登录
     */
    private fun receiptExit(){
        MMKVUtils.put(Constants.KEY_TOKEN, "")
        MMKVUtils.put(Constants.KEY_LOGIN_ACCOUNT, "")
        MMKVUtils.put(Constants.KEY_LOGIN_PWD, "")
        MMKVUtils.put(Constants.KEY_SHOP_INFO, "")
    }
    /**
     * 捕获按键事件：上下键移动焦点，确认键（66/160）点击当前按钮
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        TempLogUtls.writeLog(TAG, "按键事件："+event.keyCode)
        // Only key-up is acted on and key-down goes to super, so each press triggers once.
        if (event.action == KeyEvent.ACTION_UP) {

            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    moveFocusUp()
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    moveFocusDown()
                }
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                    // The tag is the source of truth for focus, so Enter clicks whichever row
                    // changeFocus last marked.
                    val focused = buttonList?.firstOrNull {
                        it.tag == "1"
                    }
                    focused?.performClick()
                }
                // F1 is consumed with no action, while F2 asks the host for the order list.
                KeyEvent.KEYCODE_F1 ->{
                    return true
                }
                KeyEvent.KEYCODE_F2 ->{
                    btnClick.invoke(Constants.ORDER_LIST)
                    return true
                }
                else -> {
                    return super.dispatchKeyEvent(event)
                }
            }
            // Handled keys return true so they do not reach other views.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun moveFocusUp() {
        val list = buttonList ?: return
        // Example: focus on index 2 (exit) moves to 1, and focus on index 0 stays put because the
        // check fails.
        currentIndex = list.indexOfFirst {  it.tag == "1" }
        if(currentIndex>0 && currentIndex<list.size) {
           changeFocus(currentIndex - 1)
        }
    }

    private fun moveFocusDown() {
        val list = buttonList ?: return
        currentIndex = list.indexOfFirst {  it.tag == "1" }
        // Example: index 0 moves to 1, and index 2 equals size-1 so focus stays on the last row.
        if(currentIndex>=0 && currentIndex< list.size - 1) {
            changeFocus(currentIndex + 1)
        }
    }

    /**
     * Any index in range leaves exactly one row tagged "1" with the shadow background, and every
     * other row is tagged "0" with the white background.
     */
    private fun changeFocus(index: Int) {
        buttonList?.forEachIndexed { i, btn ->
            if (i == index) {
                btn.tag = "1"
                btn.setBackgroundResource(R.mipmap.ic_shadow_big_bg)
            } else {
                btn.tag = "0"
                btn.setBackgroundResource(R.mipmap.ic_white_bg)
            }
        }
    }
}
