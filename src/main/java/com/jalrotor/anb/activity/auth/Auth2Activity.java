/*
 * Offers the user a way to become an owner of the currently selected village by contacting that
 * village's broker. initParams reads the village from the JSON stored in preferences and fills the
 * heading, and a tap on the contact label opens a chat with the village's user and closes this
 * screen.
 */
package com.jalrotor.anb.activity.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.main.Bean.BYServer;
import com.jalrotor.anb.main.Bean.HomeVillageInfor;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;

public class Auth2Activity extends NewWhiteStatusBaseActivity {

    @BindView(R.id.tv_auth_village)
    TextView mTv_authVillage;
    @BindView(R.id.tv_auth_cotant_broker)
    TextView mTv_cotantBroker;
    private HomeVillageInfor villageInfor;
    //业主的服务类
    private BYServer mServer;

    @Override
    protected String setTitle() {
        return "认证";
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_auth2);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        String village = SharePreferencesUtil.getString("villageInfor", null);
        villageInfor = GsonUtils.gson().fromJson(village, HomeVillageInfor.class);
        mTv_authVillage.setText("成为" + villageInfor.villageNm + "业主");
    }

    @Override
    protected void initListener() {
        mTv_cotantBroker.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_auth_cotant_broker:
                // The village's userId, converted to a string, identifies the chat partner;
                // mServer and the value 1 are passed along to ChatActivity.
                ChatActivity.navToChat(this, Integer.toString(villageInfor.userId),
                        villageInfor.fullName, villageInfor.headImg, mServer, 1);
                // finish removes this screen, so going back from the chat skips it.
                finish();
                break;
        }
    }

    @Override
    protected void initData() {

    }
}
