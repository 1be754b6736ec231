package com.pelmeza.pos.jg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pelmeza.pos.jg.R;

public final class FragmentPayRemindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flPayProgress;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView step1Circle;

  @NonNull
  public final TextView step2Circle;

  @NonNull
  public final TextView step3Circle;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvMoney;

  private FragmentPayRemindBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flPayProgress, @NonNull LinearLayout llContent, @NonNull TextView step1Circle, @NonNull TextView step2Circle, @NonNull TextView step3Circle, @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvDiscount, @NonNull TextView tvMoney) {
    this.rootView = rootView;
    this.flPayProgress = flPayProgress;
    this.llContent = llContent;
    this.step1Circle = step1Circle;
    this.step2Circle = step2Circle;
    this.step3Circle = step3Circle;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvDiscount = tvDiscount;
    this.tvMoney = tvMoney;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayRemindBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pay_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayRemindBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_pay_progress;
      FrameLayout flPayProgress = ViewBindings.findChildViewById(rootView, id);
      if (flPayProgress == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.step1_circle;
      TextView step1Circle = ViewBindings.findChildViewById(rootView, id);
      if (step1Circle == null) {
        break missingId;
      }

      id = R.id.step2_circle;
      TextView step2Circle = ViewBindings.findChildViewById(rootView, id);
      if (step2Circle == null) {
        break missingId;
      }

      id = R.id.step3_circle;
      TextView step3Circle = ViewBindings.findChildViewById(rootView, id);
      if (step3Circle == null) {
        break missingId;
      }

      id = R.id.tv_content1;
      TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tv_content2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      return new FragmentPayRemindBinding((LinearLayout) rootView, flPayProgress, llContent, step1Circle, step2Circle, step3Circle, tvContent1, tvContent2, tvDiscount, tvMoney);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
