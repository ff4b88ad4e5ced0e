/*
 * Builds a non-cancelable progress dialog in code: a title, a horizontal bar, a right-aligned
 * "progress/max KB" label and a cancel button. setProgress and setProgressBarMax update the bar
 * and then rewrite the label from the bar's own values. The button only forwards the click to the
 * listener, if one is set, and does not dismiss the dialog.
 */
package com.jalrotor.anb.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Download progress of an app update (values in KiB) with a cancel button.
 */
public class UpAppProssbarDialog extends Dialog {
    private final ProgressBar mBar;
    private final TextView mText;
    private CanelListener mListener;

    public UpAppProssbarDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside taps do not close it, so it is closed only by code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 16 dp, for example 48 px at density 3; it is also used as the bar's top padding, with
        // half of it below the bar.
        int p = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(p, p, p, p);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("正在下载新版本");
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        mBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBar.setPadding(0, p, 0, p / 2);
        mText = new TextView(context);
        mText.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time: the caller sets it after show().
                if (mListener != null) {
                    mListener.canel();
                }
            }
        });
        root.addView(title);
        root.addView(mBar);
        root.addView(mText);
        root.addView(cancel);
        setContentView(root);
        // Writes the label once with the bar's initial values before any progress arrives.
        updateText();
    }

    public void setProgress(int progress) {
        mBar.setProgress(progress);
        // The label is rebuilt after each change, so it always matches the bar.
        updateText();
    }

    public void setProgressBarMax(int max) {
        mBar.setMax(max);
        updateText();
    }

    private void updateText() {
        // Shows the raw bar values; the numbers are in whatever unit the caller passes.
        mText.setText(mBar.getProgress() + "/" + mBar.getMax() + " KB");
    }

    public void setCanelListener(CanelListener l) {
        mListener = l;
    }

    public interface CanelListener {
        void canel();
    }
}
