/*
 * Callback that a popup uses to report that it has closed.
 */
package com.jalrotor.anb.popupwindow;

public interface OnDismissListener {
    void popupDismiss();
}
