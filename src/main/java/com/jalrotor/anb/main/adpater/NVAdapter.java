/*
 * Lists nearby villages from NearVillageInfor records in item_near_village rows, each showing a
 * name, an address and a distance label. getView inflates a row and stores an NVViewHolder in its
 * tag on first use, and reads that holder back for recycled rows. It then overwrites all three
 * texts, so nothing from the row's previous item remains.
 */
package com.jalrotor.anb.main.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.adapter.AnbBaseAdapter;
import com.jalrotor.anb.main.Bean.NearVillageInfor;
import com.jalrotor.anb.util.Tools;

import java.util.List;

public class NVAdapter extends AnbBaseAdapter<NearVillageInfor> {

	public NVAdapter(List<NearVillageInfor> list) {
		super(list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		NVViewHolder holder;
		// Only a null convertView is inflated. Recycled rows rely on the tag set below, so every
		// row this adapter creates passes through this branch first.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_near_village, parent, false);
			holder = new NVViewHolder();
			holder.tv_item_nearVillageName = (TextView) view.findViewById(R.id.tv_item_nearVillageName);
			holder.tv_item_nearVillageAddress = (TextView) view.findViewById(R.id.tv_item_nearVillageAddress);
			holder.tv_item_nearVillagedistance = (TextView) view.findViewById(R.id.tv_item_nearVillagedistance);
			view.setTag(holder);
		} else {
			holder = (NVViewHolder) view.getTag();
		}
		NearVillageInfor nearVillage = getItem(position);
		holder.tv_item_nearVillageName.setText(nearVillage.villageNm);
		holder.tv_item_nearVillageAddress.setText(nearVillage.address);
		// "0.00" asks for two decimals, and the text is wrapped as "距离…km".
		holder.tv_item_nearVillagedistance.setText("距离" + Tools.formatDoublr("0.00", nearVillage.distance) + "km");

		return view;
	}

}
