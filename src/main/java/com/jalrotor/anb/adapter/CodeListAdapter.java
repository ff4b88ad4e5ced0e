/*
 * Shows each CodeListReponses entry's codeValue as one text row of item_area_list and marks
 * selected entries with a highlight colour. No holder is kept, so the TextView is looked up on
 * every bind.
 */
package com.jalrotor.anb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.util.AnbUtils;

import java.util.List;

public class CodeListAdapter extends BaseAdapter {

    private List<CodeListReponses> mWorkAgeList;

    public CodeListAdapter(List<CodeListReponses> mWorkAgeList) {
        this.mWorkAgeList = mWorkAgeList;
    }

    @Override
    public int getCount() {
        return mWorkAgeList.size();
    }

    @Override
    public CodeListReponses getItem(int position) {
        return mWorkAgeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CodeListReponses item = getItem(position);
        View view = convertView;
        // Reuses the recycled row when there is one, and inflates otherwise.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_list, parent, false);
        }
        TextView tv_item_area_name = (TextView) view.findViewById(R.id.tv_item_area_name);
        tv_item_area_name.setText(item.codeValue);
        // 选中项高亮
        if (item.isSelect) {
            // Both branches set a colour, so a reused row that was highlighted loses the highlight
            // when bound to an unselected entry.
            tv_item_area_name.setTextColor(AnbUtils.getColor(R.color.color_ffce05));
        } else {
            tv_item_area_name.setTextColor(AnbUtils.getColor(R.color.color_202020));
        }
        return view;
    }
}
