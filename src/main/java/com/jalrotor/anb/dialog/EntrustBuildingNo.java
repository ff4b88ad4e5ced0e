/*
 * Wheel adapter that lists the buildingNo of each EntrustHouseInfor with the suffix "号", one row
 * per entry.
 */
package com.jalrotor.anb.dialog;

import android.content.Context;

import com.jalrotor.anb.View.address.view.adapter.AbstractWheelTextAdapter;
import com.jalrotor.anb.model.EntrustHouseInfor;

import java.util.List;

public class EntrustBuildingNo extends AbstractWheelTextAdapter {
    private List<EntrustHouseInfor> mEntrustHouseInfors;

    protected EntrustBuildingNo(Context context, List<EntrustHouseInfor> list) {
        super(context);
        this.mEntrustHouseInfors = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        String s = null;
        // Indexes outside the list give null text instead of reading it.
        if (index >= 0 && index < mEntrustHouseInfors.size()) {
            EntrustHouseInfor ehinfor = mEntrustHouseInfors.get(index);
            // String concatenation adds the suffix, e.g. building number 5 is shown as "5号".
            s = ehinfor.buildingNo + "号";
        }
        return s;
    }

    @Override
    public int getItemsCount() {
        return mEntrustHouseInfors.size();
    }
}
