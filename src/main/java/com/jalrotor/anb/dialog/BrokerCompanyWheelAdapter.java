/*
 * Wheel adapter that shows each company's companyNm, one row per list entry;
 * SelectBrokerCompanyDialog builds it for its single visible wheel.
 */
package com.jalrotor.anb.dialog;

import android.content.Context;

import com.jalrotor.anb.View.address.view.adapter.AbstractWheelTextAdapter;
import com.jalrotor.anb.model.CompanyListResponses;

import java.util.List;

/**
 * 经纪人公司列表
 */
public class BrokerCompanyWheelAdapter extends AbstractWheelTextAdapter {
    private List<CompanyListResponses> cLResponsesList;

    /**
     * Keeps the caller's list by reference, and getItemsCount reads its size on every call.
     */
    protected BrokerCompanyWheelAdapter(Context context, List<CompanyListResponses> cLResponsesList) {
        super(context);
        this.cLResponsesList = cLResponsesList;
    }

    @Override
    protected CharSequence getItemText(int index) {
        String s = null;
        // An index outside 0..size-1 yields null text instead of throwing.
        if (index >= 0 && index < cLResponsesList.size()) {
            CompanyListResponses companyListResponses = cLResponsesList.get(index);
            s = companyListResponses.companyNm;
        }
        return s;
    }

    @Override
    public int getItemsCount() {
        return cLResponsesList.size();
    }
}
