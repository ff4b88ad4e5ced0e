/*
 * Records one voice clip at a time from the microphone into an AMR file in the cache directory and
 * measures its length in whole seconds. Call startRecording, then stopRecording, then read
 * getTimeInterval and getFilePath. A length of 0 marks a recording that failed or was too short.
 * Each start makes a new file named after the current time.
 */
package com.jalrotor.anb.IM.util;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.LogUtils;

import java.io.File;

/**
 * 录音（AMR），时长以秒计
 */
public class RecorderUtil {
    private static final String TAG = RecorderUtil.class.getSimpleName();
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        filePath = new File(AnbUtils.getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr").getPath();
        // elapsedRealtime is not affected by changes to the wall clock, so the measured length
        // cannot go negative.
        startTime = SystemClock.elapsedRealtime();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // 没有录音权限等：本次录音作废
            LogUtils.e(TAG, "record failed: " + e);
            // release nulls the recorder, so the following stopRecording reports a length of 0.
            release();
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            timeInterval = 0;
            return;
        }
        // Integer division truncates: 1.9 s gives 1 and 0.8 s gives 0.
        timeInterval = (SystemClock.elapsedRealtime() - startTime) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时没有数据
            timeInterval = 0;
        }
        // Released in both cases, so the microphone is freed and the next start builds a new
        // recorder.
        release();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    /**
     * Set at every start, including a start that then fails.
     */
    public String getFilePath() {
        return filePath;
    }
}
