/*
 * A numeric password pad view. It inflates the password layout into itself and wires every leaf
 * view inside the keyboard container to one click handler. That handler feeds key text into a
 * PasswordEditText as additions, deletions or a clear. When the edit text reports a full password
 * through its listener callback, the text is written to a hidden TextView. A TextWatcher attached
 * by setOnFinishInput reads it back, stores it in strPassword and passes it to the caller's
 * OnPasswordInputFinish, so nothing is reported until setOnFinishInput has been called.
 */
package com.branero.core.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branero.accesscontrol.core.R;

public class PasswordView extends LinearLayout implements View.OnClickListener,PasswordEditText.PasswordFullListener {

    private PasswordEditText mPasswordEditText;
    private LinearLayout mKeyBoardView;
    private TextView mTxtHiddPwd;
    private ImageView iv_back;
    /**
     * Holds the last value copied from mTxtHiddPwd by the watcher, and stays null until
     * setOnFinishInput has been called and the hidden text has changed to something non-empty.
     */
    private String strPassword;

    public String getStrPassword() {
        return strPassword;
    }

    public PasswordView(Context context) {
        this(context,null);
    }

    public PasswordView(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // lookups below search this view.
        inflate(context, R.layout.view_password,this);
        mKeyBoardView = findViewById(R.id.keyboard);
        mPasswordEditText = findViewById(R.id.passwordEdt);
        mTxtHiddPwd =findViewById(R.id.txtHiddPwd);
        iv_back =findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        mPasswordEditText.setPasswordFullListener(this);
        setItemClickListener(mKeyBoardView);
    }

    /**
     * 递归地给键盘中的每个子view绑定点击事件
     *
     * @param view 要绑定的view
     */
    private void setItemClickListener(View view) {
        if (view instanceof ViewGroup) {    // 当前view是ViewGroup的实例，包含子view需要进行递归
            ViewGroup group = (ViewGroup) view;
            // 获取ViewGroup中包含子view的数量
            int childCount = group.getChildCount();
            // 遍历子view
            for (int i = 0; i < childCount; i++) {
                // 通过getChildAt(i)获取子view，递归调用
                setItemClickListener(group.getChildAt(i));
            }
        } else {
            // 非ViewGroup的view添加监听方法
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Button is a TextView subclass, so text keys land here, and the trimmed label text is
        // what gets added.
        if (v instanceof TextView) {
            String trim = ((TextView) v).getText().toString().trim();
            mPasswordEditText.addPassword(trim);
        }
        // Any ImageView key calls deletePassword. iv_back is an ImageView too, so a click on it
        // deletes first and then clears.
        if (v instanceof ImageView) {
            mPasswordEditText.deletePassword();
        }
        if (v.getId()==R.id.iv_back){
            mPasswordEditText.clearPassword();
        }
    }

    public interface OnPasswordInputFinish {
        /**
         * 文本输入完成回调
         *
         * @param content 输入的文本信息
         */
        void inputFinish(String content);
    }

    @Override
    public void passwordFull(String password) {
        // Writing to the hidden TextView is what fires the watcher added in setOnFinishInput;
        // nothing else in this class triggers the finish callback.
        mTxtHiddPwd.setText(password);
    }

    /**
     * 清空密码方法
     */
    public void clearPassword() {
        mPasswordEditText.clearPassword();
    }

    /**
     * 设置输入完成监听的方法
     *
     * @param pass 监听密码变化的接口对象
     */
    public void setOnFinishInput(final OnPasswordInputFinish pass) {
        mTxtHiddPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, such as after a clear, is skipped, so the listener hears only
                // non-empty values. Each call to setOnFinishInput adds another watcher, and all of
                // them fire.
                if (s.toString().length() > 0) {
                    strPassword ="";
                    if (mTxtHiddPwd !=null && !TextUtils.isEmpty(mTxtHiddPwd.getText().toString())) {
                        strPassword = mTxtHiddPwd.getText().toString().trim();
                    }
                    if (pass != null) {
                        pass.inputFinish(strPassword);
                    }
                }
            }
        });
    }
}
