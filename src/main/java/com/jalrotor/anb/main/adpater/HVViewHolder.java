/*
 * Caches the views of one nearby-village card so that getView can refill a recycled row without
 * new findViewById calls: background image, village texts, broker avatar and broker texts.
 */
package com.jalrotor.anb.main.adpater;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.View.CircleImageView;

public class HVViewHolder {

	public ImageView iv_itemHomeVillage_bg;
	public TextView tv_itemHomeVillageName, tv_itemHomeVillagesinfor, tv_itemHomeVillagesale, tv_itemHomeVillagessaleNum,tv_itemHomeVillage_BrokerName, tv_itemHomeVillage_BrokerstatusName;
	public CircleImageView iv_itemHomeVillage_BrokerImg;

}
