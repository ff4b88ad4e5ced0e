/*
 * Builds message-list rows from NewMessInfor records. Each row shows an avatar, a name and a time.
 * A comment text or a like icon is chosen by ecType, and a thumbnail image or a title text is
 * chosen by shareType. Rows are recycled through an NMViewHolder kept in the view tag. Both images
 * load through ImageLoader wrapped in ImageViewAware and use ImageUtil.getHeadImgOption.
 */
package com.jalrotor.anb.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.elite.NewMessInfor;
import com.jalrotor.anb.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class NewMessListAdapter extends BaseAdapter {
    /**
     * Backing list read directly by getCount and getItem; it must be non-null.
     */
    List<NewMessInfor> newMessInfors;

    public NewMessListAdapter(List<NewMessInfor> newMessInfors) {
        this.newMessInfors = newMessInfors;
    }

    @Override
    public int getCount() {
        return newMessInfors.size();
    }

    @Override
    public NewMessInfor getItem(int position) {
        return newMessInfors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so use the position to find the record.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NMViewHolder holder = null;
        // The layout is inflated only for a new row; recycled rows reuse the holder's cached
        // views.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elite_new_mess, parent, false);
            holder = new NMViewHolder();
            holder.iv_elite_new_mess_head_img = (ImageView) convertView.findViewById(R.id.iv_elite_new_mess_head_img);
            holder.iv_elite_new_mess_zan = (ImageView) convertView.findViewById(R.id.iv_elite_new_mess_zan);
            holder.iv_elite_new_mess_house_img = (ImageView) convertView.findViewById(R.id.iv_elite_new_mess_house_img);
            holder.tv_elite_new_mess_name = (TextView) convertView.findViewById(R.id.tv_elite_new_mess_name);
            holder.tv_elite_new_mess_comment = (TextView) convertView.findViewById(R.id.tv_elite_new_mess_comment);
            holder.tv_elite_new_mess_time = (TextView) convertView.findViewById(R.id.tv_elite_new_mess_time);
            holder.tv_elite_new_mess_house_des = (TextView) convertView.findViewById(R.id.tv_elite_new_mess_house_des);
            convertView.setTag(holder);
        } else {
            holder = (NMViewHolder) convertView.getTag();
        }
        NewMessInfor newMessInfor = getItem(position);
        // The avatar URL is built by ImageUtil from headImg with its type and size arguments.
        String headImgUrl = ImageUtil.getImageLoaderUrl(newMessInfor.headImg, 3, "_86_86");
        // Because the tag is set just before the check, the condition holds exactly when
        // headImgUrl is non-null; a null URL skips the load.
        holder.iv_elite_new_mess_head_img.setTag(headImgUrl);
        if (holder.iv_elite_new_mess_head_img.getTag() != null && TextUtils.equals(headImgUrl, (CharSequence) holder
                .iv_elite_new_mess_head_img.getTag())) {
            // The false argument tells the loader not to measure the view's actual size when
            // sizing the decoded image.
            ImageAware ivAware = new ImageViewAware(holder.iv_elite_new_mess_head_img, false);
            ImageLoader.getInstance().displayImage(headImgUrl, ivAware, ImageUtil.getHeadImgOption());
        }
        holder.tv_elite_new_mess_name.setText(newMessInfor.fullName);
        holder.tv_elite_new_mess_time.setText(newMessInfor.createTiStr);
        // ecType 1 shows the comment text and hides the like icon; 2 does the reverse. Any other
        // value leaves both views as the recycled row last had them.
        switch (newMessInfor.ecType) {
            case 1:
                holder.iv_elite_new_mess_zan.setVisibility(View.GONE);
                holder.tv_elite_new_mess_comment.setVisibility(View.VISIBLE);
                holder.tv_elite_new_mess_comment.setText(newMessInfor.commentTxt);
                break;
            case 2:
                holder.iv_elite_new_mess_zan.setVisibility(View.VISIBLE);
                holder.tv_elite_new_mess_comment.setVisibility(View.GONE);
                break;
        }
        // shareType 1 shows a thumbnail built from images, and 2 shows deployTitle as text. Other
        // values leave the row's previous visibility and content untouched.
        switch (newMessInfor.shareType) {
            case 1:
                holder.iv_elite_new_mess_house_img.setVisibility(View.VISIBLE);
                holder.tv_elite_new_mess_house_des.setVisibility(View.GONE);
                String coverImgUrl = ImageUtil.getImageLoaderUrl(newMessInfor.images, 4, "_160_160");
                // Same tag-then-compare pattern as the avatar: the load runs only when coverImgUrl
                // is non-null.
                holder.iv_elite_new_mess_house_img.setTag(coverImgUrl);
                if (holder.iv_elite_new_mess_house_img.getTag() != null && TextUtils.equals(coverImgUrl, (CharSequence) holder
                        .iv_elite_new_mess_house_img.getTag())) {
                    ImageAware ivAware = new ImageViewAware(holder.iv_elite_new_mess_house_img, false);
                    ImageLoader.getInstance().displayImage(coverImgUrl, ivAware, ImageUtil.getHeadImgOption());
                }
                break;
            case 2:
                holder.iv_elite_new_mess_house_img.setVisibility(View.GONE);
                holder.tv_elite_new_mess_house_des.setVisibility(View.VISIBLE);
                holder.tv_elite_new_mess_house_des.setText(newMessInfor.deployTitle);
                break;
        }

        return convertView;
    }

    /**
     * Per-row cache of the seven child views, set once at inflation and read from the row tag on
     * reuse.
     */
    public class NMViewHolder {
        public ImageView iv_elite_new_mess_head_img;
        public ImageView iv_elite_new_mess_zan;
        public ImageView iv_elite_new_mess_house_img;
        public TextView tv_elite_new_mess_name;
        public TextView tv_elite_new_mess_comment;
        public TextView tv_elite_new_mess_time;
        public TextView tv_elite_new_mess_house_des;
    }
}
