/*
 * Shows one of three fixed web pages — user agreement, about us or help — in a WebView, chosen by
 * the int model extra from the launch intent. The same model value picks both the title string
 * resource and the page address, so any other value gives a null title and loads no page. Links
 * tapped inside the page open in the same WebView, and a progress indicator covers each page load.
 */
package com.jalrotor.anb.activity.html;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.util.AnbUtils;

public class HtmlActivity extends NewWhiteStatusBaseActivity {
    /**
     * The values callers pass as model. Each maps to exactly one title resource and one page
     * address.
     */
    public static final int USER_AGREEMENT = 101;
    public static final int ABOUT_US = 102;
    public static final int HELP_CODE = 103;
    private WebView mWb;
    /**
     * Defaults to 0 when the extra is missing, and 0 matches none of the three pages.
     */
    private int model;
    //用户协议的网页地址
    private String mUserAgreementUrl = "http://m.house-site.example/views/userAgreement.html";
    //关于我们的服务器地址
    private String mAboutUs = "http://m.house-site.example/views/aboutUs.html";
    private String mHelpUs = "http://m.house-site.example/views/help.html";

    @Override
    protected Object setTitle() {
        // Example: model 102 (ABOUT_US) yields htmlactivity_title_tx2. A value matching none of
        // the three constants yields null.
        return model == USER_AGREEMENT ? R.string.htmlactivity_title_tx1 : model == ABOUT_US ? R.string.htmlactivity_title_tx2 : (model == HELP_CODE) ? R.string.htmlactivity_title_tx3 : null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_html);
    }

    @Override
    protected void initIntent() {
        model = getIntent().getIntExtra("model", 0);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mWb = (WebView) findViewById(R.id.html_webview);
        WebSettings webSettings = mWb.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 开放客户端的文件访问权限
        webSettings.setAllowFileAccess(true);
        // 禁止保存表单数据
        webSettings.setSaveFormData(false);
        // 开启JS脚本支持
        webSettings.setJavaScriptEnabled(true);
        // 允许加载网络图片
        webSettings.setBlockNetworkImage(false);

        /**
         * H5 优化配置
         */
        // 开启支持dom存储功能. H5程序自己有一套存储机制
        webSettings.setDomStorageEnabled(true);
        // 开启数据库缓存权限
        webSettings.setDatabaseEnabled(true);
        // 开启应用缓存权限
        webSettings.setAppCacheEnabled(true);
        /**
         * 4.4以上要设置自动加载图片, 4.4以下设置不会自动加载图片
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        if (!AnbUtils.isOnline()) {
            // 没网的时候，只要缓存中有，就不会发送请求，直接使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            // 有网的时候，不使用缓存，直接从网络加载
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // Cache mode and the other settings above are applied before the page loads. With no
        // matching model, the WebView stays empty.
        if (model == ABOUT_US) {
            mWb.loadUrl(mAboutUs);
        } else if (model == USER_AGREEMENT) {
            mWb.loadUrl(mUserAgreementUrl);
        }else if (model == HELP_CODE){
            mWb.loadUrl(mHelpUs);
        }

        mWb.setClickable(false);//设置WebView不可点击
        // Having any WebViewClient keeps link taps inside this WebView.
        // super.shouldOverrideUrlLoading returns false, so the WebView loads the tapped link
        // itself.
        mWb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The base activity's progress dialog covers each load, including links followed
                // inside the page.
                mProgress.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
