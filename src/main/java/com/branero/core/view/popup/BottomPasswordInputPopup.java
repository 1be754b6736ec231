/*
 * A bottom-sheet version of the same password pad, built on the XPopup BottomPopupView. The
 * library inflates view_password for it and calls onCreate, where the views are found, the title
 * is shown, keyboard leaf views are wired to onClick and a watcher is placed on the hidden
 * TextView. Keys go to the PasswordEditText, and its full-password callback writes to the hidden
 * text. The watcher copies that text to strPassword and hands it to the listener set through
 * setOnFinishInput. The back key and every dismissal clear the entered password.
 */
package com.branero.core.view.popup;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branero.accesscontrol.core.R;
import com.branero.core.view.PasswordEditText;
import com.lxj.xpopup.core.BottomPopupView;

public class BottomPasswordInputPopup extends BottomPopupView implements View.OnClickListener, PasswordEditText.PasswordFullListener {
    private PasswordEditText mPasswordEditText;
    private LinearLayout mKeyBoardView;
    private TextView mTxtHiddPwd;
    private ImageView iv_back;
    private String strPassword;
    private TextView textView;
    /**
     * Read when the watcher fires rather than captured at creation, so the listener can be set or
     * replaced any time before input completes, even before the popup is created.
     */
    private OnPasswordInputListener mListener;
    /**
     * Read only in onCreate, so setTitle must be called before the popup is created for the title
     * to show; a later call does not update the TextView.
     */
    private String titleStr;

    public String getStrPassword() {
        return strPassword;
    }

    public BottomPasswordInputPopup(Context context) {
        super(context);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_password;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mKeyBoardView = findViewById(R.id.keyboard);
        mPasswordEditText = findViewById(R.id.passwordEdt);
        mTxtHiddPwd = findViewById(R.id.txtHiddPwd);
        iv_back = findViewById(R.id.iv_back);
        textView = findViewById(R.id.password_title);
        iv_back.setOnClickListener(this);
        textView.setText(titleStr);
        mPasswordEditText.setPasswordFullListener(this);
        setItemClickListener(mKeyBoardView);
        // The watcher is added once per onCreate. It reaches the listener through mListener, which
        // is why setOnFinishInput needs no view access.
        mTxtHiddPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so only non-empty values reach the listener.
                if (s.toString().length() > 0) {
                    strPassword ="";
                    if (mTxtHiddPwd !=null && !TextUtils.isEmpty(mTxtHiddPwd.getText().toString())) {
                        strPassword = mTxtHiddPwd.getText().toString().trim();
                    }
                    if (mListener != null) {
                        mListener.inputFinish(strPassword);
                    }
                }
            }
        });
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
        if (v instanceof TextView) {
            String trim = ((TextView) v).getText().toString().trim();
            mPasswordEditText.addPassword(trim);
        }
        // Any ImageView key deletes a character. iv_back is an ImageView too, so it deletes, then
        // also clears and closes the popup.
        if (v instanceof ImageView) {
            mPasswordEditText.deletePassword();
        }
        if (v.getId() == R.id.iv_back) {
            mPasswordEditText.clearPassword();
            dismiss();
        }
    }

    @Override
    public void passwordFull(String password) {
        mTxtHiddPwd.setText(password);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Clearing here means the next show starts with an empty entry, whether the popup closed
        // through iv_back or any other dismissal.
        clearPassword();
    }

    /**
     * 清空密码方法
     */
    public void clearPassword() {
        // Relies on onCreate having already found mPasswordEditText, so it can only be used once
        // the popup has been created.
        mPasswordEditText.clearPassword();
    }

    public void setOnFinishInput(OnPasswordInputListener mListener){
        this.mListener = mListener;
    }

    public void setTitle(String title){
        this.titleStr = title;
    }

    public interface OnPasswordInputListener {
        void inputFinish(String inputResult);
    }
}
