/*
 * Feeds a list of city areas to a list view in one of two styles, chosen by the model value given
 * at construction. Model 1 inflates a row layout and shows the area name. Any other value builds a
 * new centred TextView per row, with colours taken from the area's clickAble flag.
 */
package com.jalrotor.anb.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.CityAreaResponses;
import com.jalrotor.anb.util.AnbUtils;

import java.util.List;

public class AreaListAdapter extends BaseAdapter {

    private List<CityAreaResponses> mAreaList;
    /**
     * 1 selects the inflated row layout; any other value selects the plain TextView style.
     */
    private int model;

    public AreaListAdapter(List<CityAreaResponses> cityAreaResponsesList, int model) {
        this.mAreaList = cityAreaResponsesList;
        this.model = model;
    }

    @Override
    public int getCount() {
        return mAreaList.size();
    }

    @Override
    public CityAreaResponses getItem(int i) {
        return mAreaList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers should go by position.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        if (model == 1) {
            CityAreaResponses area = getItem(i);//row
            if (convertView == null) {
                // 当缓存的视图为空的时候，再去创建新的视图对象，以减少内存的消耗
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_area_list, viewGroup, false);
            } else {
                view = convertView;
            }
            TextView tv_name = view.findViewById(R.id.tv_item_area_name);
            tv_name.setText(area.name);
        } else {
            CityAreaResponses area = getItem(i);//row
            // This branch ignores convertView and creates a new TextView on every call.
            view = new TextView(viewGroup.getContext());
            // 设置item视图的界面
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AnbUtils.getDimens(R.dimen.x80));

            ((TextView) view).setGravity(Gravity.CENTER);
            view.setLayoutParams(params);
            // Clickable areas get the grey background with dark text; others get a white
            // background with the highlight text colour.
            if (area.clickAble) {
                ((TextView) view).setBackgroundColor(AnbUtils.getColor(R.color.color_F5F5F5));
                ((TextView) view).setTextColor(AnbUtils.getColor(R.color.color_202020));
            } else {
                ((TextView) view).setBackgroundColor(AnbUtils.getColor(R.color.white));
                ((TextView) view).setTextColor(AnbUtils.getColor(R.color.color_ffce05));  //已选中样式
            }

            ((TextView) view).setText(area.name);
        }

        return view;
    }
}
