/*
 * Fills list rows from GeneralizeUserList entries: full name, mobile passed through
 * AnbUtils.hidePhone, state name, and ssTi shown as separate date and time texts. A null mobile or
 * null ssTi gives empty text, so recycled rows do not show a previous entry's values. Views are
 * cached in a holder on the row's tag.
 */
package com.jalrotor.anb.adapter.ewm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.GeneralizeUserList;
import com.jalrotor.anb.util.AnbUtils;

import java.util.List;

public class MarketInforAdapter extends BaseAdapter {
    /**
     * Kept by reference, so changes the caller makes appear after the widget is notified.
     */
    List<GeneralizeUserList> generalizeUserLists;

    public MarketInforAdapter(List<GeneralizeUserList> generalizes) {
        generalizeUserLists = generalizes;
    }

    @Override
    public int getCount() {
        return generalizeUserLists.size();
    }

    @Override
    public GeneralizeUserList getItem(int i) {
        return generalizeUserLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MarketInforViewHolder viewHolder;
        // Inflation and findViewById run only for a new row; recycled rows reuse the cached
        // holder.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_market_infor_list, viewGroup, false);
            viewHolder = new MarketInforViewHolder();
            viewHolder.tv_market_infor_name = (TextView) view.findViewById(R.id.tv_market_infor_name);
            viewHolder.tv_market_infor_mobile = (TextView) view.findViewById(R.id.tv_market_infor_mobile);
            viewHolder.tv_market_infor_state = (TextView) view.findViewById(R.id.tv_market_infor_state);
            viewHolder.tv_market_infor_date = (TextView) view.findViewById(R.id.tv_market_infor_date);
            viewHolder.tv_market_infor_time = (TextView) view.findViewById(R.id.tv_market_infor_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MarketInforViewHolder) view.getTag();
        }
        GeneralizeUserList marketInforList = getItem(i);
        viewHolder.tv_market_infor_name.setText(marketInforList.fullName);
        // A null mobile is cleared rather than passed to hidePhone.
        if (marketInforList.mobile != null) {
            viewHolder.tv_market_infor_mobile.setText(AnbUtils.hidePhone(marketInforList.mobile));
        } else {
            viewHolder.tv_market_infor_mobile.setText("");
        }
        viewHolder.tv_market_infor_state.setText(marketInforList.ssTypeNm);

        // The pattern "yyyy-MM-dd HH:mm" contains a single space, so splitting on " " gives the
        // date part in time[0] and hours and minutes in time[1]; this relies on formDate returning
        // text in that pattern.
        if (marketInforList.ssTi != null) {
            String[] time = AnbUtils.formDate(marketInforList.ssTi, "yyyy-MM-dd HH:mm").split(" ");
            viewHolder.tv_market_infor_date.setText(time[0]);
            viewHolder.tv_market_infor_time.setText(time[1]);
        } else {
            // Both texts are cleared so a recycled row does not keep another entry's timestamp.
            viewHolder.tv_market_infor_date.setText("");
            viewHolder.tv_market_infor_time.setText("");
        }
        return view;
    }

    public class MarketInforViewHolder {
        public TextView tv_market_infor_name;
        public TextView tv_market_infor_mobile;
        public TextView tv_market_infor_state;
        public TextView tv_market_infor_date;
        public TextView tv_market_infor_time;
    }
}
