/*
 * Binds chat messages to ListView rows, inflating the one layout given to the constructor for
 * every row. Each row's child views are looked up once and cached in a ViewHolder stored as the
 * view's tag. The holder is then handed to the message, which fills its own bubble.
 */
package com.jalrotor.anb.IM.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.IM.model.Message;
import com.jalrotor.anb.R;

import java.util.List;

/**
 * 聊天界面消息列表，每条消息自己填充气泡
 */
public class ChatAdapter extends ArrayAdapter<Message> {
    private final int resourceId;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled convertView always came from this adapter, so its tag is always a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows are reused, so showMessage has to undo whatever the previous message set on this
        // holder; TextMessage and VoiceMessage both call clearView first for this.
        getItem(position).showMessage(viewHolder, getContext());
        return convertView;
    }

    public static class ViewHolder {
        public TextView systemMessage;
        public View leftPanel;
        public View rightPanel;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public View error;
        public View sending;
        public TextView rightDesc;

        /**
         * Runs once per inflated row, not once per bind. A view missing from the layout leaves its
         * field null, and a view of another type under one of these ids makes the cast fail at
         * once.
         */
        ViewHolder(View view) {
            systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            leftPanel = view.findViewById(R.id.leftPanel);
            rightPanel = view.findViewById(R.id.rightPanel);
            leftAvatar = (ImageView) view.findViewById(R.id.leftAvatar);
            rightAvatar = (ImageView) view.findViewById(R.id.rightAvatar);
            leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            error = view.findViewById(R.id.sendError);
            sending = view.findViewById(R.id.sending);
            rightDesc = (TextView) view.findViewById(R.id.rightDesc);
        }
    }
}
