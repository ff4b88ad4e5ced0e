/*
 * Shows the current user's broker and owner authentication status and routes to the matching
 * authentication screen. initParams loads the locally stored user and the selected village, kept
 * as JSON in preferences, and sets both labels from the user's status code and village id list. A
 * tap on either row checks the status first: a user who already holds the other role gets a hint
 * dialog instead of navigation. The broker screen is started for a result so its label can switch
 * to a pending state on return.
 */
package com.jalrotor.anb.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.dialog.HintDialog;
import com.jalrotor.anb.main.Bean.HomeVillageInfor;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;

import java.util.Arrays;

public class Auth1Activity extends NewWhiteStatusBaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the broker screen's result.
     */
    private static final int AUTH_CODE = 32;
    @BindView(R.id.ll_broker_auth)
    LinearLayout mLl_authBroker;
    @BindView(R.id.ll_auth_yz)
    LinearLayout mLl_authYz;
    private UserBean userBean;
    private HomeVillageInfor villageInfor;
    @BindView(R.id.tv_auth_broker)
    TextView mTv_brokerAuth;
    @BindView(R.id.tv_auth_yz)
    TextView mTv_yzAuth;

    @Override
    protected String setTitle() {
        return "认证";
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_auth1);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        userBean = UserGreenDaoHelp.listSelfUser();
        String village = SharePreferencesUtil.getString("villageInfor", null);
        villageInfor = GsonUtils.gson().fromJson(village, HomeVillageInfor.class);
        //判断经纪人认证状态
        if (userBean.getUserStatus() == 2) {
            mTv_brokerAuth.setText("已认证");
        } else {
            mTv_brokerAuth.setText("未认证");
        }
        //判断当前小区业主认证状态
        if (userBean.getUserStatus() == 3 && Arrays.asList(userBean.getVillageIds().replaceAll("[\\[\\] ]", "").split(",")).contains(Integer.toString(villageInfor.villageId))) {
            mTv_yzAuth.setText("已认证");
        } else {
            mTv_yzAuth.setText("未认证");
        }
    }

    @Override
    protected void initListener() {
        mLl_authBroker.setOnClickListener(this);
        mLl_authYz.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_broker_auth:
                toBrokerAuth();
                break;
            case R.id.ll_auth_yz:
                toAuthYz();
                break;
        }
    }

    private void toAuthYz() {
        // Status 2, the value shown as broker-authenticated above, blocks owner authentication.
        if (userBean.getUserStatus() == 2) {
            new HintDialog(this, "您已经认证为经纪人");
        } else {
            //去业主认证
            Intent intent = new Intent(AnbUtils.getContext(), Auth3Activity.class);
            startActivity(intent);
        }
    }

    /**
     * 跳转到经纪人认证界面
     */
    private void toBrokerAuth() {
        if (userBean.getUserStatus() == 3) {
            new HintDialog(this, "您已经认证成为业主，不要太贪心哦~~");
        } else {
            //提交审核
            Intent intent = new Intent(AnbUtils.getContext(), BrokerAuthActivity.class);
            startActivityForResult(intent, AUTH_CODE);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AUTH_CODE:
                // The label changes only when the broker screen returns an extra "model" equal to
                // 1; a missing intent or any other value keeps the current text.
                if (data != null && data.getIntExtra("model", 0) == 1) {
                    mTv_brokerAuth.setText("待激活");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
