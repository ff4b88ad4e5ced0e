/*
 * Lists, page by page, the villages a broker may claim, with a search box, and lets a tap go on to
 * ClaimVillageCostActivity when the broker's claim count allows it. One request object,
 * selectVillageBrokers, carries the search text and the page number, and mCurrentPage tracks which
 * page was last asked for. The first page-1 response fills the rows, builds the adapter through
 * setDataView (which also wires load, refresh and item taps) and then fetches the claim count into
 * mBrokerVillageNum. Later page-1 responses, from a refresh or a search, replace the rows, while
 * higher pages append. Item taps do nothing until that claim count has arrived.
 */
package com.jalrotor.anb.activity.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.adapter.ClaimVillageListAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.model.BrokerVillageNum;
import com.jalrotor.anb.model.ClaimVillageInfor;
import com.jalrotor.anb.model.ClaimVillageResponses;
import com.jalrotor.anb.model.SelectVillageBrokers;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区申领
 */
public class ClaimVillageActivity extends NewWhiteStatusBaseActivity implements AutoListView.OnLoadListener,
        AutoListView.OnRefreshListener, AdapterView.OnItemClickListener {

    private LinearLayout mLl_search;
    private LinearLayout mLl_searchHint;
    private TextView mTv_canel;
    private EditText mEt_searchContent;
    private AutoListView mLv_claimVillageList;
    /**
     * The adapter wraps this instance. It is only cleared and appended to, never reassigned once
     * set.
     */
    private List<ClaimVillageInfor> mClaimVillageInfors;
    private ClaimVillageListAdapter mCVLAdapter;
    private ArrayList<Integer> villageIdList;
    private Requests mBrokerNumRequests;
    /**
     * This is the page last requested, and it is moved up before a load request. The total page
     * count comes from each page-1 response and stays 0 until then.
     */
    private int mCurrentPage = 1;
    private int mToTalPage = 0;
    /**
     * Stays null until the claim-count request succeeds, and onItemClick ignores taps while it is
     * null.
     */
    private BrokerVillageNum mBrokerVillageNum;

    /**
     * Stays true until the first non-empty page-1 response. It decides whether a response builds
     * the adapter and fetches the claim count, or only replaces the rows.
     */
    private boolean isFirst = true;
    /**
     * Holds the search text and page number, and every list request sends it.
     */
    private SelectVillageBrokers selectVillageBrokers;

    @Override
    protected Object setTitle() {
        return R.string.claimVillageAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_claim_village);
    }

    @Override
    protected void initIntent() {
        villageIdList = getIntent().getIntegerArrayListExtra("villageIdList");
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mLl_searchHint = (LinearLayout) findViewById(R.id.ll_claim_village_search_hint);
        mLl_search = (LinearLayout) findViewById(R.id.ll_claim_village_search);
        mEt_searchContent = (EditText) findViewById(R.id.et_claim_village_search_content);
        mTv_canel = (TextView) findViewById(R.id.tv_claim_village_canel);
        mLv_claimVillageList = (AutoListView) findViewById(R.id.alv_claim_village_listview);
        // The screen starts with the hint bar and the search box hidden. showSearch and
        // dimissSearch swap the two.
        mLl_searchHint.setVisibility(View.VISIBLE);
        mLl_search.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mLl_searchHint.setOnClickListener(this);
        mTv_canel.setOnClickListener(this);
        mEt_searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isOnKey = false;
                // Only the keyboard's search action is handled and consumed. Any other action
                // returns false, so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchName = mEt_searchContent.getText().toString().trim();

                    // Relies on initData having created selectVillageBrokers. The text stays in
                    // the request, so later refreshes and loads keep the filter.
                    selectVillageBrokers.likeVillageAddress = searchName;
                    isOnKey = true;

                    closeInPut();
                    // Once a list has loaded, a search restarts at page 1, so its results replace
                    // the rows instead of being appended.
                    if (!isFirst) {
                        mCurrentPage = 1;
                    }
                    getClainVillageList();
                    LogUtils.d("CESHI", "onEditorAction");
                }
                return isOnKey;
            }
        });
    }

    @Override
    protected void initData() {
        if (selectVillageBrokers == null) {
            selectVillageBrokers = new SelectVillageBrokers();
        }
        if (mClaimVillageInfors == null) {
            mClaimVillageInfors = new ArrayList<ClaimVillageInfor>();
        }
        // Each run of initData starts from page 1 with no filter.
        mCurrentPage = 1;
        selectVillageBrokers.likeVillageAddress = "";
        getClainVillageList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_claim_village_search_hint:
                showSearch();
                break;
            case R.id.tv_claim_village_canel:
                dimissSearch();
                break;
        }
    }

    private void dimissSearch() {
        // Only the text box is cleared. likeVillageAddress and the rows shown keep the last search
        // until the next request.
        mEt_searchContent.setText("");
        mLl_searchHint.setVisibility(View.VISIBLE);
        mLl_search.setVisibility(View.GONE);
    }

    private void showSearch() {
        mLl_searchHint.setVisibility(View.GONE);
        mLl_search.setVisibility(View.VISIBLE);
        mEt_searchContent.setFocusable(true);
        mEt_searchContent.setFocusableInTouchMode(true);
        mEt_searchContent.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard open for the box that just got focus.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 请求小区申领列表
     */
    private void getClainVillageList() {
        // Page 1 is sent with currentPage null. Higher pages send the number that onLoad set.
        if (mCurrentPage == 1) {
            selectVillageBrokers.currentPage = null;
        }
        OkHttpHelper.getInstance().post("https://api.village-app.example/base/village/selectVillageBrokers", selectVillageBrokers,
                new AnbCallBack<ClaimVillageResponses>(ClaimVillageActivity.this, mProgress) {
                    @Override
                    protected void onNetError() {
                        if (mLv_claimVillageList != null) {
                            mLv_claimVillageList.onRefreshComplete();
                        }
                        // Undoes onLoad's increment. For example, a load moves the page from 1 to
                        // 2, the request fails, and the page goes back to 1, so the next load asks
                        // for page 2 again.
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                            mLv_claimVillageList.onLoadComplete();
                        }
                        setNetwork();
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                        if (mLv_claimVillageList != null) {
                            mLv_claimVillageList.onRefreshComplete();
                        }
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                            mLv_claimVillageList.onLoadComplete();
                        }
                        if (mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                    }

                    // An empty page 1 clears the rows; an empty later page only ends loading. If no
                    // adapter exists yet, setDataView creates it and also binds the list listeners.
                    @Override
                    protected void emptData() {
                        if (mLv_claimVillageList != null) {
                            mLv_claimVillageList.onRefreshComplete();
                        }
                        if (mCurrentPage > 1) {
                            if (mLv_claimVillageList != null) {
                                mLv_claimVillageList.onLoadComplete();
                                mLv_claimVillageList.setResultSize(0);
                            }
                            return;
                        }
                        if (mClaimVillageInfors == null) {
                            mClaimVillageInfors = new ArrayList<ClaimVillageInfor>();
                        }
                        mClaimVillageInfors.clear();
                        if (mCVLAdapter != null) {
                            mCVLAdapter.notifyDataSetChanged();
                        } else {
                            setDataView();
                        }
                    }

                    @Override
                    protected void httpOnReponse(ClaimVillageResponses claimVillageResponses) {
                        // page is read without a null check on page-1 responses, so the server
                        // must send it there.
                        List<ClaimVillageInfor> villageInforList = claimVillageResponses.list;
                        if (mCurrentPage == 1) {
                            if (isFirst) {
                                isFirst = false;
                                if (mClaimVillageInfors == null) {
                                    mClaimVillageInfors = new ArrayList<ClaimVillageInfor>();
                                }
                                // This branch runs once per activity, and it alone calls
                                // getBrokerVillageCircleNum. If that request fails, taps stay
                                // ignored for the life of the screen.
                                mToTalPage = claimVillageResponses.page.totalPage;
                                if (villageInforList != null) {
                                    mClaimVillageInfors.addAll(villageInforList);
                                }
                                setDataView();
                                getBrokerVillageCircleNum();
                            } else {
                                if (mClaimVillageInfors == null) {
                                    mClaimVillageInfors = new ArrayList<ClaimVillageInfor>();
                                }
                                // A refresh or search replaces the rows rather than adding to
                                // them.
                                mClaimVillageInfors.clear();
                                if (villageInforList != null) {
                                    mClaimVillageInfors.addAll(villageInforList);
                                }
                                mToTalPage = claimVillageResponses.page.totalPage;
                                if (mCVLAdapter != null) {
                                    mCVLAdapter.notifyDataSetChanged();
                                }
                                mLv_claimVillageList.onRefreshComplete();
                            }

                        } else if (mCurrentPage > 1) {
                            if (villageInforList != null) {
                                // Later pages append to the rows already shown.
                                mClaimVillageInfors.addAll(villageInforList);
                            }
                            if (mCVLAdapter != null) {
                                mCVLAdapter.notifyDataSetChanged();
                            }
                            mLv_claimVillageList.onLoadComplete();
                        }
                        // On the last page the list gets a result size of 1, and otherwise the row
                        // count. With 3 pages, page 3 passes 1, while page 2 with 10 rows passes
                        // 10.
                        if (mCurrentPage == mToTalPage) {
                            mLv_claimVillageList.setResultSize(1);
                        } else {
                            mLv_claimVillageList.setResultSize(villageInforList == null ? 0 : villageInforList.size());
                        }
                    }
                });
    }

    private void setDataView() {
        if (mCVLAdapter == null) {
            // The adapter is created at most once, but setDataView can run twice (from emptData
            // and then from the first filled page). It re-sets the adapter and listeners each
            // time.
            mCVLAdapter = new ClaimVillageListAdapter(mClaimVillageInfors);
        }
        mLv_claimVillageList.setAdapter(mCVLAdapter);
        mLv_claimVillageList.setPageSize(10);

        // Load and refresh are wired only here, so paging can't begin before a first response
        // reaches setDataView.
        mLv_claimVillageList.setOnLoadListener(this);
        mLv_claimVillageList.setOnRefreshListener(this);
        mLv_claimVillageList.setOnItemClickListener(this);
    }

    @Override
    public void onLoad() {
        // The page counter moves before the request. A failed load rolls it back.
        mCurrentPage++;
        // The next request carries this page number, and it is cleared again whenever a page-1
        // request goes out.
        selectVillageBrokers.currentPage = mCurrentPage;
        getClainVillageList();
    }

    @Override
    public void onRefresh() {
        // A refresh keeps the current search text.
        mCurrentPage = 1;
        getClainVillageList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // position 0 is the list header and size() + 1 the footer
        if (i == 0 || i == mClaimVillageInfors.size() + 1 || mBrokerVillageNum == null) {

        } else {
            // A null count counts as 0. Any held village shows the server's
            // canNotClaimsVillageMsg. With none, villagePer 0 lets the claim proceed, and any
            // other value shows a fixed toast.
            if (mBrokerVillageNum.brokerVillages == null || mBrokerVillageNum.brokerVillages == 0) {
                if (mClaimVillageInfors.get(i - 1).villagePer == 0) {
                    // Joins the non-null parts with "-". For example, district "A", no plate and
                    // address "B" give "A-B".
                    StringBuffer stringBuffer = new StringBuffer();
                    if (mClaimVillageInfors.get(i - 1).districtNm != null) {
                        stringBuffer.append(mClaimVillageInfors.get(i - 1).districtNm).append("-");
                    }
                    if (mClaimVillageInfors.get(i - 1).plateNm != null) {
                        stringBuffer.append(mClaimVillageInfors.get(i - 1).plateNm).append("-");
                    }
                    if (mClaimVillageInfors.get(i - 1).address != null) {
                        stringBuffer.append(mClaimVillageInfors.get(i - 1).address);
                    }
                    // The only call site passes villagePer 3, so toClaimCostAct takes its
                    // brokerVillages == 0 branch. That branch holds here, since the caller already
                    // required zero held villages.
                    toClaimCostAct(mClaimVillageInfors.get(i - 1).villageNm,
                            mClaimVillageInfors.get(i - 1).villageId,
                            mClaimVillageInfors.get(i - 1).salesCount,
                            stringBuffer.toString(),
                            3);
                } else {
                    ToastUtil.toast("该小区已被认领！");
                }
            } else {
                ToastUtil.toast(mBrokerVillageNum.canNotClaimsVillageMsg);
            }
        }
    }

    private void toClaimCostAct(String villageName, int villageId, Integer saleCounts, String address, int villagePer) {
        // A missing sale count is sent on as 0.
        if (saleCounts == null) {
            saleCounts = 0;
        }
        int brokerVillages = mBrokerVillageNum.brokerVillages == null ? 0 : mBrokerVillageNum.brokerVillages;
        // villagePer 1 allows up to two held villages (fewer than 3), and villagePer 3 allows
        // none. For example, one held village with villagePer 3 falls through to the toast.
        if (brokerVillages < 3 && villagePer == 1) {
            Intent intent = new Intent(AnbUtils.getContext(), ClaimVillageCostActivity.class);
            intent.putExtra("villagePer", villagePer);
            intent.putExtra("villageName", villageName);
            intent.putExtra("villageId", villageId);
            intent.putExtra("saleCounts", saleCounts);
            intent.putExtra("address", address);
            startActivity(intent);
        } else if (brokerVillages == 0 && villagePer == 3) {
            Intent intent = new Intent(AnbUtils.getContext(), ClaimVillageCostActivity.class);
            intent.putExtra("villagePer", villagePer);
            intent.putExtra("villageName", villageName);
            intent.putExtra("villageId", villageId);
            intent.putExtra("saleCounts", saleCounts);
            intent.putExtra("address", address);
            startActivity(intent);
        } else {
            ToastUtil.toast(mBrokerVillageNum.canNotClaimsVillageMsg);
        }
    }

    private void getBrokerVillageCircleNum() {
        if (mBrokerNumRequests == null) {
            mBrokerNumRequests = new com.jalrotor.anb.base.bean.Requests();
        }
        // This callback is built without the activity or progress dialog. onFailOrError does
        // nothing, so a failure just leaves mBrokerVillageNum null.
        OkHttpHelper.getInstance().post("https://api.village-app.example/cricle/deploy/getBrokerCircleNumber", mBrokerNumRequests, new AnbCallBack<BrokerVillageNum>() {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(BrokerVillageNum brokerVillageNum) {
                // onItemClick and toClaimCostAct read the stored value to decide whether a tap may
                // continue.
                mBrokerVillageNum = brokerVillageNum;
            }
        });
    }
}
