/*
 * Supplies the base house list's two hooks: the search address comes from the host activity's
 * searchInfor extra, and no exclusive value is set.
 */
package com.jalrotor.anb.housingResources.fragment;

import android.content.Intent;
import android.text.TextUtils;

/**
 * 新房好房
 */
public class NewGoodHouseFragment extends NewHouseBaseFragment {
    private static final String TAG = NewGoodHouseFragment.class.getSimpleName();

    @Override
    protected String setSearchAddress() {
        Intent mIntent = getActivity().getIntent();
        String searchInfor = mIntent.getStringExtra("searchInfor");
        // isEmpty covers both null and the empty string, so either one yields null.
        if (TextUtils.isEmpty(searchInfor)) {
            searchInfor = null;
        }
        return searchInfor;
    }

    @Override
    protected Integer setExclusive() {
        return null;
    }
}
