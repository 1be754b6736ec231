/*
 * Base for dialogs shown on a secondary display. Each instance registers with TwoScreenUtil when
 * constructed and unregisters when detached from its window. Before every show it sets the window
 * type and animation. Subclasses get a main-thread coroutine scope backed by a SupervisorJob, so
 * one failing child doesn't cancel the others, and dismiss cancels that scope.
 */
package com.pelmeza.pos.jg.presentation

import android.app.Presentation
import android.content.Context
import android.os.Build
import android.view.Display
import android.view.WindowManager
import com.blankj.utilcode.util.LogUtils
import com.tencent.bugly.crashreport.CrashReport
import com.pelmeza.pos.jg.R
import com.pelmeza.pos.jg.utils.TwoScreenUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class BasePresentation(outerContext: Context, display: Display) :
    Presentation(outerContext, display, 0, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {

    /**
     * Init blocks and property initializers run in declaration order, so attachPresentation runs
     * before presentationScope is assigned.
     */
    init {
        // dialog和外部页面之间的交互
        TwoScreenUtil.getInstance().attachPresentation(this)
    }

    // 定义协程作用域
    protected val presentationScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun show() {
        try {
            // From API 26 the overlay type is used; older versions fall back to TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            } else {
                window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            }
            window?.setWindowAnimations(R.style.PresentationAnim)
        } catch (e: Exception) {
            LogUtils.e("BasePresentation", e.message)
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
        super.show()
    }

    /**
     * Once the scope is cancelled, any coroutine launched in it afterwards is cancelled at once.
     */
    override fun dismiss() {
        super.dismiss()
        // 取消协程作用域
        presentationScope.cancel()
    }

    /**
     * Detaching happens before super so TwoScreenUtil drops this instance while the window is
     * still attached.
     */
    override fun onDetachedFromWindow() {
        // 解除dialog和外部页面之间的交互
        TwoScreenUtil.getInstance().detachPresentation()
        super.onDetachedFromWindow()
    }
}
