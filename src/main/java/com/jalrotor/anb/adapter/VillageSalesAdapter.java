/*
 * Lists sale records, reusing a view holder kept in each row's tag. getView assembles a one-line
 * layout summary in a fresh StringBuffer. It then fills the deal time, the total price in 万 and
 * the unit price in 万/平, with both prices formatted through Tools with the "#" pattern.
 */
package com.jalrotor.anb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.VillageSaleCount;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.Tools;

import java.util.List;

public class VillageSalesAdapter extends BaseAdapter {
	
	private List<VillageSaleCount> mVillageSales;
	
	public VillageSalesAdapter(List<VillageSaleCount> mVillageSales){
		this.mVillageSales =mVillageSales;
	}

	@Override
	public int getCount() {
		return mVillageSales.size();
	}

	@Override
	public VillageSaleCount getItem(int position) {
		return mVillageSales.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VSViewHolder holder;
		if(convertView ==null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_village_sales_list, parent,false);
			holder = new VSViewHolder();
			holder.tv_item_village_sale_state =(TextView) convertView.findViewById(R.id.tv_item_village_sale_state);
			holder.tv_item_village_sale_time =(TextView) convertView.findViewById(R.id.tv_item_village_sale_time);
			holder.tv_item_village_sale_price =(TextView) convertView.findViewById(R.id.tv_item_village_sale_price);
			holder.tv_item_village_sale_totalprice =(TextView) convertView.findViewById(R.id.tv_item_village_sale_totalprice);
			convertView.setTag(holder);
		}else{
			holder = (VSViewHolder) convertView.getTag();
		}
		//填充各个内容控件
		VillageSaleCount villageSaleCount =getItem(position);
		
		// The summary reads rooms室livings厅·area m² ·zone/共storeys层, with "--" for a null count.
		// For example, rooms 3, livings 2, floor 2 and storeyCount 18 give "3室2厅·…m² ·中区/共18层".
		StringBuffer stringBuffer = new StringBuffer();
		
		if(villageSaleCount.rooms!=null){
			stringBuffer.append(villageSaleCount.rooms);
		}else{
			stringBuffer.append("--");
		}
		stringBuffer.append("室");
		if(villageSaleCount.livings!=null){
			stringBuffer.append(villageSaleCount.livings);
		}else{
			stringBuffer.append("--");
		}
		stringBuffer.append("厅·").append(Tools.formatDoublr("#", villageSaleCount.buildingArea)).append("m² ·");
		// Floor codes 1, 2 and 3 add the low, middle and high zone labels. A null or any other
		// code adds nothing, so "/共" follows "·" directly.
		if(villageSaleCount.floor!=null){
			switch (villageSaleCount.floor) {
			case 1:
				stringBuffer.append("低区");
				break;
			case 2:
				stringBuffer.append("中区");
				break;
			case 3:
				stringBuffer.append("高区");
				break;
			default:
				break;
			}
		}
		stringBuffer.append("/共");
		if(villageSaleCount.storeyCount!=null){
			stringBuffer.append(villageSaleCount.storeyCount);
		}else{
			stringBuffer.append("--");
		}
		stringBuffer.append("层");
		holder.tv_item_village_sale_state.setText(stringBuffer.toString());
		
		// The deal time follows the 成交时间 (deal time) label and is formatted by AnbUtils.formDate's
		// one-argument form.
		holder.tv_item_village_sale_time.setText("成交时间："+AnbUtils.formDate(villageSaleCount.tradeTi));
		holder.tv_item_village_sale_totalprice.setText(Tools.formatDoublr("#", villageSaleCount.tradeAmt,true)+"万");
		holder.tv_item_village_sale_price.setText(Tools.formatDoublr("#", villageSaleCount.tradePrice,true)+"万/平");
		
		return convertView;
	}

	public class VSViewHolder{
		public TextView tv_item_village_sale_state;
		public TextView tv_item_village_sale_time;
		public TextView tv_item_village_sale_price;
		public TextView tv_item_village_sale_totalprice;
	}
}
