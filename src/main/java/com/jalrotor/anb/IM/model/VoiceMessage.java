/*
 * Wraps an IM voice message built from a recording's path and length in seconds. It is drawn as an
 * icon plus its duration in the chat bubble and plays on tap through the shared MediaUtil player.
 * A tap stops whatever is playing, points the player's stop callback at this row's icon, then
 * plays either the user's own local recording or a copy downloaded into the cache directory. The
 * icon blinks while the clip plays, and the stop callback clears the blink.
 */
package com.jalrotor.anb.IM.model;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.IM.adapter.ChatAdapter;
import com.jalrotor.anb.IM.util.MediaUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音消息
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param duration 时长（秒）
     * @param filePath 录音文件
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder, context);
        // Element 0 is read as the sound element, which is where the path-and-duration constructor
        // puts it.
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        final ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        TextView tv = new TextView(context);
        tv.setTextColor(0xff333333);
        // Duration is in seconds, so 5 shows as 5″.
        tv.setText(elem.getDuration() + "″");
        content.addView(icon);
        content.addView(tv);
        RelativeLayout bubble = getBubbleView(viewHolder, context);
        bubble.addView(content);
        // Set on every bind, replacing the listener left by the row's previous message.
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(elem, icon);
            }
        });
        showStatus(viewHolder);
    }

    /**
     * 自己发的直接播放本地文件，收到的先下载
     */
    private void play(TIMSoundElem elem, final ImageView icon) {
        // stop fires onStop on the old listener before it is replaced, so the icon of the clip
        // that was playing stops blinking.
        MediaUtil.getInstance().stop();
        MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
            @Override
            public void onStop() {
                icon.clearAnimation();
            }
        });
        // A self-sent message plays from its recording path only while that file still exists;
        // otherwise it is downloaded like a received one.
        if (message.isSelf() && elem.getPath() != null && new File(elem.getPath()).exists()) {
            start(elem.getPath(), icon);
        } else {
            // The name comes from the message's unique id, so downloading the same message again
            // writes to the same file.
            final File file = new File(AnbUtils.getContext().getCacheDir(), "voice_" + message.getMsgUniqueId());
            elem.getSoundToFile(file.getPath(), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    // On failure nothing plays, and the icon never started blinking.
                    ToastUtil.toast("语音下载失败");
                }

                @Override
                public void onSuccess() {
                    start(file.getPath(), icon);
                }
            });
        }
    }

    private void start(String path, ImageView icon) {
        // Alpha goes from 1 to 0.2 and back every 500 ms, with no end, until onStop clears it.
        Animation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        icon.startAnimation(blink);
        try {
            // MediaUtil.play closes the stream itself; if playback fails, it resets the player and
            // fires onStop.
            MediaUtil.getInstance().play(new FileInputStream(path));
        } catch (IOException e) {
            // Reached when the file cannot be opened; stop fires onStop, which clears the blink
            // that was just started.
            MediaUtil.getInstance().stop();
        }
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }

    /**
     * Nothing is stored for a voice message.
     */
    @Override
    public void save() {
    }
}
