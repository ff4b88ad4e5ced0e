/*
 * Runs the settings screen, which shows the cache size and opens the account, feedback, help and
 * about screens. It also clears the cache after a confirm dialog and logs out through a
 * bottom-anchored dialog. Logout reads the stored user and posts a logout request. Whatever the
 * outcome (response, failure, network error or lost login), it then signs out locally and from the
 * Tencent IM SDK, posts a LoginEvent and finishes. The logout dialog is built once on first use
 * and kept in mLoginOutDialog, which loginOut, its cancel button and onBack dismiss.
 */
package com.jalrotor.anb.main.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.html.HtmlActivity;
import com.jalrotor.anb.activity.other.AcountSafeActivity;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.event.LoginEvent;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.DataCleanManager;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencentIm.presentation.business.TlsBusiness;
import com.tencentIm.presentation.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置-页面
 */

public class SettingActivity extends NewWhiteStatusBaseActivity implements View.OnClickListener {
    private static String TAG = SettingActivity.class.getSimpleName();

    //退出登录
    private TextView mTv_loginOut;
    private LinearLayout mll_clearCache;
    private TextView mTv_cache;//缓存的大小
    private LinearLayout mLl_account;
    private LinearLayout mL_suggest;
    private LinearLayout mLl_aboutAnb;//关于
    private LinearLayout mLl_helpAnb; //帮助
    //退出登录Dialog
    private Dialog mLoginOutDialog;
    private int resultCode = 0;


    @Override
    protected Object setTitle() {
        return R.string.settingact_title_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mTv_loginOut = (TextView) findViewById(R.id.tv_settingAct_out); //退出登录
        mll_clearCache = (LinearLayout) findViewById(R.id.ll_settingAct_clearCache); //清除缓存
        mTv_cache = (TextView) findViewById(R.id.tv_settingAct_cache); //缓存大小
        mLl_account = (LinearLayout) findViewById(R.id.ll_settingAct_account); //账户与安全
        mL_suggest = (LinearLayout) findViewById(R.id.ll_settingAct_book); //意见反馈
        mLl_aboutAnb = (LinearLayout) findViewById(R.id.ll_settingAct_about_anb);//关于
        mLl_helpAnb = (LinearLayout) findViewById(R.id.ll_settingAct_help_anb);//帮助
        setLayoutView();
    }

    private void setLayoutView() {
        try {
            // If reading the cache size throws, the exception message is logged and "0KB" is shown
            // instead of leaving the label empty.
            mTv_cache.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
            mTv_cache.setText("0KB");
        }
    }

    @Override
    protected void initListener() {
        mTv_loginOut.setOnClickListener(this);
        mll_clearCache.setOnClickListener(this);
        mLl_account.setOnClickListener(this);
        mL_suggest.setOnClickListener(this);
        mLl_aboutAnb.setOnClickListener(this);
        mLl_helpAnb.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_settingAct_account: //账户与安全
                toSetAccountAct();
                break;
            case R.id.ll_settingAct_book: //意见反馈
                toGustSuggestAct();
                break;
            case R.id.ll_settingAct_clearCache: //清除缓存
                clearAppCache();
                break;
            case R.id.ll_settingAct_help_anb: //帮助
                toHelpAnbAct();
                break;
            case R.id.ll_settingAct_about_anb: //关于
                toAboutAnbAct();
                break;
            case R.id.tv_settingAct_out: //退出登录
                // The dialog is built only on the first tap and reused afterwards, so its views
                // and listeners are set up just once.
                if (mLoginOutDialog == null) {
                    mLoginOutDialog = showLoginOutPup();
                }
                mLoginOutDialog.show();
                break;
        }
    }

    //帮助
    private void toHelpAnbAct() {
        // Help and About both open HtmlActivity and differ only in the "model" extra, which tells
        // it which page to show.
        Intent intent = new Intent(AnbUtils.getContext(), HtmlActivity.class);
        intent.putExtra("model", HtmlActivity.HELP_CODE);
        startActivity(intent);
    }

    //关于
    private void toAboutAnbAct() {
        Intent intent = new Intent(AnbUtils.getContext(), HtmlActivity.class);
        intent.putExtra("model", HtmlActivity.ABOUT_US);
        startActivity(intent);
    }

    //意见反馈
    private void toGustSuggestAct() {
        Intent intent = new Intent(AnbUtils.getContext(), GustSuggestActivity.class);
        startActivity(intent);
    }

    //账户与安全
    private void toSetAccountAct() {
        Intent intent = new Intent(AnbUtils.getContext(), AcountSafeActivity.class);
        startActivity(intent);
    }

    //清除缓存
    private void clearAppCache() {
        clearCacheDialog();
    }

    private void clearCacheDialog() {
        new AlertDialog.Builder(this)
                .setTitle("确定清除本地缓存么？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cache is cleared first and the size is read again afterwards. If
                        // that read throws, the stack trace is printed and the label keeps its old
                        // value.
                        DataCleanManager.clearAllCache(SettingActivity.this);
                        ToastUtil.toast("清除缓存成功");
                        try {
                            mTv_cache.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create().show();

    }

    //退出
    private void logOff() {
        // With no stored user no request is sent, so the dialog stays open and nothing happens.
        final UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean != null) {
            OkHttpHelper.getInstance().post("https://api.app.example/sys/login/logout", new Requests(),
                    new AnbCallBack(this, mProgress) {
                        @Override
                        protected void httpOnReponse(Object o) {
                            // All four callbacks run the same two steps, so logout completes
                            // locally even when the server call fails. The numeric user id is
                            // passed as a decimal string, so 42 becomes "42".
                            Imlogout(Integer.toString(userBean.getUserId().intValue()));
                            loginOut();
                        }

                        @Override
                        public void onFailOrError(Exception e) {
                            LogUtils.d(TAG, e.getMessage());
                            Imlogout(Integer.toString(userBean.getUserId().intValue()));
                            loginOut();
                        }

                        @Override
                        protected void onNetError() {
                            Imlogout(Integer.toString(userBean.getUserId().intValue()));
                            loginOut();
                        }

                        @Override
                        protected void loginLose(String msg) {
                            Imlogout(Integer.toString(userBean.getUserId().intValue()));
                            loginOut();
                        }

                    });


        }
    }

    private void loginOut() {
        // This is safe to call because logOff is reached only from the dialog's own button, so
        // mLoginOutDialog is already set.
        mLoginOutDialog.dismiss();
        LoginEvent loginEvent = new LoginEvent(1, false);
        EventBus.getDefault().post(loginEvent);
        LogUtils.d(TAG, "退出登录");
        ToastUtil.toast("退出成功");
        finish();
    }

    //腾讯退出
    public void Imlogout(String usrId) {
        // Local sign-out runs first, then the TLS logout and message clearing, and finally the
        // asynchronous TIM logout. A TIM failure is only logged and does not affect the rest of
        // logout.
        AnbUtils.loginOut();
        TlsBusiness.logout(usrId);
        MessageEvent.getInstance().clear();
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtils.d("SWH", "logout failed. code: " + i + " errmsg: " + s);
            }

            @Override
            public void onSuccess() {

            }
        });
    }


    /**
     * Suppresses the deprecation warning for Display.getWidth used below.
     */
    @SuppressWarnings("deprecation")
    private Dialog showLoginOutPup() {

        View pup_loginOut = getLayoutInflater().inflate(R.layout.pup_login_out, null);

        TextView tvLoginOut = (TextView) pup_loginOut.findViewById(R.id.tv_loginOut_out);
        TextView tvLoginOutCanel = (TextView) pup_loginOut.findViewById(R.id.tv_loginout_canel);

        Dialog d = new Dialog(this, R.style.custom_dialog);
        WindowManager.LayoutParams localLayoutParams = d.getWindow().getAttributes();
        // Anchors the dialog to the bottom-left at full width and content height, giving a
        // bottom-sheet look.
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Setting the minimum width to the screen width makes the inflated layout fill the
        // full-width window.
        pup_loginOut.setMinimumWidth(screenWidth);
        // Applies the modified attributes to the dialog's window.
        d.onWindowAttributesChanged(localLayoutParams);
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(pup_loginOut);

        tvLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOff();
            }
        });
        tvLoginOutCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog. The instance is kept for the next logout tap.
                mLoginOutDialog.dismiss();
            }
        });

        return d;
    }

    @Override
    protected void onBack() {
        // Closes an open logout dialog after the base back handling has run.
        super.onBack();
        if (mLoginOutDialog != null && mLoginOutDialog.isShowing()) {
            mLoginOutDialog.dismiss();
        }
    }

}
