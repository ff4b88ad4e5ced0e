/*
 * Lists friend requests with avatar, name, an optional remark, and either an accept button or a
 * status text chosen from isBlocks. Tapping accept passes the row position to the OnAddClick set
 * by the caller, and the adapter does nothing else with the tap. The listener can be set or
 * replaced after rows are bound, because each click reads the field at the moment it happens.
 */
package com.jalrotor.anb.IM.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.IM.bean.FriendBean;
import com.jalrotor.anb.adapter.AnbBaseAdapter;
import com.jalrotor.anb.R;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.ImageUtil;

import java.util.List;

/**
 * 新朋友（好友申请）列表。isBlocks 3：对方申请，可接受；1：已添加；其它显示 isBlocksNm
 */
public class NewFriendAdapter extends AnbBaseAdapter<FriendBean> {
    private OnAddClick onAddClick;

    public NewFriendAdapter(List<FriendBean> list) {
        super(list);
    }

    public void setOnAddClick(OnAddClick onAddClick) {
        this.onAddClick = onAddClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_new_friend, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.iv_im_new_friend_img);
        TextView name = (TextView) convertView.findViewById(R.id.tv_im_new_friend_name);
        TextView remark = (TextView) convertView.findViewById(R.id.tv_im_new_friend_remark);
        TextView accept = (TextView) convertView.findViewById(R.id.tv_im_new_friend_accept);
        TextView state = (TextView) convertView.findViewById(R.id.tv_im_new_friend_state);
        FriendBean bean = getItem(position);
        PicassoUtil.setUserHeadImage(ImageUtil.getImageLoaderUrl(bean.headImg, 3, "_86_86"), img);
        name.setText(bean.fullName);
        // The remark row is hidden for a null or empty remark, so no blank gap is left.
        remark.setVisibility(TextUtils.isEmpty(bean.remark) ? View.GONE : View.VISIBLE);
        remark.setText(bean.remark);
        // A null isBlocks counts as 0, which shows the status text with isBlocksNm.
        int isBlocks = bean.isBlocks == null ? 0 : bean.isBlocks;
        // Accept and status never show together: 3 shows only accept, 1 shows status "已添加", and
        // any other value, for example 2, shows isBlocksNm.
        accept.setVisibility(isBlocks == 3 ? View.VISIBLE : View.GONE);
        state.setVisibility(isBlocks == 3 ? View.GONE : View.VISIBLE);
        state.setText(isBlocks == 1 ? "已添加" : bean.isBlocksNm);
        // A new listener on every bind makes a recycled row report its current position, not the
        // one it was first built for.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddClick != null) {
                    onAddClick.agreeAdd(position);
                }
            }
        });
        return convertView;
    }

    public interface OnAddClick {
        void agreeAdd(int index);
    }
}
