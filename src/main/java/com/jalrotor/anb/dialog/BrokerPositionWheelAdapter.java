/*
 * Wheel adapter that shows each code entry's codeValue, one row per list entry;
 * SelectBrokerPositionDialog uses it for its only visible wheel.
 */
package com.jalrotor.anb.dialog;

import android.content.Context;

import com.jalrotor.anb.View.address.view.adapter.AbstractWheelTextAdapter;
import com.jalrotor.anb.model.CodeListReponses;

import java.util.List;

/**
 * 经纪人职位
 */
public class BrokerPositionWheelAdapter extends AbstractWheelTextAdapter {
    private List<CodeListReponses> codeListReponses;

    protected BrokerPositionWheelAdapter(Context context, List<CodeListReponses> codeListReponses) {
        super(context);
        this.codeListReponses=codeListReponses;
    }

    @Override
    protected CharSequence getItemText(int index) {
        String s = null;
        // Out-of-range indexes, e.g. -1 or size(), return null rather than throwing.
        if (index >= 0 && index < codeListReponses.size()) {
            CodeListReponses clr = codeListReponses.get(index);
            s = clr.codeValue;
        }
        return s;
    }

    @Override
    public int getItemsCount() {
        // Read on every call, so the count follows the list passed to the constructor.
        return codeListReponses.size();
    }
}
