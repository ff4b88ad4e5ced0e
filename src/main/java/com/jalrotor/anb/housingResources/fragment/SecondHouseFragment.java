/*
 * Second-hand house list screen built on the base house-list fragment. It adds a search bar, a
 * clear button, and buttons for back, messages and the village view. Search runs through a
 * separate activity started for a result. The returned text becomes the likeVillageAddress filter
 * and clearing drops it, and each time the list restarts at page 1 with getHouseList. The host
 * must be a SecondHouseActivity, since back and village switching cast getActivity() to it.
 */
package com.jalrotor.anb.housingResources.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.housingResources.activity.NewHomeSearchActivity;
import com.jalrotor.anb.housingResources.activity.SecondHouseActivity;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.util.AnbUtils;

/**
 * 二手房
 */
public class SecondHouseFragment extends NewHouseBaseFragment {
    /**
     * Matches the search activity's result in onActivityResult.
     */
    private static final int SEARCH_REQUEST_CODE = 2001;
    private LinearLayout mLl_search;
    private ImageView mIv_message;
    private ImageView mIv_back;
    private ImageView mIv_village;
    private TextView mTv_searchContent;
    private ImageView mIv_clearSearch;

    /**
     * Factory that attaches the given arguments before the fragment is added.
     */
    public static SecondHouseFragment newInstance(Bundle args) {
        SecondHouseFragment f = new SecondHouseFragment();
        f.setArguments(args);
        return f;
    }
    @Override
    protected View setContentView(LayoutInflater mInflater, ViewGroup mContainer) {
        return mInflater.inflate(R.layout.fragment_second_house, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mLl_search = (LinearLayout) mView.findViewById(R.id.ll_second_house_search);
        mTv_searchContent = (TextView) mView.findViewById(R.id.tv_secondHouse_searchContent);
        mIv_clearSearch = (ImageView) mView.findViewById(R.id.iv_secondHouse_clear);
        // The clear button stays hidden until a search result is applied.
        mIv_clearSearch.setVisibility(View.INVISIBLE);
        mIv_message = (ImageView) mView.findViewById(R.id.iv_secondHouse_message);
        mIv_back = (ImageView) mView.findViewById(R.id.iv_second_house_back);
        mIv_village = (ImageView) mView.findViewById(R.id.iv_secondHouse_village);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Clicks on all five views are routed to onClick through this fragment.
        mLl_search.setOnClickListener(this);
        mIv_clearSearch.setOnClickListener(this);
        mIv_back.setOnClickListener(this);
        mIv_village.setOnClickListener(this);
        mIv_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, so base handling comes before these cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_second_house_back:
                ((SecondHouseActivity) getActivity()).finish();
                break;
            case R.id.ll_second_house_search:
                toSearchAct();
                break;
            case R.id.iv_secondHouse_clear:
                clearSearchContent();
                break;
            case R.id.iv_secondHouse_village:
                toVillageSecondHouse();
                break;
            case R.id.iv_secondHouse_message:
                toMessageFragment();
                break;
        }
    }

    /**
     * 回到消息界面
     */
    private void toMessageFragment() {
        Intent mIntent = new Intent(AnbUtils.getContext(), HomeActivity.class);
        // 122: 回到消息界面
        mIntent.putExtra("model", 122);
        startActivity(mIntent);
        getActivity().finish();
    }

    /**
     * Hands the switch to the host activity, passing this fragment and the host's village fragment
     * to AnimationRotate.
     */
    private void toVillageSecondHouse() {
        ((SecondHouseActivity) getActivity()).AnimationRotate(SecondHouseFragment.this, ((SecondHouseActivity) getActivity()).getmSVHFragment());

    }

    /**
     * 清空搜索内容
     */
    private void clearSearchContent() {
        // Restores the placeholder text shown before any search.
        mTv_searchContent.setText("搜索小区名称");
        mIv_clearSearch.setVisibility(View.INVISIBLE);
        // Dropping the filter and resetting to page 1 makes the refetch return the unfiltered
        // list.
        mNHouseListRequest.likeVillageAddress = null;
        mCurrentPage = 1;
        getHouseList();
    }

    @Override
    protected String setSearchAddress() {
        Intent mIntent = getActivity().getIntent();
        // The host activity's searchInfor extra becomes the initial search address; an empty extra
        // means no filter.
        String searchInfor = mIntent.getStringExtra("searchInfor");
        if (TextUtils.isEmpty(searchInfor)) {
            searchInfor = null;
        }
        return searchInfor;
    }

    @Override
    protected Integer setExclusive() {
        // No exclusive filter for this list.
        return null;
    }

    private void toSearchAct() {
        Intent intent = new Intent(AnbUtils.getContext(), NewHomeSearchActivity.class);
        intent.putExtra("model", 6);
        startActivityForResult(intent, SEARCH_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SEARCH_REQUEST_CODE:
                if (data != null) {
                    String searchInfor = data.getStringExtra("searchInfor");
                    // An empty result keeps any previous filter, yet the page still resets and the
                    // list refetches.
                    if (!TextUtils.isEmpty(searchInfor)) {
                        mNHouseListRequest.likeVillageAddress = searchInfor;
                    }
                    mCurrentPage = 1;
                    mTv_searchContent.setText(searchInfor);
                    mIv_clearSearch.setVisibility(View.VISIBLE);
                    getHouseList();
                }
                break;
        }
        // Base handling still runs for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
