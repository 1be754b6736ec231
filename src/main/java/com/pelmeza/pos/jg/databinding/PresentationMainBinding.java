package com.pelmeza.pos.jg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pelmeza.pos.jg.R;

public final class PresentationMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llExit;

  @NonNull
  public final LinearLayout llFastMode;

  @NonNull
  public final LinearLayout llFlexibleMode;

  private PresentationMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llExit, @NonNull LinearLayout llFastMode, @NonNull LinearLayout llFlexibleMode) {
    this.rootView = rootView;
    this.llExit = llExit;
    this.llFastMode = llFastMode;
    this.llFlexibleMode = llFlexibleMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresentationMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PresentationMainBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.presentation_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresentationMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_exit;
      LinearLayout llExit = ViewBindings.findChildViewById(rootView, id);
      if (llExit == null) {
        break missingId;
      }

      id = R.id.ll_fast_mode;
      LinearLayout llFastMode = ViewBindings.findChildViewById(rootView, id);
      if (llFastMode == null) {
        break missingId;
      }

      id = R.id.ll_flexible_mode;
      LinearLayout llFlexibleMode = ViewBindings.findChildViewById(rootView, id);
      if (llFlexibleMode == null) {
        break missingId;
      }

      return new PresentationMainBinding((LinearLayout) rootView, llExit, llFastMode, llFlexibleMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
