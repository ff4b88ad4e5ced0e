/*
 * Shows the user's entrusted houses as a paged, pull-to-refresh list and opens the house editor
 * for a tapped row. initData posts one shared CollectRequests object, whose currentPage is null
 * for page 1 and is set by onLoad for later pages. The callback either fills the list and builds
 * the adapter through setDataView the first time, replaces the rows on a refresh, or appends a
 * later page. mCurrentPage, mTotalPage and isFirst are the shared state that choose among those
 * branches. Returning from the editor with model 10 reloads page 1.
 */
package com.jalrotor.anb.activity.entrust;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.activity.editHouse.NewManagerHouseActivity;
import com.jalrotor.anb.adapter.EntrustHouseListAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.model.CollectRequests;
import com.jalrotor.anb.model.EntrustHouseResponse;
import com.jalrotor.anb.model.EntrustManHouseInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托房源管理
 */

public class EntrustHouseActivity extends NewWhiteStatusBaseActivity
        implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener
        , AdapterView.OnItemClickListener {

    private AutoListView mLv_mangeEntrust;
    private List<EntrustManHouseInfor> mManageEntrustList;
    private int mTotalPage;          //总共页数
    /**
     * Request code for the editor; onActivityResult reacts only to results that carry this code.
     */
    private final int EDIT_HOUSE = 2001; //进入房源编辑
    private EntrustHouseListAdapter mEhLAdapter;
    private CollectRequests mEHRequest;
    /**
     * 1-based page index; while it is 1 the next response replaces the list instead of appending
     * to it.
     */
    private int mCurrentPage = 1;
    /**
     * Stays true until the first successful page-1 response, which builds the adapter instead of
     * only notifying it.
     */
    private boolean isFirst = true;

    @Override
    protected Object setTitle() {
        return R.string.EntrustHouseActivity_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_entrust_house);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mLv_mangeEntrust = (AutoListView) findViewById(R.id.lv_manage_entrust_broker);
        // Puts the list into its loading state before any request; the callback below then moves
        // it on through loaderSuccess, loaderError or loaderNoData.
        createLoaderState();
        loaderIng(mLv_mangeEntrust);
    }

    @Override
    protected void initListener() {
        mLv_mangeEntrust.setOnItemClickListener(this);
        // The inherited error-state refresh row also reports to onClick, which re-runs initData
        // for the page in mCurrentPage.
        mLl_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_load_error_refresh://网络加载失败刷新数据
                initData();
                break;
        }
    }

    @Override
    protected void initData() {
        // The request object is reused across calls, so a page number set by onLoad stays in it
        // until a page-1 call clears it.
        if (mEHRequest == null)
            mEHRequest = new CollectRequests();

        // Page 1 is sent with currentPage null rather than 1; for example, after pages 1 to 3 were
        // loaded, onRefresh sets mCurrentPage to 1 and this clears the 3 left in the request.
        if (mCurrentPage == 1) {
            mEHRequest.currentPage = null;
        }
        OkHttpHelper.getInstance().post("https://api.rental.example/house/deploy/searchLandlordHouseList", mEHRequest, new AnbCallBack<EntrustHouseResponse>(this, mProgress) {

            // A failed later page ends loading but keeps its page number: the retry and
            // setNetWorkBack request that same page again.
            @Override
            protected void onNetError() {
                if (mCurrentPage > 1) {
                    mLv_mangeEntrust.onLoadComplete();
                }
                loaderError(mLv_mangeEntrust);
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                if (mCurrentPage > 1) {
                    mLv_mangeEntrust.onLoadComplete();
                }
                loaderError(mLv_mangeEntrust);
            }

            @Override
            protected void emptData() {
                loaderNoData(mLv_mangeEntrust);
                if (mManageEntrustList == null)
                    mManageEntrustList = new ArrayList<>();
                // setDataView must run before the notify below, because it creates mEhLAdapter
                // when none exists yet; on page 1 it then clears rows left from an earlier load
                // and closes the refresh indicator.
                setDataView();
                if (mCurrentPage == 1) {
                    mManageEntrustList.clear();
                    mEhLAdapter.notifyDataSetChanged();
                    mLv_mangeEntrust.onRefreshComplete();
                }
            }

            @Override
            protected void httpOnReponse(EntrustHouseResponse entrustHouseResponse) {
                loaderSuccess(mLv_mangeEntrust);
                List<EntrustManHouseInfor> list = entrustHouseResponse.list;
                // Page 1 has two paths: the first success fills the list and builds the adapter,
                // while later ones, such as a refresh or a return from the editor, replace the
                // rows in place and notify the existing adapter.
                if (mCurrentPage == 1) {
                    if (isFirst) {
                        isFirst = false;
                        if (mManageEntrustList == null)
                            mManageEntrustList = new ArrayList<>();
                        if (list != null)
                            mManageEntrustList.addAll(list);
                        mTotalPage = entrustHouseResponse.page.totalPage;
                        setDataView();
                    } else {
                        if (mManageEntrustList == null)
                            mManageEntrustList = new ArrayList<>();
                        mManageEntrustList.clear();
                        mManageEntrustList.addAll(list);
                        mTotalPage = entrustHouseResponse.page.totalPage;
                        if (mEhLAdapter != null)
                            mEhLAdapter.notifyDataSetChanged();
                        mLv_mangeEntrust.onRefreshComplete();
                    }
                } else {
                    // A later page is appended to the rows already shown, so earlier rows keep
                    // their positions.
                    mManageEntrustList.addAll(list);
                    if (mEhLAdapter != null)
                        mEhLAdapter.notifyDataSetChanged();
                    mLv_mangeEntrust.onLoadComplete();
                }
                // On the last page setResultSize gets 1 instead of the row count; for example,
                // with mTotalPage 3, page 3 passes 1 and page 2 passes list.size().
                if (mCurrentPage == mTotalPage) {
                    mLv_mangeEntrust.setResultSize(1);
                } else {
                    mLv_mangeEntrust.setResultSize(list.size());
                }
            }
        });
    }

    /**
     * Creates the adapter only once, and later loads change mManageEntrustList and notify it
     * instead. The load and refresh listeners are attached only here, so paging and
     * pull-to-refresh start after the first response or empty answer.
     */
    private void setDataView() {
        if (mManageEntrustList == null)
            mManageEntrustList = new ArrayList<>();
        if (mEhLAdapter == null)
            mEhLAdapter = new EntrustHouseListAdapter(mManageEntrustList);
        mLv_mangeEntrust.setAdapter(mEhLAdapter);
        mLv_mangeEntrust.setOnLoadListener(this);
        mLv_mangeEntrust.setOnRefreshListener(this);
    }

    @Override
    protected void setNetWorkBack() {
        // Runs the base handling first, then reloads the page held in mCurrentPage.
        super.setNetWorkBack();
        initData();
    }

    @Override
    public void onRefresh() {
        // Setting the page to 1 makes initData clear the page in the request and makes the
        // callback replace the list.
        mCurrentPage = 1;
        initData();
    }

    @Override
    public void onLoad() {
        // The page is raised before the request is sent; for example, from page 1 this asks for
        // page 2, and the response is appended.
        mCurrentPage++;
        mEHRequest.currentPage = mCurrentPage;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one, and both 0 and size()+1 are skipped, so with 5 houses only
        // positions 1 to 5 open a row, mapping to list indexes 0 to 4.
        if (position != 0 && position != mManageEntrustList.size() + 1) {
            EntrustManHouseInfor entrustManHouseInfor = mManageEntrustList.get(position - 1);
            //跳转房源编辑页面
            ToNewManageHouseAct(entrustManHouseInfor);
        }
    }

    /**
     * 前往委托房源编辑
     *
     * @param entrustManHouseInfor
     */
    private void ToNewManageHouseAct(EntrustManHouseInfor entrustManHouseInfor) {
        Intent intent = new Intent(AnbUtils.getContext(), NewManagerHouseActivity.class);
        // Passes mode 5 and the tapped house under the keys model and object; the editor's answer
        // comes back under EDIT_HOUSE.
        intent.putExtra("model", 5);
        intent.putExtra("object", entrustManHouseInfor);
        startActivityForResult(intent, EDIT_HOUSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case EDIT_HOUSE:
                if (data != null) {
                    // Only a result Intent whose model extra is 10 reloads from page 1; a null
                    // Intent or any other value leaves the list as it is.
                    int model = data.getIntExtra("model", 0);
                    //刷新委托列表
                    if (model == 10) {
                        mCurrentPage = 1;
                        initData();
                    }
                    break;
                }
        }
        // super runs for every request code, EDIT_HOUSE included.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
