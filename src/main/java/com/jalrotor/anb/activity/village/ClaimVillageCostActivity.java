/*
 * Shows the fee plans for claiming a village and passes the chosen plan on to the payment screen.
 * Once the views are bound, initData fetches the fee code list. Only when that call succeeds does
 * getBrokerVouchers fetch a broker voucher, and both outcomes of the voucher call end in
 * setDataView, which fills in the two plan prices and any voucher. The two checkboxes share
 * onCheckedChanged, which keeps totalPrice in step with the ticked plans minus the voucher.
 * Confirm sends the plan code, village id and name, plus the voucher amount, to PayActivity and
 * then closes this screen.
 */
package com.jalrotor.anb.activity.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.pay.PayActivity;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.model.BrokerVouchers;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.CodeListRequest;
import com.jalrotor.anb.model.VillageOrderRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.Arith;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClaimVillageCostActivity.java
 * 申请小区的费用页面
 */
public class ClaimVillageCostActivity extends NewWhiteStatusBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private String mAddress;
    private String mVillageName;
    private int mVillagePer;
    private int mSaleCounts;
    private int mVillageId;
    private TextView mTv_voucherPrice;
    private TextView mTv_voucherPrices;//选了后抵扣价格
    private LinearLayout mLl_vouchers;
    private RelativeLayout mRl_ex;//一般
    private RelativeLayout mRl_exclusive;//独家
    private TextView mTv_exPrice;
    private TextView mTv_exclusivePrice;
    private TextView mTv_totalPrice;
    private CheckBox mCb_only;//独家代理
    private CheckBox mCb_ex;//一般
    private Button mBt_confirm;
    private VillageOrderRequests mVORequest;
    private List<CodeListReponses> villagePrice;
    private RelativeLayout mRl_vouchers;
    private BrokerVouchers mBrokerVouchers;
    private TextView mTv_voucherDate;
    private Requests mVouchersRequests;
    private CodeListRequest codeListRequest;
    /**
     * Running sum of the ticked plan prices minus the voucher amount; it can go below zero, and
     * setTotalPrice shows any value that is not above zero as 0.
     */
    private Double totalPrice = 0.0;//总费用
    /**
     * Filled from the code entry with codeKey 2 and added or removed when mCb_ex changes.
     */
    private Double onlyPrice = 0.0;//一般
    /**
     * Filled from the code entry with codeKey 3 and added or removed when mCb_only changes.
     */
    private Double dPrice = 0.0;//独家
    /**
     * Stays 0.0 unless a voucher is returned, and is passed to PayActivity under the VOUR key.
     */
    private Double voucherPrice = 0.0;

    @Override
    protected Object setTitle() {
        return R.string.claimVillageCostAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_claim_village_cost);
    }

    @Override
    protected void initIntent() {
        // Missing string extras come back null and missing int extras fall back to 0.
        mAddress = getIntent().getStringExtra("address");
        mVillageName = getIntent().getStringExtra("villageName");
        mVillagePer = getIntent().getIntExtra("villagePer", 0);
        mSaleCounts = getIntent().getIntExtra("saleCounts", 0);
        mVillageId = getIntent().getIntExtra("villageId", 0);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        TextView mTv_VillageName = (TextView) findViewById(R.id.tv_claim_village_cost_name);
        TextView mTv_VillageNum = (TextView) findViewById(R.id.tv_claim_village_cost_num);
        TextView mTv_VillageAddress = (TextView) findViewById(R.id.tv_claim_village_cost_address);
        mTv_VillageName.setText(mVillageName);
        mTv_VillageNum.setText(mSaleCounts + "套");
        mTv_VillageAddress.setText(mAddress);
        mLl_vouchers = (LinearLayout) findViewById(R.id.ll_claim_village_broker_cost_v);
        mTv_voucherPrice = (TextView) findViewById(R.id.tv_claim_village_cost_voucher_price);
        mTv_voucherPrices = (TextView) findViewById(R.id.tv_claim_village_cost_voucher_prices);
        mTv_voucherDate = (TextView) findViewById(R.id.tv_claim_village_cost_voucher_date);
        mRl_ex = (RelativeLayout) findViewById(R.id.rl_claim_village_cost_posi);
        mRl_exclusive = (RelativeLayout) findViewById(R.id.rl_claim_village_cost_Exclusive);
        mTv_exPrice = (TextView) findViewById(R.id.tv_claim_village_cost_posi);
        mTv_exclusivePrice = (TextView) findViewById(R.id.tv_claim_village_cost_exclusive);
        mTv_totalPrice = (TextView) findViewById(R.id.tv_claim_village_cost_total);
        mCb_only = (CheckBox) findViewById(R.id.cb_claim_village_cost_only);
        mCb_ex = (CheckBox) findViewById(R.id.cb_claim_village_cost_ex);
        mRl_vouchers = (RelativeLayout) findViewById(R.id.rl_claim_village_cost_voucher);
        mLl_vouchers.setVisibility(View.INVISIBLE);
        mBt_confirm = (Button) findViewById(R.id.br_claim_village_cost_confirm);
        // Voucher views stay hidden until getBrokerVouchers returns a voucher; GONE also removes
        // their space, replacing the INVISIBLE set a few lines above.
        mLl_vouchers.setVisibility(View.GONE);
        mRl_vouchers.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // Of these clicks, only the confirm button has a case in onClick below; the two row clicks
        // reach only super.onClick.
        mRl_ex.setOnClickListener(this);
        mRl_exclusive.setOnClickListener(this);
        mBt_confirm.setOnClickListener(this);
        mCb_only.setOnCheckedChangeListener(this);
        mCb_ex.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        // The request object is reused on each retry, and only its codeKey is set.
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "brokerCertificationFee";
        OkHttpHelper.getInstance().post("https://api.village-app.example/browse/code/getcode", codeListRequest, new AnbCallBack(this, mProgress) {

            @Override
            protected void onNetError() {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // setNetWorkBack below reruns initData, so a retry restarts the whole chain from
                // the fee codes.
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
            public void onSuccess(Response response, String json) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                LogUtils.d(TAG, json);
                try {
                    JSONObject jb = new JSONObject(json);
                    // The data field holds a JSON array that is parsed into CodeListReponses; on a
                    // JSONException the stack trace is only printed, so the voucher request never
                    // starts and no prices are shown.
                    String data = jb.getString("data");
                    villagePrice = GsonUtils.gson().fromJson(data, new TypeToken<List<CodeListReponses>>() {
                    }.getType());
                    // Chained here so that villagePrice is already filled when setDataView walks
                    // it.
                    getBrokerVouchers();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getBrokerVouchers() {//获取可用的经纪使用券
        if (mVouchersRequests == null) {
            mVouchersRequests = new Requests();
        }
        OkHttpHelper.getInstance().post("https://api.village-app.example/market/sales/getBrokerVouchers", mVouchersRequests, new AnbCallBack<BrokerVouchers>(this, mProgress) {

            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                LogUtils.d(TAG, e.toString());
                // A failed or empty voucher result still shows the plan prices, just without the
                // voucher rows.
                mLl_vouchers.setVisibility(View.GONE);
                mRl_vouchers.setVisibility(View.GONE);
                setDataView();
            }

            @Override
            protected void emptData() {
                mLl_vouchers.setVisibility(View.GONE);
                mRl_vouchers.setVisibility(View.GONE);
                setDataView();
            }

            @Override
            protected void httpOnReponse(BrokerVouchers brokerVouchers) {
                // Kept so that setDataView takes the voucher branch.
                mBrokerVouchers = brokerVouchers;
                setDataView();
            }
        });
    }

    /**
     * Unchecking first resets any earlier selection when this runs again after a retry.
     * setChecked(false) on a checked box fires onCheckedChanged and takes its price back off the
     * total, while an unchecked box fires nothing.
     */
    private void setDataView() {
        mCb_ex.setChecked(false);
        mCb_only.setChecked(false);
        LogUtils.d("CESHI", "mVillagePer=" + mVillagePer);
        if (mBrokerVouchers != null) {
            voucherPrice = mBrokerVouchers.amount;
            mLl_vouchers.setVisibility(View.VISIBLE);
            mRl_vouchers.setVisibility(View.VISIBLE);
            mTv_voucherPrice.setText("抵扣券" + Double.toString(mBrokerVouchers.amount) + "元");
            mTv_voucherPrices.setText(Double.toString(mBrokerVouchers.amount));
            mTv_voucherDate.setText("有效期：" + AnbUtils.formDate(mBrokerVouchers.createTi));
            // The voucher is taken off before any plan is ticked. For example, a 50 voucher makes
            // totalPrice -50, which is shown as 0, and ticking a 300 plan then brings it to 250.
            totalPrice = Arith.sub(totalPrice,voucherPrice);
        }
        // Only entries with codeKey 2 or 3 are used, and a later entry with the same key
        // overwrites an earlier one. sortId is shown as the number before 个月, so codeValue "300"
        // with sortId 12 reads ¥300.0/12个月.
        for (CodeListReponses c : villagePrice) {
            if (c.codeKey == 2) {
                onlyPrice = Double.parseDouble(c.codeValue);
                mTv_exPrice.setText("¥" + onlyPrice + "/" + c.sortId + "个月");
            }
            if (c.codeKey == 3) {
                dPrice = Double.parseDouble(c.codeValue);
                mTv_exclusivePrice.setText("¥" + dPrice + "/" + c.sortId + "个月");
            }
        }

    }

    @Override
    protected void setNetWorkBack() {
        super.setNetWorkBack();
        // Retrying runs the fee code request first and then the voucher request, as on first load.
        initData();
    }

    private void setTotalPrice() {
        LogUtils.d("CESHI", "setTotalPrice == " + totalPrice);
        // Double.toString always prints at least one decimal place, so 250 appears as 250.0.
        if (totalPrice > 0) {
            mTv_totalPrice.setText(Double.toString(totalPrice));
        } else {
            mTv_totalPrice.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the confirm button is handled here; every other id falls through the switch with no
        // action.
        switch (v.getId()) {
            case R.id.br_claim_village_cost_confirm:
                saveVillageOrderInfo();
                break;
        }
    }

    public void saveVillageOrderInfo() {

        // Confirm does nothing unless at least one plan is ticked.
        if (!mCb_ex.isChecked() && !mCb_only.isChecked()) {
            return;
        }
        if (mVORequest == null) {
            mVORequest = new VillageOrderRequests();
        }
        // Both boxes can be ticked at once. In that case, as with mCb_only alone, the code sent is
        // 1; it is 3 only when mCb_ex alone is ticked.
        mVORequest.villagePer = mCb_ex.isChecked() && !mCb_only.isChecked() ? 3 : 1; // 3 一般, 1 独家
        mVORequest.villageId = mVillageId;
        mVORequest.villageNm = mVillageName;
        Intent it = new Intent(AnbUtils.getContext(), PayActivity.class);
        it.putExtra("object", mVORequest);
        it.putExtra("model", 2);
        // The voucher amount travels separately from the request, and totalPrice itself is not
        // passed on.
        it.putExtra("VOUR", voucherPrice);
        startActivity(it);
        // Finishing takes this screen off the back stack, so pressing back on the payment screen
        // does not return here.
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both checkboxes share this listener; each adds or removes its own plan's price.
        double price = buttonView == mCb_ex ? onlyPrice : dPrice;
        // mCb_ex maps to onlyPrice and any other box to dPrice. For example, with prices 300 and
        // 800 and a 50 voucher, ticking both gives 1050, and then unticking mCb_ex gives 750.
        if (isChecked) {
            totalPrice =Arith.add(totalPrice,price);
        } else {
            totalPrice =Arith.sub(totalPrice,price);
        }
        setTotalPrice();
    }
}
