/*
 * Runs the elite-circle screen: a paged feed of circle posts under a header with the user's name,
 * background image and avatar, plus likes, comments, replies, publishing and changing the header
 * background. initData decides the start: guests load the feed at once, while logged-in users
 * first fetch their profile and every outcome of that request except a network error then loads
 * the feed. Paging state (mCurrentPage, mTotalPage, isLoadingMore) is shared by srollToBottom,
 * onRefreshListener, getEliteCircleInfor and onPageLoadEnd. eliteCircleInfors is the list the feed
 * adapter reads, and like and comment results are written into each post's own lists in place
 * before the adapter is notified. Changing the background runs as a chain: photo dialog, image
 * selector, storage permission, square crop, compression, upload, then a profile save.
 */
package com.jalrotor.anb.activity.eliteCircle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CusScrollView;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.View.ScrollBottomScrollView;
import com.jalrotor.anb.activity.brokerHomePage.HomePageActivity;
import com.jalrotor.anb.activity.html.HouseHtmlActivity;
import com.jalrotor.anb.activity.other.CommentdetailActivity;
import com.jalrotor.anb.adapter.CommentListAdapter;
import com.jalrotor.anb.adapter.EliteCircleListAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.model.BrokerVillageNum;
import com.jalrotor.anb.model.CommentRequests;
import com.jalrotor.anb.model.EcCricleCommentVo;
import com.jalrotor.anb.model.EcCricleLikedVo;
import com.jalrotor.anb.model.EliteCircleInfor;
import com.jalrotor.anb.model.EliteCircleRequest;
import com.jalrotor.anb.model.EliteCircleResponses;
import com.jalrotor.anb.model.ImageResult;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.picasso.PicassoUtil;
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
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as its own scroll-to-bottom, pull-refresh, row-click and like/comment listener, so the
 * feed's adapter and scroll view call straight back into this class.
 */
public class EliteCircleActivity extends NewWhiteStatusBaseActivity implements ScrollBottomScrollView.OnScrollBottomListener, CusScrollView.ScrollViewReListener,
        EliteCircleListAdapter.CommentZanClickListener, AdapterView.OnItemClickListener {
    private ImageView miv_camel, mIv_brokerBg, mIv_brokerImg;
    private RelativeLayout mRl_mess;
    private TextView mTv_messContent, mTv_loadFull, mTv_more, mTv_brokerName;
    private ProgressBar mPb_progressBar, mProgressBar;
    private CusScrollView mScrollView;
    private View footerView;
    private ListViewForScrollView mLv_eliteCircleContent;
    private EliteCircleRequest mRequest;
    /**
     * Handed to EliteCircleListAdapter by setDataView and never replaced, so every refresh clears,
     * refills or appends to this same list and then calls notifyDataSetChanged.
     */
    private List<EliteCircleInfor> eliteCircleInfors = new ArrayList<>();
    private EliteCircleListAdapter mECLAdapter;
    /**
     * mCurrentPage is 1-based and is the page the next or running feed request asks for;
     * mTotalPage stays 0 until a first-page response sets it.
     */
    private int mCurrentPage = 1, mTotalPage;
    /**
     * isLogin gates the header and camera clicks; isFirst makes only the first successful page-1
     * load build the adapter; isShare makes onBack report a publish; isLoadingMore blocks a second
     * next-page request while one is running.
     */
    private boolean isLogin =false,isFirst = true,isShare = false,isLoadingMore = false;
    private Requests mBrokerNumRequests;
    private Dialog mDialog,mDialogIcon;
    /**
     * Selection list given to the single-image selector for the background photo.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * Selection list given to the nine-image selector for a new post; cleared after a publish so
     * the next post starts from no selection.
     */
    private ArrayList<String> pathS = new ArrayList<>();
    /**
     * Request codes that onActivityResult switches on; REQUEST_CODE is also the result code that
     * onBack sends back to the caller.
     */
    private static final int LOGINREQUESTCODE =201,REQUEST_CODE =202,SHARE_CIRCLE_CODE = 203,RESULT_REQUEST_CODE = 204,REQUEST_ELITE_CODE = 206;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 205;
    /**
     * Prefix of the crop output file, which startPhotoZoom names with the current time in
     * milliseconds after it.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "temp";
    /**
     * mPhotoFile is the crop output in the cache directory; mBrokerImgFile is the compressed copy
     * that gets uploaded.
     */
    private File mPhotoFile,mBrokerImgFile;
    /**
     * Source image for the crop, taken from the first path the background selector returns.
     */
    private Uri mImgUri;
    /**
     * Profile returned by the last successful getUserInfor call.
     */
    private UserBean mUserBean;
    private ImageView mIv_messHead;
    @Override
    protected Object setTitle() {
        return null;
    }
    @Override
    protected void setView() {
        setContentView(R.layout.activity_elite_eircle);
    }


    @Override
    protected void initIntent() {
    }
    @Override
    protected void onBack() {
        Intent intent =new Intent();
        if(isShare){
            intent.putExtra("model",10);
        }
        // Sends result code 202 rather than RESULT_OK, with model set to 10 only if a post was
        // published while this screen was open.
        setResult(REQUEST_CODE,intent);
        super.onBack();
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        TextView mTv_title = (TextView) findViewById(R.id.tv_toolbar_title);
        ImageView miv_back = (ImageView) findViewById(R.id.iv_toolbar_back);
        miv_camel = (ImageView) findViewById(R.id.tv_toolbar_save);
        mTv_title.setText(AnbUtils.getString(R.string.eliteCircleAct_title_tx));
        miv_back.setOnClickListener(this);
        mIv_brokerBg = (ImageView) findViewById(R.id.iv_elite_circle_broker_bg);
        mIv_brokerImg = (ImageView) findViewById(R.id.iv_elite_circle_broker_img);
        mTv_brokerName = (TextView) findViewById(R.id.tv_elite_circle_broker_name);
        miv_camel.setVisibility(View.VISIBLE);
        initListView();
        mRl_mess = (RelativeLayout) findViewById(R.id.rl_elite_new_mess);
        mTv_messContent = (TextView) findViewById(R.id.tv_elite_new_mess_num);
        mIv_messHead = (ImageView) findViewById(R.id.iv_elite_mess_head);
        mRl_mess.setVisibility(View.GONE);
        mScrollView = (CusScrollView) findViewById(R.id.sc_elite_circle);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar);
        mProgressBar.setVisibility(View.INVISIBLE);
        // Shows the top loading bar before the first feed request; feed callbacks hide it again
        // through progressGone.
        progressVisible();

    }

    private void initListView() {
        mLv_eliteCircleContent = (ListViewForScrollView) findViewById(R.id.lv_elite_circleAct_content);
        footerView = LayoutInflater.from(mLv_eliteCircleContent.getContext()).inflate(R.layout.refresh_listview_footer, null);
        mPb_progressBar = (ProgressBar) footerView.findViewById(R.id.loading);
        mTv_more = (TextView) footerView.findViewById(R.id.more);
        mTv_loadFull = (TextView) footerView.findViewById(R.id.loadFull);
        mPb_progressBar.setVisibility(View.VISIBLE);
        mTv_more.setVisibility(View.VISIBLE);
        mTv_loadFull.setVisibility(View.GONE);
        // Added here, before setDataView attaches the adapter, because on older platform versions
        // a ListView rejects footers added after setAdapter.
        mLv_eliteCircleContent.addFooterView(footerView, null, true);
    }

    @Override
    protected void initListener() {
        mScrollView.registerOnScrollViewScrollToBottom(this);
        mScrollView.setScrollViewListener(this);
        mIv_brokerBg.setOnClickListener(this);
        mIv_brokerImg.setOnClickListener(this);
        miv_camel.setOnClickListener(this);
        mRl_mess.setOnClickListener(this);

        mLv_eliteCircleContent.setOnItemClickListener(this);
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Header background and camera icon require login and only toast otherwise; the avatar
        // instead opens login for guests and the home page for logged-in users.
        switch (view.getId()){
            case R.id.iv_elite_circle_broker_bg:
                 if(isLogin) {
                      showDialog();
                 }else {
                     ToastUtil.toast("请先登录");
                 }
                 break;
            case R.id.iv_elite_circle_broker_img:
                if(!isLogin) {
                    Intent intent = new Intent(AnbUtils.getContext(), LoginActivity.class);
                    startActivityForResult(intent, LOGINREQUESTCODE);
                }else {
                    toUserInfor();
                }
                break;
            case R.id.tv_toolbar_save:
                if(isLogin){
                   toShareAct();
                } else {
                    ToastUtil.toast("请先登录");
                }
                break;
            case R.id.rl_elite_new_mess:
                   upateMessState();
                break;
            // Reached from the background dialog only, because showDialog registers this activity
            // as the photo entry's listener while the post dialog uses its own listener.
            case R.id.tv_dialog_photo:
                   mDialogIcon.dismiss();
                  takePhoto();
                break;
        }
    }
    //个人主页
    private void toUserInfor(){
        Intent intent = new Intent(AnbUtils.getContext(),HomePageActivity.class);
        startActivity(intent);
    }
    //新消息 界面
    private void upateMessState() {
        Intent intent = new Intent(AnbUtils.getContext(),EliteNewMessActivity.class);
        startActivity(intent);
        // Hides the banner as soon as the message screen opens; the next page-1 load shows it
        // again if the server still reports unread messages.
        mRl_mess.setVisibility(View.GONE);
    }

    private void toShareAct() {
          showImageDialog();
    }

    /**
     * Bottom sheet used to start a new post; the camera and save entries are hidden, leaving only
     * pick-photo and cancel.
     */
    private void showImageDialog() {
        final View dialog_changeIcon = getLayoutInflater().inflate(R.layout.layout_changeicon_dialog,null);
        mDialog = new Dialog(this,R.style.custom_dialog);
        WindowManager.LayoutParams localLayoutParams = mDialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        dialog_changeIcon.setMinimumWidth(screenWidth);
        mDialog.onWindowAttributesChanged(localLayoutParams);
        mDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDialog.setCanceledOnTouchOutside(false); // 这里触摸无效
        mDialog.setCancelable(true); // 可以用“返回键”取消
        // This later call is the one that takes effect, so a touch outside the sheet does dismiss
        // it.
        mDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mDialog.setContentView(dialog_changeIcon);
        TextView mTv_camera = (TextView) dialog_changeIcon.findViewById(R.id.tv_dialog_camera);
        TextView mTv_photo = (TextView) dialog_changeIcon.findViewById(R.id.tv_dialog_photo);
        TextView mTv_save = (TextView) dialog_changeIcon.findViewById(R.id.tv_dialog_save);
        TextView mTv_canel = (TextView) dialog_changeIcon.findViewById(R.id.tv_dialog_canel);
        mTv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the selector for up to nine images with pathS as the current selection;
                // the chosen paths come back under REQUEST_ELITE_CODE.
                ImageSelector.open(EliteCircleActivity.this, ImageSelectorUtil.setImageConfig(9, REQUEST_ELITE_CODE,pathS));
                mDialog.dismiss();
            }
        });
        mTv_camera.setVisibility(View.GONE);
        mTv_save.setVisibility(View.GONE);
        mTv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    //获取商圈发布数量
    private void getBrokerVillageCircleNum(){

        // One Requests object is created lazily and reused for every quota check.
        if(mBrokerNumRequests == null){
            mBrokerNumRequests = new Requests();
        }
        OkHttpHelper.getInstance().post("https://api.circle-host.example/cricle/deploy/getBrokerCircleNumber",mBrokerNumRequests,new AnbCallBack<BrokerVillageNum>(this,mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();
            }
            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("获取数据失败！");
            }

            @Override
            protected void httpOnReponse(BrokerVillageNum brokerVillageNum) {
                // A null quota counts the same as zero, so publishing is offered only when the
                // server reports a positive number; otherwise the server's own message is shown.
                if(brokerVillageNum.canDeployNumber != null  && brokerVillageNum.canDeployNumber > 0){
                    //返回值大于零，跳转到分享页面
                    toShareAct();
                }else{
                    //否则提示原因
                    ToastUtil.toast(brokerVillageNum.deployCricleMsg);
                }
            }
        });
    }

    private void takePhoto() {
        // Single-image selection for the background; the result comes back under REQUEST_CODE and
        // leads to the permission check and crop.
        ImageSelector.open(this, ImageSelectorUtil.setImageConfig(
                1, REQUEST_CODE, path));
    }
    /**
     * Bottom sheet for changing the header background, with only pick-photo and cancel visible.
     */
    private  void showDialog(){
        final View dialog_changeIcon = getLayoutInflater().inflate(R.layout.layout_changeicon_dialog,null);
        mDialogIcon = new Dialog(this,R.style.custom_dialog);
        WindowManager.LayoutParams localLayoutParams = mDialogIcon.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        dialog_changeIcon.setMinimumWidth(screenWidth);
        mDialogIcon.onWindowAttributesChanged(localLayoutParams);
        mDialogIcon.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDialogIcon.setCanceledOnTouchOutside(false); // 这里触摸无效
        mDialogIcon.setCancelable(true); // 可以用“返回键”取消
        mDialogIcon.setCanceledOnTouchOutside(true); // 外部点击取消
        mDialogIcon.setContentView(dialog_changeIcon);
        TextView mTv_camera = (TextView) dialog_changeIcon.findViewById(R.id.tv_dialog_camera);
        TextView mTv_photo = (TextView) dialog_changeIcon.findViewById(R.id.tv_dialog_photo);
        TextView mTv_save = (TextView) dialog_changeIcon.findViewById(R.id.tv_dialog_save);
        TextView mTv_canel = (TextView) dialog_changeIcon.findViewById(R.id.tv_dialog_canel);
        mTv_photo.setOnClickListener(this);
        mTv_camera.setVisibility(View.GONE);
        mTv_save.setVisibility(View.GONE);
        // Both cancel and any other dismissal run closeInPut, so leaving the sheet by back key or
        // outside touch gets the same handling as cancel.
        mTv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogIcon.dismiss();
                closeInPut();
            }
        });
        mDialogIcon.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                closeInPut();
            }
        });
        mDialogIcon.show();
    }

    @Override
    protected void initData() {
        // Reads the logged-in user stored in the local database; null means no session is stored.
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if(userBean == null){
            unLogin();
            // Guests load the feed straight away; for logged-in users the feed load is started
            // from getUserInfor's callbacks instead, so exactly one feed request begins here.
            getEliteCircleInfor();
        }else {
            isLogin = true;
            getUserInfor();
        }
    }

    private void unLogin() {
        isLogin = false;
        mTv_brokerName.setText("未登录");
        mIv_brokerImg.setImageDrawable(AnbUtils.getDrawable(R.drawable.me_icon));
        // INVISIBLE keeps the toolbar layout unchanged while hiding the post button from guests.
        miv_camel.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the header from the locally cached user rather than the server; used when the profile
     * request fails.
     */
    private void isLogin() {
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if(userBean == null){
           unLogin();
        }else {
            mTv_brokerName.setText(userBean.getUserName());
            String BG = ImageUtil.getImageLoaderUrl(userBean.getMainImage(), 2,"_750_750");
            ImageLoader.getInstance().displayImage(BG,mIv_brokerBg,ImageUtil.getMainImageOption(true));
            String headImg = ImageUtil.getImageLoaderUrl(userBean.getHeadImg(), 3);
            ImageLoader.getInstance().displayImage(headImg,mIv_brokerImg,ImageUtil.getImageLoaderOption());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //裁剪完成
            case UCrop.REQUEST_CROP:
                // Crop finished: show the cropped image at once, compress the crop file into
                // mBrokerImgFile, delete the crop file and upload the compressed copy.
                if(data != null && resultCode == RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    mIv_brokerBg.setImageDrawable(AnbUtils.getDrawable(R.drawable.pic_black_big));
                    ImageLoader.getInstance().displayImage(resultUri.toString(), mIv_brokerBg,ImageUtil.getImageLoaderOption());
                    // mPhotoFile is the crop destination set in startPhotoZoom, so it holds the
                    // same image as resultUri.
                    mBrokerImgFile = BitmapCompressHelper.getInstance().compressImage(mPhotoFile.getAbsolutePath(),2);
                    if(mPhotoFile.exists()) mPhotoFile.delete();
                    List<File> files = new ArrayList<>();
                    files.add(mBrokerImgFile);
                    upLoaderCardImgs(files);
                }
                break;
            case LOGINREQUESTCODE:
                // Runs whatever result code the login screen returns; getUserInfor then reloads
                // the feed from page 1, and its loginLose path sets isLogin back to false when no
                // session exists.
                mCurrentPage = 1;
                isLogin = true;
                getUserInfor();
                break;
                //选择背景图片
            case REQUEST_CODE:
                if(data != null) {
                    List<String> pathList = data.getStringArrayListExtra(
                            "select_result");
                    List<File> files = new ArrayList<>();
                    for (String path : pathList) {
                        Log.i("ImagePathList", path);
                        files.add(new File(path));
                    }
                    // Only the first selected path becomes the crop source, since the background
                    // takes one image.
                    mImgUri = Uri.fromFile(files.get(0));
                    // Cropping starts only after the storage permission check, either now or from
                    // onRequestPermissionsResult.
                    checkPer();
                }
                break;
            case SHARE_CIRCLE_CODE:    //发布成功 刷新页面
                LogUtils.d("CESHI","onActivityResult_SHARE_CIRCLE_CODE ");
               mCurrentPage = 1;
               // isShare makes onBack tell the caller a post was published; pathS is emptied so
               // the next post selection starts fresh.
               isShare = true;
               pathS.clear();
               getEliteCircleInfor();
                break;
            case REQUEST_ELITE_CODE:
                if(data != null) {
                    List<String> pathList = data.getStringArrayListExtra(
                            "select_result");
                    // Passes the chosen image paths on to the publish screen with model 1; its
                    // result comes back as SHARE_CIRCLE_CODE and reloads the feed.
                    Intent intent = new Intent(AnbUtils.getContext(),ShareCircleActivity.class);
                    intent.putExtra("model",1);
                    intent.putStringArrayListExtra("imageList",(ArrayList<String>) pathList);
                    startActivityForResult(intent,SHARE_CIRCLE_CODE);
                    mDialog.dismiss();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //图片裁剪
    public void startPhotoZoom() {
        // Removes any earlier crop output so only one temporary crop file sits in the cache at a
        // time.
        if(mPhotoFile != null && mPhotoFile.exists()){
            mPhotoFile.delete();
        }
        // A name like temp followed by the current millisecond count and .png keeps each crop
        // destination distinct.
        final String destinationFileName =SAMPLE_CROPPED_IMAGE_NAME + System.currentTimeMillis() + ".png";

        mPhotoFile = new File(getCacheDir(),destinationFileName);
        UCrop uCrop = UCrop.of(mImgUri, Uri.fromFile(mPhotoFile));
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        uCrop = uCrop.withMaxResultSize(750, 750);

        uCrop.withOptions(options);
        // Forces a 1:1 crop no larger than 750 by 750 pixels; UCrop reports back to
        // onActivityResult with UCrop.REQUEST_CROP.
        uCrop.withAspectRatio(1,1).start(this);
    }
    //检查权限
    private void checkPer() {
        // Runtime permissions exist only from API 23; below that the manifest grant is enough and
        // cropping starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {//判断是否有存储权限
                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                // Stops here; cropping resumes in onRequestPermissionsResult once the user answers
                // the prompt.
                return;
            }else {
                startPhotoZoom();
            }
        }else {
            startPhotoZoom();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty grantResults array means the request was interrupted, so it is handled
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//已授权
                    startPhotoZoom();
                } else {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    protected void onDestroy() {
    super.onDestroy();
     // Deletes any crop file still in the cache when the screen closes, such as after a failed or
     // abandoned upload.
     if(mPhotoFile != null && mPhotoFile.exists()){
         mPhotoFile.delete();
     }
    }
    //上传图片

   private void upLoaderCardImgs(List<File> files) {
       mProgress.show();
       // The upload base address comes from the shared preference fileUrl, with the
       // background-upload path appended.
       String fileUrl = SharePreferencesUtil.getString("fileUrl",null)+"/uploadbackgroundimgss";
       // Uses OkHttp's raw Callback, so both methods run on an OkHttp worker thread, not the main
       // thread.
       OkHttpHelper.getInstance().upLoadFiles(fileUrl, files).enqueue(new okhttp3.Callback() {
           @Override
           public void onFailure(Call call, IOException e) {
               if(mProgress.isShowing()) mProgress.dismiss();

                ToastUtil.toast("上传失败");
           }

           @Override
           public void onResponse(Call call, Response response) throws IOException{
               String json = OkHttpHelper.readBody(call, response, this);
               // A null body means readBody has already handled the response, so nothing more is
               // done here.
               if (json == null) return;
               ImageResult imageResult = GsonUtils.fromJsonOrNull(json, ImageResult.class);

               LogUtils.d("CESHI",json);
               // State 0 marks a successful upload; the server's fileId for the first uploaded
               // file becomes the profile's mainImage.
               if(imageResult != null && imageResult.state == 0 ){
                   ToastUtil.toast("上传成功");
                   // The compressed file is deleted only after a successful upload.
                   if(mBrokerImgFile.exists()) mBrokerImgFile.delete();
                   NormalRequests mImgRequest = new NormalRequests();
                   mImgRequest.mainImage = imageResult.data.get(0).fileId;
                   // The progress dialog stays up on success and is closed by saveUsetImg's
                   // callbacks once the profile save finishes.
                   saveUsetImg(mImgRequest);

               }else {
                   if(mProgress.isShowing()) mProgress.dismiss();
                   ToastUtil.toast("上传失败！请重新上传");
               }
           }
       });
   }

    /**
     * Stores the uploaded background on the user profile; every outcome closes the progress dialog
     * shown by upLoaderCardImgs.
     */
    private void saveUsetImg(NormalRequests mImgRequest) {
        OkHttpHelper.getInstance().post("https://api.circle-host.example/sys/user/save", mImgRequest, new AnbCallBack() {
            @Override
            protected void onNetError() {
                if(mProgress.isShowing()) mProgress.dismiss();
            }

            @Override
            public void onFailOrError(Exception e) {
                if(mProgress.isShowing()) mProgress.dismiss();
            }

            @Override
            protected void httpOnReponse(Object o) {
                if(mProgress.isShowing()) mProgress.dismiss();
                ToastUtil.toast("保存成功");
            }
        });
    }

    //获取我领域朋友圈内容
    private  void getEliteCircleInfor(){
        // One request object is reused, so only currentPage is changed between calls.
        if(mRequest == null){
            mRequest = new EliteCircleRequest();
        }
        mRequest.currentPage = mCurrentPage;
        if(mCurrentPage == 1){
            // Page 1 is sent as a null currentPage, while later pages send their number, for
            // example currentPage 3 when mCurrentPage is 3.
            mRequest.currentPage = null;
        }
        OkHttpHelper.getInstance().post("https://api.circle-host.example/browse/cricle/searchList2", mRequest, new AnbCallBack<EliteCircleResponses>() {
          @Override
          protected void onNetError() {
              // Network errors and failures pass true so onPageLoadEnd can step a failed next-page
              // request back.
              onPageLoadEnd(true);
              progressGone();
              setNetwork();
          }
          @Override
          public void onFailOrError(Exception e) {
              onPageLoadEnd(true);
              progressGone();
          }
          @Override
          protected void emptData() {
              // An empty response counts as a finished load, so the page number is kept.
              onPageLoadEnd(false);
              progressGone();
          }
          @Override
          protected void httpOnReponse(EliteCircleResponses eliteCircleResponses) {
              onPageLoadEnd(false);
              LogUtils.d("CESHI",eliteCircleResponses.toString());
              List<EliteCircleInfor>  list = eliteCircleResponses.list;
              if(list != null){
                  for(int i=0;i<list.size();i++){
                      // Null like and comment lists become empty ones so the adapter and setLiked
                      // can read and change them without null checks.
                      if(list.get(i).likedList == null){
                          list.get(i).likedList = new ArrayList<>();
                      }
                      if(list.get(i).commentList == null){
                          list.get(i).commentList = new ArrayList<>();
                      }
                  }
                  // Page 1 replaces the feed and refreshes the new-message banner; later pages
                  // only append.
                  if(mCurrentPage == 1) {
                      progressGone();
                      // The first successful load fills the list and builds the adapter through
                      // setDataView; later page-1 loads clear and refill the list the adapter
                      // already holds.
                      if(isFirst){
                          isFirst = false;
                          if(list != null){
                              eliteCircleInfors.addAll(list);
                          }
                          mTotalPage = eliteCircleResponses.page.totalPage;
                          setDataView();
                      }else {
                          eliteCircleInfors.clear();
                          if(list != null){
                              eliteCircleInfors.addAll(list);
                          }
                          mTotalPage = eliteCircleResponses.page.totalPage;
                          if (mECLAdapter != null)
                              mECLAdapter.notifyDataSetChanged();
                      }
                      EliteCircleResponses.NewMsg newMsg = eliteCircleResponses.newMsg;
                      // The banner shows only when recordCount is present and positive; a null or
                      // zero count hides it.
                      if(newMsg != null  && newMsg.recordCount !=null && newMsg.recordCount > 0) {
                          setNewMessView(newMsg);
                      }else {
                          mRl_mess.setVisibility(View.GONE);
                      }
                  }else if(mCurrentPage >1){
                      // Next-page results are appended to the end of the shared list.
                      eliteCircleInfors.addAll(list);
                      if (mECLAdapter != null)
                          mECLAdapter.notifyDataSetChanged();
                  }
              }
          }
        });
  }
    //设置新消息试图界面
    private void  setNewMessView(EliteCircleResponses.NewMsg newMsg) {
        // A recordCount of 3 gives the text 3条新消息; orderBy, when present, is used as the image
        // source for the small avatar.
        mTv_messContent.setText(newMsg.recordCount+"条新消息");
        if(newMsg.orderBy !=null){
            String messHead = ImageUtil.getImageLoaderUrl(newMsg.orderBy,3,"_86_86");
            PicassoUtil.setUserHeadImage(messHead,mIv_messHead);

        }
        mRl_mess.setVisibility(View.VISIBLE);
    }

    //获取用户信息
    private void getUserInfor(){
    Requests requests = new Requests();
    OkHttpHelper.getInstance().post("https://api.circle-host.example/sys/user/getUserInfo", requests, new AnbCallBack<UserBean>(this,mProgress) {
        @Override
        protected void onNetError() {
             // A network error loads no feed here; setNetWorkBack runs initData again when the
             // network is retried.
             setNetwork();
        }
        @Override
        public void onFailOrError(Exception e) {
            // On failure the header falls back to the locally cached user and the feed still
            // loads.
            isLogin();
            getEliteCircleInfor();
        }
        @Override
        protected void loginLose(String msg) {
            super.loginLose(msg);
            // When the server reports the session as lost, the screen switches to the guest header
            // and loads the feed as a guest.
            unLogin();
            getEliteCircleInfor();
        }
        @Override
        protected void httpOnReponse(UserBean userBean) {
            mUserBean = userBean;
            miv_camel.setVisibility(View.VISIBLE);
            // Stores the fresh profile locally, so later lookups through listSelfUser see the new
            // name and images.
            UserGreenDaoHelp.updateSelfData(userBean);
            mTv_brokerName.setText(mUserBean.getUserName());
            String BG = ImageUtil.getImageLoaderUrl(mUserBean.getMainImage(), 2,"_750_750");
            ImageLoader.getInstance().displayImage(BG,mIv_brokerBg,ImageUtil.getMainImageOption(true));
            String headImg = ImageUtil.getImageLoaderUrl(mUserBean.getHeadImg(), 3);
            ImageLoader.getInstance().displayImage(headImg,mIv_brokerImg,ImageUtil.getHeadImgOption());
            // The feed loads only after the header is filled.
            getEliteCircleInfor();
        }
    });
  }
    private void setDataView() {
        // Fewer than 10 items on the first load, for example 7, switches the footer straight to
        // its finished state.
        if(eliteCircleInfors.size() < 10) {
            mPb_progressBar.setVisibility(View.GONE);
            mTv_more.setVisibility(View.GONE);
            mTv_loadFull.setVisibility(View.VISIBLE);
        }
        if(mECLAdapter ==null){
            // The adapter is created once around eliteCircleInfors and registered as the like and
            // comment listener.
            mECLAdapter = new EliteCircleListAdapter(this, eliteCircleInfors);
        }
        mLv_eliteCircleContent.setAdapter(mECLAdapter);
        mECLAdapter.setCommentZanClickListener(this);
    }

    @Override
    protected void setNetWorkBack() {
        super.setNetWorkBack();
        // Retrying after a network error starts over from the login check.
        initData();
    }

    @Override
    public void srollToBottom() {
         // mTotalPage stays 0 until a first-page response sets it, so a scroll to bottom before
         // then still asks for the next page. Once the current page reaches the total, the footer
         // switches to its finished state and nothing is requested.
         if(mTotalPage != 0 && mTotalPage <= mCurrentPage){
              mPb_progressBar.setVisibility(View.GONE);
              mTv_more.setVisibility(View.GONE);
              mTv_loadFull.setVisibility(View.VISIBLE);
        }else if(!isLoadingMore) {
             isLoadingMore = true;
             mCurrentPage++;
             getEliteCircleInfor();
         }
    }

    private void onPageLoadEnd(boolean failed) {
        // If loading page 2 fails, mCurrentPage goes back to 1 so the next scroll asks for page 2
        // again; page-1 refreshes are never rolled back because isLoadingMore is false for them or
        // the page is 1.
        if(failed && isLoadingMore && mCurrentPage > 1) mCurrentPage--;
        // Cleared on every outcome so the next scroll to the bottom can start a request.
        isLoadingMore = false;
    }

    @Override
    public void onRefreshListener() {
        // Pull-to-refresh always restarts from page 1, which getEliteCircleInfor sends as a null
        // page.
        mCurrentPage = 1;
       getEliteCircleInfor();
    }

    @Override
    public void onRefreshViewShow() {
        LogUtils.d("CESHI","onRefreshViewShow");
       progressVisible();
    }

    @Override
    public void onRefreshViewDimss() {
        progressGone();
    }
    private void progressGone() {
        // Plays the up_in animation and hides the bar only when it ends; INVISIBLE keeps the bar's
        // layout space.
        TranslateAnimation translateAnimation =
                (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.up_in);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        mProgressBar.startAnimation(translateAnimation);
    }
    private void progressVisible() {
        // The bar is made visible before down_out starts, so the animation has something to show.
        mProgressBar.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation =
                (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.down_out);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        mProgressBar.startAnimation(translateAnimation);
    }
    //点赞
    @Override
    public void clickZan(final int position, final int type, final TextView textView) {
       // The post's own like list is passed on, so setLiked changes it in place.
       final List<EcCricleLikedVo> likedList = eliteCircleInfors.get(position).likedList;
       // Type 1 removes the user's like and type 2 adds one; any other type sends nothing.
       if(type ==1){    //取消点赞
           CommentRequests requests = new CommentRequests();
           requests.ecId = eliteCircleInfors.get(position).ecId;
           setLiked("https://api.circle-host.example/cricle/Liked/deleteLiked2",requests,type,likedList,textView);
       }else if(type == 2){
           CommentRequests requests = new CommentRequests();
           requests.ecId = eliteCircleInfors.get(position).ecId;
           setLiked("https://api.circle-host.example/cricle/Liked/saveLiked",requests,type,likedList,textView);
       }
    }
    //评论
    @Override
    public void clickShowCommentDialog(final int position,List<EcCricleCommentVo> commentLists, CommentListAdapter commentListAdapter) {
        // Commenting on the post itself uses commentType 1 and position2 -1, meaning no particular
        // comment is being answered.
        showCommentDialog(position,1,-1,commentListAdapter,commentLists);
    }
    private void showCommentDialog(final int position, final int commentType, final int position2, final CommentListAdapter commentListAdapter, final List<EcCricleCommentVo> commentLists) {
        final View commentDialog = getLayoutInflater().inflate(R.layout.layout_dialog_comment,null);
        final Dialog dialog = new Dialog(this,R.style.custom_dialog);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        commentDialog.setMinimumWidth(screenWidth);
        dialog.onWindowAttributesChanged(localLayoutParams);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                       | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );
        dialog.setCancelable(true); // 可以用“返回键”取消
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        dialog.setContentView(commentDialog);
        final EditText et_comment = (EditText) commentDialog.findViewById(R.id.et_dialog_comment_content);
        // A new comment shows the hint 评论, and a reply shows 回复: followed by the name of the
        // author of the comment at position2.
        if(commentType == 1){
           et_comment.setHint("评论");
        }else {
            et_comment.setHint("回复:"+commentLists.get(position2).userName);
        }
        TextView tv_send = (TextView) commentDialog.findViewById(R.id.tv_elite_circle_send_comment);

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String comment = et_comment.getText().toString().trim();
                CommentRequests commentRequests = new CommentRequests();
                commentRequests.ecId = eliteCircleInfors.get(position).ecId;
              // A negative position2 addresses the post's author; otherwise the author of the
              // comment being replied to.
              if(position2<0){
                  commentRequests.commentedUserId = eliteCircleInfors.get(position).userId;
              }else {
                  commentRequests.commentedUserId = commentLists.get(position2).userId;
              }
                commentRequests.commentType = commentType;
                commentRequests.commentTxt = comment;
              saveComment(dialog,commentRequests,position,position2,commentListAdapter,commentLists);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                closeInPut();
            }
        });
        dialog.show();
        // Waits 100 ms after show() before asking for the keyboard; the timer cancels itself after
        // one run and hands the call back to the main thread, where views must be touched.
        final Timer timer=new Timer();
         timer.schedule(new TimerTask() {
             @Override
            public void run() {
                timer.cancel();
                AnbUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(et_comment);
                    }
                });
            }
        },100);

    }

    /**
     * Makes the field focusable, moves focus to it and asks the input method to show the keyboard
     * with no flags.
     */
    public void showKeyboard(EditText editText) {
        if(editText!=null){
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm =(InputMethodManager)editText.getContext()
                    .getSystemService(this.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    //点击具体评论
    @Override
    public void clickItemComment(int position, final int position2, final List<EcCricleCommentVo> commentLists, final CommentListAdapter commentListAdapter) {
             // Guests get the login dialog, the comment's own author gets the delete dialog, and
             // anyone else gets a reply dialog with commentType 2.
             int userId = commentLists.get(position2).userId;
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if(userBean == null){
            createLoginDialog();
        }else if(userId == userBean.getUserId()){
            showDelCommentDialog(position2,commentLists,commentListAdapter);
        }else {
            showCommentDialog(position,2,position2,commentListAdapter,commentLists);
        }
    }
    //删除框对话
    private void showDelCommentDialog(final int position2, final List<EcCricleCommentVo> commentLists, final CommentListAdapter commentListAdapter){
        final View commentDialog = getLayoutInflater().inflate(R.layout.layout_dialog_del_comment,null);
        TextView del = (TextView) commentDialog.findViewById(R.id.tv_dialog_del_comment_del);
        TextView canel = (TextView) commentDialog.findViewById(R.id.tv_dialog_del_comment_canel);
        final Dialog  dialogLoginOut = new Dialog(this,R.style.custom_dialog);
        WindowManager.LayoutParams localLayoutParams = dialogLoginOut.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        commentDialog.setMinimumWidth(screenWidth);
        dialogLoginOut.onWindowAttributesChanged(localLayoutParams);
        dialogLoginOut.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialogLoginOut.setCancelable(true); // 可以用“返回键”取消
        dialogLoginOut.setCanceledOnTouchOutside(true); // 外部点击取消
        dialogLoginOut.setContentView(commentDialog);

        canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLoginOut.dismiss();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes right away; the comment disappears from the list only once the
                // server confirms deletion.
                delComment(position2,commentLists,commentListAdapter);
                dialogLoginOut.dismiss();
            }
        });
        dialogLoginOut.show();
    }

    @Override
    public void nuLogin() {
        // Called by the adapter when a guest tries to like or comment.
        createLoginDialog();
    }
    //点赞 取消点赞
    private void setLiked(String url, Requests requests, final int type, final List<EcCricleLikedVo> likedList, final TextView textView) {
        OkHttpHelper.getInstance().post(url, requests, new AnbCallBack(this,mProgress) {
            @Override
            protected void onNetError() {

            }
            @Override
            public void onFailOrError(Exception e) {

            }
            @Override
            protected void httpOnReponse(Object o) {
                // The current user is read from the local database to know which like to remove or
                // what to add.
                UserBean userBean = UserGreenDaoHelp.listSelfUser();
                if(type == 1){  //删除自己
                    // Removes only the first like whose userId equals the current user's, then
                    // stops.
                    for(int i=0;i<likedList.size();i++){
                        if(likedList.get(i).userId != null && likedList.get(i).userId.equals(userBean.getUserId())){
                            likedList.remove(i);
                            break;
                        }
                    }
                   ToastUtil.toast("取消成功");
                }else if(type == 2){
                    EcCricleLikedVo ecCricleLikedVo =  new EcCricleLikedVo();
                    ecCricleLikedVo.userId = userBean.getUserId();
                    ecCricleLikedVo.userName = userBean.getUserName();
                    // The new like is added locally with the user's id and name instead of
                    // reloading the post.
                    likedList.add(ecCricleLikedVo);
                    textView.setVisibility(View.VISIBLE);
                    ToastUtil.toast("点赞成功");
                }
                // Network errors and failures change nothing, so the like list keeps its old
                // state.
                if (mECLAdapter != null)
                    mECLAdapter.notifyDataSetChanged();
            }
        });
    }
    //删除评论
    private void delComment(final int position2, final List<EcCricleCommentVo> commentLists, final CommentListAdapter commentListAdapter){
        CommentRequests requests = new CommentRequests();
        // Deletion uses the comment's server id, and the local entry at position2 is removed only
        // after success.
        requests.commentId = commentLists.get(position2).commentId;
        OkHttpHelper.getInstance().post("https://api.circle-host.example/cricle/comment/deleteComment",requests,new AnbCallBack(this,mProgress) {
            @Override
            protected void onNetError() {

            }
            @Override
            public void onFailOrError(Exception e) {

            }
            @Override
            protected void httpOnReponse(Object o) {
                ToastUtil.toast("评论删除成功");
                // commentLists is the post's own comment list, shared with its comment adapter, so
                // removing by index updates that view after notify.
                commentLists.remove(position2);
                commentListAdapter.notifyDataSetChanged();
            }
        });
    }
    //评论
    public void saveComment(final Dialog dialog, Requests requests, final int position, final int  position2, final CommentListAdapter commentListAdapter, final List<EcCricleCommentVo> commentLists) {
        OkHttpHelper.getInstance().post("https://api.circle-host.example/cricle/comment/saveComment",requests,new AnbCallBack(this,mProgress) {
            @Override
            protected void onNetError() {

            }
            @Override
            public void onFailOrError(Exception e) {

            }
            @Override
            protected void httpOnReponse(Object o) {
                ToastUtil.toast("评论成功");
                dialog.dismiss();
               // After a successful save the post's detail is fetched again, so the comment list
               // comes from the server and not from a locally built entry.
               getEliteItem(position,commentListAdapter,commentLists);
            }
        });
    }
    //获取具体领域朋友圈信息
    private void getEliteItem(final int position, final CommentListAdapter commentListAdapter, final List<EcCricleCommentVo> commentLists) {
        CommentRequests commentRequests = new CommentRequests();
        commentRequests.ecId = eliteCircleInfors.get(position).ecId;
        // The detail request is sent with a null userId.
        commentRequests.setUserId(null);
        OkHttpHelper.getInstance().post("https://api.circle-host.example/browse/cricle/getCricleDetail", commentRequests, new AnbCallBack<EliteCircleInfor>(this,mProgress) {
            @Override
            protected void onNetError() {

            }
            @Override
            public void onFailOrError(Exception e) {

            }
            @Override
            protected void httpOnReponse(EliteCircleInfor eliteCircleInfor) {
                // Clears and refills the same list object in place, so adapters already holding it
                // see the new comments after notify.
                commentLists.clear();
                if(eliteCircleInfor.commentList != null) {
                    commentLists.addAll(eliteCircleInfor.commentList);
                }
                if(mECLAdapter != null) {
                    mECLAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position equal to the item count is the footer row, which opens nothing.
        if(i == eliteCircleInfors.size()) return;
        EliteCircleInfor eliteCircleInfor = eliteCircleInfors.get(i);
        if(eliteCircleInfor.shareType == 1){
            // Text posts open the detail screen only when the description has 180 or more
            // characters; shorter ones open nothing.
            if(eliteCircleInfors.get(i).description != null &&eliteCircleInfors.get(i).description.length() >=180 ) {
                Intent intent = new Intent(AnbUtils.getContext(), CommentdetailActivity.class);
                intent.putExtra("model", CommentdetailActivity.ELITE_CODE);
                intent.putExtra("ecId", eliteCircleInfors.get(i).ecId);
                startActivity(intent);
            }
        }else if (eliteCircleInfor.shareType == 2){
            // House posts open the web page with deployId sent both as houseId and as deployId,
            // plus the villageId.
            Intent intent = new Intent(AnbUtils.getContext(), HouseHtmlActivity.class);
            intent.putExtra("houseId",eliteCircleInfor.deployId);    //商圈id 房屋编号
            intent.putExtra("villageID",eliteCircleInfor.villageId);      //小区id
            intent.putExtra("deployId",eliteCircleInfor.deployId);         //发布id
            startActivity(intent);
        }
    }




}
