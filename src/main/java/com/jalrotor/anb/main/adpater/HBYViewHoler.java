/*
 * Caches the views of one service-application row: the applicant avatar, the service icon, and the
 * day, month, time, name, service and status labels.
 */
package com.jalrotor.anb.main.adpater;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.View.CircleImageView;

public class HBYViewHoler {
	public CircleImageView iv_item_homeBy_headImg;
	public ImageView tv_item_homeByServerImg;
	public TextView  tv_item_homeBy_day, tv_item_homeBy_month, tv_item_homeBy_time, tv_item_homeBy_name, tv_item_homeBy_serviceName,tv_home_homeBy_statusName;
}
