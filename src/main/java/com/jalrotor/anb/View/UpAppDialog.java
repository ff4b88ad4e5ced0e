package com.jalrotor.anb.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The update prompt. Only its own buttons (wired by the caller) close it.
 */
public class UpAppDialog extends Dialog {
    public UpAppDialog(Context context, View contentView, int themeResId) {
        super(context, themeResId);
        setContentView(contentView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
