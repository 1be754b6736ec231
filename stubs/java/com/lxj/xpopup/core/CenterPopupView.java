/*
 * Stand-in for XPopup's called members (not served by a reachable registry): a popup in the middle
 * of the screen.
 */
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
