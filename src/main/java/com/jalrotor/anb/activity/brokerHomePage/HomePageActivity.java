/*
 * Shows a broker's home page: a profile header with background image, avatar, name and
 * introduction, and a paged feed of circle posts in a list nested inside a custom scroll view.
 * initData starts two separate POST requests, one for the profile and one for the feed. Reaching
 * the bottom of the scroll view fetches the next page, while pull-to-refresh or returning from the
 * share screen resets to page 1. Tapping the background image runs a chain: gallery picker,
 * storage permission check, square crop, compression, upload, then a save request that stores the
 * uploaded file id as the main image. The publish button first asks the server whether the broker
 * may still publish.
 */
package com.jalrotor.anb.activity.brokerHomePage;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CusScrollView;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.View.ScrollBottomScrollView;
import com.jalrotor.anb.activity.eliteCircle.ShareCircleActivity;
import com.jalrotor.anb.activity.html.HouseHtmlActivity;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.activity.other.CommentdetailActivity;
import com.jalrotor.anb.activity.other.PhotoViewActivity;
import com.jalrotor.anb.adapter.HomePageListAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.model.BrokerVillageNum;
import com.jalrotor.anb.model.EliteCircleInfor;
import com.jalrotor.anb.model.EliteCircleRequest;
import com.jalrotor.anb.model.EliteCircleResponses;
import com.jalrotor.anb.model.HomePageBrokerInfor;
import com.jalrotor.anb.model.HomePageImgSelect;
import com.jalrotor.anb.model.ImageResult;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.BitmapCompressHelper;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.ImageSelectorUtil;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/*
* 经纪人主页界面
* */
public class HomePageActivity extends NewWhiteStatusBaseActivity implements ScrollBottomScrollView.OnScrollBottomListener,
        CusScrollView.ScrollViewReListener, AdapterView.OnItemClickListener {

    /**
     * View references are looked up once in initParams and initListView; initListener and the
     * callbacks assume they are non-null, so initParams must run first.
     */
    private ImageView mIv_back, mIv_mainImg, mIv_brokerIcon, mIv_camel;
    private TextView mTv_introduction, mTv_more, mTv_loadFull,mTv_name;
    private ListViewForScrollView mLv_eliteCircleContent;
    private ProgressBar mPb_progressBar;
    /**
     * Chooses how a page-1 response is applied: while true the adapter is created through
     * setDataView, afterwards a refresh refills the existing list in place.
     */
    private boolean isFirst = true;//是否第一次来到此界面
    /**
     * mCurrentPage is the page last requested; it is rolled back by one when a request for a later
     * page fails. mTotalPage comes from the server's page info on page-1 responses and stops
     * paging once reached.
     */
    private int mTotalPage = 1, mCurrentPage = 1;
    /**
     * Guards srollToBottom so repeated bottom-scroll events cannot request a page while one is
     * still in flight; every feed callback clears it.
     */
    private boolean isLoadingMore = false;//是否正在加载下一页
    /**
     * Created lazily on the first feed response and never reassigned after that, so the object
     * passed to the adapter is the same one later cleared and refilled.
     */
    private List<EliteCircleInfor> eliteCircleInfors;
    /**
     * Footer row appended after the feed items; its spinner and "more" text switch to the "load
     * full" text once no further pages remain.
     */
    private View footerView;
    /**
     * One request object reused for every page; only its currentPage is changed between calls.
     */
    private EliteCircleRequest mEliteCirclrRequest;
    private HomePageListAdapter mHPLAdapter;
    private CusScrollView mScrollView;
    private Requests mBrokerInforRequest;
    private HomePageBrokerInfor mHomePageBrokerInfor;
    private ProgressBar mProgressBar;
    private Dialog mDialogIcon;
    private Uri mImgUri;
    /**
     * Written by the cropper in the cache directory, read once to compress, then deleted; it is
     * also deleted before each new crop.
     */
    private File mPhotoFile;//裁剪输出的文件
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "temp";

    /**
     * Passed to the image selector config as the selected-path list.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * Request codes that route results in onActivityResult and onRequestPermissionsResult; they
     * must stay distinct from each other and from UCrop.REQUEST_CROP.
     */
    private static final int REQUEST_CODE = 109;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 110;
    /**
     * Compressed copy of the cropped image that is uploaded; deleted only after the server reports
     * success.
     */
    private File mBrokerImgFile;
    private static final int SHARE_CIRCLE_CODE = 111;

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_home_page);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle bundle) {
        // All views live in activity_home_page; the top progress bar starts INVISIBLE and is shown
        // by progressVisible when loading begins.
        mIv_back = (ImageView) findViewById(R.id.iv_homePage_back);
        mIv_mainImg = (ImageView) findViewById(R.id.iv_homePage_main_page_img);
        mIv_brokerIcon = (ImageView) findViewById(R.id.iv_homePage_broker_icon);
        mTv_introduction = (TextView) findViewById(R.id.tv_homePage_introduction);
        mIv_camel = (ImageView) findViewById(R.id.iv_homePage_publish);
        initListView();
        mScrollView = (CusScrollView) findViewById(R.id.sc_homePage_act);

        mProgressBar = (ProgressBar) findViewById(R.id.pb_homePage_loading_progressBar);
        mProgressBar.setVisibility(View.INVISIBLE);
        mTv_name = (TextView) findViewById(R.id.tv_home_page_name);
    }

    private void initListView() {
        mLv_eliteCircleContent = (ListViewForScrollView) findViewById(R.id.lv_homePage_eliteCircle);
        // The footer is inflated without a parent and starts in its "loading more" state, with the
        // spinner and "more" text visible.
        footerView = LayoutInflater.from(mLv_eliteCircleContent.getContext())
                .inflate(R.layout.refresh_listview_footer, null);
        mPb_progressBar = (ProgressBar) footerView.findViewById(R.id.loading);
        mTv_more = (TextView) footerView.findViewById(R.id.more);
        mTv_loadFull = (TextView) footerView.findViewById(R.id.loadFull);
        mPb_progressBar.setVisibility(View.VISIBLE);
        mTv_more.setVisibility(View.VISIBLE);
        mTv_loadFull.setVisibility(View.GONE);
        // Adding the footer makes it the row at position eliteCircleInfors.size(), which
        // onItemClick must skip.
        mLv_eliteCircleContent.addFooterView(footerView, null, true);
    }

    @Override
    protected void initListener() {
        mIv_mainImg.setOnClickListener(this);
        mIv_camel.setOnClickListener(this);
        mIv_back.setOnClickListener(this);
        mIv_brokerIcon.setOnClickListener(this);
        // The scroll view drives both paging (srollToBottom) and pull-to-refresh
        // (onRefreshListener, onRefreshViewShow, onRefreshViewDimss).
        mScrollView.registerOnScrollViewScrollToBottom(this);
        mScrollView.setScrollViewListener(this);
    }

    @Override
    protected void initData() {
        // Shows the top progress bar; only the feed callbacks hide it again through progressGone.
        progressVisible();
        // Profile and feed are issued as two separate runnables, and neither waits for the other
        // here, so their callbacks may arrive in either order.
        HttpManager.getInstance().httpNet(new Runnable() {
            @Override
            public void run() {
                getBrokerInfor();
            }
        });
        HttpManager.getInstance().httpNet(new Runnable() {
            @Override
            public void run() {
                getBrokerEliteCircle();
            }
        });
    }

    private void getBrokerInfor() {
        // Created once and reused; the body carries no page or id set in this class.
        if (mBrokerInforRequest == null) mBrokerInforRequest = new Requests();

        OkHttpHelper.getInstance().post("http://api.broker-home.example/broker/info/getBrokerInfo", mBrokerInforRequest,
                new AnbCallBack<HomePageBrokerInfor>(HomePageActivity.this, mProgress) {
                    @Override
                    protected void onNetError() {
                        // On a network error the profile views keep whatever they already show.
                        setNetwork();
                    }

                    @Override
                    protected void emptData() {
                        // The empty-data branch still calls setUserView, which returns early when
                        // no profile has ever been loaded and otherwise redraws the last stored
                        // one.
                        setUserView();
                    }

                    @Override
                    protected void httpOnReponse(HomePageBrokerInfor homePageBrokerInfor) {
                        mHomePageBrokerInfor = homePageBrokerInfor;
                        setUserView();
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                    }
                });
    }

    private void getBrokerEliteCircle() {
        if (mEliteCirclrRequest == null) mEliteCirclrRequest = new EliteCircleRequest();
        // A null page on page 1 makes a refresh request the first page even though the reused
        // request object still holds the last loaded page number.
        if (mCurrentPage == 1) mEliteCirclrRequest.currentPage = null;
        OkHttpHelper.getInstance().post("http://api.broker-home.example/browse/cricle/searchList", mEliteCirclrRequest, new AnbCallBack<EliteCircleResponses>(
                HomePageActivity.this, mProgress) {
            @Override
            protected void onNetError() {
                progressGone();
                // Rolls the counter back so the next bottom scroll retries the same page; for
                // example, a failed page 3 leaves mCurrentPage at 2 and the next scroll asks for 3
                // again.
                if (mCurrentPage > 1) mCurrentPage--;
                isLoadingMore = false;
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                progressGone();
                if (mCurrentPage > 1) mCurrentPage--;
                isLoadingMore = false;
            }

            @Override
            protected void emptData() {
                progressGone();
                // Even with no data the list and adapter are created, so a later refresh has an
                // adapter to notify.
                if (eliteCircleInfors == null) eliteCircleInfors = new ArrayList<>();
                isFirst = false;
                isLoadingMore = false;
                mPb_progressBar.setVisibility(View.GONE);
                mTv_more.setVisibility(View.GONE);
                mTv_loadFull.setVisibility(View.VISIBLE);
                // An empty first page hides the list entirely; an empty later page only switches
                // the footer to "load full".
                if (mCurrentPage == 1) mLv_eliteCircleContent.setVisibility(View.GONE);
                setDataView();
            }

            @Override
            protected void httpOnReponse(EliteCircleResponses eliteCircleResponses) {
                // Makes the list visible again in case an earlier empty first page hid it.
                mLv_eliteCircleContent.setVisibility(View.VISIBLE);
                isLoadingMore = false;
                List<EliteCircleInfor> list = eliteCircleResponses.list;
                //判断是否是第一次刷新,是否是下拉刷新
                if (mCurrentPage == 1) {
                    progressGone();
                    // The first successful page 1 builds the adapter; any later page-1 response is
                    // a refresh.
                    if (isFirst) {
                        isFirst = false;
                        if (eliteCircleInfors == null) eliteCircleInfors = new ArrayList<>();
                        if (list != null) eliteCircleInfors.addAll(list);
                        mTotalPage = eliteCircleResponses.page.totalPage;
                        setDataView();
                    } else {
                        if (eliteCircleInfors == null) eliteCircleInfors = new ArrayList<>();
                        mTotalPage = eliteCircleResponses.page.totalPage;
                        // Clearing and refilling the same list, rather than replacing it, keeps
                        // the adapter pointing at current data before notifyDataSetChanged.
                        eliteCircleInfors.clear();
                        if (list != null) eliteCircleInfors.addAll(list);
                        if (mHPLAdapter != null) mHPLAdapter.notifyDataSetChanged();
                    }
                    // Fewer than ten items on page 1 is treated as the end of the feed; for
                    // example, seven posts switch the footer to "load full" at once, whatever
                    // mTotalPage says.
                    if (list == null || list.size() < 10) {
                        mPb_progressBar.setVisibility(View.GONE);
                        mTv_more.setVisibility(View.GONE);
                        mTv_loadFull.setVisibility(View.VISIBLE);
                    }
                } else if (mCurrentPage > 1) {
                    // Later pages are appended to the existing list; page 1 must have run first so
                    // the list and adapter exist.
                    if (list != null) eliteCircleInfors.addAll(list);
                    if (mHPLAdapter != null) mHPLAdapter.notifyDataSetChanged();
                    // Example: with totalPage 3, the footer changes to "load full" when the page-3
                    // response arrives, and the next bottom scroll takes the else branch in
                    // srollToBottom.
                    if (mCurrentPage == mTotalPage) {
                        mPb_progressBar.setVisibility(View.GONE);
                        mTv_more.setVisibility(View.GONE);
                        mTv_loadFull.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void setUserView() {
        // Returns without touching the views when no profile has been received yet.
        if (mHomePageBrokerInfor == null) return;
        if (mHomePageBrokerInfor.mainImage != null) {
            // Image ids are turned into loader URLs by ImageUtil, with a size suffix that differs
            // for the background and the avatar.
            String mainImgUrl = ImageUtil.getImageLoaderUrl(mHomePageBrokerInfor.mainImage, 2, "_750_750");
            ImageLoader.getInstance().displayImage(mainImgUrl, mIv_mainImg, ImageUtil.getMainImageOption(true));
        }
        if (mHomePageBrokerInfor.headImg != null) {
            String mainImgUrl = ImageUtil.getImageLoaderUrl(mHomePageBrokerInfor.headImg, 3, "_140_140");
            ImageLoader.getInstance().displayImage(mainImgUrl, mIv_brokerIcon, ImageUtil.getHeadImgOption());
        }
        // Name and introduction are set even when null, which clears any earlier text.
        mTv_introduction.setText(mHomePageBrokerInfor.introduction);
        mTv_name.setText(mHomePageBrokerInfor.brokerName);
    }

    private void setDataView() {
        setEliteCircleView();
    }

    private void setEliteCircleView() {
        // The adapter and both click listeners are set up once; later calls only notify the
        // adapter.
        if (mHPLAdapter == null) {
            mHPLAdapter = new HomePageListAdapter(eliteCircleInfors);
            mLv_eliteCircleContent.setAdapter(mHPLAdapter);
            mHPLAdapter.setOnClickImgListener(new HomePageListAdapter.OnClickImgListener() {
                @Override
                public void onClickImgItem(HomePageImgSelect mHomePageImgSelect) {
                    LogUtils.d("CESHI", mHomePageImgSelect.toString());
                    // itemIndex selects the post and itemImgIndex the starting picture; all of
                    // that post's image ids are passed to the viewer as a String array.
                    List<EliteCircleInfor.ImagUrl> mImgList = eliteCircleInfors.get(mHomePageImgSelect.itemIndex).imageList;
                    Intent i = new Intent(AnbUtils.getContext(), PhotoViewActivity.class);
                    i.putExtra("index", mHomePageImgSelect.itemImgIndex);
                    String[] urls = new String[mImgList.size()];
                    for (int x = 0; x < mImgList.size(); x++) {
                        urls[x] = mImgList.get(x).imgId;
                    }
                    i.putExtra("urls", urls);
                    startActivity(i);
                }
            });
            // The activity itself handles row taps through onItemClick.
            mLv_eliteCircleContent.setOnItemClickListener(this);
        } else {
            mHPLAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_homePage_back:
                onBackPressed();
                break;
            case R.id.iv_homePage_main_page_img:
                showDialog();
                break;
            case R.id.iv_homePage_broker_icon:
                toBrokerInforAct();
                break;
            case R.id.iv_homePage_publish://发布
                getBrokerVillageCircleNum();
                break;
            case R.id.tv_dialog_photo:
                mDialogIcon.dismiss();
                takePhoto();
                break;
        }
    }

    private void toBrokerInforAct() {
        // Opens the details screen for the user stored locally as the signed-in user, not for a
        // user picked from the feed.
        UserBean mUserBean = UserGreenDaoHelp.listSelfUser();
        Intent mIntent = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
        mIntent.putExtra("friendUserId", mUserBean.getUserId());
        startActivity(mIntent);
    }

    /**
     * 隐藏刷新
     */
    private void progressGone() {
        // Plays the up_in animation and hides the bar only when it ends, so the bar stays visible
        // while it animates out.
        TranslateAnimation animation = (TranslateAnimation)
                AnimationUtils.loadAnimation(this, R.anim.up_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        mProgressBar.startAnimation(animation);
    }

    /**
     * 显示刷新
     */
    private void progressVisible() {
        // The bar is made visible before down_out starts so the animation is seen; nothing is done
        // when it ends.
        mProgressBar.setVisibility(View.VISIBLE);
        TranslateAnimation animation = (TranslateAnimation)
                AnimationUtils.loadAnimation(this, R.anim.down_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        mProgressBar.startAnimation(animation);
    }

    @Override
    public void srollToBottom() {
        LogUtils.d("CESHI", "滑动到底部");
        if (isLoadingMore) return;
        // Fetches the next page while the counter has not reached mTotalPage; a total of 0 never
        // stops paging here. Example: current 1, total 3 moves to page 2 and sends currentPage 2.
        if (mTotalPage == 0 || mTotalPage != mCurrentPage) {
            isLoadingMore = true;
            mCurrentPage++;
            mEliteCirclrRequest.currentPage = mCurrentPage;
            getBrokerEliteCircle();
        } else {
            mPb_progressBar.setVisibility(View.GONE);
            mTv_more.setVisibility(View.GONE);
            mTv_loadFull.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefreshListener() {
        // Reset before initData so the feed request sends a null page and its response is handled
        // as a refresh.
        mCurrentPage = 1;
        initData();
    }

    @Override
    public void onRefreshViewShow() {
        progressVisible();
    }

    @Override
    public void onRefreshViewDimss() {
        progressGone();
    }

    private void showDialog() {
        // The dialog is built on first use and reused afterwards; it sits at the bottom of the
        // screen at full width.
        if (mDialogIcon == null) {
            View dialog_changeIcon = getLayoutInflater().inflate(R.layout.layout_changeicon_dialog, null);
            mDialogIcon = new Dialog(this, R.style.custom_dialog);
            WindowManager.LayoutParams localLayoutParams = mDialogIcon.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            dialog_changeIcon.setMinimumWidth(screenWidth);
            mDialogIcon.onWindowAttributesChanged(localLayoutParams);
            mDialogIcon.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The later setCanceledOnTouchOutside(true) call is the one that takes effect, so
            // tapping outside closes the dialog.
            mDialogIcon.setCanceledOnTouchOutside(false);
            mDialogIcon.setCancelable(true);
            mDialogIcon.setCanceledOnTouchOutside(true);
            mDialogIcon.setContentView(dialog_changeIcon);
            TextView mTv_camera = (TextView) dialog_changeIcon.findViewById(R.id.tv_dialog_camera);
            TextView mTv_photo = (TextView) dialog_changeIcon.findViewById(R.id.tv_dialog_photo);
            TextView mTv_save = (TextView) dialog_changeIcon.findViewById(R.id.tv_dialog_save);
            TextView mTv_canel = (TextView) dialog_changeIcon.findViewById(R.id.tv_dialog_canel);
            mTv_photo.setOnClickListener(this);
            // Only the photo and cancel options are active; camera and save are hidden.
            mTv_camera.setVisibility(View.GONE);
            mTv_save.setVisibility(View.GONE);
            mTv_canel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialogIcon.dismiss();
                }
            });
        }
        mDialogIcon.show();
    }

    /**
     * 从相册获取图片
     */
    private void takePhoto() {
        // Opens the picker for one image; the chosen paths come back in onActivityResult under
        // REQUEST_CODE.
        ImageSelector.open(this, ImageSelectorUtil.setImageConfig(1, REQUEST_CODE, path));// 开启图片选择器
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:// 获取图库回调
                // A null Intent means the picker returned nothing, so no crop starts.
                if (data != null) {
                    List<String> medias = data.getStringArrayListExtra("select_result");
                    List<File> files = new ArrayList<>();
                    for (String str : medias) {
                        files.add(new File(str));
                    }
                    // Only the first selected file is used; the file URI becomes the crop source.
                    mImgUri = Uri.fromFile(files.get(0));
                    checkPer();
                }
                break;
            case UCrop.REQUEST_CROP://截图回调
                // A cancelled crop ends the chain, with no upload and no change to the image.
                if (resultCode != RESULT_OK) break; // cropping given up
                final Uri resultUri = UCrop.getOutput(data);
                // The cropped image is shown at once, before the upload, so a failed upload still
                // leaves it on screen.
                ImageLoader.getInstance().displayImage(resultUri.toString(), mIv_mainImg, ImageUtil.getImageLoaderOption());
                // Compresses the crop output into a separate file so the crop file can be deleted
                // right away.
                mBrokerImgFile = BitmapCompressHelper.getInstance().compressImage(mPhotoFile.getAbsolutePath(), 2);
                if (mPhotoFile.exists()) mPhotoFile.delete();//删除裁剪输出的文件
                List<File> files = new ArrayList<>();
                files.add(mBrokerImgFile);
                upLoaderCardImgs(files);
                break;
            case SHARE_CIRCLE_CODE:
                // After returning from the share screen the feed is reloaded from page 1 so a new
                // post appears.
                mCurrentPage = 1;
                initData();
                break;
        }
        // Called after the switch so the base class also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检测权限
     */
    private void checkPer() {
        // Storage permission is requested at runtime only from API 23 on; older versions grant it
        // at install time, so cropping starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult, which starts the crop only
                // when permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                startPhotoZoom();
            }
        } else {
            startPhotoZoom();
        }
    }

    /**
     * 开始截图
     */
    public void startPhotoZoom() {
        // Removes the previous crop output before a new unique one is created, so the cache does
        // not keep old crops.
        if (mPhotoFile != null && mPhotoFile.exists()) mPhotoFile.delete();//删除裁剪输出的文件
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME;
        // The timestamp makes each output name unique, for example temp<millis>.png.
        destinationFileName += System.currentTimeMillis() + ".png";
        mPhotoFile = new File(getCacheDir(), destinationFileName);
        UCrop uCrop = UCrop.of(mImgUri, Uri.fromFile(mPhotoFile));
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        // The crop is fixed at 1:1 with at most 750 by 750 pixels, and the bottom controls are
        // hidden; the result returns with UCrop.REQUEST_CROP.
        uCrop = uCrop.withMaxResultSize(750, 750);
        uCrop.withOptions(options);
        uCrop.withAspectRatio(1, 1).start(HomePageActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE://存储权限
                // Only the first result is checked because a single permission was requested; on
                // denial the chain stops after a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPhotoZoom();
                } else {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 上传主页背景图
     */
    private void upLoaderCardImgs(List<File> files) {
        // The progress dialog stays open from the start of the upload until the save request
        // finishes or either step fails.
        mProgress.show();
        // The upload address is the stored fileUrl preference with the background-image path
        // added.
        String fileUrl = SharePreferencesUtil.getString("fileUrl", null) + "/uploadbackgroundimgss";
        OkHttpHelper.getInstance().upLoadFiles(fileUrl, files).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mProgress.isShowing()) mProgress.dismiss();
                ToastUtil.toast("上传失败");
                LogUtils.d("CESHI", e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String json = OkHttpHelper.readBody(call, response, this);
                if (json == null) return;
                ImageResult mImageResult = GsonUtils.fromJsonOrNull(json, ImageResult.class);
                LogUtils.d("CESHI", json);
                // State 0 counts as success; the first returned file id becomes mainImage in the
                // save request.
                if (mImageResult != null && mImageResult.state == 0) {
                    ToastUtil.toast("上传成功");
                    // The compressed file is deleted only on success, which keeps it when the
                    // upload fails.
                    if (mBrokerImgFile.exists()) mBrokerImgFile.delete();
                    NormalRequests mImgRequest = new NormalRequests();
                    mImgRequest.mainImage = mImageResult.data.get(0).fileId;
                    saveUsetImg(mImgRequest);
                } else {
                    if (mProgress.isShowing()) mProgress.dismiss();
                    ToastUtil.toast("上传失败！请重新上传");
                }
            }
        });
    }

    private void saveUsetImg(NormalRequests mImgRequest) {
        // Saves the uploaded image id to the user record; each outcome closes the progress dialog.
        OkHttpHelper.getInstance().post("http://api.broker-home.example/sys/user/save", mImgRequest, new AnbCallBack() {
            @Override
            protected void onNetError() {
                if (mProgress.isShowing()) mProgress.dismiss();
            }

            @Override
            public void onFailOrError(Exception e) {
                if (mProgress.isShowing()) mProgress.dismiss();
            }

            @Override
            protected void httpOnReponse(Object o) {
                if (mProgress.isShowing()) mProgress.dismiss();
                ToastUtil.toast("保存成功");
            }
        });
    }

    /**
     * 获取经纪人可发布圈子数
     */
    private void getBrokerVillageCircleNum() {
        // An empty request asks the server how many posts the current broker may still publish.
        Requests mBrokerNumRequests = new Requests();
        OkHttpHelper.getInstance().post("http://api.broker-home.example/cricle/deploy/getBrokerCircleNumber", mBrokerNumRequests, new AnbCallBack<BrokerVillageNum>(
                this, mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(BrokerVillageNum brokerVillageNum) {
                // A null or zero count shows the server's message instead of opening the share
                // screen.
                if (brokerVillageNum.canDeployNumber != null && brokerVillageNum.canDeployNumber > 0) {
                    //跳转到分享小区/圈子
                    toShareAct();
                } else {
                    ToastUtil.toast(brokerVillageNum.deployCricleMsg);
                }
            }
        });
    }

    /**
     * 跳转到分享小区/圈子界面
     */
    private void toShareAct() {
        Intent intent = new Intent(AnbUtils.getContext(), ShareCircleActivity.class);
        // Started for a result so that returning triggers the SHARE_CIRCLE_CODE reload in
        // onActivityResult.
        intent.putExtra("model", 1);
        startActivityForResult(intent, SHARE_CIRCLE_CODE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position size() is the footer row, which has no post behind it.
        if (i != eliteCircleInfors.size()) {
            EliteCircleInfor mEliteCircleInfor = eliteCircleInfors.get(i);
            // shareType 1 opens the comment detail for the post; 2 opens the village page; any
            // other value is ignored.
            if (mEliteCircleInfor.shareType == 1) {//圈子
                Intent intent = new Intent(AnbUtils.getContext(), CommentdetailActivity.class);
                intent.putExtra("model", CommentdetailActivity.HOME_PAGE);
                intent.putExtra("ecId",mEliteCircleInfor.ecId);
                startActivity(intent);
            } else if (mEliteCircleInfor.shareType == 2) {//小区
                Intent intent = new Intent(AnbUtils.getContext(), HouseHtmlActivity.class);
                // deployId is sent both as houseId and as deployId.
                intent.putExtra("houseId", mEliteCircleInfor.deployId);
                intent.putExtra("villageID", mEliteCircleInfor.villageId);
                intent.putExtra("deployId", mEliteCircleInfor.deployId);
                startActivity(intent);
            }
        }
    }
}
