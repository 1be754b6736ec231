/*
 * A centered six-digit PIN dialog that checks entry against a password given at construction.
 * onCreate binds six display slots, the digit buttons btn_0 to btn_9 (found by resource name), and
 * the back and delete buttons. Each digit appends to inputPassword and redraws the slots, and the
 * sixth digit triggers verifyPassword. verifyPassword reports the result to the listener, then
 * dismisses on a match or clears the entry after half a second on a mismatch. Pending clears are
 * dropped when the view leaves the window.
 */
package com.branero.core.view.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.branero.accesscontrol.core.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 密码输入弹窗
 */
public class PasswordInputPopup extends CenterPopupView {

    private TextView[] passwordDots;
    private StringBuilder inputPassword;
    private String correctPassword;
    private OnPasswordVerifyListener listener;
    /**
     * Bound to the main looper so the delayed clear runs on the UI thread regardless of which
     * thread built the popup.
     */
    private Handler handler;

    public PasswordInputPopup(Context context, String correctPassword, OnPasswordVerifyListener listener) {
        super(context);
        this.correctPassword = correctPassword;
        this.listener = listener;
        this.inputPassword = new StringBuilder();
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_password_input;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        initKeyboard();
    }

    private void initViews() {
        passwordDots = new TextView[6];
        passwordDots[0] = findViewById(R.id.tv_pwd_1);
        passwordDots[1] = findViewById(R.id.tv_pwd_2);
        passwordDots[2] = findViewById(R.id.tv_pwd_3);
        passwordDots[3] = findViewById(R.id.tv_pwd_4);
        passwordDots[4] = findViewById(R.id.tv_pwd_5);
        passwordDots[5] = findViewById(R.id.tv_pwd_6);
    }

    private void initKeyboard() {
        for (int i = 0; i <= 9; i++) {
            final int num = i;
            // Ids are resolved by name, so i = 3 looks up "btn_3". The layout must therefore
            // define all ten ids under these names.
            int btnId = getContext().getResources().getIdentifier("btn_" + i, "id", getContext().getPackageName());
            Button button = findViewById(btnId);
            button.setOnClickListener(v -> onNumberClick(String.valueOf(num)));
        }

        findViewById(R.id.btn_back).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_delete).setOnClickListener(v -> onDelete());
    }

    private void onNumberClick(String number) {
        // Input is capped at six. During the 500 ms wait after a wrong entry the buffer stays
        // full, so digits pressed then are ignored while delete still works.
        if (inputPassword.length() >= 6) return;

        inputPassword.append(number);
        updatePasswordDisplay();

        if (inputPassword.length() == 6) {
            verifyPassword();
        }
    }

    private void onDelete() {
        if (inputPassword.length() > 0) {
            inputPassword.deleteCharAt(inputPassword.length() - 1);
            updatePasswordDisplay();
        }
    }

    private void updatePasswordDisplay() {
        // Every slot is rewritten each time, so slots past the current length are blanked. For
        // example, length 2 shows dots in slots 0 and 1 and clears slots 2 to 5.
        for (int i = 0; i < 6; i++) {
            if (i < inputPassword.length()) {
                passwordDots[i].setText("●");
            } else {
                passwordDots[i].setText("");
            }
        }
    }

    private void verifyPassword() {
        // Plain string equality, so a correctPassword that is null or not six characters long
        // never matches.
        boolean isCorrect = inputPassword.toString().equals(correctPassword);

        if (listener != null) {
            // The listener hears the result before the dismissal happens or the clear is
            // scheduled.
            listener.onPasswordVerified(isCorrect);
        }

        if (isCorrect) {
            dismiss();
        } else {
            // 密码错误，延时清空输入
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputPassword.setLength(0);
                    updatePasswordDisplay();
                }
            }, 500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // A null token removes every pending callback, so a clear posted after a wrong entry
            // does not run once the view is detached.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface OnPasswordVerifyListener {
        void onPasswordVerified(boolean isCorrect);
    }
}
