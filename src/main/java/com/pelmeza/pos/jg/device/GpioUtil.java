/*
 * Switches device outputs (an LED, a relay and a 4G enable line) by writing levels to /proc GPIO
 * nodes. On SDK R and later each call goes through RkSysTool.setGpioLevel; earlier versions write
 * "1" or "0" into a file node that is opened and closed on every call. controlRelayWithDelay
 * builds on SendRelayCOM to pulse the relay, scheduling the off switch on a Handler. Failures are
 * printed or logged rather than returned to the caller.
 */
package com.pelmeza.pos.jg.device;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.branero.core.utils.log.Logger;

import java.io.FileWriter;
import java.io.IOException;

public class GpioUtil {
    private static final String TAG = "GpioUtil";
    FileWriter mLedFileIn;
    FileWriter mRelayFileIn;

    /**
     * 控制LED
     */
    public void SendLEDCOM(boolean open) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Logger.d("SendLEDCOM:" + open);
                // The flag is inverted before it is passed, so open=true requests level false.
                RkSysTool.getInstance().setGpioLevel("/proc/rk_gpio/led1", !open);
            } else {
                // A new writer is created on each call and the field keeps only the latest one; it
                // is closed after the write, but not if write throws.
                mLedFileIn = new FileWriter("/proc/rp_power/fan_pin");
                Log.e(TAG, "SendLEDCOM: " + open + mLedFileIn.toString());
                if (mLedFileIn != null) {
                    if (open) {
                        mLedFileIn.write("1");
                    } else {
                        mLedFileIn.write("0");
                    }
                    mLedFileIn.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制继电器
     * @param open true:开启 false:关闭
     */
    public void SendRelayCOM(boolean open) {
        try {
            // 兼容不同Android版本的GPIO控制
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11及以上版本
                Log.d(TAG, "继电器状态切换: " + (open ? "开启" : "关闭"));
                // Same inversion as the LED: open=true passes false.
                RkSysTool.getInstance().setGpioLevel("/proc/rk_gpio/jq1", !open);
            } else {
                // Android 10及以下版本
                mRelayFileIn = new FileWriter("/proc/rp_gpio/gpio6b3");
                Log.d(TAG, "继电器状态切换: " + (open ? "开启" : "关闭") + " - " + mRelayFileIn.toString());
                if (mRelayFileIn != null) {
                    if (open) {
                        mRelayFileIn.write("1");
                    } else {
                        mRelayFileIn.write("0");
                    }
                    mRelayFileIn.close();
                }
            }
        } catch (IOException e) {
            // 捕获并记录异常，但不抛出，确保调用方不受影响
            Log.e(TAG, "继电器操作失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Acts only on SDK R and later; on older versions the call does nothing.
     */
    public void reset4GCOM(boolean open) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Log.e(TAG, "reset4GCOM: " + open);
                RkSysTool.getInstance().setGpioLevel("/proc/rk_gpio/4G2_en", !open);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only drops the writer references; it does not close them.
     */
    public void clear() {
        if (mLedFileIn != null) {
            mLedFileIn = null;
        }
        if (mRelayFileIn != null) {
            mRelayFileIn = null;
        }
    }

    /**
     * 延迟控制继电器：开启指定时间后自动关闭
     *
     * @param delayMillis 延迟时间（毫秒）
     */
    public void controlRelayWithDelay(long delayMillis) {
        try {
            Log.d(TAG, "继电器开启，预计持续时间: " + delayMillis + "ms");
            SendRelayCOM(true);

            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // Looper thread. With delayMillis 3000 the relay turns on now and off about 3 s later.
            new Handler().postDelayed(() -> {
                Log.d(TAG, "继电器延时 " + delayMillis + "ms 后关闭");
                SendRelayCOM(false);
            }, delayMillis);
        } catch (Exception e) {
            Log.e(TAG, "controlRelayWithDelay error: " + e.getMessage());
            e.printStackTrace();
            // 确保继电器最终关闭
            Log.e(TAG, "继电器控制异常，强制关闭");
            // Reached if turning the relay on or scheduling the off switch throws, so the relay is
            // turned off at once.
            SendRelayCOM(false);
        }
    }
}
