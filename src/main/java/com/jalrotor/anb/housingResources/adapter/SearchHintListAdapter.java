/*
 * Binds SearchHint items to list rows that show a compound name and its house count, reusing rows
 * through an EVViewHolder stored as the row's tag.
 */
package com.jalrotor.anb.housingResources.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.adapter.AnbBaseAdapter;
import com.jalrotor.anb.model.selectlist.SearchHint;

import java.util.List;

/**
 * 搜索提示适配器
 *
 */

public class SearchHintListAdapter extends AnbBaseAdapter<SearchHint> {

    public SearchHintListAdapter(List<SearchHint> datas) {
        super(datas);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View mView;
        final EVViewHolder holder;
        // A row is inflated and its two text views looked up only when no view is offered for
        // reuse.
        if (view == null) {
            mView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_entrust_village, viewGroup, false);
            holder = new EVViewHolder();
            holder.tv_item_entrust_village_name = (TextView) mView
                    .findViewById(R.id.tv_item_entrust_village_name);
            holder.tv_item_entrust_village_num = (TextView) mView
                    .findViewById(R.id.tv_item_entrust_village_num);
            mView.setTag(holder);
        } else {
            mView = view;
            holder = (EVViewHolder) mView.getTag();
        }
        SearchHint mData = getItem(i);
        holder.tv_item_entrust_village_name.setText(mData.villageNm);
        // A null count shows "--套" instead of the "null套" that plain string concatenation would
        // produce.
        if (mData.houses == null) {
            holder.tv_item_entrust_village_num.setText("--套");
        } else {
            holder.tv_item_entrust_village_num.setText(mData.houses
                    + "套");
        }

        return mView;
    }

    class EVViewHolder {
        public TextView tv_item_entrust_village_name;
        public TextView tv_item_entrust_village_num;
    }
}
