/*
 * Shows a list of saved search strings, one per row, reusing item_search_history views when the
 * list view hands one back; the caller's list is read directly.
 */
package com.jalrotor.anb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotor.anb.R;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {

	private List<String> mSearchHist;

	public SearchListAdapter(List<String> mSearchHist) {
		super();
		this.mSearchHist = mSearchHist;
	}

	@Override
	public int getCount() {
		return mSearchHist.size();
	}

	@Override
	public String getItem(int position) {
		return mSearchHist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
		}
		TextView searchContent = (TextView) convertView.findViewById(R.id.tv_search_content);
		// Only the text before the first "=" is shown: an entry "garden road=42" displays "garden
		// road".
		searchContent.setText(getItem(position).split("=")[0]);
		return convertView;
	}
}
