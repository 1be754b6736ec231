/*
 * Base activity that pushes itself onto ActivityStack and runs setup in a fixed order: layout,
 * optional EventBus registration, a hidden status bar, then the subclass hooks init, initData and
 * initView. On every focus gain it makes the window full screen with the navigation bar hidden. It
 * also collects key presses that arrive less than 100 ms apart, and when ten arrive it turns them
 * into a digit string and passes it to onCardRead.
 */
package com.branero.core.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.branero.accesscontrol.core.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mActivity;
    public Context mContext;
    public boolean isDestroy = false;
    /**
     * Read by baseInit to register with EventBus and by onDestroy to unregister, so a subclass
     * must set it before onCreate runs, for example in a field initializer.
     */
    public boolean regEvent;

    /**
     * Key codes of the current fast key sequence, cleared once ten are collected or after a pause.
     */
    private List<Integer> cardNoArray = new ArrayList<>();
    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initView();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("activity:" + this.getClass().getSimpleName() + " onCreate");
        mActivity = this;
        mContext = this;
        ActivityStack.getInstance().pushActivity(this);
        // baseInit runs first so the content view exists before the subclass hooks look up or fill
        // their views.
        baseInit();
        init(savedInstanceState);
        initData();
        initView();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            try {
                // Applied on each focus gain, so the layout stays full screen with status and
                // navigation bars hidden; any exception from this call is swallowed.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
            } catch (Exception e) {
            }
        }
    }

    protected void baseInit() {
        Logger.d("Activity baseInit");
        // A layout id of 0 lets a subclass set its own content view.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        try {
            if (regEvent) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value 1 selects the branch of setImmersionBar that hides the status bar.
        setImmersionBar(1);
        AutoSizeConfig.getInstance().setCustomFragment(true);
        AutoSizeConfig.getInstance().setBaseOnWidth(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("activity:" + this.getClass().getSimpleName() + " onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("activity:" + this.getClass().getSimpleName() + " onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("activity:" + this.getClass().getSimpleName() + " onStop");
        if (isFinishing()) {
        }
    }

    @Override
    protected void onDestroy() {
        Logger.d("activity:" + this.getClass().getSimpleName() + " onDestroy");
        isDestroy = true;
        // Unregisters only when registration was requested, matching the check in baseInit.
        if (regEvent) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 0 gives a white bar with dark text, -1 a transparent bar that does not fit system windows,
     * and 1 hides the status bar; any other value is passed through as the bar color.
     */
    public void setImmersionBar(int color) {
        if (color == 0) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .statusBarColor(R.color.white)
                    .keyboardEnable(true)
                    .fitsSystemWindows(true)
                    .init();
        } else if (color == -1) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .statusBarColor(R.color.transparent)
                    .keyboardEnable(true)
                    .fitsSystemWindows(false)
                    .init();
        } else if (color == 1) {
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .statusBarColor(color)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .init();
        }


    }

    /**
     * 0 means no key sequence is in progress, so the next key is never treated as coming after a
     * long gap.
     */
    private long lastKeyTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d("BaseActivity onKeyDown: keyCode=" + keyCode + ", action=" + event.getAction());
        
        long currentTime = System.currentTimeMillis();
        // A gap of 100 ms or more starts a new sequence; for example, keys at 1000 ms and then
        // 1150 ms clear the buffer before the second key is stored.
        if (lastKeyTime > 0 && (currentTime - lastKeyTime) >= 100) {
            Logger.d("按键间隔过长，清空卡号");
            cardNoArray.clear();
        }
        lastKeyTime = currentTime;
        
        cardNoArray.add(keyCode);
        Logger.d("onKeyDown: 当前按键数=" + cardNoArray.size());
        
        // Each key code minus KEYCODE_0 is appended, so KEYCODE_0 to KEYCODE_9 give digits 0 to 9;
        // e.g. KEYCODE_5 gives "5".
        if (cardNoArray.size() == 10) {
            // Once exactly ten keys are buffered, the buffer and timer are reset before onCardRead
            // is called, so a read started during the callback begins clean.
            StringBuilder strCardNo = new StringBuilder();
            for (int i : cardNoArray) {
                strCardNo.append(i - KeyEvent.KEYCODE_0);
            }
            Logger.d("strCardNo:" + strCardNo.toString() + "    " + cardNoArray.size());
            cardNoArray.clear();
            lastKeyTime = 0;
            onCardRead(strCardNo.toString());
            return true;
        } else if (cardNoArray.size() > 10) {
            cardNoArray.clear();
            lastKeyTime = 0;
            return true;
        } else if (cardNoArray.size() > 0) {
            // A key that does not complete a sequence is consumed here rather than passed on to
            // the default handling.
            Logger.d("读卡器按键，阻止事件传递");
            return true;
        }
        return super.onKeyDown(keyCode, event);
        
    }
    
    /**
     * Hook that receives the ten-character string built from the keys; the default does nothing.
     */
    protected void onCardRead(String cardNo) {
    }


    /**
     * Width and height are in pixels, and the view must already have layout params, which it gets
     * from a parent.
     */
    public void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.height = height;
        p.width = width;
        view.setLayoutParams(p);
    }

    public void onBack(View view) {
        finish();
    }

    public void fragBack(View view) {
        // Goes straight to the superclass back handling, skipping any onBackPressed override in a
        // subclass.
        super.onBackPressed();
    }

    public void exitApp() {
        // Finishes the activities tracked by ActivityStack before ending the process.
        ActivityStack.getInstance().popAllActivity();
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
