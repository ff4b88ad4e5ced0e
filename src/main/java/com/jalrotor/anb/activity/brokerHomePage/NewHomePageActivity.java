/*
 * Shows one broker's profile page: a header with cover image, avatar, name and introduction, then
 * a paged list of that broker's circle posts, plus a share action. initData starts two independent
 * requests through HttpManager: one fills the header through setUserView, the other loads list
 * pages into eliteCircleInfors. Those pages drive the list footer's three states (loading, more,
 * load complete). Scrolling to the bottom of CusScrollView requests the next page, and
 * pull-to-refresh resets to page 1. mCurrentPage, mTotalPage, isLoadingMore and isFirst are shared
 * between the scroll callbacks and the response handlers to decide whether to append, replace or
 * stop. Sharing first checks for a locally stored user, then fetches share content and opens a
 * reusable bottom dialog that hands the content to the Umeng share API.
 */
package com.jalrotor.anb.activity.brokerHomePage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CusScrollView;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.View.ScrollBottomScrollView;
import com.jalrotor.anb.activity.html.HouseHtmlActivity;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.activity.other.CommentdetailActivity;
import com.jalrotor.anb.activity.other.PhotoViewActivity;
import com.jalrotor.anb.adapter.HomePageListAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.model.EliteCircleInfor;
import com.jalrotor.anb.model.EliteCircleRequest;
import com.jalrotor.anb.model.EliteCircleResponses;
import com.jalrotor.anb.model.HomePageBrokerInfor;
import com.jalrotor.anb.model.HomePageImgSelect;
import com.jalrotor.anb.model.ShareInfoRequests;
import com.jalrotor.anb.model.ShareInforResponses;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 经纪人主页
 */

public class NewHomePageActivity extends NewWhiteStatusBaseActivity implements ScrollBottomScrollView.OnScrollBottomListener, AdapterView.OnItemClickListener, CusScrollView.ScrollViewReListener {


    private ImageView mIv_mainImg;//封面图
    private ImageView mIv_brokerIcon;//人头像
    private TextView  mTv_introduction;//个人介绍
    private TextView  mTv_name;//个人姓名

    private TextView               mTv_more;//加载更多
    private TextView               mTv_loadFull;//加载完成
    private CusScrollView mScrollView;//scrollview
    private ProgressBar   mProgressBar;//progressBar
    private ProgressBar   mPb_progressBar;//progressBar

    //列表
    private View footerView;
    /**
     * Backing list for mHPLAdapter; the adapter is built once over this instance, so later pages
     * and refreshes change it in place rather than replacing it.
     */
    private List<EliteCircleInfor> eliteCircleInfors;
    private ListViewForScrollView mLv_eliteCircleContent;//精英圈子列表

    private EliteCircleRequest   mEliteCirclrRequest;//精英圈子请求
    /**
     * Starts at 1, so a bottom scroll before the first response finds 1 < 1 false and shows "load
     * complete"; 0 from the server makes srollToBottom keep requesting pages.
     */
    private int                  mTotalPage         = 1;//精英圈子总页数
    private int                  mCurrentPage       = 1;//精英圈子当前页
    /**
     * Set by srollToBottom and cleared by every list-response path, so one page request is in
     * flight at a time from scrolling.
     */
    private boolean              isLoadingMore      = false;//是否正在加载下一页
    private Requests             mBrokerInforRequest;//经济人基本信息请求
    private HomePageBrokerInfor  mHomePageBrokerInfor;//经纪人基本信息
    /**
     * Stays 0 when the launching intent carries no "brokerId" extra; it is sent as the user id in
     * both page requests and the share request.
     */
    private int                  mBrokerId;//经纪人id
    private HomePageListAdapter  mHPLAdapter;//列表适配器
    /**
     * Separates the first page-1 response, which creates the adapter, from refresh responses,
     * which refill the existing list.
     */
    public boolean isFirst = true;//是否第一次进入
    private Dialog               mShareDialog;//分享
    private ShareInforResponses   mSIResponse;
    private ShareInfoRequests mSRequests;


    @Override
    protected Object setTitle() {
        return R.string.NewHomePageActivity_title_tx;
    }


    @Override
    protected void setView() {
        setContentView(R.layout.activity_new_home_page);
    }

    @Override
    protected void initIntent() {
        // The same id is later used both as the broker to browse and as the user to open in
        // UserDetailsActivity.
        mBrokerId = getIntent().getIntExtra("brokerId", 0);

    }


    @Override
    protected void initParams(Bundle savedInstanceState) {
        mIv_mainImg = (ImageView) findViewById(R.id.iv_homePage_main_page_img);
        mIv_brokerIcon = (ImageView) findViewById(R.id.iv_homePage_broker_icon);
        mTv_introduction= (TextView) findViewById(R.id.tv_homePage_introduction);
        mTv_name = (TextView) findViewById(R.id.tv_home_page_name);
        // Called before the scroll view lookup so the footer exists before any scroll callback can
        // change its state.
        initListView();

        mScrollView = (CusScrollView) findViewById(R.id.sc_homePage_act);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_homePage_loading_progressBar);
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so showing it later does
        // not shift content.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        //分享
        RelativeLayout mRl_right = (RelativeLayout) mToolbar.findViewById(R.id.rl_toolbar_right);
        ImageView mIv_more= (ImageView) mToolbar.findViewById(R.id.iv_toolbar_more);
        mIv_more.setVisibility(View.VISIBLE);
        // The activity itself handles the click, and onClick routes this id to shareUm.
        mRl_right.setOnClickListener(this);
    }

    /**
     * 初始化精英圈子列表
     */
    private void initListView() {
        mLv_eliteCircleContent = (ListViewForScrollView) findViewById(R.id.lv_homePage_eliteCircle);
        // The footer is inflated without a parent and owned by this list; its three children are
        // toggled later to show loading, more, or load complete.
        footerView = LayoutInflater.from(mLv_eliteCircleContent.getContext()).inflate(R.layout.refresh_listview_footer, null);
        mPb_progressBar = (ProgressBar) footerView.findViewById(R.id.loading);
        mTv_more = (TextView) footerView.findViewById(R.id.more);
        mTv_loadFull = (TextView) footerView.findViewById(R.id.loadFull);
        mPb_progressBar.setVisibility(View.VISIBLE);
        mTv_more.setVisibility(View.VISIBLE);
        mTv_loadFull.setVisibility(View.GONE);
        // Added as selectable, so a tap on the footer reaches onItemClick at position equal to the
        // data size, which that method skips.
        mLv_eliteCircleContent.addFooterView(footerView, null, true);
    }

    @Override
    protected void initListener() {
        mIv_brokerIcon.setOnClickListener(this);
        // Two separate registrations: one for reaching the bottom (srollToBottom) and one for
        // refresh events (onRefreshListener, onRefreshViewShow, onRefreshViewDimss).
        mScrollView.registerOnScrollViewScrollToBottom(this);
        mScrollView.setScrollViewListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, so toolbar handling it defines still runs before
        // the two ids below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_homePage_broker_icon:
                toBrokerInforAct();
                break;
            case R.id.rl_toolbar_right:
                shareUm();
                break;
        }
    }

    /**
     * 调到个人详细信息
     */
    private void toBrokerInforAct() {
        Intent intent = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
        // Passes the broker id under the key the details screen reads as a user id.
        intent.putExtra("friendUserId", mBrokerId);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // The bar is hidden again only by the list request's callbacks, not the broker-info one.
        progressVisible();
        HttpManager.getInstance().httpNet(new Runnable() {
            @Override
            public void run() {
                getBrokerInfor();
            }
        });
        // Submitted as a separate task, so the header and the list load independently and either
        // may finish first.
        HttpManager.getInstance().httpNet(new Runnable() {
            @Override
            public void run() {
                getBrokerEliteCircle();
            }
        });
    }

    /**
     * 请求经纪人基本信息
     */
    private void getBrokerInfor() {
        // The request object is reused across refreshes; only the user id is rewritten each time.
        if(mBrokerInforRequest==null){
            mBrokerInforRequest = new Requests();
        }
        mBrokerInforRequest.setUserId(mBrokerId);
        OkHttpHelper.getInstance().post("https://api.service.example/browse/broker/getBrokerBaseInfo", mBrokerInforRequest, new AnbCallBack<HomePageBrokerInfor>() {
                    @Override
                    protected void onNetError() {
                        setNetwork();
                    }

                    @Override
                    public void onFailOrError(Exception e) {

                    }

                    @Override
                    protected void emptData() {
                        // setUserView returns early when no info has been stored, so an empty
                        // reply leaves the header unchanged.
                        setUserView();
                    }


                    @Override
                    protected void httpOnReponse(HomePageBrokerInfor homePageBrokerInfor) {
                        mHomePageBrokerInfor = homePageBrokerInfor;
                        setUserView();
                    }
                }
        );
    }

    /**
     * 获取精英圈内容
     */
    private void getBrokerEliteCircle() {
        if(mEliteCirclrRequest==null){
            mEliteCirclrRequest = new EliteCircleRequest();
        }
        // Clears the page number that srollToBottom wrote earlier, so a refresh after paging does
        // not re-request the last page.
        if(mCurrentPage==1){
            mEliteCirclrRequest.currentPage = null;
        }
        mEliteCirclrRequest.browserUserId = mBrokerId;
        OkHttpHelper.getInstance().post("https://api.service.example/browse/cricle/searchList3", mEliteCirclrRequest, new AnbCallBack<EliteCircleResponses>() {

            @Override
            protected void onNetError() {
                progressGone();
                // Rolls back the increment made by srollToBottom, so the next bottom scroll
                // retries the same page; for example, a failed page 3 sets mCurrentPage back to 2
                // and the next scroll asks for 3 again.
                if (mCurrentPage > 1) mCurrentPage--;
                isLoadingMore = false;
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                progressGone();
                // Same rollback as the network-error path, but without the network notice.
                if (mCurrentPage > 1) mCurrentPage--;
                isLoadingMore = false;
            }

            @Override
            protected void emptData() {
                progressGone();
                isLoadingMore = false;
                if (eliteCircleInfors == null) {
                    eliteCircleInfors = new ArrayList<>();
                }
                // An empty result still ends the first load. It creates the list so later code can
                // use it, hides the list view on page 1 and shows "load complete" in the footer.
                isFirst = false;
                mPb_progressBar.setVisibility(View.GONE);
                mTv_more.setVisibility(View.GONE);
                mTv_loadFull.setVisibility(View.VISIBLE);
                if (mCurrentPage == 1) {
                    mLv_eliteCircleContent.setVisibility(View.GONE);
                }
                setDataView();
            }

            @Override
            protected void httpOnReponse(EliteCircleResponses eliteCircleResponses) {
                // page is dereferenced here and on the total-page reads below, so each success
                // response is expected to carry it.
                LogUtils.d("CESHI",eliteCircleResponses.page.toString());
                isLoadingMore = false;
                final List<EliteCircleInfor> list = eliteCircleResponses.list;
                if (mCurrentPage == 1) {
                    // Undoes the GONE set by an earlier empty page-1 reply, so a refresh that now
                    // has data shows the list again.
                    mLv_eliteCircleContent.setVisibility(View.VISIBLE);
                    progressGone();
                    if (isFirst) {
                        isFirst = false;
                        if (eliteCircleInfors == null) {
                            eliteCircleInfors = new ArrayList<>();
                        }
                        if (list != null) {
                            // A null list still counts as a finished first load; the adapter is
                            // then built over an empty list.
                            eliteCircleInfors.addAll(list);
                        }
                        mTotalPage = eliteCircleResponses.page.totalPage;
                        setDataView();
                    } else {

                        if (eliteCircleInfors == null) {
                            eliteCircleInfors = new ArrayList<>();
                        }
                        mTotalPage = eliteCircleResponses.page.totalPage;
                        // Cleared and refilled in place instead of reassigned, because mHPLAdapter
                        // holds a reference to this same list object.
                        eliteCircleInfors.clear();
                        if (list != null) {
                            eliteCircleInfors.addAll(list);
                        }
                        if(mHPLAdapter!=null){
                            mHPLAdapter.notifyDataSetChanged();
                        }

                    }
                    // A page-1 result with fewer than 10 items is treated as the whole list, so
                    // the footer switches to load complete without another request.
                    if (list == null || list.size() < 10) {
                        mPb_progressBar.setVisibility(View.GONE);
                        mTv_more.setVisibility(View.GONE);
                        mTv_loadFull.setVisibility(View.VISIBLE);
                    }
                } else if(mCurrentPage>1) {
                    if (list != null) {
                        eliteCircleInfors.addAll(list);
                    }
                    if(mHPLAdapter!=null){
                        mHPLAdapter.notifyDataSetChanged();
                    }
                    // Exact equality: with mTotalPage 3 the footer flips to load complete only
                    // after page 3 arrives, and srollToBottom stops at the same point.
                    if(mCurrentPage==mTotalPage){
                        mPb_progressBar.setVisibility(View.GONE);
                        mTv_more.setVisibility(View.GONE);
                        mTv_loadFull.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 设置经纪人信息
     */
    private void setUserView() {
        if (mHomePageBrokerInfor == null) {
            return;
        }
        // Cover and avatar are each loaded only when their field is non-null, so a missing image
        // keeps whatever the view showed before; the two text fields are always set.
        if(mHomePageBrokerInfor.mainImage != null){
            // The numeric type and size suffix are passed through unchanged to ImageUtil, which
            // builds the URL.
            String mainImgUrl= ImageUtil.getImageLoaderUrl(mHomePageBrokerInfor.mainImage,2,"_750_750");
            ImageLoader.getInstance().displayImage(mainImgUrl,mIv_mainImg, ImageUtil.getMainImageOption(false));
        }
        if(mHomePageBrokerInfor.headImg != null){
            String mainImgUrl= ImageUtil.getImageLoaderUrl(mHomePageBrokerInfor.headImg,3,"_140_140");
            ImageLoader.getInstance().displayImage(mainImgUrl,mIv_brokerIcon, ImageUtil.getHeadImgOption());
        }
        mTv_introduction.setText(mHomePageBrokerInfor.introduction);
        mTv_name.setText(mHomePageBrokerInfor.brokerName);
    }

    /**
     * 设置界面数据
     */
    private void setDataView() {
        setEliteCircleView();
    }

    /**
     * 设置精英圈数据
     */
    private void setEliteCircleView() {
        // Created once; later calls reuse the same adapter and only re-attach it and its
        // listeners.
        if(mHPLAdapter==null){
            mHPLAdapter = new HomePageListAdapter(eliteCircleInfors);
        }
        mLv_eliteCircleContent.setAdapter(mHPLAdapter);
        // Re-registered on every call; the listener reads eliteCircleInfors at click time, so it
        // sees rows added after it was set.
        mHPLAdapter.setOnClickImgListener(new HomePageListAdapter.OnClickImgListener() {
            @Override
            public void onClickImgItem(HomePageImgSelect homePageImgSelect) {
                LogUtils.d("CESHI",homePageImgSelect.toString());
                // itemIndex picks the post and itemImgIndex picks the starting image within that
                // post's imageList.
                List<EliteCircleInfor.ImagUrl> imageList = eliteCircleInfors.get(homePageImgSelect.itemIndex).imageList;
                Intent intent = new Intent(AnbUtils.getContext(), PhotoViewActivity.class);
                intent.putExtra("index",homePageImgSelect.itemImgIndex);
                // Sends the viewer every image id of the post, in list order, together with the
                // start index; for example, tapping the second of three images sends index 1 and a
                // three-element array.
                String[] urls= new String[imageList.size()];
                for (int i = 0; i < imageList.size(); i++) {
                    urls[i] = imageList.get(i).imgId;
                }
                intent.putExtra("urls",urls);
                startActivity(intent);
            }
        });

        mLv_eliteCircleContent.setOnItemClickListener(this);
    }

    private void shareUm() {
        // Login is judged only by whether a self user is stored in the local database; with none,
        // the share request is never sent.
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean == null) {
            Intent i = new Intent(AnbUtils.getContext(), LoginActivity.class);
            startActivity(i);
        } else{
            getShareIfor();
        }
    }

    /**
     * 获取分享内容
     */
    private void  getShareIfor() {
        if(mSRequests==null){
            mSRequests = new ShareInfoRequests();
        }
        mSRequests.brokerUserId = mBrokerId;
        // Sent as-is on every share request, and the broker id is rewritten each time.
        mSRequests.propertyTypeId = 1;
        // Unlike the page requests, this callback receives the activity and mProgress, which the
        // callback constructor takes alongside them.
        OkHttpHelper.getInstance().post("https://api.service.example/market/share/getShareInfo", mSRequests, new AnbCallBack<ShareInforResponses>( this, mProgress) {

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
                        // Stored before the dialog opens because the share buttons read this field
                        // when they are tapped, not when the dialog is built.
                        mSIResponse = shareInforResponses;
                        showShareDialog();
                    }
                }
        );
    }

    // 显示分享对话框
    private void showShareDialog() {

        // Built on the first share and then reused, so later shares only show it again; the button
        // handlers use the latest mSIResponse.
        if (mShareDialog == null) {

            // 分享界面
            View view_share = getLayoutInflater().inflate(R.layout.layout_share_dialog, null);

            initShareView(view_share);

            mShareDialog = new Dialog(this, R.style.custom_dialog);

            WindowManager.LayoutParams lp = mShareDialog.getWindow().getAttributes();

            // Bottom gravity with MATCH_PARENT width makes the dialog a full-width bottom sheet.
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;

            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // 分享框大小
            int width = getWindowManager().getDefaultDisplay().getWidth();
            // Minimum width equal to the display width keeps the content as wide as the screen.
            view_share.setMinimumWidth(width);
            // Applies the changed layout params to the window, since lp was edited in place.
            mShareDialog.onWindowAttributesChanged(lp);

            // 设置Window的软键盘模式
            mShareDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            mShareDialog.setCanceledOnTouchOutside(false);
            mShareDialog.setCancelable(true);
            // The final value wins: tapping outside the dialog closes it, and back also closes it.
            mShareDialog.setCanceledOnTouchOutside(true);
            mShareDialog.setContentView(view_share);
        }

        mShareDialog.show();
    }

    // 分享界面初始化
    private void initShareView(View view) {
        LinearLayout mLl_collect;
        LinearLayout mLl_circle;
        LinearLayout mLl_weixin;
        LinearLayout mLl_weixinCircle;
        mLl_circle = (LinearLayout) view.findViewById(R.id.ll_share_dialg_circle);
        mLl_weixin = (LinearLayout) view.findViewById(R.id.ll_share_dialg_weixin);
        mLl_weixinCircle = (LinearLayout) view.findViewById(R.id.ll_share_dialg_weixin_circle);
        mLl_collect = (LinearLayout) view.findViewById(R.id.ll_share_dialg_shoucang);

        TextView mTv_canel;
        mTv_canel = (TextView) view.findViewById(R.id.tv_share_dialog_canel);
        // Only the two WEIXIN options and cancel remain visible; the circle and collect entries
        // are hidden.
        mLl_circle.setVisibility(View.GONE);
        mLl_collect.setVisibility(View.GONE);
        mLl_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built fresh on each tap from the stored response, with title, thumbnail and
                // description taken from the same object.
                UMWeb web = new UMWeb(mSIResponse.url);
                web.setTitle(mSIResponse.title);//标题
                web.setThumb(new UMImage(NewHomePageActivity.this, mSIResponse.image));  //缩略图
                web.setDescription(mSIResponse.description);//描述
                new ShareAction(NewHomePageActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });
        mLl_weixinCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMWeb web = new UMWeb(mSIResponse.url);
                web.setTitle(mSIResponse.title);//标题
                web.setThumb(new UMImage(NewHomePageActivity.this, mSIResponse.image));  //缩略图
                web.setDescription(mSIResponse.description);//描述
                // Same content as the handler above; only the target platform differs.
                new ShareAction(NewHomePageActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });
        mTv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
            }
        });
    }

    // 友盟分享
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.d("CESHI", platform.toString());
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(AnbUtils.getContext(), " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AnbUtils.getContext(), " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(AnbUtils.getContext(), " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share API, which gets the outcome back through this
        // activity's result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * srollView滑动到底部
     */
    @Override
    public void srollToBottom() {
        // Stops repeated bottom events from starting a second request while one page is still
        // loading.
        if (isLoadingMore) return;
        // With mTotalPage 3 and mCurrentPage 2, this requests page 3; with mCurrentPage 3 it skips
        // to load complete.
        if((mTotalPage==0 )|| (mCurrentPage<mTotalPage)){
            isLoadingMore = true;
            mCurrentPage += 1;
            // Written into the shared request object before the call, because getBrokerEliteCircle
            // sends whatever page it holds except on page 1.
            mEliteCirclrRequest.currentPage = mCurrentPage;
            getBrokerEliteCircle();
        }else{
            mPb_progressBar.setVisibility(View.GONE);
            mTv_more.setVisibility(View.GONE);
            mTv_loadFull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefreshListener() {
        // Reset before initData so the list request clears currentPage and the response takes the
        // page-1 refresh path, since isFirst is already false.
        mCurrentPage = 1;
        initData();
    }


    /**
     * 刷新进度条显示
     */
    @Override
    public void onRefreshViewShow() {
        progressVisible();
    }


    /**
     * 刷新进度条消失
     */
    @Override
    public void onRefreshViewDimss() {
        progressGone();

    }

    private void progressGone() {
        // Hiding waits for the animation to end, so the bar stays visible while it slides away.
        TranslateAnimation taUp = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.up_in);
        taUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mProgressBar.startAnimation(taUp);
    }

    private void progressVisible() {
        // Made visible before the animation starts so the slide-in can be seen.
        mProgressBar.setVisibility(View.VISIBLE);
        TranslateAnimation taTProgressBar = (TranslateAnimation) AnimationUtils.loadAnimation(this,
                R.anim.down_out);
        taTProgressBar.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mProgressBar.startAnimation(taTProgressBar);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position equal to the data size is the footer added in initListView, which has no data
        // row.
        if(position!=eliteCircleInfors.size()){
            EliteCircleInfor eliteCircleInfor = eliteCircleInfors.get(position);
            // shareType 1 opens the post's comment page by ecId; shareType 2 opens the house page;
            // any other value does nothing.
            if(eliteCircleInfor.shareType == 1){//精英圈子
                Intent intent = new Intent(AnbUtils.getContext(), CommentdetailActivity.class);
                intent.putExtra("model", CommentdetailActivity.HOME_PAGE);
                intent.putExtra("ecId", eliteCircleInfor.ecId);
                startActivity(intent);
            }else if(eliteCircleInfor.shareType == 2){//楼盘详细
                Intent intent = new Intent(AnbUtils.getContext(), HouseHtmlActivity.class);
                // deployId is passed both as houseId and as deployId, next to the village id.
                intent.putExtra("houseId",eliteCircleInfor.deployId);
                intent.putExtra("villageID", eliteCircleInfor.villageId);
                intent.putExtra("deployId", eliteCircleInfor.deployId);
                startActivity(intent);
            }
        }
    }

}
