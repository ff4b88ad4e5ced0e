/*
 * Shows the villages the current broker already holds and leads either into one of them or into
 * claiming another. initParams registers for EventBus and finds the views, and initData posts a
 * request whose "data" array is parsed into mBrokerVillages. setDataView then switches the list
 * and the claim row on or off and creates the adapter or refreshes it. Tapping the claim row hands
 * the held village ids to ClaimVillageActivity. A "PaySuccessActivity_Village" event or a restored
 * network reloads the list, and onDestroy undoes the EventBus registration.
 */
package com.jalrotor.anb.activity.village;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.AnbApplication;
import com.jalrotor.anb.R;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.activity.pay.PaySuccessActivity;
import com.jalrotor.anb.adapter.BrokerVillageListAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.event.MessageEvent;
import com.jalrotor.anb.model.BrokerVillages;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纪人小区列表
 */
public class BrokerVillageActivity extends NewWhiteStatusBaseActivity implements AdapterView.OnItemClickListener {

    private ListViewForScrollView mLv_brokerVillage;
    /**
     * This one list instance backs the adapter. Reloads clear and refill it in place, so the
     * adapter built once sees new rows after notifyDataSetChanged.
     */
    private List<BrokerVillages> mBrokerVillages = new ArrayList<>();
    private BrokerVillageListAdapter mBVLAdapter;

    private LinearLayout mLl_claimVillage;
    private TextView mTv_claimVillage;
    private com.jalrotor.anb.base.bean.Requests mRequests;
    private com.jalrotor.anb.base.bean.Requests mBrokerNumRequests;
    private int brokerClaimNum = -1;

    private GoogleApiClient client;

    @Override
    protected Object setTitle() {
        return R.string.brokerVillageAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_broker_village);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy. Without it onShowMessageEvent never receives the
        // payment event.
        EventBus.getDefault().register(this);
        mLv_brokerVillage = (ListViewForScrollView) findViewById(R.id.lv_broker_village);
        mLl_claimVillage = (LinearLayout) findViewById(R.id.ll_broker_village_claim);
        mTv_claimVillage = (TextView) findViewById(R.id.tv_broker_village_claim);
        // The text stays blank until the first response reaches setDataView.
        mTv_claimVillage.setText("");
    }

    @Override
    protected void initListener() {
        // Passing this needs a View.OnClickListener, which comes from the base activity, since
        // onClick overrides super.onClick.
        mLl_claimVillage.setOnClickListener(this);
        mLv_brokerVillage.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Runs again from setNetWorkBack and from the payment event, so each call must replace the
        // list rather than append to it.
        getBrokerClaimList();
    }

    private void getBrokerClaimList() {
        // The request body is built lazily and reused for every reload.
        if (mRequests == null) {
            mRequests = new Requests();
        }
        OkHttpHelper.getInstance().post("https://api.village-app.example/broker/village/selectBrokerVillage", mRequests, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // Hands the failure to the base class's network handling. The setNetWorkBack
                // override below reloads once it returns.
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }

            @Override
            protected void httpOnReponse(Object o) {
            }

            @Override
            public void onSuccess(Response response, String o) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    // Only "data" is read, and it must hold an array of village objects. A missing
                    // key throws JSONException, which is only printed, so the old rows and views
                    // stay as they were.
                    String data = jsonObject.getString("data");
                    List<BrokerVillages> brokerVillagesList = GsonUtils.gson().fromJson(data, new TypeToken<List<BrokerVillages>>() {
                    }.getType());
                    // Clearing first makes a reload replace the rows. A null parse result leaves
                    // the list empty, and setDataView then shows the empty state.
                    mBrokerVillages.clear();
                    if (brokerVillagesList != null) {
                        mBrokerVillages.addAll(brokerVillagesList);
                    }
                    setDataView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setDataView() {
        // Set back to VISIBLE on every call, so a drop from three villages to two shows the claim
        // row again.
        mLl_claimVillage.setVisibility(View.VISIBLE);
        if (mBrokerVillages == null || mBrokerVillages.size() == 0) {
            mLv_brokerVillage.setVisibility(View.GONE);
            mTv_claimVillage.setText("成为专家");
        } else {
            // Three or more held villages hide the claim row with INVISIBLE, so it keeps its
            // space. With a size of 2 it stays visible.
            if (mBrokerVillages.size() >= 3) {
                mLl_claimVillage.setVisibility(View.INVISIBLE);
            }
            mTv_claimVillage.setText("成为专家");
            mLv_brokerVillage.setVisibility(View.VISIBLE);
            // Only the first non-empty result creates the adapter. Later results just notify it,
            // since it wraps the same list.
            if (mBVLAdapter == null) {
                LogUtils.d("CESHI", "null");
                mBVLAdapter = new BrokerVillageListAdapter(mBrokerVillages);
                mLv_brokerVillage.setAdapter(mBVLAdapter);
            } else {
                LogUtils.d("CESHI", "!null" + mBrokerVillages.size());
                mBVLAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setNetWorkBack() {
        super.setNetWorkBack();
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_broker_village_claim:
                // Collects the ids of the villages already held. ClaimVillageActivity reads them
                // under the same "villageIdList" key.
                ArrayList<Integer> villageId = new ArrayList<Integer>();
                if (mBrokerVillages != null)
                    for (int i = 0; i < mBrokerVillages.size(); i++) {
                        villageId.add(mBrokerVillages.get(i).villageId);
                    }
                Intent intent = new Intent(AnbUtils.getContext(), ClaimVillageActivity.class);
                intent.putIntegerArrayListExtra("villageIdList", villageId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes mBrokerVillages directly, with no header offset. Status 2 opens the
        // claimed-village screen, status 7 opens PaySuccessActivity with model 6, and any other
        // status ignores the tap.
        if (mBrokerVillages.get(i).statuss == 2) {
            toClaimedVillage(mBrokerVillages.get(i).villageId);
        } else if (mBrokerVillages.get(i).statuss == 7) {
            Intent intent = new Intent(AnbUtils.getContext(), PaySuccessActivity.class);
            intent.putExtra("model", 6);
            // The id is kept app-wide through AnbApplication rather than in the intent extras.
            AnbApplication.setVillageID(mBrokerVillages.get(i).villageId);
            startActivity(intent);
        }
    }

    private void toClaimedVillage(Integer villageId) {
        Intent intent = new Intent(AnbUtils.getContext(), ClaimedVillageActivity.class);
        intent.putExtra("villageId", villageId);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        LogUtils.d("CESHI", "onShowMessageEvent1");
        // Only this exact message triggers a reload. MAIN delivery keeps the reload's view updates
        // on the UI thread.
        if (messageEvent != null && TextUtils.equals(messageEvent.getMsg(), "PaySuccessActivity_Village")) {
            LogUtils.d("CESHI", "onShowMessageEvent2");
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
