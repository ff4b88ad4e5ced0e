/*
 * Base for screens: onCreate runs a fixed series of hooks that subclasses implement, then
 * initData. It also handles the toolbar title, routing back presses, a network-settings prompt,
 * switching a load-state panel, and a login prompt. It hides the soft keyboard on resume, on pause
 * and on every click handled here. It applies zoom animations to every activity start and finish,
 * and reports resume and pause to the analytics agent.
 */
package com.jalrotor.anb.base.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalrotor.anb.R;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.DialogUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * activity父类，公共行为
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Always holds BaseActivity's simple name, not the subclass's, and is shared by every
     * subclass.
     */
    protected static String TAG = BaseActivity.class
            .getSimpleName();

    protected Toolbar mToolbar;
    private TextView mTv_noData;
    protected LinearLayout mLl_refresh;
    private RelativeLayout mRl_loadError;
    protected Toast mToast;
    private Unbinder bind;
    /**
     * Created in onCreate after setView and initIntent, so it is usable from initParams,
     * initListener and initData but not from the earlier hooks.
     */
    protected Dialog mProgress;
    /**
     * Kept so the dialog's cancel button can dismiss it; replaced by each createLoginDialog call.
     */
    private AlertDialog mAlertLoginShow;

    /*屏幕宽高*/
    protected int mScreenWidth;
    protected int mScreenHeight;
    private PushAgent pushAgent;
    /**
     * Request code for the network-settings screen; onActivityResult routes it to setNetWorkBack,
     * so subclasses reusing 10001 would also trigger that callback.
     */
    protected static final int REQUESTCODE = 10001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size is measured first, so mScreenWidth and mScreenHeight are already set when
        // any hook runs.
        getWindowInfor();
        pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
        // The push registration id is only logged here.
        String registrationId = pushAgent.getRegistrationId();
        LogUtils.d("CESHI","registrationId = " +registrationId);
        /*布局绑定*/
        setView();
        /*状态栏颜色修正*/
        initStatusBar();
        /*接收参*/
        initIntent();
        /*进度条*/
        mProgress = DialogUtil.createProgressBarDialog(this);
        /*ButterKnife依赖注入*/
        bind = ButterKnife.bind(this);
        /*用于接收其它Actiivty/Fragment传递过来的参数*/
        initParams(savedInstanceState);
        /*公共监听*/
        initListener();
        /*标题栏*/
        initToolBar();

        // initData runs last, after the layout is set, ButterKnife has bound the views, the
        // progress dialog exists and the toolbar is set up.
        initData();

    }

    protected void initStatusBar() {
        // On API 21 and up, the system-bar-backgrounds flag lets setStatusBarColor take effect;
        // older versions keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_523636));

        }

    }


    /**
     * Reads the default display's width and height in pixels.
     */
    private void getWindowInfor() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;// 宽
        mScreenHeight = metric.heightPixels; // 高
        LogUtils.d(TAG, "mScreenWidth=" + mScreenWidth + "mScreenHeight=" + mScreenHeight);
    }

    protected abstract void setView();

    protected abstract void initIntent();

    /**
     * Return null to skip toolbar setup entirely, a String for literal text, or an Integer string
     * resource id.
     */
    protected abstract <T> T setTitle();

    protected abstract void initParams(Bundle savedInstanceState);

    protected abstract void initListener();

    /**
     * When the title is non-null, the layout must contain R.id.toolbar with tv_toolbar_title and
     * iv_toolbar_back inside it, since findViewById results are used without null checks.
     */
    protected void initToolBar() {
        Object title = setTitle();

        if (title != null) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView mTv_title = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
            ImageView miv_back = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
            miv_back.setOnClickListener(this);

            // Example: "" or Integer 0 give an empty title; "Home" is shown as given; an Integer
            // id is resolved as a string resource; any other type, such as a Long, shows a toast.
            // Only Integer 0 matches equals(0).
            if (TextUtils.isEmpty(title.toString()) || title.equals(0)) {
                mTv_title.setText("");
            } else if (title instanceof String) {
                mTv_title.setText((String) title);
            } else if (title instanceof Integer) {
                mTv_title.setText(((Integer) title).intValue());
            } else {
                ToastUtil.toast("Title传入错误，请重试");
            }
        }

    }

    protected abstract void initData();

    /**
     * Both the toolbar back icon and the hardware back key route here, so overriding this
     * intercepts either one.
     */
    protected void onBack() {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("SWH", getClass().getSimpleName() + "  onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        closeInPut();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        closeInPut();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Shows the dialog on the main thread. The settings button opens Wi-Fi settings on API above
     * 10, or the wireless settings component otherwise, started for result with REQUESTCODE.
     * Cancel calls setNetWorkBack directly, so both paths end in that callback.
     */
    public void setNetwork() {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("网络提示信息");
                builder.setMessage("网络不可用，如果继续，请先设置网络！");
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        /**
                         * 判断手机当前版本号,如果大于10就是3.0+
                         **/
                        if (android.os.Build.VERSION.SDK_INT > 10) {

                            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);

                        } else {
                            intent = new Intent();

                            ComponentName component = new ComponentName("com.android.settings",
                                    "com.android.settings.WirelessSettings");

                            intent.setComponent(component);

                            intent.setAction("android.intent.action.VIEW");

                        }

                        startActivityForResult(intent, REQUESTCODE);
                    }

                });

                builder.setNegativeButton("取消",

                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                setNetWorkBack();
                            }




                        });

                builder.create();

                // show() builds and shows its own dialog; the object from create() is not kept.
                builder.show();
            }

        });

    }



    @Override
    protected void onDestroy() {
        // Stops the shared ImageLoader instance before the views are unbound.
        ImageLoader.getInstance().stop();//退出Activity取消所有加载
        bind.unbind();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUESTCODE is handled, and its result code is ignored.
        switch (requestCode) {
            case REQUESTCODE:
                setNetWorkBack();
                break;
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 网络设置返回后的回调
     */
    protected void setNetWorkBack() {
    }
    /**
     * Subclasses overriding onClick need to call super to keep back handling and keyboard hiding.
     */
    @Override
    public void onClick(View view) {
        closeInPut();
        switch (view.getId()) {
            case R.id.iv_toolbar_back:
                onBack();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;

        // The back key is always consumed here and routed to onBack; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            onKeyDown = true;
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }

        return onKeyDown;
    }

    /**
     * 强制收回,在基类activity中对所有响应事件进行回收键盘
     */
    public void closeInPut() {
        // Hides the keyboard using the decor view's window token, whichever view has focus.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start, through either override, plays the same zoom animation pair.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    public void finish() {
        super.finish();
        // Finishing uses the same zoom pair as starting.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Must run before any loader method, since they use these fields without null checks; the
     * layout must contain the load_error views.
     */
    protected void createLoaderState() {
        mRl_loadError = (RelativeLayout) findViewById(R.id.load_error);
        mLl_refresh = (LinearLayout) findViewById(R.id.ll_load_error_refresh);
        mTv_noData = (TextView) findViewById(R.id.tv_load_error_nodata);
    }

    protected void loaderError(View view) {
        // INVISIBLE keeps the content's layout space, unlike GONE, while the error panel is shown
        // with refresh enabled.
        view.setVisibility(View.INVISIBLE);
        mRl_loadError.setVisibility(View.VISIBLE);
        mTv_noData.setText("加载失败，点击刷新");
        mLl_refresh.setClickable(true);

    }

    protected void loaderIng(View view) {
        view.setVisibility(View.INVISIBLE);
        // Loading hides both the content and the panel.
        mRl_loadError.setVisibility(View.GONE);

    }

    protected void loaderSuccess(View view) {
        view.setVisibility(View.VISIBLE);
        mRl_loadError.setVisibility(View.GONE);
    }

    protected void loaderNoData(View view) {
        // The no-data state disables refresh, unlike the error state.
        view.setVisibility(View.INVISIBLE);
        mRl_loadError.setVisibility(View.VISIBLE);
        mTv_noData.setText("无数据");
        mLl_refresh.setClickable(false);
    }

    /**
     * 创建登录提示框
     */
    protected void createLoginDialog() {
        // The login button opens LoginActivity using an intent built with the application context;
        // cancel dismisses the dialog stored in mAlertLoginShow.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage("登录后可评论");
        builder.setTitle("是否登录");
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(AnbUtils.getContext(), LoginActivity.class);
                startActivity(intent);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mAlertLoginShow.dismiss();
            }
        });
        mAlertLoginShow = builder.show();
    }
}
