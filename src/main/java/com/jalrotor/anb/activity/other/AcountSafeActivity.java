/*
 * Shows the signed-in user's phone number in masked form on the account and security screen, and
 * opens the password-change screen when its row is tapped. initData reads the stored self user and
 * keeps the raw number in phone, which toChangePwdAct passes on in the "phone" extra.
 */
package com.jalrotor.anb.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.main.activity.ChangePwdActivity;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.LogUtils;

/**
 * 设置---》账户和安全
 */
public class AcountSafeActivity extends NewWhiteStatusBaseActivity {
    private TextView mTv_phone;
    private RelativeLayout mRl_changePwd;//修改密码
    /**
     * The raw, unmasked number; null when no self user is stored, in which case the extra is sent
     * as null.
     */
    private String phone;

    @Override
    protected Object setTitle() {
        return R.string.accountSafeAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_acount_safe);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mTv_phone = (TextView) findViewById(R.id.tv_accountSafeAct_phone);
        mRl_changePwd = (RelativeLayout) findViewById(R.id.rl_accountSafeAct_changePwd);

    }

    @Override
    protected void initListener() {
        // Needs mRl_changePwd to have been found in initParams; the click is routed to this
        // activity's onClick.
        mRl_changePwd.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean != null) {
            phone = userBean.getMobile();
            // Only the display gets the hidePhone result; the field keeps the original value for
            // the next screen.
            mTv_phone.setText(AnbUtils.hidePhone(phone));
        } else {
            phone = null;
            LogUtils.d(TAG, "登录状态下信息为空！");
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first; only the change-password row is handled below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_accountSafeAct_changePwd:
                toChangePwdAct();
                break;
        }
    }

    /**
     * 跳转到修改密码页面
     */
    private void toChangePwdAct() {
        Intent intent = new Intent(AnbUtils.getContext(), ChangePwdActivity.class);
        intent.putExtra("phone", phone);
        startActivity(intent);
    }
}
