/*
 * Serves as a two-entry menu screen. initParams finds the two rows, initListener routes their
 * clicks to this activity, and onClick starts either the village search screen
 * (EntrustSearchActivity) or the entrusted-house list screen (EntrustHouseActivity). Each screen
 * is started with a plain explicit Intent and no extras.
 */
package com.jalrotor.anb.activity.entrust;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.util.AnbUtils;

/**
 * 委托管理
 */

public class EntrustActivity extends NewWhiteStatusBaseActivity {

    private LinearLayout mLl_publish;
    private LinearLayout mLl_manage;

    @Override
    protected Object setTitle() {
        return R.string.entrustAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_entrust);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // The casts assume both ids are LinearLayouts in activity_entrust; any other widget type
        // there throws ClassCastException.
        mLl_publish = (LinearLayout) findViewById(R.id.ll_entrust_publish_house);
        mLl_manage = (LinearLayout) findViewById(R.id.ll_entrust_manage);
    }

    @Override
    protected void initListener() {
        // The activity itself is the listener, so both clicks arrive in onClick below, which picks
        // a screen by view id.
        mLl_publish.setOnClickListener(this);
        mLl_manage.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Ids other than the two rows match no case and get only the super call.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_entrust_publish_house://发布委托房源
                toEntrustVillageAct();
                break;
            case R.id.ll_entrust_manage://委托管理
                toEntrustManHouse();
                break;
        }
    }

    /**
     * 委托房源管理
     */
    private void toEntrustManHouse() {
        // This menu is not finished, so it stays on the back stack under the screen it opens.
        Intent intent = new Intent(AnbUtils.getContext(), EntrustHouseActivity.class);
        startActivity(intent);
    }

    /**
     * 发布委托房源小区搜索
     */
    private void toEntrustVillageAct() {
        Intent intent = new Intent(AnbUtils.getContext(), EntrustSearchActivity.class);
        startActivity(intent);
    }
}
