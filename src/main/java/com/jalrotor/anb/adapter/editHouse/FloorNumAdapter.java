/*
 * Feeds a list widget with one row per Floor in the supplied list. Each row shows either a
 * floor-number label or a total-height label, depending on the type passed in at construction.
 * Rows whose isSelect flag is set are highlighted. The list is kept by reference, so changes the
 * caller makes appear after the widget is told the data changed.
 */
package com.jalrotor.anb.adapter.editHouse;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.model.Floor;
import com.jalrotor.anb.util.AnbUtils;

import java.util.List;

/*楼层adapter*/
public class FloorNumAdapter extends BaseAdapter {
    private List<Floor> mFloorLists;
    /**
     * 1 formats rows as a floor-number label and 2 as a total-height label; with any other value
     * the text is never set, so a recycled row keeps its old text.
     */
    private int mType;


    public FloorNumAdapter(List<Floor> floorLists,int type) {
        this.mFloorLists = floorLists;
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mFloorLists.size();
    }

    @Override
    public Floor getItem(int i) {
        return mFloorLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FloorViewHolder holder;
        // A layout is inflated and its holder cached in the tag only when there is no recycled
        // view to reuse.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_nmmhouse_floor_num, viewGroup, false);
            holder = new FloorViewHolder();
            holder.tv_floor = (TextView) view.findViewById(R.id.tv_floor);
            view.setTag(holder);
        } else {
            holder = (FloorViewHolder) view.getTag();
        }

        Floor floor = getItem(i);
        // Example: a Floor whose floor field is 5 shows "第5楼" with type 1 and "总高5层" with type 2.
        if(mType==1){

            holder.tv_floor.setText("第" + floor.floor + "楼");
        }else if(mType==2){

            holder.tv_floor.setText("总高" + floor.floor + "层");
        }

        // Both branches set a color, so a recycled view never keeps the previous row's highlight.
        if (floor.isSelect) {
            holder.tv_floor.setBackgroundColor(AnbUtils.getColor(R.color.color_fed533));
        }else{
            holder.tv_floor.setBackgroundColor(AnbUtils.getColor(R.color.color_F5F5F5));
        }
        return view;
    }

    public class FloorViewHolder {
        public TextView tv_floor;
    }

}
