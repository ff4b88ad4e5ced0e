/*
 * Started service that owns one countdown timer of 60 s in 1 s ticks, reporting to the Handler set
 * beforehand through setHanlder.
 */
package com.jalrotor.anb.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jalrotor.anb.entity.RegisterCodeTimer;

// 发送验证码后的 60 秒倒计时
public class RegisterCodeTimerService extends Service {
    /**
     * Static and read at each start, so setHanlder has to be called before startService.
     */
    private static Handler mHandler;
    private RegisterCodeTimer mCodeTimer;

    public static void setHanlder(Handler handler) {
        mHandler = handler;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start cancels the running countdown and begins again from 60 s.
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        mCodeTimer = new RegisterCodeTimer(60000, 1000, mHandler);
        mCodeTimer.start();
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
