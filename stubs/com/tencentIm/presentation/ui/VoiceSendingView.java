// Stand-in for the IM presentation library: the "recording" overlay with the elapsed seconds.
package com.tencentIm.presentation.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VoiceSendingView extends LinearLayout {
    private final TextView timeView;
    private long start;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeView.setText((SystemClock.uptimeMillis() - start) / 1000 + "″");
            postDelayed(this, 1000);
        }
    };

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        ImageView mic = new ImageView(context);
        mic.setImageResource(android.R.drawable.ic_btn_speak_now);
        addView(mic);
        timeView = new TextView(context);
        timeView.setTextColor(0xffffffff);
        addView(timeView);
        TextView hint = new TextView(context);
        hint.setTextColor(0xffffffff);
        hint.setText("手指上滑，取消发送");
        addView(hint);
    }

    public void showRecording() {
        start = SystemClock.uptimeMillis();
        removeCallbacks(tick);
        tick.run();
    }

    public void release() {
        removeCallbacks(tick);
    }
}
