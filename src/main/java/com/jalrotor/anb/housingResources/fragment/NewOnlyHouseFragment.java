/*
 * Configures the base house list with no search address and an exclusive value of 1.
 */
package com.jalrotor.anb.housingResources.fragment;

/**
 * 独家
 */
public class NewOnlyHouseFragment extends NewHouseBaseFragment {
    @Override
    protected String setSearchAddress() {
        return null;
    }

    @Override
    protected Integer setExclusive() {
        return 1;
    }
}
