/*
 * Lists residential areas, one row each with a cover image, name, average price, greening rate,
 * volume ratio and household count. getView caches the row's views in a holder stored in the tag
 * and clears the image. When a cover path is set, it starts an asynchronous load through the
 * shared ImageLoader instance. It then fills the text fields, using "---" placeholders where a
 * value is null.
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
import com.jalrotor.anb.model.VillageInfor;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class VillageListAdapter extends BaseAdapter {

	/**
	 * The caller's list, read on each call without copying.
	 */
	List<VillageInfor> villageInfors;
	
	public VillageListAdapter(List<VillageInfor> villageInfors){
		this.villageInfors = villageInfors;
	}
	
	@Override
	public int getCount() {
		return villageInfors.size();
	}

	@Override
	public VillageInfor getItem(int position) {
		return villageInfors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VillageListViewHolder holder ;
		if(convertView ==null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_village_act, parent,false);
			holder = new VillageListViewHolder();
			holder.iv_item_village_bgimg =(ImageView) convertView.findViewById(R.id.iv_item_village_bgimg);
			holder.tv_item_vilage_name =(TextView) convertView.findViewById(R.id.tv_item_vilage_name);
			holder.tv_item_vilage_price =(TextView) convertView.findViewById(R.id.tv_item_vilage_price);
			holder.tv_item_vilage_greeningRate =(TextView) convertView.findViewById(R.id.tv_item_vilage_greeningRate);
			holder.tv_item_vilage_volumeRatio =(TextView) convertView.findViewById(R.id.tv_item_vilage_volumeRatio);
			holder.tv_item_vilage_householdsNumb =(TextView) convertView.findViewById(R.id.tv_item_vilage_householdsNumb);
			convertView.setTag(holder);
		}else{
			holder = (VillageListViewHolder) convertView.getTag();
		}
		//填充各个内容控件
		VillageInfor villageInfor =getItem(position);
		// The image view's tag is set to the position as a string. The drawable is cleared so a
		// recycled row does not show the previous village's cover while the new one loads. The
		// image also stays blank when coverImg is null or empty.
		holder.iv_item_village_bgimg.setTag(""+position);
		holder.iv_item_village_bgimg.setImageDrawable(null);
		if(!TextUtils.isEmpty(villageInfor.coverImg)){
			if(holder.iv_item_village_bgimg.getTag().equals(""+position)){
				// ImageUtil builds the loader URL from the stored cover path and a fixed size
				// suffix; the ImageViewAware wrapper lets the loader bind the result to this
				// ImageView.
				String imgUrl = ImageUtil.getImageLoaderUrl(villageInfor.coverImg,1,"_750_500");
				ImageAware imageAware = new ImageViewAware(holder.iv_item_village_bgimg, false);
				ImageLoader.getInstance().displayImage(imgUrl,imageAware,ImageUtil.getImageLoaderOption());
			}
		}
		
		holder.tv_item_vilage_name.setText(villageInfor.villageNm);
		holder.tv_item_vilage_price.setText("  万/平");
		// The average price uses pattern "0.00" followed by the 万/平 unit.
		holder.tv_item_vilage_price.setText(Tools.formatDoublr("0.00", villageInfor.avgHousePrice,true)+"万/平");
		// A null rate shows "---%"; a rate of 35 shows "35%".
		if(villageInfor.greeningRate == null){
			holder.tv_item_vilage_greeningRate.setText("---%");
		}else{
			holder.tv_item_vilage_greeningRate.setText(villageInfor.greeningRate+"%");
		}
		// The ratio is printed by string concatenation, so 2.5 shows "2.5"; null shows "---".
		if(villageInfor.volumeRatio == null){
			holder.tv_item_vilage_volumeRatio.setText("---");
		}else{
			holder.tv_item_vilage_volumeRatio.setText(""+villageInfor.volumeRatio);
		}
		// Household counts get the 户 unit either way: 1200 shows "1200户", null shows "---户".
		if(villageInfor.householdsNumb==null){
			holder.tv_item_vilage_householdsNumb.setText("---户");
		}else{
			holder.tv_item_vilage_householdsNumb.setText(villageInfor.householdsNumb+"户");
		}
		
		return convertView;
	}

	public class VillageListViewHolder{
		public ImageView iv_item_village_bgimg;
		public TextView tv_item_vilage_name;
		public TextView tv_item_vilage_price;
		public TextView tv_item_vilage_greeningRate;
		public TextView tv_item_vilage_volumeRatio;
		public TextView tv_item_vilage_householdsNumb;
	}
	
}
