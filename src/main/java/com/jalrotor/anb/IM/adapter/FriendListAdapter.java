/*
 * Shows friends with avatar and full name. In type 1 a letter header appears above the first
 * friend of each initial; in any other type it never appears. The header test compares each item's
 * firstPinyin with the previous item's, so the list must already be sorted by firstPinyin for each
 * letter to show only once.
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
 * 好友列表。type 1：通讯录（按首字母分组显示字母头）；type 2：搜索结果
 */
public class FriendListAdapter extends AnbBaseAdapter<FriendBean> {
    private final int type;

    public FriendListAdapter(List<FriendBean> list, int type) {
        super(list);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_friend, parent, false);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.tv_im_friend_letter);
        ImageView img = (ImageView) convertView.findViewById(R.id.iv_im_friend_img);
        TextView name = (TextView) convertView.findViewById(R.id.tv_im_friend_name);
        FriendBean bean = getItem(position);
        // Example: firstPinyin A, A, B gives headers at positions 0 and 2 only. TextUtils.equals
        // treats two nulls as equal.
        boolean header = type == 1 && (position == 0 || !TextUtils.equals(bean.firstPinyin, getItem(position - 1).firstPinyin));
        letter.setVisibility(header ? View.VISIBLE : View.GONE);
        // The letter is set on every bind, so a recycled row never keeps a stale letter.
        letter.setText(bean.firstPinyin);
        PicassoUtil.setUserHeadImage(ImageUtil.getImageLoaderUrl(bean.headImg, 3, "_86_86"), img);
        name.setText(bean.fullName);
        return convertView;
    }
}
