/*
 * Callback that HintDialog runs when its confirm button is pressed, just before it dismisses
 * itself.
 */
package com.jalrotor.anb.dialog;

public interface OnClickConfirm {
    /*点击了确定*/
    void onConfirm();
}
