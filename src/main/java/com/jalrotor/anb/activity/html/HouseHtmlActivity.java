/*
 * Shows one house listing as a web page in a WebView and turns taps on the page's links into
 * native actions: dialing, chat, the village or broker screens, or a separate web screen for the
 * map. The listing's deployId comes from the launch intent and is used three ways: to build the
 * page address in webLoadUrl, to request share info, and to build the circle-share and collection
 * requests. Tapping the share icon first fetches share info from the server. Only a successful
 * response stores it and opens the bottom share dialog, whose share buttons then read that stored
 * response. initData depends on initIntent and initParams having run first, because it uses the
 * deployId and the WebView they set.
 */
package com.jalrotor.anb.activity.html;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.jalrotor.anb.activity.eliteCircle.ShareCircleActivity;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.model.BrokerVillageNum;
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

public class HouseHtmlActivity extends NewWhiteStatusBaseActivity {

    /**
     * Hosts the listing page. Both back paths, onKeyDown and onBack, step back through its history
     * before they leave the activity.
     */
    private WebView mWv_homePage;
    //拨打
    private String mTel;
    //短信
    private String mSmsTel;
    //房源ID
    private String mDeployId;
    private ImageView mIv_back;
    /**
     * Ties the CALL_PHONE permission prompt in contactBroker to its answer in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_CALL_PHONE = 10001;
    /**
     * Recomputed on every share tap from whether a local self-user record exists. showShareDialog
     * and initShareView read it to show or hide the circle and collect items.
     */
    private boolean isLogin  = false;
    //分享的Dailog
    private Dialog mShareDialog;
    /**
     * 分享的请求与返回信息
     */
    private ShareInfoRequests mSRequests;
    /**
     * The last share info received from the server. The two WEIXIN share buttons read its url,
     * title, image and description, and the dialog holding those buttons opens only after this
     * field has been set.
     */
    private ShareInforResponses mSIResponse;
    private ImageView mIv_share;

    @Override
    protected Object setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_house_html);
    }

    @Override
    protected void initIntent() {
        // getStringExtra yields null when the caller left the extra out. In that case null is
        // passed as-is to the page address and to every server request below.
        mDeployId = getIntent().getStringExtra("deployId");
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mIv_back = (ImageView) findViewById(R.id.iv_toolbar_back);
        mIv_share = (ImageView) findViewById(R.id.tv_toolbar_share);
        mWv_homePage = (WebView) findViewById(R.id.wb_broker_home_page);
        WebSettings webSettings = mWv_homePage.getSettings();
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

        // Connectivity is checked only once, while the screen is set up, so the cache mode stays
        // fixed if the network comes or goes while the page is open.
        if (!AnbUtils.isOnline()) {
            // 没网的时候，只要缓存中有，就不会发送请求，直接使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            // 有网的时候，不使用缓存，直接从网络加载
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is consumed only when the WebView has history to go back to. A held-down back
        // key sends repeat events with a count above zero, and those fall through to the default
        // handling.
        boolean handled = false;
        if (mWv_homePage.canGoBack() // 是否可以后退
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK // 按下的是回退键
                && event.getRepeatCount() == 0) { // 只处理首次按下，忽略长按重复

            // 后退上一次访问的页面
            mWv_homePage.goBack();
            handled = true;
        } else { // 执行系统默认行为
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Applies the same rule as onKeyDown to the base activity's back hook: step back in the page
     * history while there is any, and only otherwise leave.
     */
    @Override
    protected void onBack() {
        //判断WebView能否后退；如果不能则结束当前的Activity
        if (mWv_homePage.canGoBack()) {
            mWv_homePage.goBack();
        }else {
            super.onBack();
        }
    }

    @Override
    protected void initListener() {
        // Both icons send their taps to onClick. The back icon has no case there, so its tap is
        // handled by super.onClick.
        mIv_back.setOnClickListener(this);
        mIv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_toolbar_share:  //点击分享
                shareUm();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the listing page and installs a client that intercepts every link tapped on it.
     * shouldOverrideUrlLoading always returns true, so the WebView follows a link only when a
     * branch calls loadUrl itself.
     */
    private void webLoadUrl() {
        // Declared final so that the client below can compare tapped links against the listing's
        // own address.
        final String houseUrl = HtmlUtils.getHtmlUrl(3,mDeployId);
        mWv_homePage.loadUrl(houseUrl);
        //设置WebView点击跳转回的页面
        mWv_homePage.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("CESHI",url);
                String villagePath = "http://m.house-site.example/html/village/village.html";
                LogUtils.d("CESHI",villagePath);
                String mapUrl = "http://m.house-site.example/html/map/map.html";
                // The scheme is compared ignoring case. The whole tel: link is kept in mTel so
                // that callDirectly can pass it unchanged as the ACTION_CALL data URI.
                if ("tel".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                    mTel = url;
                    contactBroker();
                } else if (url.contains("http://api.house-site.example/")) {
                    // Chat opens only when the text before the first "?" equals the bare API base.
                    // Other links under that base match this branch but trigger nothing. Example:
                    // base?user=abc splits on "=" into "base?user" and "abc", so "abc" becomes the
                    // chat target.
                    String[] urlParts = url.split("\\?");
                    if (TextUtils.equals("http://api.house-site.example/",urlParts[0])){
                        String[] queryParts = url.split("=");
                        String mSmsTel = queryParts[1];
                        if (!TextUtils.isEmpty(mSmsTel)){
                            // Chat needs a logged-in user. Otherwise the login screen is opened
                            // instead.
                            if (HomeActivity.isLogin()){
                                ChatActivity.navToChat(HouseHtmlActivity.this,mSmsTel,null,null);
                            }else {
                                //未登录提示登录
                                Intent logIntent = new Intent(AnbUtils.getContext(), LoginActivity.class);
                                startActivity(logIntent);
                            }
                        }
                    }
                } else if (url.contains(villagePath)) {
                    //点击楼盘跳转事件
                    String[] idParts = url.split("id");
                    String mVillageId  ;
                    if (idParts[1].contains("&")){
                        String[] idParams = idParts[1].split("&");
                        mVillageId=idParams[0].substring(1);
                    }else {
                        mVillageId=idParts[1].substring(1);
                    }
                    LogUtils.d("CESHI","mVillageId ="+mVillageId);
                    Intent intent = new Intent(AnbUtils.getContext(), VillageHtmlActivity.class);
                    // Integer.parseInt throws NumberFormatException unless the extracted text is a
                    // plain integer.
                    intent.putExtra("villageID", Integer.parseInt(mVillageId));
                    startActivity(intent);
                } else if (url.contains("http://app.house-site.example/broker.html")){
                    // 点击经纪人 id 跳转经纪人详情页
                    String[] idParts = url.split("id");
                    String brokerId  ;
                    if (idParts[1].contains("&")){
                        String[] idParams = idParts[1].split("&");
                        brokerId=idParams[0].substring(1);
                    }else {
                        brokerId=idParts[1].substring(1);
                    }
                    LogUtils.d("CESHI","brokerId == "+brokerId);
                    if (!HomeActivity.isLogin()){ //如果没有登录就去登录
                        Intent logIntent = new Intent(AnbUtils.getContext(), LoginActivity.class);
                        startActivity(logIntent);
                    }else {
                        Intent intentBroker = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
                        intentBroker.putExtra("friendUserId",Integer.parseInt(brokerId));
                        startActivity(intentBroker);
                    }

                }  else if (TextUtils.equals(houseUrl, url)) {
                    view.loadUrl(url);
                }
                else if (url.contains(mapUrl)){
                    //开启附近的小区
                    Intent intent = new Intent(AnbUtils.getContext(), NormalHtmlActivity.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
                // Returning true tells the WebView the app has handled the link. For that reason a
                // link that matches no branch above simply does nothing.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.d("CESHI", "加载开始");
                // mProgress comes from the base activity. It is shown at every page start and
                // dismissed at every page finish.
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



    // 拨号：
    private void contactBroker() {
        //检测是否有拨打电话的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0, CALL_PHONE is a runtime permission. When it is not yet granted,
            // the call is deferred: onRequestPermissionsResult places it once the user grants.
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
                return;
            } else {
                callDirectly();
            }
        } else {
            callDirectly();
        }
    }

    /**
     * Builds an ACTION_CALL intent from mTel, which holds the full tel: link. The intent is
     * started only when CALL_PHONE is granted, and nothing happens otherwise.
     */
    @SuppressLint("MissingPermission")
    private void callDirectly() {
        Intent myIntentDial = new Intent(Intent.ACTION_CALL, Uri.parse(mTel));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(myIntentDial);
    }

    /**
     * Only the first result is read, because the request asks for CALL_PHONE alone. An empty
     * result array, as delivered when the prompt is interrupted, counts as a refusal and shows the
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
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


    //点击需要分享
    private void shareUm() {
        //去微信分享，需要知道房源的deployId
        //首先判断是否登录了？
        isLogin = UserGreenDaoHelp.listSelfUser() != null;
        //获取分享信息后进行Dialog的显示
        getShareIfor();

    }

    /**
     * 获取分享信息
     */
    private void getShareIfor() {
        // The request object is created once and reused. Each share tap overwrites deployId and
        // propertyTypeId before posting.
        if (mSRequests == null) {
            mSRequests = new ShareInfoRequests();
        }
        mSRequests.deployId = mDeployId;
        mSRequests.propertyTypeId = 3;
        // The callback receives mProgress. A network error defers to the base setNetwork, any
        // other failure shows a toast, and only a successful response stores the result and opens
        // the dialog.
        OkHttpHelper.getInstance().post("http://api.house-site.example/market/share/getShareInfo", mSRequests, new AnbCallBack<ShareInforResponses>(this, mProgress) {

            @Override
            protected void onNetError() {
                HouseHtmlActivity.this.setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("网络获取失败");
            }

            @Override
            protected void httpOnReponse(ShareInforResponses shareInforResponses) {
                mSIResponse = shareInforResponses;
                //网络请求之后显示分享Dialog
                showShareDialog();
            }
        });

    }

    /**
     * 该方法需要做的事情：
     * 1>展现Dailog，根据是否登录的状态，来展现不同的样式！
     */

    private void showShareDialog() {
        // Built once and cached. Later calls only reapply the login-dependent visibility and show
        // the same dialog again.
        if (mShareDialog == null) {
            //判断Login，来决定底部分享的item
            View popView = getLayoutInflater().inflate(R.layout.layout_share_dialog, null);
            initShareView(popView);
            mShareDialog = new Dialog(this, R.style.custom_dialog);
            WindowManager.LayoutParams wl = mShareDialog.getWindow().getAttributes();
            // Gravity BOTTOM|LEFT with MATCH_PARENT width places the dialog along the bottom edge.
            // The display width is also set as the content view's minimum width.
            wl.gravity = Gravity.BOTTOM | Gravity.LEFT;
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int width = getWindowManager().getDefaultDisplay().getWidth();
            popView.setMinimumWidth(width);
            mShareDialog.onWindowAttributesChanged(wl);
            mShareDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mShareDialog.setCanceledOnTouchOutside(false);
            mShareDialog.setCancelable(true);
            // The last of these calls takes effect, so touching outside the dialog cancels it, and
            // so does the back key.
            mShareDialog.setCanceledOnTouchOutside(true);
            mShareDialog.setContentView(popView);
        }
        // Reapplied on every show because isLogin is recomputed on each share tap while the cached
        // dialog view is reused.
        int loginVisibility = isLogin ? View.VISIBLE : View.GONE;
        mShareDialog.findViewById(R.id.ll_share_dialg_circle).setVisibility(loginVisibility);
        mShareDialog.findViewById(R.id.ll_share_dialg_shoucang).setVisibility(loginVisibility);
        mShareDialog.show();

    }


    /**
     * @param popView 分享Dialog的布局
     */
    private void initShareView(View popView) {
        LinearLayout mLl_circle = (LinearLayout) popView.findViewById(R.id.ll_share_dialg_circle);    //云集精英圈
        LinearLayout mLl_weixin = (LinearLayout) popView.findViewById(R.id.ll_share_dialg_weixin); //微信好友
        LinearLayout mLl_weixinCircle = (LinearLayout) popView.findViewById(R.id.ll_share_dialg_weixin_circle);    //微信朋友圈
        LinearLayout mLl_collect = (LinearLayout) popView.findViewById(R.id.ll_share_dialg_shoucang);  //我的收藏
        TextView mTv_canel = (TextView) popView.findViewById(R.id.tv_share_dialog_canel);   //取消
        // Covers the first build only. showShareDialog sets these same two items again before
        // every show.
        if (isLogin) {
            //如果登录了，可以进行
            mLl_circle.setVisibility(View.VISIBLE);
            mLl_collect.setVisibility(View.VISIBLE);
        } else {
            mLl_circle.setVisibility(View.GONE);
            mLl_collect.setVisibility(View.GONE);
        }
        //设置监听器
        mLl_circle.setOnClickListener(new View.OnClickListener() {
            // Circle sharing first fetches a count from the server in getBrokerVillageCircleNum,
            // and only that result decides whether the share screen opens.
            @Override
            public void onClick(View v) {
                //去精英圈分享,这个接口
                getBrokerVillageCircleNum();
            }
        });

        mLl_weixin.setOnClickListener(new View.OnClickListener() {
            // Shares a web card built from mSIResponse to SHARE_MEDIA.WEIXIN. The progress shown
            // here is dismissed in umShareListener.onStart.
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(mSIResponse.url);
                web.setTitle(mSIResponse.title);//标题
                web.setThumb(new UMImage(HouseHtmlActivity.this, mSIResponse.image));  //缩略图
                web.setDescription(mSIResponse.description);//描述
                mProgress.show();
                new ShareAction(HouseHtmlActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener).share();
            }
        });
        mLl_weixinCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(mSIResponse.url);
                StringBuffer buffer = new StringBuffer();
                // For WEIXIN_CIRCLE the title is title + "," + description, so "Flat A" and "Two
                // rooms" become "Flat A,Two rooms". The description is still set separately below.
                buffer.append(mSIResponse.title).append(",").append(mSIResponse.description);
                web.setTitle(buffer.toString());//标题
                web.setThumb(new UMImage(HouseHtmlActivity.this, mSIResponse.image));  //缩略图
                web.setDescription(mSIResponse.description);//描述
                mProgress.show();
                new ShareAction(HouseHtmlActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener).share();
            }
        });
        mLl_collect.setOnClickListener(new View.OnClickListener() {
            // Saves the listing to the user's collection through saveCollect.
            @Override
            public void onClick(View v) {
                saveCollect();
            }
        });
        mTv_canel.setOnClickListener(new View.OnClickListener() {
            // Closes the dialog but keeps the cached instance for the next share tap.
            @Override
            public void onClick(View v) {
                //取消
                mShareDialog.dismiss();
            }
        });

    }

    /**
     * Posts an empty base Requests object. Opens the circle-share screen when canDeployNumber is
     * present and above zero, and otherwise shows the server's deployCricleMsg as a toast.
     */
    private void getBrokerVillageCircleNum() {
        Requests mBrokerNumRequests = new Requests();
        OkHttpHelper.getInstance().post("http://api.house-site.example/cricle/deploy/getBrokerCircleNumber", mBrokerNumRequests, new AnbCallBack<BrokerVillageNum>(this, mProgress) {

            @Override
            protected void onNetError() {
                // 向服务器请求数据需要用到的方法，加载网络
                HouseHtmlActivity.this.setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("网络获取失败");
            }

            @Override
            protected void httpOnReponse(BrokerVillageNum brokerVillageNum) {
                // The null check comes first because canDeployNumber can be null, and comparing a
                // null boxed value with 0 would throw. A null or zero count therefore goes to the
                // toast branch, while a count of 3 opens the share screen.
                if (brokerVillageNum.canDeployNumber != null && brokerVillageNum.canDeployNumber > 0) {
                    //跳转到分享精英源界面去分享
                    toShareAct();
                } else {
                    ToastUtil.toast(brokerVillageNum.deployCricleMsg);

                }

            }
        });
    }

    private void toShareAct() {
        //  跳转到分享
        Intent  brokerStoreIntent = new Intent(AnbUtils.getContext(), ShareCircleActivity.class);
        brokerStoreIntent.putExtra("model", 2);    //model 1 表示经纪人 ，2 房源
        // Lets the share screen know which listing is being shared.
        brokerStoreIntent.putExtra("deployId", mDeployId);
        startActivity(brokerStoreIntent);
    }


    /**
     * 收藏网络请求
     */
    private void saveCollect() {
        SaveCollectionRequests saveCollectionRequests = new SaveCollectionRequests();
        saveCollectionRequests.deployId = mDeployId;
        saveCollectionRequests.collectType = 1; //1 表示房源 ，2 表示经纪人
        // Hands the request and endpoint to changCollect, which owns the progress display and the
        // result handling.
        changCollect("http://api.house-site.example/user/collection/saveCollection", saveCollectionRequests);
    }

    /**
     * @param url
     * @param requests 网络的请求
     */
    private void changCollect(String url, Requests requests) {
        // Shown here rather than passed to the callback, so each of the three outcomes below
        // dismisses it itself when it is still showing.
        mProgress.show();
        OkHttpHelper.getInstance().post(url, requests, new AnbCallBack() {

            @Override
            protected void onNetError() {
                if (HouseHtmlActivity.this.mProgress.isShowing()) {
                    HouseHtmlActivity.this.mProgress.dismiss();
                }
                ToastUtil.toast("网络获取失败");
            }

            @Override
            public void onFailOrError(Exception e) {
                if (HouseHtmlActivity.this.mProgress.isShowing()) {
                    HouseHtmlActivity.this.mProgress.dismiss();
                }
            }

            @Override
            protected void httpOnReponse(Object o) {
                if (HouseHtmlActivity.this.mProgress.isShowing()) {
                    HouseHtmlActivity.this.mProgress.dismiss();
                }
                ToastUtil.toast("收藏成功");
                // After a successful save, the cached dialog is closed but kept for later use.
                if (mShareDialog.isShowing()){
                    mShareDialog.dismiss();
                }
            }
        });

    }

    /**
     * Shared by both WEIXIN buttons. onStart hides the progress shown on tap. Only a successful
     * result closes the share dialog, while an error or a cancel leaves it open so the user can
     * retry.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.d("CESHI", share_media.toString());
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(AnbUtils.getContext(), " 分享成功啦", Toast.LENGTH_SHORT).show();
            closeInPut();
            if (mShareDialog.isShowing()){
                mShareDialog.dismiss();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(AnbUtils.getContext(), " 分享失败啦", Toast.LENGTH_SHORT).show();
            closeInPut();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(AnbUtils.getContext(), " 分享取消了", Toast.LENGTH_SHORT).show();
            closeInPut();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI, so that the share library can report the share
        // outcome to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
