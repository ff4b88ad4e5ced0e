/*
 * Shows the web page named by the "url" extra in a WebView titled "附近", with the share button
 * hidden, and answers the page's requests for the device position. Page script calls H5Location on
 * the bridge object, which leads to getLocation starting a fresh location client. The first fix
 * that client reports is pushed back into the page by calling its androidLocation function with
 * latitude and longitude, and the client is then stopped. isFirst is reset on each request and
 * cleared on the first fix, so later callbacks from the same client cannot repeat the call. Every
 * navigation the page itself starts is cancelled, so the WebView stays on the page it first
 * loaded.
 */
package com.jalrotor.anb.activity.html;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.LogUtils;

/**
 * Implements the location listener itself, so every client made in getLocation reports to
 * onReceiveLocation.
 */
public class NormalHtmlActivity extends NewWhiteStatusBaseActivity implements BDLocationListener {

    /**
     * Page address from the intent; null when the extra is missing.
     */
    private String url;
    @BindView(R.id.iv_toolbar_back)
    ImageView mIv_back;
    @BindView(R.id.tv_toolbar_name)
    TextView mTv_title;
    @BindView(R.id.tv_toolbar_share)
    ImageView mIv_share;
    @BindView(R.id.wb_broker_home_page)
    WebView mWebView;
    /**
     * Replaced on each location request; stopped after the first fix and again in onDestroy.
     */
    private LocationClient mLocClient;
    private double mUserlatitude, mUserlongitude;
    /**
     * Gate that lets only one fix per request reach the page.
     */
    public boolean isFirst = true;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_village_html);
    }

    @Override
    protected void initIntent() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        //隐藏分享按钮
        mIv_share.setVisibility(View.GONE);
        mTv_title.setText("附近");


        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setSaveFormData(false);
        // JavaScript must stay on for both the bridge and the javascript: callback in
        // onReceiveLocation.
        settings.setJavaScriptEnabled(true); //Webview支持js
        settings.setBlockNetworkImage(false);//解决图片不显示
        settings.setDomStorageEnabled(true);

        // 启用数据库
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        // Images load automatically only on KitKat and later; older versions start with them off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        // Chosen once at setup: cached copies are used when offline, and the network only when
        // online.
        if (!AnbUtils.isOnline()) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 没网，则从本地获取，即离线加载
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 有网，不使用缓存，从网络获取
        }

        //提供给js调用的定位接口
        mWebView.addJavascriptInterface(new JavaScriptBridge(), "NormalHtmlActivity");

    }

    @Override
    protected void initListener() {
        // Only the back button gets a listener; the share button is hidden in initParams.
        mIv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_back:
                onBack();
                break;
        }
    }


    @Override
    protected void initData() {
        webLoadUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void webLoadUrl() {
        // Needs url from initIntent; the client set next gives the progress dialog and blocks the
        // page's own navigation.
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Returning true cancels the navigation, so links inside the page never open
                // anything.
                return true; //拦截页面内的所有跳转
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // mProgress comes from the base activity and is shown per page start, dismissed
                // per page finish.
                mProgress.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgress.dismiss();
            }
        });
    }


    // H5调这个方法
    public class JavaScriptBridge {

        @JavascriptInterface
        public void H5Location() {
            Handler handler = new Handler();
            handler.post(new Runnable() {

                public void run() {
                    LogUtils.d("SWH", "H5Location");
                    getLocation();
                }

            });

        }
    }

    /**
     * Stops any earlier client first, so at most one client is running, then resets isFirst for
     * the new request.
     */
    private void getLocation() {
        // 定位初始化
        if (mLocClient != null) {
            mLocClient.stop();
        }
        isFirst = true;
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);//打开gps
        // Coordinates come back in the bd09ll system and are passed to the page unchanged.
        option.setCoorType("bd09ll"); //设置坐标类型
        // Asks for a fix every 1000 ms, but the client is stopped after the first non-null fix.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Null fixes are ignored and only the first fix after each request is used.
        if (bdLocation != null && isFirst) {
            isFirst = false;

            mUserlatitude = bdLocation.getLatitude();
            mUserlongitude = bdLocation.getLongitude();

            LogUtils.d("SWH", "mUserlatitude=" + mUserlatitude + "  mUserlongitude" + mUserlongitude);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The numbers are pasted into a script call, for example
                    // androidLocation(30.5,114.3); loadUrl is run on the UI thread because
                    // callbacks may arrive elsewhere.
                    mWebView.loadUrl("javascript:androidLocation(" + mUserlatitude + "," + mUserlongitude + ")");
                }
            });
            mLocClient.stop();
        }
    }


    @Override
    protected void onDestroy() {
        // Stops a client still waiting for a fix, so no callback reaches the WebView after the
        // activity is gone.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }


}
