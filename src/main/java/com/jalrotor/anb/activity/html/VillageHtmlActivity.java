/*
 * Shows the page of one residential village, built from the "villageID" extra, in a WebView, and
 * turns links on that page into native screens and actions. tel: links place a call after a
 * runtime CALL_PHONE check. Chat links open a chat or the login screen. Village, broker and house
 * links open the matching activity, with the id taken from the link's query. Map links open
 * NormalHtmlActivity. The share button first fetches share data from the server and then shows a
 * bottom dialog for WeChat, Moments and, when logged in, collecting. The dialog is cached and
 * rebuilt when login state changes. Both the back key and the toolbar back button step through the
 * WebView's history before leaving.
 */
package com.jalrotor.anb.activity.html;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.model.SaveCollectionRequests;
import com.jalrotor.anb.model.ShareInfoRequests;
import com.jalrotor.anb.model.ShareInforResponses;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.HtmlUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class VillageHtmlActivity extends NewWhiteStatusBaseActivity {

    private ImageView mIv_back;
    private WebView mWv_homePage;
    /**
     * Village id from the intent; 0 when the extra is missing.
     */
    private int mVillageId;
    /**
     * Holds the whole tel: link, which is parsed straight into the call intent's Uri.
     */
    private String mTel;
    /**
     * Matched in onRequestPermissionsResult to resume the pending call.
     */
    private static final int REQUEST_CODE_ASK_CALL_PHONE = 1034;
    private String mSmsTel;
    /**
     * Built once and reused; set to null to force a rebuild.
     */
    private Dialog mShareDialog;//分享dialg
    private ImageView mIv_share;
    private ShareInfoRequests mSRequests;
    /**
     * Latest share-info reply; the dialog's click listeners read it when clicked, so a cached
     * dialog still shares current data.
     */
    private ShareInforResponses mSIResponse;
    /**
     * Login state the cached dialog was built for, which decides whether the collect entry is
     * shown.
     */
    private boolean isLogin = false;
    /**
     * Reports the share outcome as a toast; it gets results only through the forwarding in
     * onActivityResult.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.d("CESHI", share_media.toString());
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(AnbUtils.getContext(), " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            Toast.makeText(AnbUtils.getContext(), " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(AnbUtils.getContext(), " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected Object setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_village_html);
    }

    @Override
    protected void initIntent() {
        mVillageId = getIntent().getIntExtra("villageID", 0);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // Views are looked up by hand here; this class does not use the binder the nearby activity
        // uses.
        mIv_back = (ImageView) findViewById(R.id.iv_toolbar_back);
        mIv_share = (ImageView) findViewById(R.id.tv_toolbar_share);
        mWv_homePage = (WebView) findViewById(R.id.wb_broker_home_page);
        // WebView加载web资源
        WebSettings settings = mWv_homePage.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true); //Webview支持js
        settings.setBlockNetworkImage(false);//解决图片不显示
        settings.setDomStorageEnabled(true);
        // 启用数据库
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        // Chosen once at setup: offline prefers the cache, online always fetches fresh.
        if (!AnbUtils.isOnline()) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 没网，则从本地获取，即离线加载
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 有网，不使用缓存，从网络获取
        }
    }

    @Override
    protected void initListener() {
        // Back clicks are left to super.onClick; only the share button is handled in this class.
        mIv_back.setOnClickListener(this);
        mIv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_toolbar_share:
                shareUm();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void webLoadUrl() {
        //获取小区页面的url
        final String villageUrl = HtmlUtils.getHtmlUrl(2, mVillageId);
        mWv_homePage.loadUrl(villageUrl);
        mWv_homePage.setWebViewClient(new WebViewClient() {

            // Every branch ends in return true, so the WebView itself never follows a link. Only a
            // link equal to villageUrl is reloaded in place; unmatched links do nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("CESHI", url);
                String village = "http://m.estate.example/html/village/village.html";
                String house = "http://m.estate.example/html/house/house.html";
                String brokerUrl = "http://app.estate.example/broker.html";
                String nearMap = "http://m.estate.example/html/map/map.html";
                // Scheme is compared case-insensitively, so "TEL:" links are also treated as
                // calls.
                if ("tel".equalsIgnoreCase(Uri.parse(url).getScheme())) {//拨打电话
                    mTel = url;

                    contactBroker();
                } else if (url.startsWith("http://api.estate.example/")) {

                    // The part before '?' must equal the base exactly; the id is the text after
                    // the first '=', for example base?uid=42 gives "42".
                    if (TextUtils.equals("http://api.estate.example/", url.split("\\?")[0])) {
                        String id = url.split("=")[1];
                        if (!TextUtils.isEmpty(id)) {
                            // Without a login the chat is not opened; the login screen starts
                            // instead and the link is not retried.
                            if (HomeActivity.isLogin()) {
                                ChatActivity.navToChat(VillageHtmlActivity.this, id, null, null);
                            } else {
                                Intent intent = new Intent(AnbUtils.getContext(), LoginActivity.class);
                                startActivity(intent);
                            }

                        }
                    }

                } else if (url.startsWith(village)) {//小区详情
                    // Takes the text after the first "id", cuts at '&' and drops the '='. For
                    // example, village.html?id=15&x=1 gives "=15&x=1", then "=15", then "15".
                    String temp = url.split("id")[1];
                    String mVillageId;
                    if (temp.contains("&")) {
                        mVillageId = temp.split("&")[0].substring(1);
                    } else {
                        mVillageId = temp.substring(1);
                    }
                    Intent intent = new Intent(AnbUtils.getContext(), VillageHtmlActivity.class);
                    // Village and broker ids are parsed as int; a non-numeric id makes parseInt
                    // throw.
                    intent.putExtra("villageID", Integer.parseInt(mVillageId));
                    startActivity(intent);
                } else if (url.startsWith(brokerUrl)) {//进入个人主页
                    String temp = url.split("id")[1];
                    String brokerId;
                    if (temp.contains("&")) {
                        brokerId = temp.split("&")[0].substring(1);
                    } else {
                        brokerId = temp.substring(1);
                    }
                    LogUtils.d("CESHI", "brokerId == " + brokerId);
                    Intent intent = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
                    intent.putExtra("friendUserId", Integer.parseInt(brokerId));
                    startActivity(intent);

                } else if (TextUtils.equals(villageUrl, url)) {
                    view.loadUrl(url);

                } else if (url.startsWith(house)) {//房源详情
                    String temp = url.split("id")[1];
                    String hosueId;
                    if (temp.contains("&")) {
                        hosueId = temp.split("&")[0].substring(1);
                    } else {
                        hosueId = temp.substring(1);
                    }
                    LogUtils.d("CESHI", "hosueId =" + hosueId);
                    Intent intent = new Intent(AnbUtils.getContext(), HouseHtmlActivity.class);
                    // House ids are passed on as text, unlike the village and broker ids.
                    intent.putExtra("deployId", hosueId);
                    startActivity(intent);
                } else if (url.startsWith(nearMap)) {//点击附近 进入 地图
                    // The full map link is handed over, and NormalHtmlActivity loads it as its
                    // page.
                    Intent intent = new Intent(AnbUtils.getContext(), NormalHtmlActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);

                }

                return true; //防止重定向到手机浏览器，在应用内部显示
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.d("CESHI", "加载开始");
                mProgress.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("CESHI", "加载结束");
                mProgress.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        webLoadUrl();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key goes back in page history; held repeats and an
        // empty history fall through to the default handling.
        if ((mWv_homePage.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            mWv_homePage.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 点击返回时
     */
    @Override
    protected void onBack() {
        // Toolbar back follows the same rule as the back key: page history first, then the
        // activity.
        if (mWv_homePage.canGoBack()) {
            mWv_homePage.goBack();
        } else {
            super.onBack();
        }
    }


    private void contactBroker() {
        //联系经纪人,拨打电话
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
            } else {
                callDirectly();
            }
        } else {
            callDirectly();
        }
    }

    private void callDirectly() {
        Intent myIntent = new Intent(Intent.ACTION_CALL, Uri.parse(mTel));
        // Checks the permission again and returns silently if it is missing, so no call is placed
        // without it.
        if (ActivityCompat.checkSelfPermission(VillageHtmlActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(myIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // grantResults is empty when the request was interrupted, which is treated like a
                // refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDirectly();
                } else {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    private void sendSMS(String smsTel) {
        // Opens the messaging app with a draft to smsTel rather than sending directly.
        Uri smsToUri = Uri.parse("smsto:" + smsTel);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        startActivity(intent);
    }


    private void shareUm() {
        // A stored self user means logged in. When that differs from the state the cached dialog
        // was built for, the dialog is dropped so the collect entry's visibility is redone.
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        boolean login = userBean != null;
        if (login != isLogin) {
            mShareDialog = null;
        }
        isLogin = login;
        getShareIfor();

    }

    private void getShareIfor() {
        // One request object is kept and refilled before each fetch.
        if (mSRequests == null) {
            mSRequests = new ShareInfoRequests();
        }
        mSRequests.villageId = mVillageId;
        // Sends the fixed type value 2 alongside the village id.
        mSRequests.propertyTypeId = 2;

        // Each successful reply replaces mSIResponse and shows the dialog, so share data is
        // fetched again on every share tap.
        OkHttpHelper.getInstance().post("http://api.estate.example/market/share/getShareInfo", mSRequests, new AnbCallBack<ShareInforResponses>(this, mProgress) {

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
                mSIResponse = shareInforResponses;
                showShareDialog();
            }
        });
    }


    private void showShareDialog() {

        // 首次显示弹出菜单时,对弹窗进行初始化
        if (null == mShareDialog) {

            View shareView = getLayoutInflater().inflate(
                    R.layout.layout_share_dialog, null);
            initShareView(shareView);
            mShareDialog = new Dialog(this, R.style.custom_dialog);
            WindowManager.LayoutParams localLayoutParams = mShareDialog.getWindow()
                    .getAttributes();
            // Pins the dialog to the bottom, full width and only as tall as its content.
            localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Minimum width is set to the display width so the inflated content fills the bottom
            // sheet.
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();// 窗口的宽
            shareView.setMinimumWidth(screenWidth);

            mShareDialog.onWindowAttributesChanged(localLayoutParams);

            mShareDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mShareDialog.setCanceledOnTouchOutside(false);
            mShareDialog.setCancelable(true);
            // The later call wins, so touching outside does dismiss the dialog, as does the back
            // key through setCancelable(true).
            mShareDialog.setCanceledOnTouchOutside(true);
            mShareDialog.setContentView(shareView);
        }
        mShareDialog.show();
    }


    /**
     * 初始化分享dialog
     *
     * @param shareView
     */
    private void initShareView(View shareView) {


        LinearLayout mLl_circle = (LinearLayout) shareView.findViewById(R.id.ll_share_dialg_circle);
        LinearLayout mLl_weixin = (LinearLayout) shareView.findViewById(R.id.ll_share_dialg_weixin);
        LinearLayout mLl_weixinCircle = (LinearLayout) shareView.findViewById(R.id.ll_share_dialg_weixin_circle);
        LinearLayout mLl_collect = (LinearLayout) shareView.findViewById(R.id.ll_share_dialg_shoucang);
        TextView mTv_canel = (TextView) shareView.findViewById(R.id.tv_share_dialog_canel);

        // This entry is always hidden; only the WeChat, Moments, collect and cancel items are
        // active.
        mLl_circle.setVisibility(View.GONE);
        // Collecting needs a login, so the entry is shown only for a logged-in user.
        if (isLogin) {
            mLl_collect.setVisibility(View.VISIBLE);
        } else {
            mLl_collect.setVisibility(View.GONE);
        }

        mLl_weixin.setOnClickListener(new View.OnClickListener() {//微信
            @Override
            public void onClick(View v) {
                // Shares a web card built from the server's url, title, thumbnail image and
                // description.
                UMWeb shareweb = new UMWeb(mSIResponse.url);
                shareweb.setTitle(mSIResponse.title);
                shareweb.setThumb(new UMImage(com.jalrotor.anb.activity.html.VillageHtmlActivity.this, mSIResponse.image));//缩略图
                shareweb.setDescription(mSIResponse.description);

                new ShareAction(com.jalrotor.anb.activity.html.VillageHtmlActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(shareweb).setCallback(umShareListener).share();

            }
        });
        mLl_weixinCircle.setOnClickListener(new View.OnClickListener() {//朋友圈
            @Override
            public void onClick(View v) {
                UMWeb shareweb = new UMWeb(mSIResponse.url);
                StringBuffer stringBuffer = new StringBuffer();
                // The title and description are joined with a comma for the Moments title, for
                // example "A" and "B" become "A,B".
                stringBuffer.append(mSIResponse.title).append(",").append(mSIResponse.description);
                shareweb.setTitle(stringBuffer.toString());
                shareweb.setThumb(new UMImage(com.jalrotor.anb.activity.html.VillageHtmlActivity.this, mSIResponse.image));//缩略图
                shareweb.setDescription(mSIResponse.description);
                new ShareAction(com.jalrotor.anb.activity.html.VillageHtmlActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(shareweb).setCallback(umShareListener).share();
            }
        });
        mLl_collect.setOnClickListener(new View.OnClickListener() {//收藏
            @Override
            public void onClick(View v) {
                // The dialog stays open while the collect request runs.
                saveCollect();
            }
        });

        mTv_canel.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                // Only hides the dialog; it stays cached for the next share.
                mShareDialog.dismiss();
            }
        });
    }

    /**
     * Sends the village id with collect type 2 to the save-collection endpoint.
     */
    private void saveCollect() {
        SaveCollectionRequests saveCollectionRequests = new SaveCollectionRequests();
        saveCollectionRequests.villageId = mVillageId;
        saveCollectionRequests.collectType = 2;
        changCollect("http://api.estate.example/user/collection/saveCollection", saveCollectionRequests);
    }

    /**
     * Shows mProgress for the request, and every outcome dismisses it if still showing. A failure
     * or error closes it without any message, a network error shows "网络不良", and success shows
     * "收藏成功".
     */
    private void changCollect(String url, Requests requests) {
        mProgress.show();
        OkHttpHelper.getInstance().post(url, requests, new AnbCallBack() {
            @Override
            protected void onNetError() {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                ToastUtil.toast("网络不良");
            }

            @Override
            public void onFailOrError(Exception e) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }

            @Override
            protected void httpOnReponse(Object o) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                ToastUtil.toast("收藏成功");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK so it can report the outcome to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
