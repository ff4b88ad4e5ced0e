/*
 * Binds a list of entrusted house records to list rows, each showing a broker photo, the estate
 * name, the sale state, the building and room number, the area with its room layout, the total and
 * unit price, and the entrust date. getView reuses recycled rows through a view holder stored as
 * the row's tag and fills every field from the record at that position. The entrust date is turned
 * into 年月日 text by AnbUtils.formDate and cut into parts by subDate. Only the first row can show
 * 今天, judged against a date fixed when the adapter is built.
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
import com.jalrotor.anb.model.EntrustManHouseInfor;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EntrustHouseListAdapter extends BaseAdapter{

	private List<EntrustManHouseInfor> mManageEntrustList;
	/**
	 * Today's date in the same text form as the formatted entrust dates. It is taken once in the
	 * constructor, so 今天 keeps meaning the day the adapter was built for as long as the adapter
	 * lives.
	 */
	private String mCurrentDate;
	
	public EntrustHouseListAdapter(List<EntrustManHouseInfor> mManageEntrustList) {
		super();
		this.mManageEntrustList = mManageEntrustList;
		mCurrentDate = AnbUtils.formDate(System.currentTimeMillis());//获取(yyyy年M月d日)样式的时间
	}

	@Override
	public int getCount() {
		// The adapter keeps the caller's list reference, so changes to that list appear after
		// notifyDataSetChanged. A null list makes this throw NullPointerException.
		return mManageEntrustList.size();
	}

	@Override
	public EntrustManHouseInfor getItem(int position) {
		return mManageEntrustList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EHLViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with attachToRoot false leaves adding the row to the ListView. The holder
			// saved by setTag means the findViewById lookups run once per inflated row, not on
			// every bind.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entrust_house, parent, false);
			viewHolder = new EHLViewHolder();
			viewHolder.iv_item_entrust_house_broker_img =(ImageView)convertView.findViewById(R.id.iv_item_entrust_house_broker_img);
			viewHolder.tv_item_entrust_house_day = (TextView)convertView.findViewById(R.id.tv_item_entrust_house_day);
			viewHolder.tv_item_entrust_house_month = (TextView)convertView.findViewById(R.id.tv_item_entrust_house_month);
			viewHolder.tv_item_entrust_house_name = (TextView)convertView.findViewById(R.id.tv_item_entrust_house_name);
			viewHolder.tv_item_entrust_house_state = (TextView)convertView.findViewById(R.id.tv_item_entrust_house_state);
			viewHolder.tv_item_entrust_house_houseNo = (TextView)convertView.findViewById(R.id.tv_item_entrust_house_houseNo);
			viewHolder.tv_item_entrust_house_areatype = (TextView)convertView.findViewById(R.id.tv_item_entrust_house_areatype);
			viewHolder.tv_item_entrust_house_totalprice = (TextView)convertView.findViewById(R.id.tv_item_entrust_house_totalprice);
			viewHolder.tv_item_entrust_house_price = (TextView)convertView.findViewById(R.id.tv_item_entrust_house_price);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (EHLViewHolder)convertView.getTag();
		}
		//设置数据
		EntrustManHouseInfor entrustManHouseInfor = getItem(position);
		// With no photo id, the pending load is cancelled and the image cleared. Otherwise a
		// recycled row would keep, or later receive, the previous record's broker photo.
		if(entrustManHouseInfor.headHmg != null){
			String headImgUrl = ImageUtil.getImageLoaderUrl(entrustManHouseInfor.headHmg,3,"_86_86");
			ImageLoader.getInstance().displayImage(headImgUrl, viewHolder.iv_item_entrust_house_broker_img, ImageUtil.getImageLoaderOption());
		}else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_item_entrust_house_broker_img);
			viewHolder.iv_item_entrust_house_broker_img.setImageDrawable(null);
		}
		viewHolder.tv_item_entrust_house_name.setText(entrustManHouseInfor.villageNm);
		switch (entrustManHouseInfor.deployStateId) {
		case 1:
		case 2:
			viewHolder.tv_item_entrust_house_state.setText("在售");
			viewHolder.tv_item_entrust_house_state.setBackgroundColor(AnbUtils.getColor(R.color.color_ff6600));
			break;
		case 3:
		case 4:
			viewHolder.tv_item_entrust_house_state.setText("停售");
			viewHolder.tv_item_entrust_house_state.setBackgroundColor(AnbUtils.getColor(R.color.color_808080));
			break;
		}
		viewHolder.tv_item_entrust_house_houseNo.setText(entrustManHouseInfor.buildingNo+"号"+entrustManHouseInfor.houseNo+"室");
		//面积
		StringBuffer mAreaType = new StringBuffer();
		// Area first, then the layout in brackets; rooms 3, livings 2 and toilets 1 give (3室2厅1卫).
		mAreaType.append(Tools.formatDoublr("#.00",entrustManHouseInfor.buildingArea)).append("平方（").append(entrustManHouseInfor.rooms).append("室").append(entrustManHouseInfor.livings).append("厅").append(entrustManHouseInfor.toilets).append("卫）");
		viewHolder.tv_item_entrust_house_areatype.setText(mAreaType.toString());
		//总价
		viewHolder.tv_item_entrust_house_totalprice.setText(Tools.formatDoublr("0.00", entrustManHouseInfor.totalAmt,true));
		//价格
		viewHolder.tv_item_entrust_house_price.setText(Tools.formatDoublr("0.00", entrustManHouseInfor.price,true) +"万/平");
		//委托时间
		String date = AnbUtils.formDate(entrustManHouseInfor.deployDt);
		// Only the first row can read 今天, and then its month view is hidden. Every later row shows
		// day and month even when it is dated today.
		if (position == 0) {//第一个
			if (TextUtils.equals(mCurrentDate, date)) {
				viewHolder.tv_item_entrust_house_day.setText("今天");
				viewHolder.tv_item_entrust_house_month.setVisibility(View.GONE);
			}else {
				// For a first row dated 2015年12月25日 on some other day, the day view shows 25 and
				// the month view shows 12月.
				String[] subDate = subDate(date);
				viewHolder.tv_item_entrust_house_day.setText(subDate[2]);
				viewHolder.tv_item_entrust_house_month.setVisibility(View.VISIBLE);
				viewHolder.tv_item_entrust_house_month.setText(subDate[1]+"月");
			}
		}else {//之后的item
			String[] subDate = subDate(date);
			viewHolder.tv_item_entrust_house_day.setText(subDate[2]);
			viewHolder.tv_item_entrust_house_month.setVisibility(View.VISIBLE);
			viewHolder.tv_item_entrust_house_month.setText(subDate[1]+"月");
		}
		return convertView;
	}

	class EHLViewHolder{
		public ImageView iv_item_entrust_house_broker_img;
		public TextView tv_item_entrust_house_day;
		public TextView tv_item_entrust_house_month;
		public TextView tv_item_entrust_house_name;
		public TextView tv_item_entrust_house_state;
		public TextView tv_item_entrust_house_houseNo;
		public TextView tv_item_entrust_house_areatype;
		public TextView tv_item_entrust_house_totalprice;
		public TextView tv_item_entrust_house_price;
	}
	
	
	
	/**
	 * 将 yyyy年M月d日的时间分割_ 如:2014年1月1日
	 * 2014 1 1
	 * @param date (yyyy年M月d日)的时间
	 * @return
	 */
	private String[] subDate(String date){
		// Splits on 年, then 月, then 日 and keeps the part before each mark. For 2015年12月25日, d1 is
		// [2015, 12月25日], d2 is [12, 25日] and d3 is [25], because split drops the trailing empty
		// string. The result is {2015, 12, 25}. If the input lacks 年 or 月, d1 or d2 has one
		// element and the next index throws ArrayIndexOutOfBoundsException.
		String[] strings = new String[3];
		String[] d1 = date.split("年");
		strings[0] = d1[0]; //year
		String[] d2 = d1[1].split("月");
		strings[1] = d2[0]; //month
		String[] d3 = d2[1].split("日");
		strings[2] = d3[0]; //day
		return strings;
	}
	
}
