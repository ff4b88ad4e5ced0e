/*
 * Fills selectable house rows from HSInfor records. Each row has a check icon driven by isSelect,
 * a cover image, a village-building-room name, a room-layout line with area, and a total price
 * with a "万" suffix. Rows are recycled through an RViewHolder in the view tag, and covers load
 * through the shared ImageLoader.
 */
package com.jalrotor.anb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.HSInfor;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * describe: 关联房源适配器
 */

public class RelevanceHouseAdapter extends BaseAdapter {
    /**
     * Backing list read directly by getCount and getItem; it must be non-null.
     */
    List<HSInfor> mHSLists;

    public RelevanceHouseAdapter(List<HSInfor> hsLists) {
        this.mHSLists = hsLists;
    }

    @Override
    public int getCount() {
        return mHSLists.size();
    }

    @Override
    public HSInfor getItem(int position) {
        return mHSLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so positions, not ids, identify houses.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relevance_share_house_list,
                    parent, false);
            holder = new RViewHolder();
            holder.iv_item_relevance_house_img = (ImageView) convertView.findViewById(R.id
                    .iv_item_relevance_house_img);
            holder.iv_item_relevance_house_select = (ImageView) convertView.findViewById(R.id
                    .iv_item_relevance_house_select);
            holder.tv_item_relevance_house_name = (TextView) convertView.findViewById(R.id.tv_item_relevance_house_name);
            holder.tv_item_relevance_house_type = (TextView) convertView.findViewById(R.id.tv_item_relevance_house_type);
            holder.tv_item_relevance_house_price = (TextView) convertView.findViewById(R.id.tv_item_relevance_house_price);
            convertView.setTag(holder);
        } else {
            holder = (RViewHolder) convertView.getTag();
        }
        HSInfor hsInfor = getItem(position);

        // Both branches set the icon, so a recycled row never keeps the check state of the house
        // it showed before.
        if (hsInfor.isSelect) {
            holder.iv_item_relevance_house_select.setImageDrawable(AnbUtils.getDrawable(R.drawable.select_checked));
        } else {
            holder.iv_item_relevance_house_select.setImageDrawable(AnbUtils.getDrawable(R.drawable.select_uncheck));
        }
        // A null cover cancels any pending load and clears the view; otherwise ImageUtil builds
        // the URL from coverImg.
        if (hsInfor.coverImg != null) {
            String imgUrl = ImageUtil.getImageLoaderUrl(hsInfor.coverImg, 1, "_160_160");
            ImageLoader.getInstance().displayImage(imgUrl, holder.iv_item_relevance_house_img, ImageUtil
                    .getImageLoaderOption());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_item_relevance_house_img);
            holder.iv_item_relevance_house_img.setImageDrawable(null);
        }
        StringBuffer sBuffer = new StringBuffer();
        // For villageNm "X", buildingNo 5 and houseNo 302 the name reads "X  5号302室".
        sBuffer.append(hsInfor.villageNm).append("  ").append(hsInfor.buildingNo).append("号").append(hsInfor
                .houseNo).append("室");
        holder.tv_item_relevance_house_name.setText(sBuffer.toString());
        StringBuffer sBuffer2 = new StringBuffer();
        // For rooms 3, livings 2 and toilets 1 the text starts "3室2厅1卫  ", followed by
        // buildingArea formatted with "#.00" and "m²".
        sBuffer2.append(hsInfor.rooms).append("室").append(hsInfor.livings).append("厅").append(hsInfor.toilets).append
                ("卫  ")
                .append(Tools.formatDoublr("#.00",
                        hsInfor.buildingArea)).append("m²");
        holder.tv_item_relevance_house_type.setText(sBuffer2.toString());
        // The total amount is formatted with the "#" pattern, and "万" is appended to the result.
        holder.tv_item_relevance_house_price.setText(Tools.formatDoublr("#", hsInfor.totalAmt, true) + "万");

        return convertView;
    }

    /**
     * Caches the five child views of one row, filled at inflation.
     */
    public class RViewHolder {
        public ImageView iv_item_relevance_house_img;
        public ImageView iv_item_relevance_house_select;
        public TextView tv_item_relevance_house_name;
        public TextView tv_item_relevance_house_type;
        public TextView tv_item_relevance_house_price;
    }
}
