/*
 * Feeds a grid of room-count filter cells from a list of ChartData. getView inflates
 * item_rooms_grid only when no view is recycled. It then paints the cell's background from the
 * item's isSelect flag, and its label and left icon from its rooms value. The caller's list is
 * read directly and is not copied.
 */
package com.jalrotor.anb.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.ChartData;
import com.jalrotor.anb.util.AnbUtils;

import java.util.List;

public class RoomsAdapter extends BaseAdapter{
	
	private List<ChartData> chartDatas;
	/**
	 * Circle icons indexed by room count minus one: one room uses index 0, five rooms use index 4.
	 */
	private int[] circle = new int[]{R.drawable.circle_rooms1,R.drawable.circle_rooms2,R.drawable.circle_rooms3,R.drawable.circle_rooms4,R.drawable.circle_rooms5,R.drawable.circle_rooms6};
	public RoomsAdapter(List<ChartData> chartDatas) {
		this.chartDatas = chartDatas;
	}
	@Override
	public int getCount() {
		return chartDatas.size();
	}

	@Override
	public ChartData getItem(int position) {
		return chartDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rooms_grid, parent,false);
		}
		TextView tv_item_rooms = (TextView)convertView.findViewById(R.id.tv_item_rooms);
		ChartData chartData = getItem(position);
		// Both branches set a background, so a recycled cell never keeps the selection look of the
		// row it showed before.
		if(chartData.isSelect){
			convertView.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_frame_bg_gray));
		}else{
			convertView.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_frame_white_bg));
		}
		// A null rooms value skips the switch, as does any value outside 0–5 through default. The
		// cell then keeps the label and icon it last showed.
		if(chartData.rooms!=null)
		switch (chartData.rooms) {
			case 0:
				tv_item_rooms.setText("全部");
				// Value 0 is the "all" option; clearing the drawables removes any icon left from a
				// reused cell.
				tv_item_rooms.setCompoundDrawables(null, null, null, null);// 设置左图标
				break;
			case 1:
				tv_item_rooms.setText("一室");
				Drawable drawable1 = AnbUtils.getDrawable(circle[0]);
				// setCompoundDrawables draws nothing unless the drawable already has bounds, so
				// the bounds are set to its minimum size first.
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
				tv_item_rooms.setCompoundDrawables(drawable1, null, null, null);// 设置左图标
				break;
			case 2:
				tv_item_rooms.setText("二室");
				Drawable drawable2 = AnbUtils.getDrawable(circle[1]);
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
				tv_item_rooms.setCompoundDrawables(drawable2, null, null, null);// 设置左图标
				break;
			case 3:
				tv_item_rooms.setText("三室");
				Drawable drawable3 = AnbUtils.getDrawable(circle[2]);
				drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
				tv_item_rooms.setCompoundDrawables(drawable3, null, null, null);// 设置左图标
				break;
			case 4:
				tv_item_rooms.setText("四室");
				Drawable drawable4 = AnbUtils.getDrawable(circle[3]);
				drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
				tv_item_rooms.setCompoundDrawables(drawable4, null, null, null);// 设置左图标
				break;
			case 5:
				tv_item_rooms.setText("五室");
				Drawable drawable5 = AnbUtils.getDrawable(circle[4]);
				drawable5.setBounds(0, 0, drawable5.getMinimumWidth(), drawable5.getMinimumHeight());
				tv_item_rooms.setCompoundDrawables(drawable5, null, null, null);// 设置左图标
				break;

			default:
				break;
			}
		return convertView;
	}
}
