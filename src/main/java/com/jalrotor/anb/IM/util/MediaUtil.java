/*
 * Plays voice clips through one MediaPlayer shared by the whole process and created lazily by
 * getInstance. Only one listener is kept: it is told when a clip ends, fails or is stopped, and
 * setting a new one replaces the old. play resets the player before each clip, so starting one
 * cuts off any clip still playing.
 */
package com.jalrotor.anb.IM.util;

import android.media.MediaPlayer;

import com.jalrotor.anb.util.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音播放（同一时间只播放一条）
 */
public class MediaUtil {
    private static final String TAG = MediaUtil.class.getSimpleName();
    private static MediaUtil instance;
    private final MediaPlayer player = new MediaPlayer();
    private EventListener eventListener;

    private MediaUtil() {
        // The natural end of a clip also reaches the listener, so callers use onStop for all three
        // endings.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyStop();
            }
        });
    }

    public static synchronized MediaUtil getInstance() {
        if (instance == null) {
            instance = new MediaUtil();
        }
        return instance;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void play(FileInputStream inputStream) {
        try {
            // reset returns the player to its idle state, which setDataSource requires.
            player.reset();
            player.setDataSource(inputStream.getFD());
            // prepare is synchronous, so play blocks the caller until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // On any failure the player is reset and the listener is told, so the UI can stop
            // showing playback.
            LogUtils.e(TAG, "play failed: " + e);
            player.reset();
            notifyStop();
        } finally {
            // The stream is closed whether playback started or failed.
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void stop() {
        player.reset();
        notifyStop();
    }

    private void notifyStop() {
        if (eventListener != null) {
            eventListener.onStop();
        }
    }

    public interface EventListener {
        void onStop();
    }
}
