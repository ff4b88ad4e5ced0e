/*
 * Lists the brokers for one village and returns the one the user taps to the calling screen.
 * initIntent reads the village id and a broker id, and initData posts the village id with a fixed
 * work-city id. Once the list or an empty answer arrives, setDataView builds the adapter with that
 * broker id. A tap returns model 101 with the broker's id, name and company, while Back returns
 * model 102 with the broker count instead.
 */
package com.jalrotor.anb.activity.entrust;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.adapter.EntrustBrokerAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.model.BrokerInfor;
import com.jalrotor.anb.model.BrokerListRequests;
import com.jalrotor.anb.model.BrokerListResponses;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交委托经纪人
 */

public class SubmitEntrustBrokerActivity extends NewWhiteStatusBaseActivity implements AdapterView.OnItemClickListener {

    private AutoListView mLv_broker;
    private int mVillageId;
    private List<BrokerInfor> mBrokerInfors;
    private EntrustBrokerAdapter mEBAdapter;
    private BrokerListRequests mRequests;
    /**
     * Parsed with Integer.parseInt on every initData call, so it must stay a plain decimal string
     * or the parse throws NumberFormatException.
     */
    private String workCityId = "31010000";
    private int mBrokerId;//经纪人id

    @Override
    protected Object setTitle() {
        return R.string.SubmitEntrustBrokerActivity_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_submit_entrust_broker);
    }

    @Override
    protected void initIntent() {
        // Both extras fall back to 0 when the caller leaves them out.
        mVillageId = getIntent().getIntExtra("id", 0);
        mBrokerId = getIntent().getIntExtra("brokerId", 0);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mLv_broker = (AutoListView) findViewById(R.id.lv_submit_entrust_broker);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        if (mRequests == null)
            mRequests = new BrokerListRequests();
        mRequests.setWorkCityId(Integer.parseInt(workCityId));
        mRequests.setVillageId(mVillageId);
        mRequests.setUserId(null);
        OkHttpHelper.getInstance().post("https://api.rental.example/browse/broker/searchList", mRequests, new AnbCallBack<BrokerListResponses>(this, mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            // Errors change no state here, so if no list was ever loaded, onBack then reports a
            // broker count of 0.
            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void emptData() {
                super.emptData();
                // An empty answer still gets an empty list, so setDataView builds the adapter and
                // reports a size of 0.
                mBrokerInfors = new ArrayList<>();
                setDataView();
            }

            @Override
            protected void httpOnReponse(BrokerListResponses brokerListResponses) {
                // A null list in the response is replaced by an empty one, so setDataView always
                // gets a non-null list.
                if (brokerListResponses.list != null)
                    mBrokerInfors = brokerListResponses.list;
                else
                    mBrokerInfors = new ArrayList<>();
                setDataView();
            }
        });
    }

    private void setDataView() {
        // The item click listener is attached only inside this check, so taps do nothing until a
        // list exists, and onItemClick can read mBrokerInfors without a null check.
        if (mBrokerInfors != null) {
            if (mEBAdapter == null)
                mEBAdapter = new EntrustBrokerAdapter(mBrokerInfors, mBrokerId);
            mLv_broker.setAdapter(mEBAdapter);
            mLv_broker.setResultSize(mBrokerInfors.size());
            mLv_broker.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and size()+1 are skipped, and position n maps to list index n-1.
        if (position != 0 && position != mBrokerInfors.size() + 1) {
            BrokerInfor brokerInfor = mBrokerInfors.get(position - 1);
            backAct(101, brokerInfor);
        }
    }

    private void backAct(int model, BrokerInfor brokerInfor) {
        Intent intent = new Intent();
        intent.putExtra("model", model);
        // Model 101 carries the chosen broker; any other model, as from onBack, carries only the
        // broker count.
        if (model == 101) {
            intent.putExtra("brokerId", brokerInfor.userId);
            intent.putExtra("brokerName", brokerInfor.brokerName);
            intent.putExtra("brokerCom", brokerInfor.companyNm);
        } else {
            // 列表未加载成功时经纪人数量为0
            intent.putExtra("BrokerSize", mBrokerInfors == null ? 0 : mBrokerInfors.size());
        }
        // The result code is 101 on both paths, so callers tell them apart by the model extra.
        setResult(101, intent);
        finish();
    }

    @Override
    protected void onBack() {
        // Back returns a result instead of leaving without one, and passes a null broker that the
        // model 102 branch never reads.
        backAct(102, null);
    }
}
