/*
 * Shows a paged list of nearby new-home villages with no search hint and no sort: the sort icon is
 * hidden and sort selection does nothing. Paging follows the record count from page 1 rather than
 * a page count, and setListViewResultSize turns the held-versus-total comparison into the value
 * given to the list view. When fewer than ten rows are held and more exist, setVillageDataView
 * fetches the next page by itself, so a short first screen keeps loading.
 */
package com.jalrotor.anb.housingResources.fragment;

import android.os.Bundle;
import android.view.View;

import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.base.bean.PageResponse;
import com.jalrotor.anb.housingResources.adapter.NewVillageListAdapter;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.selectlist.NewVillageInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * 新房附近小区
 */
public class NewNearVillageV4Fragment extends NewVillageBaseV4Fragment implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    private NewVillageListAdapter mNVAdapter;

    // listView加载
    private boolean isFirst = true;
    /**
     * Total records reported with page 1; compared with the number of rows held.
     */
    private long mRecordCount = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mIv_sort.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        getVillageList();
    }

    @Override
    protected String setSearchHint() {
        return null;
    }

    @Override
    protected void selectVillageSort(CodeListReponses codeListReponses) {
    }

    @Override
    protected void setEmptyDataView() {
        if (villageInforLists == null) {
            villageInforLists = new ArrayList<>();
        }
        // An empty later page keeps the rows shown (a new page 1, e.g. after a filter, clears
        // them). An empty later page also ends paging at the rows already held.
        if (mNVAdapter != null && villageInforLists.size() > 0 && mCurrentPage > 1) {
            mNVAdapter.notifyDataSetChanged();
            // 成功加载布局
            loaderSuccess(mLv_village);
            mLv_village.onLoadComplete();
            mRecordCount = villageInforLists.size();
            setListViewResultSize();
            if (villageInforLists.size() < mRecordCount) {
                onLoad();
            }
        } else {
            // Otherwise, on page 1 or with nothing shown, the list is emptied and the view is set
            // up, or set up again, over it.
            villageInforLists.clear();
            setNearVillageView();
        }
    }

    @Override
    protected void setVillageDataView(PageResponse<NewVillageInfor> nearVillage) {
        if (nearVillage != null) {
            List<NewVillageInfor> list = nearVillage.list;
            // A null list is ignored entirely, and no completion call is made to the list view.
            if (list != null) {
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
                        // The record count is read only from page-1 results.
                        mRecordCount = nearVillage.page.recordCount;
                        setNearVillageView();
                    } else {
                        if (villageInforLists == null) {
                            villageInforLists = new ArrayList<>();
                        }
                        villageInforLists.clear();
                        if (list != null) {
                            villageInforLists.addAll(list);
                        }
                        mRecordCount = nearVillage.page.recordCount;
                        if (mNVAdapter != null) {
                            mNVAdapter.notifyDataSetChanged();
                        }
                        setListViewResultSize();
                        mLv_village.onRefreshComplete();
                    }
                } else {
                    if (list != null) {
                        villageInforLists.addAll(list);
                    }
                    // The result size is set after the append, so it reflects the new number of
                    // rows held.
                    setListViewResultSize();
                    if (mNVAdapter != null) {
                        mNVAdapter.notifyDataSetChanged();
                    }
                    mLv_village.onLoadComplete();
                }
                // 当数据不足加载完成的处理
                if (villageInforLists.size() < 10) {
                    // Example: 6 rows held of 15 records calls onLoad for page 2; 6 of 6 stops.
                    if (villageInforLists.size() < mRecordCount) {
                        onLoad();
                    }
                }
            }
        }
    }

    @Override
    protected String setVillageDataUrl() {
        return "http://api.example/browse/village2/searchList6";
    }

    /**
     * Builds the adapter once over the shared list, but reattaches it and the listeners on every
     * call.
     */
    private void setNearVillageView() {
        if (mNVAdapter == null) {
            mNVAdapter = new NewVillageListAdapter(villageInforLists);
        }
        mLv_village.setAdapter(mNVAdapter);
        mLv_village.setPageSize(10);
        setListViewResultSize();
        mLv_village.setOnLoadListener(this);
        mLv_village.setOnRefreshListener(this);
    }

    private void setListViewResultSize() {
        // Example: recordCount 25 with 20 rows held passes 10; with 25 held it passes 1.
        if (villageInforLists.size() < mRecordCount) {
            mLv_village.setResultSize(10);
        } else {
            mLv_village.setResultSize(1);
        }
    }

    @Override
    public void onLoad() {
        // Next page; used both by the list view and by the automatic fetch in setVillageDataView.
        mCurrentPage ++;
        getVillageList();
    }

    @Override
    public void onRefresh() {
        // Once isFirst is false, page 1 takes the refresh branch of setVillageDataView, which
        // replaces the rows and calls onRefreshComplete.
        mCurrentPage = 1;
        getVillageList();
    }
}
