package com.jalrotor.anb.IM.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalrotor.anb.IM.adapter.ChatAdapter;
import com.jalrotor.anb.IM.util.TimeUtil;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;

/**
 * 消息
 */
public abstract class Message {
    protected final String TAG = Message.class.getSimpleName();
    /**
     * Wrapped SDK message. Almost every method below dereferences it, so it must be set before the
     * object is used.
     */
    TIMMessage message;

    private String userImg ;

    private String sendName;

    private String sendImg;

    private boolean hasTime;

    private String desc;


    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setSendImg(String sendImg) {
        this.sendImg = sendImg;
    }

    /**
     * 获取消息对象
     *
     * @return 返回消息对象
     */
    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 气泡视图构造
     *
     * @param viewHolder 会话界面
     * @param context    展示消息的activity
     * @return 气泡视图
     */
    public RelativeLayout getBubbleView(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        // The time label shows only when hasTime is true, so setHasTime must run before the bubble
        // is built.
        viewHolder.systemMessage.setVisibility(hasTime?View.VISIBLE:View.GONE);
        viewHolder.systemMessage.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        // rightDesc is driven for every message, received ones included.
        showDesc(viewHolder);
        if(message.isSelf()){
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            //头像地址
            String url = ImageUtil.getImageLoaderUrl(userImg, 3, "_86_86");
            PicassoUtil.setUserHeadImage(url,viewHolder.rightAvatar);
            viewHolder.rightAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
                    // Sender IDs must be numeric strings, or parseInt throws when the avatar is
                    // tapped.
                    intent.putExtra("friendUserId",Integer.parseInt(message.getSender()));
                    context.startActivity(intent);
                }
            });
            // Returns the bubble container for this side, which subclasses fill in showMessage.
            return viewHolder.rightMessage;
        }else{
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            // The left avatar is loaded only when sendImg is set. Otherwise the view keeps
            // whatever image it already holds.
            if (sendImg != null){
                //头像地址
                String url = ImageUtil.getImageLoaderUrl(sendImg, 3, "_86_86");
                PicassoUtil.setUserHeadImage(url,viewHolder.leftAvatar);
            }
            viewHolder.leftAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
                    intent.putExtra("friendUserId",Integer.parseInt(message.getSender()));
                    context.startActivity(intent);
                }
            });
            return viewHolder.leftMessage;
        }
    }

    /**
     * 显示消息状态
     *
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        // Only these three statuses are handled. Any other status leaves both indicators as they
        // were.
        switch (message.status()) {
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.leftPanel.setVisibility(View.GONE);
                break;
        }
    }

    public boolean isSelf(){
        return message.isSelf();
    }

    /**
     * 显示消息
     *
     * @param viewHolder 会话界面
     * @param context    展示消息的activity
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 获取消息摘要
     *
     * @return 消息摘要
     */
    public abstract String getSummary();

    /**
     * 删除消息
     */
    public void remove() {
        TIMMessageExt messageExt = new TIMMessageExt(message);
        messageExt.remove();
    }

    /**
     * 保存消息
     */
    public abstract void save();

    /**
     * 是否在当前列表下显示时间
     */
    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * 设置是否显示时间（与上一条消息相隔超过5分钟时显示）
     * @param lastMessage 当前消息列表中上一条消息，为空则显示时间
     */
    public void setHasTime(TIMMessage lastMessage) {
        // The first message in a list, with no previous message, always shows its time.
        if (lastMessage == null) {
            hasTime = true;
        } else {
            // Timestamps are in seconds, and the gap must be strictly over 300. A gap of 299 or
            // 300 shows no time, while 301 shows it.
            hasTime = message.timestamp() - lastMessage.timestamp() > 5 * 60 ? true : false;
        }
    }

    /**
     * 消息发送失败
     *
     * @return false 消息发送成功
     */
    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    protected void clearView(final ChatAdapter.ViewHolder viewHolder, final Context context){
        // Each getBubbleView call re-runs its visibility and listener setup. Both calls return the
        // same side's container because isSelf does not change.
        getBubbleView(viewHolder, context).removeAllViews();
        getBubbleView(viewHolder, context).setOnClickListener(null);
    }

    /**
     * 获取消息发送者
     */
    public String getSender(){
        // A missing sender becomes "", so callers never get null.
        if(message.getSender() == null){
            return "";
        }
        else{
            return message.getSender();
        }
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private void showDesc(ChatAdapter.ViewHolder viewHolder) {
        // Null and empty desc both hide the label.
        if (desc != null && !desc.equals("")) {
            viewHolder.rightDesc.setVisibility(View.VISIBLE);
            viewHolder.rightDesc.setText(desc);
        } else {
            viewHolder.rightDesc.setVisibility(View.GONE);
        }
    }
}
