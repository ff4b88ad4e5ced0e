/*
 * Shows second-hand houses for the village saved in shared preferences, with paging,
 * pull-to-refresh, and row taps that open a detail page. initView builds the request from that
 * village. initData posts it, and the callback passes results to initNetData, which on page 1
 * either sets up or refreshes the list and otherwise appends. onLoad and onRefresh only change the
 * request's currentPage and call initData again, so the request object carries the paging state.
 * When the first page returns a labelSize other than 1, an empty-state panel is shown and the
 * village filter is removed for later requests.
 */
package com.jalrotor.anb.housingResources.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.activity.auth.BrokerAuthActivity;
import com.jalrotor.anb.activity.html.HouseHtmlActivity;
import com.jalrotor.anb.base.bean.PageResponse;
import com.jalrotor.anb.housingResources.BaseFragment;
import com.jalrotor.anb.housingResources.activity.SecondHouseActivity;
import com.jalrotor.anb.housingResources.adapter.NewHouseListAdapter;
import com.jalrotor.anb.main.Bean.HomeVillageInfor;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.model.selectlist.NewHouseInfor;
import com.jalrotor.anb.model.selectlist.NewHouseListRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手小区
 */
public class SecondVillageHouseFragment extends BaseFragment implements View.OnClickListener, AutoListView.OnLoadListener, AutoListView.OnRefreshListener, AdapterView.OnItemClickListener {

    private ImageView mIv_back;
    private ImageView mIv_all;
    private ImageView mIv_message;
    /**
     * Rows shown by the adapter; created on the first page-1 result and afterwards cleared and
     * refilled in place, so the adapter keeps the same list.
     */
    private List<NewHouseInfor> houseInforList;
    private LinearLayout mLl_suc;
    private LinearLayout mLl_emptHouse;
    private TextView mTv_auth;
    private AutoListView mListView;
    private HomeVillageInfor villageInfor;
    private NewHouseListAdapter mHouseListAdapter;

    // ListView分页加载
    protected NewHouseListRequests mNHouseListRequest;
    /**
     * Page count from the latest page-1 result.
     */
    private int mTotalPage;

    public static SecondVillageHouseFragment newInstance(Bundle args) {
        SecondVillageHouseFragment f = new SecondVillageHouseFragment();
        f.setArguments(args);
        return f;
    }
    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_village_second_house, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (mNHouseListRequest == null) {
            mNHouseListRequest = new NewHouseListRequests();
        }
        // A saved village is required: with no stored value fromJson yields null and the next line
        // throws.
        String villageSF = SharePreferencesUtil.getString("villageInfor", null);
        villageInfor = GsonUtils.gson().fromJson(villageSF, HomeVillageInfor.class);
        mNHouseListRequest.villageId = villageInfor.villageId;
        TextView titleTV = (TextView) mView.findViewById(R.id.tv_villageSecondHouse_title);
        titleTV.setText(villageInfor.villageNm);
        mIv_back = (ImageView) mView.findViewById(R.id.iv_villageSecondHouseBack);
        mIv_all = (ImageView) mView.findViewById(R.id.iv_villageSecondHouseAll);
        mIv_message = (ImageView) mView.findViewById(R.id.iv_villageSecondHouse_message);
        //listView显示
        mLl_suc = (LinearLayout) mView.findViewById(R.id.ll_loadSuccess);
        mLl_emptHouse = (LinearLayout) mView.findViewById(R.id.ll_villageHouse_empt);
        mListView = (AutoListView) mView.findViewById(R.id.alv_villageHouse);
        mTv_auth = (TextView) mView.findViewById(R.id.tv_villageHouseAuth);
        // createLoaderState comes from BaseFragment; mLl_suc is the view later passed to
        // loaderSuccess, loaderError and loaderNoData.
        createLoaderState();
    }

    @Override
    protected void initListener() {
        mIv_back.setOnClickListener(this);
        mIv_all.setOnClickListener(this);
        mTv_auth.setOnClickListener(this);
        mIv_message.setOnClickListener(this);
        // Row taps go to onItemClick; the load and refresh listeners are attached later in
        // setDataView.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_villageSecondHouseBack:
                getActivity().finish();
                break;
            case R.id.iv_villageSecondHouse_message:
                toMessageFragment();
                break;
            case R.id.iv_villageSecondHouseAll:
                toSecondHouse();
                break;
            case R.id.tv_villageHouseAuth:
                toBrokerAuth();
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
     * 前往经纪人认证页面
     */
    private void toBrokerAuth() {
        // Without a login, the login screen opens instead of broker authentication.
        if (HomeActivity.isLogin()) {
            Intent mIntent = new Intent(AnbUtils.getContext(), BrokerAuthActivity.class);
            startActivity(mIntent);
        } else {
            Intent mIntent = new Intent(AnbUtils.getContext(), LoginActivity.class);
            startActivity(mIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 二手房
     */
    private void toSecondHouse() {
        ((SecondHouseActivity) getActivity()).AnimationRotate(SecondVillageHouseFragment.this, ((SecondHouseActivity) getActivity()).getmSHFragment());
    }

    @Override
    protected void initData() {
        // Every fetch posts the same request object, so currentPage and villageId as they stand at
        // call time decide the page and the filter.
        HttpManager.getInstance().httpNet("http://api.example/browse/house/searchList3", mNHouseListRequest, new AnbCallBack<PageResponse<NewHouseInfor>>(getActivity(), mProgressDialog) {

            @Override
            protected void onNetError() {
                // Network errors and other failures both show the error state on mLl_suc.
                loaderError(mLl_suc);
            }

            @Override
            public void onFailOrError(Exception ex) {
                loaderError(mLl_suc);
            }

            @Override
            protected void emptData() {
                super.emptData();
                loaderNoData(mLl_suc);
            }

            @Override
            protected void httpOnReponse(PageResponse<NewHouseInfor> newHouseInforPageResponse) {
                initNetData(newHouseInforPageResponse);
            }
        });
    }

    private void initNetData(PageResponse<NewHouseInfor> newHouseInforPageResponse) {
        // A null list ignores the response: the loader state does not change and no completion
        // call is made.
        List<NewHouseInfor> list = newHouseInforPageResponse.list;
        if (list != null) {
            loaderSuccess(mLl_suc);
            // 判断是否是第一页加载数据
            if (mNHouseListRequest.currentPage == 1) {
                // houseInforList is still null only on the first page-1 result, which sets up the
                // view; later page-1 results are refreshes.
                if (houseInforList == null) {
                    houseInforList = new ArrayList<>();
                    houseInforList.clear();
                    houseInforList.addAll(list);
                    mTotalPage = newHouseInforPageResponse.page.totalPage;
                    // labelSize decides the mode: 1 hides the empty panel, enables refresh and
                    // builds the adapter with type 1; any other value shows the panel and uses
                    // type 0.
                    if (newHouseInforPageResponse.page.labelSize == 1) {
                        mLl_emptHouse.setVisibility(View.GONE);
                        mListView.setRefrsh(Boolean.TRUE);
                        setDataView(1);
                    } else {
                        mLl_emptHouse.setVisibility(View.VISIBLE);
                        // 根据用户决定是否显示认证入口
                        if (villageInfor.userId == null || villageInfor.userId == 71) {
                            mTv_auth.setVisibility(View.VISIBLE);
                        } else {
                            mTv_auth.setVisibility(View.GONE);
                        }
                        // Later fetches, whether load or refresh, are sent without the village
                        // filter.
                        mNHouseListRequest.villageId = null;
                        mListView.setRefrsh(Boolean.FALSE);
                        setDataView(0);
                    }
                } else {
                    // On refresh the same list is refilled, so the existing adapter sees the new
                    // rows.
                    houseInforList.clear();
                    houseInforList.addAll(list);
                    mTotalPage = newHouseInforPageResponse.page.totalPage;
                    if (mHouseListAdapter != null) {
                        mHouseListAdapter.notifyDataSetChanged();
                    }
                    mListView.onRefreshComplete();
                }
            } else {
                // Later pages append; mTotalPage keeps its page-1 value.
                houseInforList.addAll(list);
                if (mHouseListAdapter != null) {
                    mHouseListAdapter.notifyDataSetChanged();
                }
                mListView.onLoadComplete();
            }
            // Example: with totalPage 4, page 4 passes 1; page 2 with 10 rows passes 10.
            if (mNHouseListRequest.currentPage == mTotalPage) {
                mListView.setResultSize(1);
            } else {
                mListView.setResultSize(list.size());
            }
        }
    }

    /**
     * Builds the adapter with the given row type and attaches the paging listeners; called only
     * from the first page-1 result, so that type stays fixed.
     */
    private void setDataView(int type) {
        if (mHouseListAdapter == null) {
            mHouseListAdapter = new NewHouseListAdapter(houseInforList, type);
        }
        mListView.setAdapter(mHouseListAdapter);
        // 设置每页请求的数据条数
        mListView.setPageSize(10);
        // 加载接口
        mListView.setOnLoadListener(this);
        // 刷新接口
        mListView.setOnRefreshListener(this);
    }

    @Override
    public void onLoad() {
        NewHouseListRequests mNHouseListRequest = this.mNHouseListRequest;
        Integer pageIndex = mNHouseListRequest.currentPage;
        // currentPage is advanced in place on the shared request before refetching.
        mNHouseListRequest.currentPage++;
        initData();
    }

    @Override
    public void onRefresh() {
        // Refresh resets to page 1 and leaves villageId as the first result left it.
        mNHouseListRequest.currentPage = 1;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and size+1 are skipped, and row i of the list sits at position i+1, so
        // position 3 opens houseInforList.get(2).
        if (position == 0 || houseInforList == null || position == houseInforList.size()+1) {
            return;
        } else {
            Intent mIntent = new Intent(AnbUtils.getContext(), HouseHtmlActivity.class);
            // 二手房
            mIntent.putExtra("houseId", houseInforList.get(position-1).deployId);
            mIntent.putExtra("villageID", houseInforList.get(position-1).villageId);
            mIntent.putExtra("deployId", houseInforList.get(position-1).deployId);
            startActivity(mIntent);
        }
    }
}
