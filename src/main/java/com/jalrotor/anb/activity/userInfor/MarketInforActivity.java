/*
 * Shows the promotion record for one referred user: registration details, an optional
 * certification payment block and up to three village deployment blocks. initData posts the id
 * taken from the "relateUserId" extra. The reply's "state" field then selects the loaded content,
 * a no-data view, or an error view whose refresh control reruns the request. The returned list is
 * read by position, and its size decides which blocks get filled, so the server's order of entries
 * decides what appears where.
 */
package com.jalrotor.anb.activity.userInfor;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.ElasticityScrollView;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.model.ewm.RefereeInforResponses;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营销推广
 */
public class MarketInforActivity extends NewWhiteStatusBaseActivity {

    /**
     * The container handed to loaderIng, loaderError, loaderSuccess and loaderNoData to switch
     * between loading, error, content and empty states.
     */
    private ElasticityScrollView mLl_marketInfor;

    private TextView mTv_name;
    private TextView mTv_tel;
    private TextView mTv_registType;
    private TextView mTv_registState;
    private TextView mTv_registTime;
    private TextView mTv_registQs;//清算完成
    private RelativeLayout mRl_registQs;

    private LinearLayout mLl_pay;
    private TextView mTv_authPay;//认证支付
    private TextView mTv_authPayNum;//支付金额
    private TextView mTv_authPayTime;//认证时间
    private RelativeLayout mRl_authQs;//清算完成
    private TextView mTv_authQs;

    private LinearLayout mLl_village1;
    private LinearLayout mLl_village2;
    private LinearLayout mLl_village3;


    private String relateUserId;
    /**
     * Filled from the "data" array of the reply and read by index in setDataView: 0 or 1 for
     * registration, 2 for certification, 3 to 5 for villages.
     */
    private List<RefereeInforResponses> refereeInforList;

    @Override
    protected Object setTitle() {
        return R.string.MarketInforActivity_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_market_infor);
    }

    @Override
    protected void initIntent() {
        relateUserId = getIntent().getStringExtra("relateUserId");
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        createLoaderState();
        mLl_marketInfor = (ElasticityScrollView) findViewById(R.id.activity_market_infor);

        mTv_name = (TextView) findViewById(R.id.tv_market_infor_name);
        mTv_tel = (TextView) findViewById(R.id.tv_market_infor_tel);
        mTv_registType = (TextView) findViewById(R.id.tv_market_regist_type);
        mTv_registState = (TextView) findViewById(R.id.tv_market_regist_state);
        mTv_registTime = (TextView) findViewById(R.id.tv_market_regist_time);
        mRl_registQs = (RelativeLayout) findViewById(R.id.rl_market_infor_regist_qs);
        mTv_registQs = (TextView) findViewById(R.id.tv_market_infor_regist_qs);

        mLl_pay = (LinearLayout) findViewById(R.id.ll_market_infor_pay);
        mTv_authPay = (TextView) findViewById(R.id.tv_market_infor_auth_pay);
        mTv_authPayNum = (TextView) findViewById(R.id.tv_market_infor_auth_pay_num);
        mTv_authPayTime = (TextView) findViewById(R.id.tv_market_infor_auth_time);
        mRl_authQs = (RelativeLayout) findViewById(R.id.rl_market_infor_auth_pay);
        mTv_authQs = (TextView) findViewById(R.id.tv_market_infor_auth);

        // The payment block and the three village blocks start hidden, and only setAuthView or
        // setVillage make them visible, so a short list leaves them gone.
        mLl_pay.setVisibility(View.GONE);

        mLl_village1 = (LinearLayout) findViewById(R.id.market_village_1);
        mLl_village2 = (LinearLayout) findViewById(R.id.market_village_2);
        mLl_village3 = (LinearLayout) findViewById(R.id.market_village_3);

        mLl_village1.setVisibility(View.GONE);
        mLl_village2.setVisibility(View.GONE);
        mLl_village3.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // The refresh control belongs to the error state; clicking it reruns initData through
        // onClick.
        mLl_refresh.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loaderIng(mLl_marketInfor);
        NormalRequests normalRequests = new NormalRequests();
        // Without the extra, relateUserId on the request stays unset. A non-numeric string makes
        // parseInt throw NumberFormatException before any request is sent.
        if (relateUserId != null) {
            normalRequests.relateUserId = Integer.parseInt(relateUserId);
        }
        OkHttpHelper.getInstance().post("https://api.broker-app.example/sales/generalize/GeneralizeUserDetailList", normalRequests, new AnbCallBack<String>(this, mProgress) {
            @Override
            protected void onNetError() {
                loaderError(mLl_marketInfor);
            }

            @Override
            public void onFailOrError(Exception e) {
                loaderError(mLl_marketInfor);
            }

            @Override
            protected void httpOnReponse(String o) {

            }

            @Override
            public void onSuccess(Response response, String o) {
                // The raw body is parsed here; the progress dialog passed to the callback is
                // dismissed first if it is still showing.
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    int state = jsonObject.getInt("state");
                    // State 0 carries data and state 12 means no records. Any other value shows
                    // the server's "msg" as a toast and then the error view. A missing "state" or
                    // "msg", or malformed JSON, ends in the catch block, which also shows the
                    // error view.
                    if (state == 0) {
                        String jsonData = jsonObject.getString("data");
                        refereeInforList = GsonUtils.gson().fromJson(jsonData, new TypeToken<List<RefereeInforResponses>>() {
                        }.getType());
                        // A null parse result counts as an error. An empty array passes this check
                        // and reaches setDataView with size 0, which fills no block.
                        if (refereeInforList == null) {
                            loaderError(mLl_marketInfor);
                        } else {
                            loaderSuccess(mLl_marketInfor);
                            setDataView();
                        }
                    } else if (state == 12) {
                        loaderNoData(mLl_marketInfor);
                    } else {
                        String msg = jsonObject.getString("msg");
                        if (msg != null) {
                            ToastUtil.toast(msg);
                        }
                        loaderError(mLl_marketInfor);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loaderError(mLl_marketInfor);
                }
            }
        });
    }

    /**
     * data设置
     */
    private void setDataView() {
        // Size 1 fills only the registration block, from entry 0. Sizes 2 to 6 enter at their own
        // case and fall through down to case 2. For example, size 5 fills village2 from entry 4,
        // village1 from entry 3 if its ssType is 4, certification from entry 2 and registration
        // from entry 1; entry 0 is not shown for these sizes. Size 0, or a size over 6, matches no
        // case and changes nothing.
        int dataNum = refereeInforList.size();
        switch (dataNum) {
            case 1: {
                setRegistView(refereeInforList.get(0));
                break;
            }
            // 条目由多到少依次向下贯穿
            case 6: {
                setVillage(mLl_village3, refereeInforList.get(5));
            }
            case 5: {
                setVillage(mLl_village2, refereeInforList.get(4));
            }
            case 4: {
                // ssType is boxed, so it is null-checked before the comparison to avoid unboxing a
                // null. When entry 3 is not of type 4, village1 stays hidden but the certification
                // and registration cases still run.
                if (refereeInforList.get(3).ssType != null && refereeInforList.get(3).ssType == 4) {
                    setVillage(mLl_village1, refereeInforList.get(3));
                }
            }
            case 3: {
                setAuthView(refereeInforList.get(2));
            }
            case 2: {
                setRegistView(refereeInforList.get(1));
                break;
            }
        }
    }

    /**
     * 设置签约部署view
     */
    private void setVillage(LinearLayout view, RefereeInforResponses referee) {
        // The three village blocks share one item layout, so each child view is looked up inside
        // the given block rather than in the activity.
        view.setVisibility(View.VISIBLE);

        TextView name = (TextView) view.findViewById(R.id.item_market_infor_village_name);
        TextView zwNum = (TextView) view.findViewById(R.id.item_market_infor_village_ZWnum);
        TextView houseNum = (TextView) view.findViewById(R.id.item_market_infor_village_Housenum);

        TextView pay = (TextView) view.findViewById(R.id.item_market_infor_village_Pay);
        TextView payNum = (TextView) view.findViewById(R.id.item_market_infor_village_Paynum);
        TextView time = (TextView) view.findViewById(R.id.item_market_infor_village_time);
        RelativeLayout QS = (RelativeLayout) view.findViewById(R.id.item_market_infor_village_QS);
        TextView QStime = (TextView) view.findViewById(R.id.item_market_infor_village_QStime);

        name.setText(referee.villageNm);
        // Counts get unit suffixes appended; a null field is concatenated as the text "null".
        zwNum.setText(referee.villagePer + "个");
        houseNum.setText(referee.deployHouse + "套");

        pay.setText(referee.payTypeNm);
        // payAmt is a nullable Double: an amount of 12.5 shows "¥12.5", and a missing amount shows
        // the placeholder "¥ --".
        if (referee.payAmt != null) {
            payNum.setText("¥" + Double.toString(referee.payAmt));
        } else {
            payNum.setText("¥ --");
        }

        setTimeAndQs(time, QS, QStime, referee);
    }

    /**
     * 设置认证view
     */
    private void setAuthView(RefereeInforResponses referee) {
        mLl_pay.setVisibility(View.VISIBLE);
        mTv_authPay.setText(referee.payTypeNm);
        if (referee.payAmt != null) {
            mTv_authPayNum.setText("¥" + Double.toString(referee.payAmt));
        } else {
            mTv_authPayNum.setText("¥ --");
        }
        setTimeAndQs(mTv_authPayTime, mRl_authQs, mTv_authQs, referee);
    }

    /**
     * 设置注册信息
     */
    private void setRegistView(RefereeInforResponses referee) {
        mTv_name.setText(referee.fullName);
        // The mobile number is shown masked through AnbUtils.hidePhone.
        mTv_tel.setText(AnbUtils.hidePhone(referee.mobile));
        mTv_registState.setText(referee.ssTypeNm);
        setTimeAndQs(mTv_registTime, mRl_registQs, mTv_registQs, referee);
    }

    /**
     * 设置时间和清算
     */
    private void setTimeAndQs(TextView time, RelativeLayout QS, TextView QstX, RefereeInforResponses referee) {
        // Shared by all three block kinds. The time comes from ssTi in the pattern "yyyy-MM-dd
        // HH:mm". The settlement row is shown only when settleState equals 1, with settleTi in the
        // same pattern inside 已清算（ … ). A null or any other state hides the row.
        time.setText(AnbUtils.formDate(referee.ssTi, "yyyy-MM-dd HH:mm"));
        if (referee.settleState != null && referee.settleState == 1) {
            StringBuffer sb1 = new StringBuffer().append("已清算（ ").append(AnbUtils.formDate(referee.settleTi, "yyyy-MM-dd HH:mm")).append(" )");
            QstX.setText(sb1.toString());
            QS.setVisibility(View.VISIBLE);
        } else {
            QS.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first; a refresh then re-sends the request, and loaderIng
        // shows the loading state again.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_load_error_refresh://刷新
                initData();
                break;
        }
    }
}
