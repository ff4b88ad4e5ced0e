/*
 * Lists CodeListReponses entries, showing each codeValue in a highlight color when its isSelect
 * flag is set and in a plain color otherwise. No holder is used, so the text view is looked up on
 * every bind.
 */
package com.jalrotor.anb.adapter.ewm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.util.AnbUtils;

import java.util.List;

public class MarketStateAdapter extends BaseAdapter {

    /**
     * Selection lives in each item's isSelect field; to change the highlight, the caller sets the
     * flags and notifies the widget.
     */
    private List<CodeListReponses> mWorkAgeList;

    public MarketStateAdapter(List<CodeListReponses> list) {
        this.mWorkAgeList = list;
    }

    @Override
    public int getCount() {
        return mWorkAgeList.size();
    }

    @Override
    public CodeListReponses getItem(int i) {
        return mWorkAgeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CodeListReponses area = getItem(i);
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_market_state_list, viewGroup, false);
        }
        TextView nameTv = (TextView) view.findViewById(R.id.tv_item_area_name);
        nameTv.setText(area.codeValue);
        // Both branches set a color, so a recycled row never keeps the previous entry's color.
        if (area.isSelect) {
            nameTv.setTextColor(AnbUtils.getColor(R.color.color_ffce05));
        }else{
            nameTv.setTextColor(AnbUtils.getColor(R.color.color_202020));
        }
        return view;
    }
}
