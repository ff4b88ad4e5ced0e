/*
 * Binds a list of estate records to rows that show each estate's name and its count with a 套
 * suffix, reusing recycled rows through a view holder kept as the row's tag.
 */
package com.jalrotor.anb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.VillageInfor;

import java.util.List;

public class EntrustVillageAdapter extends BaseAdapter{
	
	private List<VillageInfor> mVillageInfors;

	public EntrustVillageAdapter(List<VillageInfor> mVillageInfors) {
		super();
		this.mVillageInfors = mVillageInfors;
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so changes to it show after notifyDataSetChanged.
		return mVillageInfors.size();
	}

	@Override
	public VillageInfor getItem(int position) {
		return mVillageInfors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EVViewHolder viewHolder = null;
		if (convertView == null) {
			// The holder cached with setTag lets a recycled row skip the findViewById lookups.
			// attachToRoot false leaves adding the row to the ListView.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entrust_village, parent, false);
			viewHolder = new EVViewHolder();
			viewHolder.tv_item_entrust_village_name = (TextView)convertView.findViewById(R.id.tv_item_entrust_village_name);
			viewHolder.tv_item_entrust_village_num = (TextView)convertView.findViewById(R.id.tv_item_entrust_village_num);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (EVViewHolder)convertView.getTag();
		}
		//设置数据
		VillageInfor villageInfor = getItem(position);
		viewHolder.tv_item_entrust_village_name.setText(villageInfor.villageNm);
		// A null count shows --套 in place of a number. Otherwise the value is joined with 套, so
		// 120 becomes 120套.
		if (villageInfor.householdsNumb == null) {
			viewHolder.tv_item_entrust_village_num.setText("--套");
		}else {
			viewHolder.tv_item_entrust_village_num.setText(villageInfor.householdsNumb+"套");
		}
		return convertView;
	}
	
	class EVViewHolder{
		public TextView tv_item_entrust_village_name;
		public TextView tv_item_entrust_village_num;
	}

}
