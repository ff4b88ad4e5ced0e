/*
 * Shows a two-page map screen whose pages are fragments held in a pager, switched by a radio group
 * rather than by the pager itself. initParams looks up the views and fills fragmentList with the
 * house map fragment at index 0 and the broker map fragment at index 1. initData then wraps that
 * list in a VPAdapter, so initParams must have run first or the pager gets no pages. The radio
 * listener maps each button id to one of those two indexes, and the back image closes the screen
 * through onClick.
 */
package com.jalrotor.anb.activity.other;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.NoScrollViewPager;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.fragment.BrokerMapV4Fragment;
import com.jalrotor.anb.fragment.MapHouseV4Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * DESCRIPTION:房屋地图模式
 */

public class HouseMapActivity extends NewWhiteStatusBaseActivity {

    private ImageView mIv_back;
    private RadioGroup mRg_tab;
    private RadioButton mRb_house;
    private RadioButton mRb_broker;
    private NoScrollViewPager mVp_map;

    /**
     * Shared with VPAdapter by reference: the adapter reads this same list, so its order fixes
     * which page each radio index shows.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_house_map);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mIv_back = (ImageView) findViewById(R.id.iv_house_map_back);
        mRg_tab = (RadioGroup) findViewById(R.id.rg_house_map_tab);
        mRb_house = (RadioButton) findViewById(R.id.rb_house_map_house);
        mRb_broker = (RadioButton) findViewById(R.id.rb_house_map_broker);
        mVp_map = (NoScrollViewPager) findViewById(R.id.vp_house_map);

        //实例化fragment
        MapHouseV4Fragment mHouseFragment = new MapHouseV4Fragment();
        BrokerMapV4Fragment mBrokerFragment = new BrokerMapV4Fragment();
        // Order matters: index 0 must be the house fragment and index 1 the broker fragment to
        // match setCurrentItem(0) and setCurrentItem(1) in the radio listener.
        fragmentList.add(mHouseFragment);
        fragmentList.add(mBrokerFragment);
    }

    @Override
    protected void initListener() {
        mIv_back.setOnClickListener(this);
        mRg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other checked id falls through the switch and leaves the current page
                // unchanged.
                switch (i) {
                    case R.id.rb_house_map_house:
                        mVp_map.setCurrentItem(0);
                        break;
                    case R.id.rb_house_map_broker:
                        mVp_map.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The support fragment manager is needed because both pages are support-library fragments.
        VPAdapter adapter = new VPAdapter(getSupportFragmentManager(), fragmentList);
        mVp_map.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_house_map_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Pager adapter that serves fragments straight from the list it is given and creates none
     * itself, so position n returns list element n and the page count is the list's size, two
     * here.
     */
    public class VPAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;

        public VPAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            mFragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
