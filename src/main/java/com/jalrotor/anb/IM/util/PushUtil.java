/*
 * Watches the IM message stream. For each new one-to-one message from someone else, it records any
 * request marker and posts a notification that opens the chat. getInstance creates the single
 * observer and registers it with MessageEvent on every call. update filters messages, converts
 * each with MessageFactory, passes the text to ServerHelp.register and then calls notify with the
 * summary.
 */
package com.jalrotor.anb.IM.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalrotor.anb.IM.ServerHelp;
import com.jalrotor.anb.IM.model.Message;
import com.jalrotor.anb.IM.model.MessageFactory;
import com.jalrotor.anb.IM.model.TextMessage;
import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.util.AnbUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencentIm.presentation.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * 收到新的聊天消息时发通知栏提醒，并登记对方发来的业主验证/必应申请
 */
public class PushUtil implements Observer {
    private static final int PUSH_ID = 1;
    private static final String CHANNEL_ID = "im_message";
    private static PushUtil instance;

    private PushUtil() {
    }

    /**
     * 每次IM登录后调用：退出登录时 MessageEvent 会被清空重建，这里重新注册
     */
    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        // java.util.Observable.addObserver ignores an observer that is already registered, so
        // repeated calls never deliver a message twice.
        MessageEvent.getInstance().addObserver(instance);
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Other payloads sent through MessageEvent are ignored.
        if (!(data instanceof TIMMessage)) return;
        TIMMessage msg = (TIMMessage) data;
        // Own messages, messages without a conversation and non-C2C conversations get no
        // notification and no registration.
        if (msg.isSelf() || msg.getConversation() == null || msg.getConversation().getType() != TIMConversationType.C2C) return;
        Message message = MessageFactory.getMessage(msg);
        // Messages for which MessageFactory yields no Message are dropped.
        if (message == null) return;
        if (message instanceof TextMessage) {
            // Registration uses getText, which keeps the markers; the notification uses
            // getSummary, which strips them.
            ServerHelp.register(msg.getSender(), ((TextMessage) message).getText());
        }
        notify(msg.getSender(), message.getSummary());
    }

    private void notify(String sender, String text) {
        Context context = AnbUtils.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a channel must exist before posting; creating a channel that already
            // exists does nothing.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, ChatActivity.class);
        // The sender's account id is passed as both identify and name, since no display name is
        // looked up here.
        intent.putExtra("identify", sender);
        intent.putExtra("type", TIMConversationType.C2C);
        intent.putExtra("name", sender);
        // NEW_TASK is required because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the latest sender's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(sender)
                .setContentText(text)
                .setTicker(sender + ":" + text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The fixed PUSH_ID means each new message replaces the previous notification instead of
        // adding another.
        manager.notify(PUSH_ID, builder.build());
    }
}
