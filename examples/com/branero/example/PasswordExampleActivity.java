package com.branero.example;

import android.os.Bundle;

import com.branero.core.activity.BaseActivity;
import com.branero.core.view.PasswordView;
import com.branero.core.view.popup.PopupHelper;

/**
 * Example of the in-house library: an activity on the core BaseActivity where a password is typed
 * on a PasswordView and then confirmed in a PasswordInputPopup shown through PopupHelper. A card
 * swiped on a keyboard-style reader arrives in onCardRead.
 */
public class PasswordExampleActivity extends BaseActivity {
    public PasswordView passwordView;
    public String password;
    public Boolean confirmed;
    public String cardNo;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        regEvent = false;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        passwordView = new PasswordView(this);
        setContentView(passwordView);
        passwordView.setOnFinishInput(content -> {
            password = content;
            PopupHelper.getInstance(this).showPasswordInputPopup(content, ok -> confirmed = ok);
        });
    }

    @Override
    protected void onCardRead(String cardNo) {
        this.cardNo = cardNo;
    }
}
