/*
 * Binds NearVillageInfor records to item_home_village cards. Each getView call either reuses the
 * HVViewHolder tagged on a recycled row or inflates and tags a new one. It then picks a background
 * from a fixed drawable array by position, builds a district·plate·year summary line, formats the
 * average price and the count of houses on sale, and loads the broker's avatar with the broker's
 * name and status.
 */
package com.jalrotor.anb.main.adpater;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CircleImageView;
import com.jalrotor.anb.adapter.AnbBaseAdapter;
import com.jalrotor.anb.main.Bean.NearVillageInfor;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.Tools;

import java.util.List;

public class HomeVillageAdapter extends AnbBaseAdapter<NearVillageInfor> {

	/**
	 * Six backgrounds, the same three images twice. getView indexes this array directly by
	 * position, so only positions 0 to 5 are covered, and a seventh item throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int[] src = new int[] { R.drawable.village_img1, R.drawable.village_img2, R.drawable.village_img3, R.drawable.village_img1, R.drawable.village_img2, R.drawable.village_img3 };

	public HomeVillageAdapter(List<NearVillageInfor> list) {
		super(list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HVViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_village, parent, false);
			holder = new HVViewHolder();
			holder.iv_itemHomeVillage_bg = (ImageView) view.findViewById(R.id.iv_itemHomeVillage_bg);
			holder.iv_itemHomeVillage_BrokerImg = (CircleImageView) view.findViewById(R.id.iv_itemHomeVillage_BrokerImg);
			holder.tv_itemHomeVillage_BrokerName = (TextView) view.findViewById(R.id.tv_itemHomeVillage_BrokerName);
			holder.tv_itemHomeVillage_BrokerstatusName = (TextView) view.findViewById(R.id.tv_itemHomeVillage_BrokerstatusName);
			holder.tv_itemHomeVillageName = (TextView) view.findViewById(R.id.tv_itemHomeVillageName);
			holder.tv_itemHomeVillagesale = (TextView) view.findViewById(R.id.tv_itemHomeVillagesale);
			holder.tv_itemHomeVillagesinfor = (TextView) view.findViewById(R.id.tv_itemHomeVillagesinfor);
			holder.tv_itemHomeVillagessaleNum = (TextView) view.findViewById(R.id.tv_itemHomeVillagessaleNum);
			view.setTag(holder);
		} else {
			holder = (HVViewHolder) view.getTag();
		}
		NearVillageInfor nearVillage = getItem(position);
		holder.iv_itemHomeVillage_bg.setBackgroundDrawable(AnbUtils.getDrawable(src[position]));
		holder.tv_itemHomeVillageName.setText(nearVillage.villageNm);
		// A null or empty district or plate is skipped together with its · separator. For example,
		// district X with an empty plate gives X· followed by buildingYear and 年建造.
		StringBuffer s = new StringBuffer();
		if (!TextUtils.isEmpty(nearVillage.districtNm)) {
			s.append(nearVillage.districtNm).append("·");
		}
		if (!TextUtils.isEmpty(nearVillage.plateNm)) {
			s.append(nearVillage.plateNm).append("·");
		}
		s.append(nearVillage.buildingYear).append("年建造");
		holder.tv_itemHomeVillagesinfor.setText(s.toString());
		// The "0.0" pattern gives the average price one decimal place.
		holder.tv_itemHomeVillagesale.setText(Tools.formatDoublr("0.0", nearVillage.avgHousePrice, true));
		holder.tv_itemHomeVillagessaleNum.setText("在售" + nearVillage.houses + "套");
		String headImg = ImageUtil.getImageLoaderUrl(nearVillage.headImg, 3, "_86_86");
		PicassoUtil.setUserHeadImage(headImg, holder.iv_itemHomeVillage_BrokerImg);
		holder.tv_itemHomeVillage_BrokerName.setText(nearVillage.fullName);
		holder.tv_itemHomeVillage_BrokerstatusName.setText(nearVillage.userStatusNm);

		return view;
	}

}
