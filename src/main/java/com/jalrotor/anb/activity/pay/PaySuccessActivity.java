/*
 * Drives the screen shown after paying for or activating a broker or residential-community role.
 * Every branch is keyed on the integer model read from the launching intent: values 1, 3 and 5
 * take the broker path, and 2, 4 and 6 take the community path. On start it fetches and shows the
 * fee, and for the four payment models (1 to 4) it also queries the stored order's status. Tapping
 * the share row fetches share content and posts it to WeChat Moments through the Umeng SDK; only a
 * successful share sends the activation request. A successful activation, or pressing back, posts
 * an EventBus message, opens the matching broker or community screen and finishes this one.
 */
package com.jalrotor.anb.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrotor.anb.AnbApplication;
import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.auth.BrokerAuthActivity;
import com.jalrotor.anb.activity.village.BrokerVillageActivity;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.event.MessageEvent;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.model.CheckOrderStateRequests;
import com.jalrotor.anb.model.CheckOrderStateRes;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.CodeListRequest;
import com.jalrotor.anb.model.SaveBrokerAuthInfor;
import com.jalrotor.anb.model.SaveBrokerVillage;
import com.jalrotor.anb.model.ShareInfoRequests;
import com.jalrotor.anb.model.ShareInforResponses;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends NewWhiteStatusBaseActivity {
    /**
     * Share row, price label and two hint labels are bound in initParams. initListener must run
     * after that, because it registers this activity as the share row's click listener.
     */
    private RelativeLayout mRl_shareWeixin;
    private TextView mTv_price;
    private TextView mTv_hint;
    private TextView mTv_jhhint;


    public static final int MODEL_WEIXIN_BROKER_PAY = 1;//微信支付经纪人
    public static final int MODEL_WEIXIN_VILLAGE_PAY = 2;//微信支付角色
    public static final int MODEL_ALI_BROKER_PAY = 3;//支付宝支付经纪人
    public static final int MODEL_ALI_VILLAGE_PAY = 4;//支付宝支付小区角色
    public static final int MODEL_ACTIVE_BROKER = 5;//激活经纪人页面传过来的
    public static final int MODEL_ACTIVE_VILLAGE = 6;//激活小区角色页面传过来的
    private SaveBrokerVillage mSBVRequest;//激活小区请求
    private SaveBrokerAuthInfor mSaveBrokerAuthInfor;//激活经纪人请求
    /**
     * Order-status request, created lazily and reused on each checkOrderId call.
     */
    private CheckOrderStateRequests mCOSRequests;
    /**
     * Set once in initIntent from the "model" extra. A missing extra leaves 0, which matches no
     * mode constant: initData then sets no hints and fetches no price, a share tap sends a request
     * with no property type set, and onBack does nothing.
     */
    private int model;
    private CodeListRequest codeListRequest;//获取费用

    @Override
    protected Object setTitle() {
        return R.string.PaySuccessActivity_title_tx_suc;
    }


    @Override
    protected void setView() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    protected void initIntent() {
        model = getIntent().getIntExtra("model", 0);
    }


    @Override
    protected void initParams(Bundle savedInstanceState) {
        mRl_shareWeixin = (RelativeLayout) findViewById(R.id.rl_paysuccess_share_weixin);
        mTv_price = (TextView) findViewById(R.id.tv_pay_success_price);
        mTv_hint = (TextView) findViewById(R.id.tv_pay_success_hint);
        mTv_jhhint = (TextView) findViewById(R.id.tv_paySuccessHInt);
    }

    @Override
    protected void initListener() {
        mRl_shareWeixin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only the four payment models query the order status; models 5 and 6 skip it.
        if (model == MODEL_WEIXIN_BROKER_PAY || model == MODEL_WEIXIN_VILLAGE_PAY ||
                model == MODEL_ALI_BROKER_PAY || model == MODEL_ALI_VILLAGE_PAY) {
            checkOrderId();
        }


        // The broker and community blocks are exclusive by model value, so at most one price
        // request is sent. The type 1 or 2 tells the response handler which codeKey to pick.
        if (model == MODEL_WEIXIN_BROKER_PAY || model == MODEL_ALI_BROKER_PAY || model == MODEL_ACTIVE_BROKER) {
            mTv_jhhint.setText("分享到朋友圈激活新功能");
            mTv_hint.setText("激活后可以认领小区");
            getBrokerVillagePrice(1);
        }
        if (model == MODEL_WEIXIN_VILLAGE_PAY || model == MODEL_ALI_VILLAGE_PAY || model == MODEL_ACTIVE_VILLAGE) {
            mTv_jhhint.setText("培训后即可激活新功能");
            // Clearing the compound drawables and their padding removes any icon the layout places
            // beside this label for the community case; the broker case keeps it.
            mTv_jhhint.setCompoundDrawables(null, null, null, null);
            mTv_jhhint.setCompoundDrawablePadding(0);
            mTv_hint.setText("激活后可以发布房源");
            getBrokerVillagePrice(2);
        }

    }

    /**
     * 获取小区角色价格
     *
     * @param type 1的话是激活经纪人价格，2的话是激活小区价格
     */
    private void getBrokerVillagePrice(final int type) {
        // The request is created once and reused. codeKey is set to the same fee key for both
        // types, so the server returns the same list and the type only changes which entry is
        // shown.
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "brokerCertificationFee";
        OkHttpHelper.getInstance().post("http://api.payapp.example/browse/code/getcode", codeListRequest, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                // This callback overrides onSuccess directly and leaves httpOnReponse empty, so
                // the raw JSON is parsed there. Each error path dismisses the shared progress
                // dialog itself.
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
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
            public void onSuccess(Response response, String result) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                LogUtils.d(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Expects a "data" member holding a JSON array of code entries. If it is
                    // missing, getString throws JSONException, which is caught below and leaves
                    // the price text unchanged.
                    String data = jsonObject.getString("data");
                    List<CodeListReponses> mData = GsonUtils.gson().fromJson(data, new TypeToken<List<CodeListReponses>>() {
                    }.getType());
                    // For brokers, the entry with codeKey 1 supplies the price. If several entries
                    // match, the last one wins because the loop keeps overwriting the label.
                    if (type == 1) {
                        for (CodeListReponses reponses : mData) {
                            if (reponses.codeKey == 1) {
                                mTv_price.setText(reponses.codeValue);
                            }
                        }
                    } else if (type == 2) {
                        for (CodeListReponses reponses : mData) {
                            // villagePer 1 (独家) costs codeKey 3, 3 (一般) codeKey 2, as PayActivity charges
                            if (AnbApplication.getVillageNum() == 1) {
                                if (reponses.codeKey == 3) {
                                    mTv_price.setText(reponses.codeValue);
                                }
                            } else if (AnbApplication.getVillageNum() == 3) {
                                if (reponses.codeKey == 2) {
                                    mTv_price.setText(reponses.codeValue);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * 查询订单状态
     */
    private void checkOrderId() {
        if (mCOSRequests == null) {
            mCOSRequests = new CheckOrderStateRequests();
        }
        // When the value under the "orferId" key is empty or absent, orderId and payType are not
        // assigned, and the request is posted with whatever the reused object already holds.
        String orderId = SharePreferencesUtil.getString("orferId", null);
        if (!TextUtils.isEmpty(orderId)) {
            mCOSRequests.orderId = orderId;
            // payType is fixed at 3 for both the WeChat and Alipay models.
            mCOSRequests.payType = 3;
        }
        LogUtils.d("CESHI", "orderID==" + orderId);
        OkHttpHelper.getInstance().post("http://api.payapp.example/sales/payCertification/checkOrderStatus", mCOSRequests, new AnbCallBack<CheckOrderStateRes>(this, mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {

            }


            @Override
            protected void httpOnReponse(CheckOrderStateRes checkOrderStateRes) {
                // Only statuses 1, 4 and 8 are recognised, and only 8 shows the user a toast. The
                // others just log, and any other value does nothing.
                if (checkOrderStateRes.orderStatus == 1) {
                    LogUtils.d("CESHI", "未付款");
                } else if (checkOrderStateRes.orderStatus == 4) {
                    LogUtils.d("CESHI", "作废");
                } else if (checkOrderStateRes.orderStatus == 8) {
                    LogUtils.d("CESHI", "已付款");
                    ToastUtil.toast("付款成功");
                }
            }
        });
    }


    @Override
    protected void setNetWorkBack() {
        super.setNetWorkBack();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_paysuccess_share_weixin:
                // The share request is created once and reused, so fields set by an earlier tap
                // persist into later ones.
                if (mSRequests == null) {
                    mSRequests = new ShareInfoRequests();
                }
                if (model == MODEL_WEIXIN_BROKER_PAY || model == MODEL_ALI_BROKER_PAY || model == MODEL_ACTIVE_BROKER) {//经纪人分享
                    mSRequests.propertyTypeId = 1;
                    mSRequests.brokerUserId = mSRequests.userId;
                }
                if (model == MODEL_WEIXIN_VILLAGE_PAY || model == MODEL_ALI_VILLAGE_PAY || model == MODEL_ACTIVE_VILLAGE) {
                    mSRequests.propertyTypeId = 2;
                    // The village ID comes from app-wide state, which onDestroy resets to 0.
                    mSRequests.villageId = AnbApplication.getVillageID();
                }
                getShareIfor();
                break;
        }
    }

    private ShareInfoRequests mSRequests;//分享请求

    /**
     * 获取分享信息
     */
    private void getShareIfor() {
        // Success hands the response straight to toWeixinEcShare. A failure only toasts, and a
        // network error defers to setNetwork.
        OkHttpHelper.getInstance().post("http://api.payapp.example/market/share/getShareInfo", mSRequests, new AnbCallBack<ShareInforResponses>(this, mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("网络获取失败");
            }

            @Override
            protected void httpOnReponse(ShareInforResponses shareInforResponses) {
                toWeixinEcShare(shareInforResponses);
            }
        });
    }

    /**
     * 微信分享
     */
    private void toWeixinEcShare(ShareInforResponses shareInforResponses) {
        UMWeb web = new UMWeb(shareInforResponses.url);
        // The title joins title and description with a comma; for example, title "A" and
        // description "B" give "A,B". The description is also set on its own below.
        String des = shareInforResponses.title + ","
                + shareInforResponses.description;
        web.setTitle(des);
        UMImage image = new UMImage(this, shareInforResponses.image);
        web.setThumb(image);
        web.setDescription(shareInforResponses.description);
        // Targets WeChat Moments only. The outcome arrives on umShareListener, which decides
        // whether activation proceeds.
        new ShareAction(PaySuccessActivity.this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                .setCallback(umShareListener).share();
    }

    @Override
    public void setNetwork() {
        super.setNetwork();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.d("CESHI", "分享开始");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtils.d("plat", "platform" + share_media);
            Toast.makeText(PaySuccessActivity.this, " 分享成功啦", Toast.LENGTH_SHORT)
                    .show();
            // Activation is sent only from onResult. A failed or cancelled share leaves the role
            // unactivated and the user on this screen, free to tap share again.
            if (model == MODEL_WEIXIN_BROKER_PAY || model == MODEL_ALI_BROKER_PAY || model == MODEL_ACTIVE_BROKER) {
                saveBrokerAuthInfor();
            } else if (model == MODEL_WEIXIN_VILLAGE_PAY || model == MODEL_ALI_VILLAGE_PAY || model == MODEL_ACTIVE_VILLAGE) {
                saveVillageInfor();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(PaySuccessActivity.this, " 分享失败啦", Toast.LENGTH_SHORT)
                    .show();
            if (throwable != null) {
                LogUtils.d("throw", "throw:" + throwable.getMessage());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(PaySuccessActivity.this, " 分享取消了", Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * 激活小区
     */
    private void saveVillageInfor() {
        if (mSBVRequest == null) {
            mSBVRequest = new SaveBrokerVillage();
        }
        // statuss 2 and the app-wide village ID are the only fields set here. Unlike the other
        // calls, this callback is built without the progress dialog.
        mSBVRequest.statuss = 2;
        mSBVRequest.villageId = AnbApplication.getVillageID();

        OkHttpHelper.getInstance().post("http://api.payapp.example/broker/village/saveBrokerVillage", mSBVRequest, new AnbCallBack() {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("激活失败！");
            }

            @Override
            protected void httpOnReponse(Object o) {
                AnbUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The static refresh flag on HomeActivity is set before navigating, so the
                        // home screen sees it on its next read.
                        HomeActivity.isVillageRefresh = true;
                        backVillage();
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK, which uses them to deliver WeChat
        // share outcomes to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 激活经纪人认证
     */
    private void saveBrokerAuthInfor() {
        if (mSaveBrokerAuthInfor == null) {
            mSaveBrokerAuthInfor = new SaveBrokerAuthInfor();
        }
        // auditStatus 2 is the only field this method sets on the reused request.
        mSaveBrokerAuthInfor.auditStatus = 2;
        OkHttpHelper.getInstance().post("http://api.payapp.example/broker/info/saveBrokerInfo2", mSaveBrokerAuthInfor, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                // Failure logs the exception and toasts. The user stays here and can share again
                // to retry activation.
                LogUtils.d(TAG, e.toString());
                ToastUtil.toast("激活失败！");
            }

            @Override
            protected void httpOnReponse(Object o) {
                // Navigation goes through AnbUtils.runInMainThread, so starting the next screen
                // and finishing this one happen on the UI thread.
                AnbUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        backBroker();
                    }
                });
            }
        });

    }

    @Override
    protected void onBack() {
        // Replaces the base back handling. Models outside 1 to 6 match neither branch, so back
        // does nothing for them.
        if (model == MODEL_WEIXIN_BROKER_PAY
                || model == MODEL_ALI_BROKER_PAY || model == MODEL_ACTIVE_BROKER) {
            backBroker();
        }
        if (model == MODEL_WEIXIN_VILLAGE_PAY || model == MODEL_ALI_VILLAGE_PAY ||
                model == MODEL_ACTIVE_VILLAGE) {
            backVillage();
        }
    }

    private void backBroker() {
        // The tagged message is posted on the default EventBus before the next screen starts.
        // BrokerAuthActivity is then launched from AnbUtils.getContext(), and this activity
        // finishes so it is not left on the back stack.
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setMsg("PaySuccessActivity_Broker");
        EventBus.getDefault().post(messageEvent);
        Intent intent = new Intent(AnbUtils.getContext(), BrokerAuthActivity.class);
        startActivity(intent);


        this.finish();
    }

    private void backVillage() {
        // Mirrors backBroker, with the village tag and BrokerVillageActivity as the target.
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setMsg("PaySuccessActivity_Village");
        EventBus.getDefault().post(messageEvent);
        Intent intent = new Intent(AnbUtils.getContext(), BrokerVillageActivity.class);
        startActivity(intent);

        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the app-wide village ID after this screen is gone, so later reads get 0 instead
        // of the ID used here.
        AnbApplication.setVillageID(0);
    }
}
