/*
 * Lets the user pick one item from a server list, either a village or a house depending on the
 * "model" intent extra, and returns the pick to the caller. initIntent reads the mode and any
 * previously chosen id, and initData posts the matching search request. Each response callback
 * rebuilds its list, re-marks the item whose id matches the remembered one and shows the list
 * through a village or house adapter. lastSelect is the index of the marked item, shared by the
 * response handlers, item clicks and onBack, which sends the chosen id back with result code 10.
 * Load errors and empty results swap the list for an error panel, whose refresh area takes clicks
 * only after a failure.
 */
package com.jalrotor.anb.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.adapter.RelevanceHouseAdapter;
import com.jalrotor.anb.adapter.RelevanceVillageAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.common.Configs;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.model.HSInfor;
import com.jalrotor.anb.model.HSResponses;
import com.jalrotor.anb.model.VillageInfor;
import com.jalrotor.anb.model.VillageRequest;
import com.jalrotor.anb.model.VillageResponses;
import com.jalrotor.anb.model.selectlist.NewHouseListRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RelevanceShareActivity extends NewWhiteStatusBaseActivity implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener {

    private AutoListView mLv_listview;
    private RelativeLayout mRl_loaderError;
    private TextView mTv_errorContent;
    private LinearLayout mLl_refresh;
    private RelevanceVillageAdapter mRVAdapter;
    private RelevanceHouseAdapter mRhAdapter;

    /**
     * Mode from the intent, VILLAGE_CODE or HOUSE_CODE; any other value, including the default 0,
     * makes initData load nothing.
     */
    private int model;
    public static final int VILLAGE_CODE = 1;
    public static final int HOUSE_CODE = 2;
    private NewHouseListRequests mRequests;
    private VillageRequest mVillageRequests;
    private List<VillageInfor> mVillageLists;
    private List<HSInfor> mHsinforLists;
    /**
     * Index in the current list of the item shown as selected, or -1 when none; reset on every
     * response and moved by item clicks.
     */
    private int lastSelect = -1;
    /**
     * Id of the chosen house, seeded from the intent and refreshed from lastSelect before each
     * reload, so the pick survives a refresh.
     */
    private String deployId;
    /**
     * Id of the chosen village, kept the same way as deployId, but only values above 0 are matched
     * against the list.
     */
    private int villageId;
    private int mUserId;

    @Override
    protected Object setTitle() {
        // Gives the house title only for HOUSE_CODE; every other mode, including 0, gets the
        // village title. It reads model, so the result depends on initIntent having run.
        return model == HOUSE_CODE ? R.string.RelevanceShareActivity_title_tx1 : R.string.RelevanceShareActivity_title_tx2;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_relevance_share);
    }

    @Override
    protected void initIntent() {
        model = getIntent().getIntExtra("model", 0);
        if (model == VILLAGE_CODE) {
            villageId = getIntent().getIntExtra("villageId", 0);
        } else if (model == HOUSE_CODE) {
            deployId = getIntent().getStringExtra("deployId");
        }
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        mUserId = userBean.getUserId();
        mLv_listview = (AutoListView) findViewById(R.id.lv_relevance_share);
        mRl_loaderError = (RelativeLayout) findViewById(R.id.load_error);
        mTv_errorContent = (TextView) findViewById(R.id.tv_load_error_nodata);
        mLl_refresh = (LinearLayout) findViewById(R.id.ll_load_error_refresh);
    }

    @Override
    protected void initListener() {
        mLl_refresh.setOnClickListener(this);
        mLv_listview.setOnItemClickListener(this);
        mLv_listview.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_load_error_refresh:
                // Reloads the list for the current mode; the area only takes clicks after
                // loaderError, since loaderNoData makes it unclickable.
                initData();
                break;
        }
    }

    @Override
    protected void onBack() {
        // With no selection (lastSelect -1) the intent carries no extra, so the caller gets an
        // empty result.
        Intent intent = new Intent();
        if (lastSelect >= 0) {
            if (model == VILLAGE_CODE) {
                int villageId = mVillageLists.get(lastSelect).villageId;
                intent.putExtra("villageId", villageId);
            } else if (model == HOUSE_CODE) {
                String deployId = mHsinforLists.get(lastSelect).deployId;
                intent.putExtra("deployId", deployId);
            }
        }
        // Result code 10 is sent in every case, selection or not.
        setResult(10, intent);
        finish();
    }

    @Override
    protected void initData() {
        if (model == VILLAGE_CODE) {
            getVillageInfor();
        } else if (model == HOUSE_CODE) {
            getHouseInfor();
        }
    }

    private void getHouseInfor() {
        if (mRequests == null) {
            mRequests = new NewHouseListRequests();
        }
        // The request object is reused across reloads and always targets Configs.SH_CITY_ID.
        mRequests.cityId = Configs.SH_CITY_ID;
        OkHttpHelper.getInstance().post("http://api.house-app.example/browse/house/searchList", mRequests, new AnbCallBack<HSResponses>(this, mProgress) {
            @Override
            protected void onNetError() {
                // A network failure calls setNetwork and then shows the same retry panel as other
                // failures.
                setNetwork();
                loaderError();
            }

            @Override
            public void onFailOrError(Exception e) {
                loaderError();
            }

            @Override
            protected void emptData() {
                loaderNoData();
            }

            @Override
            protected void httpOnReponse(HSResponses hsResponses) {
                // The first response creates the list; later ones first save the selected item's
                // deployId and then clear, so the selection can be found again in the new data.
                if (mHsinforLists == null) {
                    mHsinforLists = new ArrayList<>();
                } else {
                    if (lastSelect >= 0) {
                        deployId = mHsinforLists.get(lastSelect).deployId;
                    }
                    mHsinforLists.clear();
                }
                // Reset before matching, because indexes into the old list mean nothing once it
                // has been cleared.
                lastSelect = -1;
                if (hsResponses.list != null) {
                    mHsinforLists.addAll(hsResponses.list);
                }
                LogUtils.d("CESHI", "mHsinforLists.size" + mHsinforLists.size());
                loaderSuccess();
                // Marks every item whose deployId equals the remembered one, and if several match,
                // lastSelect ends on the last. For example, a remembered id now found at index 3
                // gives lastSelect 3.
                for (int i = 0; i < mHsinforLists.size(); i++) {
                    if (TextUtils.equals(mHsinforLists.get(i).deployId, deployId)) {
                        mHsinforLists.get(i).isSelect = true;
                        lastSelect = i;
                    }
                }
                // The first load attaches the adapter and sets a page size of 10 and the result
                // size on the list. Later loads only notify the adapter and call
                // onRefreshComplete.
                if (mRhAdapter == null) {
                    mRhAdapter = new RelevanceHouseAdapter(mHsinforLists);
                    mLv_listview.setAdapter(mRhAdapter);
                    mLv_listview.setPageSize(10);
                    mLv_listview.setResultSize(mHsinforLists.size());
                } else {
                    mRhAdapter.notifyDataSetChanged();
                    mLv_listview.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected void setNetWorkBack() {
        // After the base handling, reloads the list for the current mode.
        super.setNetWorkBack();
        initData();
    }

    private void getVillageInfor() {
        if (mVillageRequests == null) {
            mVillageRequests = new VillageRequest();
        }
        mVillageRequests.cityId = Configs.SH_CITY_ID;
        OkHttpHelper.getInstance().post("http://api.house-app.example/browse/village/searchList", mVillageRequests, new AnbCallBack<VillageResponses>(this, mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();
                loaderError();
            }

            @Override
            public void onFailOrError(Exception e) {
                loaderError();
            }

            @Override
            protected void emptData() {
                loaderNoData();
            }

            @Override
            protected void httpOnReponse(VillageResponses villageResponses) {
                // Same flow as the house handler, keyed by villageId instead of deployId.
                if (mVillageLists == null) {
                    mVillageLists = new ArrayList<>();
                } else {
                    if (lastSelect >= 0) {
                        villageId = mVillageLists.get(lastSelect).villageId;
                    }
                    mVillageLists.clear();
                }
                lastSelect = -1;
                if (villageResponses.list != null) {
                    mVillageLists.addAll(villageResponses.list);
                }
                LogUtils.d("CESHI", "mVillageLists.sixe" + mVillageLists.size());
                loaderSuccess();
                // A villageId of 0, the intent default, means nothing is chosen, so matching is
                // skipped; a positive id marks the village with that id.
                if (villageId > 0) {
                    for (int i = 0; i < mVillageLists.size(); i++) {
                        if (mVillageLists.get(i).villageId == villageId) {
                            mVillageLists.get(i).isSelect = true;
                            lastSelect = i;
                        }
                    }
                }
                if (mRVAdapter == null) {
                    mRVAdapter = new RelevanceVillageAdapter(mVillageLists);
                    mLv_listview.setAdapter(mRVAdapter);
                    // Unlike the house list, no page size is set here.
                    mLv_listview.setResultSize(mVillageLists.size());
                } else {
                    mRVAdapter.notifyDataSetChanged();
                    mLv_listview.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Shows the failure text and makes the panel's refresh area clickable, so a tap calls
     * initData.
     */
    private void loaderError() {
        mRl_loaderError.setVisibility(View.VISIBLE);
        mLv_listview.setVisibility(View.INVISIBLE);
        mTv_errorContent.setText("加载失败！点击重试");
        mLl_refresh.setClickable(true);
    }

    private void loaderSuccess() {
        mRl_loaderError.setVisibility(View.GONE);
        mLv_listview.setVisibility(View.VISIBLE);
    }

    /**
     * Same panel with the no-data text; the refresh area is made unclickable, so an empty result
     * offers no retry from this panel.
     */
    private void loaderNoData() {
        mRl_loaderError.setVisibility(View.VISIBLE);
        mLv_listview.setVisibility(View.INVISIBLE);
        mTv_errorContent.setText("暂无数据");
        mLl_refresh.setClickable(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (model == VILLAGE_CODE) {
            // Position 0 and size+1 are skipped, so the list index is position minus 1; with 5
            // villages, positions 1 to 5 map to indexes 0 to 4.
            if (position == 0 || position == mVillageLists.size() + 1) {
                return;
            } else {
                // Clears the old mark before setting the new one, so only one item stays selected.
                if (lastSelect >= 0) {
                    mVillageLists.get(lastSelect).isSelect = false;
                }
                mVillageLists.get(position -1).isSelect = true;
                lastSelect = position - 1;
                if (mRVAdapter != null) {
                    mRVAdapter.notifyDataSetChanged();
                }
            }
        } else if (model == HOUSE_CODE) {
            // Same offset rule as the village branch: position 0 and size+1 are ignored and the
            // index is position minus 1.
            if (position == 0 || position == mHsinforLists.size() + 1) {
                return;
            } else {
                if (lastSelect >= 0) {
                    mHsinforLists.get(lastSelect).isSelect = false;
                }
                mHsinforLists.get(position -1).isSelect = true;
                lastSelect = position - 1;
                if (mRhAdapter != null) {
                    mRhAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reruns the full request; because the adapter already exists by then, the
        // response handler calls onRefreshComplete.
        initData();
    }
}
