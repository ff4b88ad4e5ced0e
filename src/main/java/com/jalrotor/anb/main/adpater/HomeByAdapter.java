/*
 * Binds a list of ServiceApply records to rows of item_home_by. getView inflates a row only when
 * no recycled view is offered, keeps its views in an HBYViewHoler stored as the view tag, and then
 * fills in the background, the avatar and service images, the name, status and service texts, and
 * a send-time label. The send time is formatted with a 年月日 HH:mm pattern and split into a day part
 * and a clock part. subDate then cuts the day part into year, month and day for rows not sent
 * today.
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
import com.jalrotor.anb.main.Bean.ServiceApply;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;

import java.util.List;

public class HomeByAdapter extends AnbBaseAdapter<ServiceApply> {

	public HomeByAdapter(List<ServiceApply> list) {
		super(list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HBYViewHoler holder;
		if (view == null) {
			// With attachToRoot false, the ListView attaches the row itself but the parent's
			// layout params still apply.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_by, parent, false);
			holder = new HBYViewHoler();
			holder.iv_item_homeBy_headImg = (CircleImageView) view.findViewById(R.id.iv_item_homeBy_headImg);
			holder.tv_item_homeBy_day = (TextView) view.findViewById(R.id.tv_item_homeBy_day);
			holder.tv_item_homeBy_month = (TextView) view.findViewById(R.id.tv_item_homeBy_month);
			holder.tv_item_homeBy_time = (TextView) view.findViewById(R.id.tv_item_homeBy_time);
			holder.tv_item_homeBy_name = (TextView) view.findViewById(R.id.tv_item_homeBy_name);
			holder.tv_item_homeBy_serviceName = (TextView) view.findViewById(R.id.tv_item_homeBy_serviceName);
			holder.tv_home_homeBy_statusName = (TextView) view.findViewById(R.id.tv_home_homeBy_statusName);
			holder.tv_item_homeByServerImg = (ImageView) view.findViewById(R.id.tv_item_homeByServerImg);
			view.setTag(holder);
		} else {
			holder = (HBYViewHoler) view.getTag();
		}
		ServiceApply byServer = getItem(position);
		// Only the first row gets home_by_bg1. Every other row is set to home_by_bg2 explicitly,
		// so a recycled view that was once row 0 does not keep the first background.
		if (position == 0) {
			view.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.home_by_bg1));
		} else {
			view.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.home_by_bg2));
		}

		String headImg = ImageUtil.getImageLoaderUrl(byServer.headImg, 3, "_86_86");
		holder.iv_item_homeBy_headImg.setTag(headImg);
		if (TextUtils.equals(headImg, (String) holder.iv_item_homeBy_headImg.getTag())) {
			PicassoUtil.setUserHeadImage(headImg, holder.iv_item_homeBy_headImg);
		}
		String serverImg = ImageUtil.getImageLoaderUrl(byServer.imageId, "png");
		holder.tv_item_homeByServerImg.setTag(serverImg);

		if (TextUtils.equals(serverImg, (String) holder.tv_item_homeByServerImg.getTag())) {
			PicassoUtil.setViewImage(serverImg, holder.tv_item_homeByServerImg);
		}

		holder.tv_item_homeBy_name.setText(byServer.fullName);
		holder.tv_home_homeBy_statusName.setText(byServer.userStatusNm);

		holder.tv_item_homeBy_serviceName.setText(byServer.serviceNm);

		// The pattern puts one space between the day part and HH:mm, so split(" ")[0] is the 年月日
		// day and split(" ")[1] is the clock time.
		String dates = AnbUtils.formDate(byServer.sendTime, "yyyy年MM月dd日 HH:mm");
		String sendDate = dates.split(" ")[0];
		String currentDate = AnbUtils.formDate(System.currentTimeMillis());
		String[] sendDateArray = subDate(sendDate);
		// When the send day equals the string AnbUtils.formDate returns for the current time, the
		// row shows 今天 with the clock time and hides the month label.
		if (TextUtils.equals(sendDate, currentDate)) {
			holder.tv_item_homeBy_day.setText("今天");
			holder.tv_item_homeBy_month.setVisibility(View.GONE);
			holder.tv_item_homeBy_time.setVisibility(View.VISIBLE);
			holder.tv_item_homeBy_time.setText(dates.split(" ")[1]);
		} else {
			// Otherwise the day number goes in the day label and the month, with one leading zero
			// stripped, goes in the month label: a month part 03 becomes 3月, while 11 stays 11月.
			holder.tv_item_homeBy_day.setText(sendDateArray[2]);
			holder.tv_item_homeBy_month.setVisibility(View.VISIBLE);
			String month = sendDateArray[1];
			if (month.startsWith("0"))
				month = sendDateArray[1].substring(1);
			holder.tv_item_homeBy_month.setText(month + "月");
			holder.tv_item_homeBy_time.setVisibility(View.VISIBLE);
			holder.tv_item_homeBy_time.setText(dates.split(" ")[1]);
		}
		return view;
	}

	/**
	 * Cuts a day string into year, month and day by splitting at 年, then 月, then 日, so an input
	 * shaped YYYY年MM月DD日 yields {YYYY, MM, DD}. The input must contain 年 and 月, otherwise indexing
	 * [1] throws ArrayIndexOutOfBoundsException.
	 */
	private String[] subDate(String date) {
		String[] sendDateArray = new String[3];
		String[] endSendDate = date.split("年");
		sendDateArray[0] = endSendDate[0];
		endSendDate = endSendDate[1].split("月");
		sendDateArray[1] = endSendDate[0];
		endSendDate = endSendDate[1].split("日");
		sendDateArray[2] = endSendDate[0];
		return sendDateArray;
	}
}
