/*
 * Shows a paged, sortable list of new-home villages, filled through hooks of the base village
 * fragment. initData starts the first fetch. onRefresh and sort selection set the page counter to
 * 1, and onLoad advances it, each before calling getVillageList. Results reach setVillageDataView,
 * which on page 1 replaces the shared villageInforLists and otherwise appends to it. The adapter
 * is built once over that same list, so later changes only need notifyDataSetChanged.
 */
package com.jalrotor.anb.housingResources.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.base.bean.PageResponse;
import com.jalrotor.anb.housingResources.adapter.NewVillageListAdapter;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.selectlist.NewVillageInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * 新房热门小区
 */
public class NewHotVillageV4Fragment extends NewVillageBaseV4Fragment implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    private NewVillageListAdapter mNVAdapter;
    // listView分页加载
    private int mTotalPage = 0;
    /**
     * True until the list view is first set up, either by the first page-1 result or by an empty
     * result; it chooses setup over refresh handling.
     */
    private boolean isFirst = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The sort icon is shown here, unlike the nearby-village list.
        mIv_sort.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        getVillageList();
    }

    /**
     * 获取搜索内容
     */
    @Override
    protected String setSearchHint() {
        // 设置搜索，获取到Activity传入的参数
        Intent mIntent = getActivity().getIntent();
        String searchInfor = mIntent.getStringExtra("searchInfor");
        if (TextUtils.isEmpty(searchInfor)) {
            searchInfor = null;
        }
        return searchInfor;
    }

    /**
     * 选中排序
     * @param codeListReponses
     */
    @Override
    protected void selectVillageSort(CodeListReponses codeListReponses) {
        if (codeListReponses != null) {
            String remark = codeListReponses.remark;
            // remark carries the sort value as text: a non-integer remark makes parseInt throw,
            // and an empty one clears the sort.
            if (!TextUtils.isEmpty(remark)) {
                mNVillageListRequest.villageSort = Integer.parseInt(remark);
            } else {
                mNVillageListRequest.villageSort = null;
            }
        }
        // A new sort starts again from page 1, so its result replaces the rows.
        mCurrentPage = 1;
        getVillageList();
    }

    @Override
    protected void setEmptyDataView() {
        if (villageInforLists == null) {
            villageInforLists = new ArrayList<>();
        }
        villageInforLists.clear();
        if (mNVAdapter != null) {
            mNVAdapter.notifyDataSetChanged();
        } else {
            setVillageListView();
            isFirst = false;
        }
    }

    @Override
    protected void setVillageDataView(PageResponse<NewVillageInfor> villageList) {
        if (villageList != null) {
            List<NewVillageInfor> list = villageList.list;
            if (mCurrentPage == 1) {
                if (isFirst) {
                    isFirst = false;
                    if (villageInforLists == null) {
                        villageInforLists = new ArrayList<>();
                    }
                    villageInforLists.clear();
                    if (list != null) {
                        villageInforLists.addAll(list);
                    }
                    mTotalPage = villageList.page.totalPage;
                    setVillageListView();
                } else {
                    if (villageInforLists == null) {
                        villageInforLists = new ArrayList<>();
                    }
                    villageInforLists.clear();
                    if (list != null) {
                        villageInforLists.addAll(list);
                    }
                    mTotalPage = villageList.page.totalPage;
                    if (mNVAdapter != null) {
                        mNVAdapter.notifyDataSetChanged();
                    }
                    mLv_village.onRefreshComplete();
                }
            } else {
                if (list != null) {
                    villageInforLists.addAll(list);
                }
                if (mNVAdapter != null) {
                    mNVAdapter.notifyDataSetChanged();
                }
                mLv_village.onLoadComplete();
            }
            // Example: with totalPage 3, page 3 passes 1; page 2 with 10 rows passes 10; a null
            // list passes 0.
            if (mCurrentPage == mTotalPage) {
                mLv_village.setResultSize(1);
            } else {
                mLv_village.setResultSize(list != null ? list.size() : 0);
            }
        }
    }

    /**
     * 获取接口地址
     * @return
     */
    @Override
    protected String setVillageDataUrl() {
        return "http://api.example/browse/village/searchList5";
    }

    private void setVillageListView() {
        if (mNVAdapter == null) {
            mNVAdapter = new NewVillageListAdapter(villageInforLists);
        }
        mLv_village.setAdapter(mNVAdapter);
        // Listeners are attached together with the adapter, so load and refresh callbacks are
        // wired only after the first setup.
        mLv_village.setPageSize(10);
        mLv_village.setOnLoadListener(this);
        mLv_village.setOnRefreshListener(this);
    }

    @Override
    public void onLoad() {
        // Advances to the next page; setVillageDataView then appends its rows.
        mCurrentPage ++;
        getVillageList();
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        getVillageList();
    }

}
