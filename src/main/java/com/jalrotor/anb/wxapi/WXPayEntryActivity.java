/*
 * Receives WeChat payment results: onCreate and onNewIntent hand the incoming intent to the SDK,
 * which calls back onReq or onResp. On a successful pay response it opens the pay-success screen
 * with the pending pay mode. Otherwise it shows a failure toast and logs the error code and text.
 */
package com.jalrotor.anb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalrotor.anb.AnbApplication;
import com.jalrotor.anb.activity.pay.PaySuccessActivity;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        msgApi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        msgApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a response of type 5 with ERR_OK counts as success. A cancelled or failed payment,
        // or any other response type, takes the failure branch.
        LogUtils.d("CESHI", "onResp");
        // 5: pay response type
        if (baseResp.getType() == 5 && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {

            Toast.makeText(this, "微信支付完成", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(AnbUtils.getContext(), PaySuccessActivity.class);
            int model = AnbApplication.getPayMode();
            // The pay mode is cleared right after reading so a later payment does not reuse it.
            // Modes other than 1 or 2 start the screen without a model extra.
            AnbApplication.setPayMode(0);
            if (model == 1) {
                intent.putExtra("model", 1);
            } else if (model == 2) {
                intent.putExtra("model", 2);
            }
            startActivity(intent);
        } else {
            Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
            LogUtils.d("CESHI", "baseResp.errCode==" + baseResp.errCode);
            LogUtils.d("CESHI", "baseResp.errCode==" + baseResp.errStr);
        }
        // Runs on both branches, so this callback activity closes once the result is handled.
        finish();
    }
}
