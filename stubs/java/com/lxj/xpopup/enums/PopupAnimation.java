/*
 * Stand-in for XPopup's called members (not served by a reachable registry): the animation names.
 * The stand-in shows its popups without animation.
 */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter
}
