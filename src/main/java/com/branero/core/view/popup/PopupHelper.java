/*
 * A process-wide helper for showing XPopup dialogs. Its one shared instance keeps the latest
 * Context and references at most one loading popup at a time. showLoading replaces any existing
 * loading popup with a new one that ignores back presses and outside taps, and shows it on the
 * main thread. hideLoading closes it after a one-second delay and then shows a centered toast,
 * while dismissLoading closes it and drops the reference. showPasswordInputPopup builds a
 * PasswordInputPopup with the stored Context and shows it, and dismissAllPopups handles only the
 * loading popup.
 */
package com.branero.core.view.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branero.core.utils.ToastUtil;
import com.branero.core.utils.log.Logger;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;

public class PopupHelper {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PopupHelper instance;
    private Context mContext;
    private LoadingPopupView loadingPopup;

    public static PopupHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PopupHelper.class) {
                if (instance == null) {
                    instance = new PopupHelper(context);
                }
            }
        }
        // Each call replaces the stored Context, so popups built afterwards use whichever Context
        // was passed most recently, even by another caller.
        instance.mContext = context;
        return instance;
    }

    private PopupHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 显示加载弹窗，延时后自动隐藏
     */
    public void showLoading(String message, long delay) {
        // Creation is delegated to the one-argument overload. The delayed dismiss then targets
        // whichever popup that call left in the field, and the empty Runnable means nothing runs
        // after it closes.
        showLoading(message);
        if (loadingPopup != null) {
            loadingPopup.delayDismissWith(delay, new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * 显示加载弹窗
     */
    public void showLoading(String message) {
        try {
            if (TextUtils.isEmpty(message)) {
                message = "加载中...";
            }
            // Dismissing the old popup first means a second call replaces the loading popup rather
            // than keeping two references.
            if (loadingPopup != null) {
                loadingPopup.dismiss();
                loadingPopup = null;
            }

            // These builder settings make the popup ignore back presses and outside taps, so it
            // closes only through this class's dismiss calls.
            loadingPopup = new XPopup.Builder(mContext)
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(false)
                    .dismissOnTouchOutside(false)
                    .hasShadowBg(false)
                    .asLoading(message, LoadingPopupView.Style.ProgressBar);
            // show() must run on the main thread. From other threads it is posted, so it may
            // appear after this method returns, and the post reads the field when it runs, which
            // may by then hold a newer popup, or none after dismissLoading.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 在主线程中执行loadingPopup.show()
                loadingPopup.show();
            } else {
                // 在非主线程中使用主线程的Handler来执行loadingPopup.show()
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup != null) {
                            loadingPopup.show();
                        }
                    }
                });
            }
            Logger.d("显示加载弹窗: " + message);
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers never see an exception from this
            // method.
            Logger.e("显示加载弹窗失败: " + e.getMessage());
        }
    }

    /**
     * 隐藏加载弹窗
     */
    public void hideLoading(String message) {
        try {
            if (TextUtils.isEmpty(message)) {
                message = "加载成功...";
            }
            // Only a popup that is currently showing is touched, and the field keeps its reference
            // afterwards, unlike in dismissLoading. A null or empty message falls back to the
            // default text for the toast.
            if (loadingPopup != null && loadingPopup.isShow()) {
                String finalMsg = message;
                loadingPopup.delayDismissWith(1000, new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastCenter(finalMsg);
                    }
                });
            }
        } catch (Exception e) {
            Logger.e("隐藏加载弹窗失败: " + e.getMessage());
        }
    }

    /**
     * 关闭加载弹窗
     */
    public void dismissLoading() {
        try {
            if (loadingPopup != null) {
                // Clearing the field right away lets the next showLoading build a fresh popup
                // without dismissing this one again.
                loadingPopup.smartDismiss();
                loadingPopup = null;
            }
        } catch (Exception e) {
            Logger.e("关闭加载弹窗失败: " + e.getMessage());
        }
    }

    /**
     * 显示密码验证弹窗
     */
    public void showPasswordInputPopup(String correctPassword, PasswordInputPopup.OnPasswordVerifyListener listener) {
        // A new PasswordInputPopup per call, together with isDestroyOnDismiss(true), gives each
        // prompt an empty entry and its own listener. The popup is not stored here, so
        // dismissAllPopups does not close it.
        new XPopup.Builder(mContext)
                .hasShadowBg(false)
                .moveUpToKeyboard(false)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .asCustom(new PasswordInputPopup(mContext, correctPassword, listener))
                .show();
    }

    /**
     * 关闭所有弹窗
     */
    public void dismissAllPopups() {
        dismissLoading();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dismissAllPopups();
    }
}
