package com.pelmeza.pos.jg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pelmeza.pos.jg.R;

public final class PresentationLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText editAccount;

  @NonNull
  public final EditText editPwd;

  @NonNull
  public final ImageView ivAccountBg;

  @NonNull
  public final ImageView ivPwdBg;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final TextView tvServiceSn;

  @NonNull
  public final TextView txtLoadingText;

  private PresentationLoginBinding(@NonNull FrameLayout rootView, @NonNull EditText editAccount, @NonNull EditText editPwd, @NonNull ImageView ivAccountBg, @NonNull ImageView ivPwdBg, @NonNull LinearLayout layoutLoading, @NonNull TextView tvServiceSn, @NonNull TextView txtLoadingText) {
    this.rootView = rootView;
    this.editAccount = editAccount;
    this.editPwd = editPwd;
    this.ivAccountBg = ivAccountBg;
    this.ivPwdBg = ivPwdBg;
    this.layoutLoading = layoutLoading;
    this.tvServiceSn = tvServiceSn;
    this.txtLoadingText = txtLoadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresentationLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PresentationLoginBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.presentation_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresentationLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_account;
      EditText editAccount = ViewBindings.findChildViewById(rootView, id);
      if (editAccount == null) {
        break missingId;
      }

      id = R.id.edit_pwd;
      EditText editPwd = ViewBindings.findChildViewById(rootView, id);
      if (editPwd == null) {
        break missingId;
      }

      id = R.id.iv_account_bg;
      ImageView ivAccountBg = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountBg == null) {
        break missingId;
      }

      id = R.id.iv_pwd_bg;
      ImageView ivPwdBg = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdBg == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.tv_service_sn;
      TextView tvServiceSn = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceSn == null) {
        break missingId;
      }

      id = R.id.txt_loading_text;
      TextView txtLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (txtLoadingText == null) {
        break missingId;
      }

      return new PresentationLoginBinding((FrameLayout) rootView, editAccount, editPwd, ivAccountBg, ivPwdBg, layoutLoading, tvServiceSn, txtLoadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
