/*
 * Counts down and posts each tick's button label to a Handler as an IN_RUNNING message, then posts
 * an END_RUNNING message when done. A null handler makes the timer silent.
 */
package com.jalrotor.anb.entity;

import android.os.CountDownTimer;
import android.os.Handler;

// 验证码倒计时，每秒把按钮文字发给 handler
public class RegisterCodeTimer extends CountDownTimer {
    public static final int IN_RUNNING = 1001;
    public static final int END_RUNNING = 1002;

    private final Handler mHandler;

    public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
        super(millisInFuture, countDownInterval);
        mHandler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mHandler != null) {
            // Integer division truncates: 59400 ms left gives "59秒后重发".
            mHandler.obtainMessage(IN_RUNNING, (millisUntilFinished / 1000) + "秒后重发").sendToTarget();
        }
    }

    @Override
    public void onFinish() {
        if (mHandler != null) {
            mHandler.obtainMessage(END_RUNNING, "重发").sendToTarget();
        }
    }
}
