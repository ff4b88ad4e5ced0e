/*
 * Fills selectable village rows from VillageInfor records: a check icon driven by isSelect, the
 * village name and its address. Rows are recycled through an RViewHolder kept in the view tag, and
 * each bind sets all three views from the model.
 */
package com.jalrotor.anb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.VillageInfor;
import com.jalrotor.anb.util.AnbUtils;

import java.util.List;

/**
 * describe: 选取小区适配器
 */

public class RelevanceVillageAdapter extends BaseAdapter {
    /**
     * Caller's list read directly by getCount and getItem; it must be non-null.
     */
    List<VillageInfor> mVillageLists;

    public RelevanceVillageAdapter(List<VillageInfor> hsLists) {
        this.mVillageLists = hsLists;
    }

    @Override
    public int getCount() {
        return mVillageLists.size();
    }

    @Override
    public VillageInfor getItem(int position) {
        return mVillageLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0; use the position to find the village.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RViewHolder holder = null;
        // New rows inflate item_relevance_share_village_list once and cache their three views;
        // recycled rows read them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relevance_share_village_list,
                    parent, false);
            holder = new RViewHolder();
            holder.iv_item_relevance_village_select = (ImageView) convertView.findViewById(R.id
                    .iv_item_relevance_village_select);
            holder.tv_item_relevance_village_name = (TextView) convertView.findViewById(R.id
                    .tv_item_relevance_village_name);
            holder.tv_item_relevance_village_address = (TextView) convertView.findViewById(R.id
                    .tv_item_relevance_village_address);
            convertView.setTag(holder);
        } else {
            holder = (RViewHolder) convertView.getTag();
        }
        VillageInfor villageInfor = getItem(position);

        // The icon is set in both branches, so toggling isSelect shows correctly on recycled rows
        // after the list redraws.
        if (villageInfor.isSelect) {
            holder.iv_item_relevance_village_select.setImageDrawable(AnbUtils.getDrawable(R.drawable.select_checked));
        } else {
            holder.iv_item_relevance_village_select.setImageDrawable(AnbUtils.getDrawable(R.drawable.select_uncheck));
        }
        // Name and address are copied as they are; no formatting is applied.
        holder.tv_item_relevance_village_name.setText(villageInfor.villageNm);
        holder.tv_item_relevance_village_address.setText(villageInfor.address);
        return convertView;
    }

    public class RViewHolder {
        public ImageView iv_item_relevance_village_select;
        public TextView tv_item_relevance_village_name;
        public TextView tv_item_relevance_village_address;
    }
}
