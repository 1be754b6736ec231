/*
 * Stand-in for XPopup's called members (not served by a reachable registry): a spinner with a
 * line of text.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    private final CharSequence title;

    public enum Style {
        ProgressBar
    }

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void onCreate() {
        // The spinner box is built in code with fixed colours and padding. XPopup inflates its own
        // loading layout instead.
        LinearLayout box = new LinearLayout(getContext());
        box.setBackgroundColor(Color.parseColor("#CC101010"));
        box.setPadding(40, 40, 40, 40);
        box.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setText(title);
        box.addView(text);
        addView(box);
    }

    public CharSequence getTitle() {
        return title;
    }
}
