package com.pelmeza.pos.jg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pelmeza.pos.jg.R;

public final class PresentationReceivePaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editPrice;

  @NonNull
  public final IncludePaymentStatusLayoutBinding statusLayout;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView tvInputOut;

  @NonNull
  public final TextView tvModeDes;

  @NonNull
  public final TextView tvModeName;

  @NonNull
  public final TextView tvMoneyCount;

  @NonNull
  public final TextView tvMoneyToday;

  @NonNull
  public final TextView tvRefreshTime;

  @NonNull
  public final TextView tvServiceSn;

  private PresentationReceivePaymentBinding(@NonNull LinearLayout rootView, @NonNull EditText editPrice, @NonNull IncludePaymentStatusLayoutBinding statusLayout, @NonNull TextView textPrice, @NonNull TextView tvInputOut, @NonNull TextView tvModeDes, @NonNull TextView tvModeName, @NonNull TextView tvMoneyCount, @NonNull TextView tvMoneyToday, @NonNull TextView tvRefreshTime, @NonNull TextView tvServiceSn) {
    this.rootView = rootView;
    this.editPrice = editPrice;
    this.statusLayout = statusLayout;
    this.textPrice = textPrice;
    this.tvInputOut = tvInputOut;
    this.tvModeDes = tvModeDes;
    this.tvModeName = tvModeName;
    this.tvMoneyCount = tvMoneyCount;
    this.tvMoneyToday = tvMoneyToday;
    this.tvRefreshTime = tvRefreshTime;
    this.tvServiceSn = tvServiceSn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresentationReceivePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PresentationReceivePaymentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.presentation_receive_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresentationReceivePaymentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_price;
      EditText editPrice = ViewBindings.findChildViewById(rootView, id);
      if (editPrice == null) {
        break missingId;
      }

      id = R.id.status_layout;
      View statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }
      IncludePaymentStatusLayoutBinding binding_statusLayout = IncludePaymentStatusLayoutBinding.bind(statusLayout);
      id = R.id.text_price;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.tv_input_out;
      TextView tvInputOut = ViewBindings.findChildViewById(rootView, id);
      if (tvInputOut == null) {
        break missingId;
      }

      id = R.id.tv_mode_des;
      TextView tvModeDes = ViewBindings.findChildViewById(rootView, id);
      if (tvModeDes == null) {
        break missingId;
      }

      id = R.id.tv_mode_name;
      TextView tvModeName = ViewBindings.findChildViewById(rootView, id);
      if (tvModeName == null) {
        break missingId;
      }

      id = R.id.tv_money_count;
      TextView tvMoneyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyCount == null) {
        break missingId;
      }

      id = R.id.tv_money_today;
      TextView tvMoneyToday = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyToday == null) {
        break missingId;
      }

      id = R.id.tv_refresh_time;
      TextView tvRefreshTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRefreshTime == null) {
        break missingId;
      }

      id = R.id.tv_service_sn;
      TextView tvServiceSn = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceSn == null) {
        break missingId;
      }

      return new PresentationReceivePaymentBinding((LinearLayout) rootView, editPrice, binding_statusLayout, textPrice, tvInputOut, tvModeDes, tvModeName, tvMoneyCount, tvMoneyToday, tvRefreshTime, tvServiceSn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
