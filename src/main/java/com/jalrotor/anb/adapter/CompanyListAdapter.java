/*
 * Lists companies by name in rows built from item_area_list, highlighting the ones whose isSelect
 * flag is set. No holder is used, so the text view is looked up on every getView call.
 */
package com.jalrotor.anb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.CompanyListResponses;
import com.jalrotor.anb.util.AnbUtils;

import java.util.List;

public class CompanyListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so toggling isSelect on an entry shows the new state on the next redraw.
	 */
	private List<CompanyListResponses> mCompanyList;
	
	public CompanyListAdapter(List<CompanyListResponses> list){
		mCompanyList = list;
	}
	
	@Override
	public int getCount() {
		return mCompanyList.size();
	}

	@Override
	public CompanyListResponses getItem(int position) {
		return mCompanyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyListResponses company = getItem(position);
		View view;
		if(convertView == null){
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_list, parent, false);
		}else{
			view = convertView;
		}
		TextView tv_distrit_name = (TextView) view.findViewById(R.id.tv_item_area_name);
		tv_distrit_name.setText(company.companyNm);
		// Both branches set a colour because a recycled row may still carry the highlight of the
		// entry it showed before.
		if (company.isSelect) {
			tv_distrit_name.setTextColor(AnbUtils.getColor(R.color.color_ffce05));
		}else {
			tv_distrit_name.setTextColor(AnbUtils.getColor(R.color.color_202020));
		}
		return view;
	}

}
