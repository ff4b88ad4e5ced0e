/*
 * Supplies wheel item labels from a list of city areas: the item count is the list size and each
 * label is that area's name.
 */
package com.jalrotor.anb.View.address.view.adapter;

import android.content.Context;

import com.jalrotor.anb.model.CityAreaResponses;

import java.util.List;

/**
 * 列表形式adapter
 */
public class ListWheelAdapter extends AbstractWheelTextAdapter {

	// 城市区域列表
	private List<CityAreaResponses> area;

	public ListWheelAdapter(Context context, List<CityAreaResponses> area) {
		super(context);
		this.area = area;
	}

	@Override
	public int getItemsCount() {
		return area.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		String value = null;
		// Indexes outside the list yield a null label instead of throwing.
		if (index >= 0 && index < area.size()) {
			CityAreaResponses item = area.get(index);
			value = item.name;
		}

		return value;
	}
}
