/*
 * Displays system messages, caching each row's child views in a holder kept in the row's tag, so
 * findViewById runs only when a row is first inflated. For each position, getView formats the
 * message's sendTime to a yyyy-MM-dd day. It compares that day with the previous item's day to
 * decide whether the date header shows. Title and content are copied from the message, and the
 * delete marker is kept invisible.
 */
package com.jalrotor.anb.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.MessageInfor;
import com.jalrotor.anb.util.AnbUtils;

import java.util.List;

/**
 * Lists system messages. A date header appears above a row whose day differs from that of the row
 * just above it in the list.
 */
public class SystemMessageAdapter extends BaseAdapter{
	private List<MessageInfor> mMessagageInfor;
	private String lastDate;
	/**
	 * Today's day string, formatted once in the constructor from the clock at that moment.
	 */
	private String mCurrentDate;
	
	public SystemMessageAdapter(List<MessageInfor> mMessagageInfor){
		this.mMessagageInfor = mMessagageInfor;
		mCurrentDate=AnbUtils.formDate(System.currentTimeMillis(), "yyyy-MM-dd");
	}

	@Override
	public int getCount() {
		return mMessagageInfor.size();
	}

	@Override
	public MessageInfor getItem(int position) {
		return mMessagageInfor.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SMViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, parent,false);
			holder = new SMViewHolder();
			holder.tv_item_system_message_date =(TextView) convertView.findViewById(R.id.tv_item_system_message_date);
			holder.iv_item_system_message_img =(ImageView) convertView.findViewById(R.id.iv_item_system_message_img);
			holder.iv_item_system_message_del =(ImageView) convertView.findViewById(R.id.iv_item_system_message_del);
			holder.tv_item_system_message_title =(TextView) convertView.findViewById(R.id.tv_item_system_message_title);
			holder.tv_item_system_message_content =(TextView) convertView.findViewById(R.id.tv_item_system_message_content);
			holder.rl_item_system_message_detail =(RelativeLayout) convertView.findViewById(R.id.rl_item_system_message_detail);
			convertView.setTag(holder);
		}else{
			holder = (SMViewHolder)convertView.getTag();
		}
		// The header starts hidden on every bind, so a recycled row does not carry over the
		// visibility it had.
		holder.tv_item_system_message_date.setVisibility(View.GONE);
		//填充各个内容控件
		MessageInfor messageInfor= getItem(position);
		// Formatting to the day alone makes messages sent at different hours of one day compare
		// equal.
		String date=AnbUtils.formDate(messageInfor.sendTime, "yyyy-MM-dd");
		
		// The first row always shows its header. Later rows recompute the previous day from the
		// list rather than relying on what lastDate held, so the result does not depend on which
		// rows were bound before. For days A, A, B, headers show on rows 0 and 2.
		if (position == 0) {
			holder.tv_item_system_message_date.setText(date);
			lastDate = date;
			holder.tv_item_system_message_date.setVisibility(View.VISIBLE);
		} else { // 当是新的一行时候
			// lastDate holds the date of the row just above this one. An equal date hides the
			// header, and a new date shows it and replaces lastDate.
			lastDate = AnbUtils.formDate(getItem(position - 1).sendTime, "yyyy-MM-dd");
			if (TextUtils.equals(lastDate, date)) {
				holder.tv_item_system_message_date.setVisibility(View.GONE);
			} else {
				lastDate = date;
				holder.tv_item_system_message_date.setVisibility(View.VISIBLE);
				holder.tv_item_system_message_date.setText(date);
			}
		}
		holder.tv_item_system_message_title.setText(messageInfor.msgTitle);//标题
		holder.tv_item_system_message_content.setText(messageInfor.msgContent);//内容
		// INVISIBLE rather than GONE keeps the icon's space in the layout.
		holder.iv_item_system_message_del.setVisibility(View.INVISIBLE);//隐藏标记删除图标
		return convertView;
	}
	public class SMViewHolder{
		public TextView tv_item_system_message_date;
		public ImageView iv_item_system_message_img;
		public ImageView iv_item_system_message_del;
		public TextView tv_item_system_message_title;
		public TextView tv_item_system_message_content;
		public RelativeLayout rl_item_system_message_detail;
	}

}
