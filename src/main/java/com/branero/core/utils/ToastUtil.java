/*
 * Shows short toasts using the application context. Each ToastUtil instance keeps one Toast, so
 * repeated calls replace the text on screen instead of queueing new toasts, and cancelToast
 * dismisses it. The static showMessage skips a message that repeats the last one within 4 seconds;
 * its state lives in static fields shared by all callers. showToastCenter inflates a custom layout
 * for each call and shows it centered on screen.
 */
package com.branero.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.branero.accesscontrol.core.R;
import com.branero.core.BaseApplication;

/**
 * Toast统一管理类
 */
public class ToastUtil {
    /**
     * The context is taken once when the instance is created.
     */
    private Context context = BaseApplication.getContext();
    private static long lastToastTime;
    private static String lastMessage;
    private Toast mToast;

    public void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (mToast == null) {
                mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(text);
            }
            mToast.show();
        }
    }


    public static void showMessage(String message) {
        // A message is shown if its text differs from the last one or if more than 4000 ms have
        // passed. For example, the same text 3 s later is dropped and does not reset the timer.
        if (!TextUtils.equals(lastMessage, message) || System.currentTimeMillis() - lastToastTime > 4 * 1000) {
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            return;
        }
        lastMessage = message;
        lastToastTime = System.currentTimeMillis();
    }

    public static void showToastCenter(String text) {
        LayoutInflater inflater = (LayoutInflater) BaseApplication.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view and a new Toast are created for each call, so centered toasts queue and never
        // replace each other.
        View v = inflater.inflate(R.layout.toast_center, null);
        TextView tv = v.findViewById(R.id.toast_msg);
        tv.setText(text);
        Toast toastStart = new Toast(BaseApplication.getContext());
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(v);
        toastStart.show();
    }

    /**
     * Does nothing if no toast has been shown through this instance yet.
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
