/*
 * Wheel adapter that lists the houseNo of each BaseHouseVo, one row per entry, with no text added.
 */
package com.jalrotor.anb.dialog;

import android.content.Context;

import com.jalrotor.anb.View.address.view.adapter.AbstractWheelTextAdapter;
import com.jalrotor.anb.model.EntrustHouseInfor;

import java.util.List;

public class EntrustHouseNo extends AbstractWheelTextAdapter {
    private List<EntrustHouseInfor.BaseHouseVo> mHouseList;

    protected EntrustHouseNo(Context context, List<EntrustHouseInfor.BaseHouseVo> list) {
        super(context);
        this.mHouseList = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        String s=null;
        // An index below 0, or at or past size(), returns null instead of reading the list.
        if (index >= 0 && index < mHouseList.size()) {
            EntrustHouseInfor.BaseHouseVo bhv = mHouseList.get(index);
            s= bhv.houseNo;
        }
        return s;
    }

    @Override
    public int getItemsCount() {
        // The row count is the live size of the list passed in.
        return mHouseList.size();
    }
}
