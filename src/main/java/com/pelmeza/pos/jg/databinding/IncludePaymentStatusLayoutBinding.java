package com.pelmeza.pos.jg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pelmeza.pos.jg.R;

public final class IncludePaymentStatusLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout payStatusView;

  @NonNull
  public final ImageView ivPayStatus;

  @NonNull
  public final TextView tvPayCancel;

  @NonNull
  public final TextView tvPayDes;

  @NonNull
  public final TextView tvPayStatus;

  private IncludePaymentStatusLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout payStatusView, @NonNull ImageView ivPayStatus, @NonNull TextView tvPayCancel, @NonNull TextView tvPayDes, @NonNull TextView tvPayStatus) {
    this.rootView = rootView;
    this.payStatusView = payStatusView;
    this.ivPayStatus = ivPayStatus;
    this.tvPayCancel = tvPayCancel;
    this.tvPayDes = tvPayDes;
    this.tvPayStatus = tvPayStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePaymentStatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludePaymentStatusLayoutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_payment_status_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludePaymentStatusLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivPayStatus;
      ImageView ivPayStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivPayStatus == null) {
        break missingId;
      }

      id = R.id.tv_pay_cancel;
      TextView tvPayCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvPayCancel == null) {
        break missingId;
      }

      id = R.id.tv_pay_des;
      TextView tvPayDes = ViewBindings.findChildViewById(rootView, id);
      if (tvPayDes == null) {
        break missingId;
      }

      id = R.id.tv_pay_status;
      TextView tvPayStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPayStatus == null) {
        break missingId;
      }

      return new IncludePaymentStatusLayoutBinding((LinearLayout) rootView, (LinearLayout) rootView, ivPayStatus, tvPayCancel, tvPayDes, tvPayStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
