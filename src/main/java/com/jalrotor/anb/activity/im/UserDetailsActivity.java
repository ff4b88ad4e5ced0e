/*
 * Shows another user's profile, fetched from the server by the id in the launching intent, and
 * switches its bottom actions by the friendship state in isBlocks. initIntent reads friendUserId
 * and addSourceId, then initData posts a UserDetailReq. The response goes through setDataView,
 * which stores mUserDetailBean and calls setBottomButton. Click handlers, the toolbar edit button
 * and the push subscriber all read that stored bean, so they rely on a response having arrived.
 * Accepting a request updates isBlocks locally and posts an IMEvent, while remark and edit results
 * either patch the name or re-run initData.
 */
package com.jalrotor.anb.activity.im;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.jalrotor.anb.IM.bean.AgreeAddFriendReq;
import com.jalrotor.anb.IM.bean.UserDetailBean;
import com.jalrotor.anb.IM.bean.UserDetailReq;
import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.brokerHomePage.NewHomePageActivity;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.event.IMEvent;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.model.push.PushMess;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户详情页面
 */
public class UserDetailsActivity extends NewWhiteStatusBaseActivity {



    /**
     * Null until the first successful response. setDataView replaces it on every reload, and
     * remark and accept actions patch it in place.
     */
    private UserDetailBean mUserDetailBean;
    /**
     * Falls back to 0 when the caller passes no "friendUserId" extra. It is copied into the
     * request on each initData call.
     */
    private int friendUserId;
    /**
     * Created once and reused by every reload, which only overwrites its friendUserId.
     * setBottomButton also reads its ids to detect a self-view.
     */
    private UserDetailReq userDetailReq;
    /**
     * Holds one of SEARCH, VISITING_CARD or CRICLE. It decides the "addSource" label sent to
     * ConfirmationActivity and the source row shown to non-friends.
     */
    private int addSourceId;
    @BindView(R.id.iv_broker_auth)
    ImageView mIv_brokerImg;

    //中间信息:用户一般信息
    @BindView(R.id.iv_userDetail_icon_img)
    ImageView mIv_headImg;
    @BindView(R.id.tv_userDetail_name)
    TextView mTv_userName;
    @BindView(R.id.tv_userDetail_des1)
    TextView mTv_userDes1;
    @BindView(R.id.tv_userDetail_des2)
    TextView mTv_userDes2;
    @BindView(R.id.tv_userDetail_plateNm)
    TextView mTv_plateNm;
    @BindView(R.id.ll_userDetail_homepage)
    LinearLayout mLl_homePage;//中介：公司+职位。用户：主页图标

    @BindView(R.id.tv_userDetail_cricleImages1)
    ImageView mIv_cricleImg1;
    @BindView(R.id.tv_userDetail_cricleImages2)
    ImageView mIv_cricleImg2;
    @BindView(R.id.tv_userDetail_cricleImages3)
    ImageView mIv_cricleImg3;
    @BindView(R.id.tv_userDetail_cricleImages4)
    ImageView mIv_cricleImg4;

    //中介信息
    @BindView(R.id.ll_userDetail_broker)
    LinearLayout mLl_brokerInfor;
    @BindView(R.id.tv_userDetail_good)
    TextView mTv_brokerGood;
    @BindView(R.id.tv_userDetail_workAddress)
    TextView mTv_brokerFrontAddress;


    @BindView(R.id.rl_userDetail_remarks)
    RelativeLayout mRl_remark;
    @BindView(R.id.ll_userDetail_callBroker)
    LinearLayout mLl_calling;
    @BindView(R.id.ll_userDetail_add_sendMessage)
    LinearLayout mLl_messageAdd;
    @BindView(R.id.tv_userDetail_add_sendMessage_tx)
    TextView mTv_messgeAddTx;

    @BindView(R.id.tv_userDetail_addSourceId)
    TextView mTv_addSourceId;
    @BindView(R.id.ll_userDetail_addSource)
    LinearLayout mLl_addSource;
    @BindView(R.id.ll_user_details)
    LinearLayout mLl_gen;
    /**
     * Toolbar edit icon, looked up in onResume. setBottomButton dereferences it, so it must be
     * found before a response is rendered.
     */
    private ImageView setFriend;


    /**
     * Compared with addSourceId. Only SEARCH and CRICLE get a source label; VISITING_CARD hides
     * the source row and sends no label.
     */
    public static final int SEARCH = 1;//搜索等来源
    public static final int VISITING_CARD = 2;//个人名片
    public static final int CRICLE = 3;//邻里圈

    /**
     * Distinct request codes let onRequestPermissionsResult and onActivityResult route each result
     * back to the flow that started it.
     */
    private static final int REQUEST_CODE_ASK_CALL_PHONE = 1001;
    private static final int USER_DETAIL_REMARK = 1002;
    private static final int DETAIL_EDITE_ACT = 1003;

    @Override
    protected Object setTitle() {
        return R.string.brokerInforAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_user_details);
    }

    @Override
    protected void initIntent() {
        // 1.获取是从那个页面过来的。
        friendUserId = getIntent().getIntExtra("friendUserId", 0);
        // A caller that names no source is treated as coming from the neighbourhood circle.
        addSourceId = getIntent().getIntExtra("addSourceId", CRICLE);//默认为邻里圈
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // Keeps the profile body hidden until setDataView fills it, so its clickable rows are not
        // shown without data.
        mLl_gen.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListener() {
        // 主页
        mLl_homePage.setOnClickListener(this);
        //拨打电话
        mLl_calling.setOnClickListener(this);
        //添加或者发送信息
        mLl_messageAdd.setOnClickListener(this);
        //设置备注
        mRl_remark.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first; the switch only matches ids bound in this
        // activity.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_userDetail_remarks://更改备注

                // Remark, message and call actions each send a logged-out user to LoginActivity;
                // the homepage row has no such gate.
                if (HomeActivity.isLogin()) {
                    changeRemarks();
                } else {
                    navLoginActivity();
                }
                break;
            case R.id.ll_userDetail_homepage://中介主页，看了用户详情
                toBrokerHomePage();
                break;
            case R.id.ll_userDetail_add_sendMessage://发送消息or添加为人脉
                if (HomeActivity.isLogin()) {
                    addOrSendMessage();
                } else {
                    navLoginActivity();
                }
                break;
            case R.id.ll_userDetail_callBroker:
                if (HomeActivity.isLogin()) {
                    contactBroker();
                } else {
                    navLoginActivity();
                }
                break;
        }
    }

    /**
     * Passes the current nickname only when non-empty, so RemarkActivity gets no "remark" extra
     * otherwise. The result returns under USER_DETAIL_REMARK.
     */
    private void changeRemarks() {
        Intent intent = new Intent(getApplicationContext(), RemarkActivity.class);
        if (!TextUtils.isEmpty(mUserDetailBean.nickName)) {
            intent.putExtra("remark", mUserDetailBean.nickName);
        }
        intent.putExtra("fullName", mUserDetailBean.fullName);
        intent.putExtra("userID", mUserDetailBean.userId);
        startActivityForResult(intent, USER_DETAIL_REMARK);
    }

    /**
     * Dispatches on isBlocks: 1 opens chat, 3 accepts a pending request, 4 does nothing while
     * waiting, and any other value starts an add request unless the profile is the signed-in
     * user's own.
     */
    private void addOrSendMessage() {
        if (mUserDetailBean.isBlocks == 1) {
            // The chat title falls back to fullName only when nickName is null; an empty nickname
            // is passed through unchanged.
            ChatActivity.navToChat(this, Integer.toString(mUserDetailBean.userId), mUserDetailBean.nickName == null ? mUserDetailBean.fullName : mUserDetailBean.nickName, mUserDetailBean.headImg);
        } else if (mUserDetailBean.isBlocks == 3) {
            addNewFriend();
        } else if (mUserDetailBean.isBlocks != 4) {
            //自己不能添加自己
            UserBean userBean = UserGreenDaoHelp.listSelfUser();
            // Compares the locally stored signed-in user with the viewed profile so a user cannot
            // send a request to themselves.
            if (userBean.getUserId().equals(mUserDetailBean.userId)) {
                ToastUtil.toast("不能添加自己为好友！");
            } else {
                navConfirmAct();
            }
        }
    }

    /**
     * Posts acceptance of the viewed user's request. On success it marks the bean as a friend
     * without refetching and redraws the buttons. It then broadcasts ADD_NEW_FRIEND with
     * friendUserId so other subscribers can update their lists.
     */
    private void addNewFriend() {
        AgreeAddFriendReq agreeAddFriendReq = new AgreeAddFriendReq();
        agreeAddFriendReq.friendUserId = friendUserId;
        OkHttpHelper.getInstance().post("http://api.app.example/im/addFriends/acceptNewFriend", agreeAddFriendReq, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                ToastUtil.toast("网络异常，请检查网络！");
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("请求失败！");
            }

            @Override
            protected void httpOnReponse(Object o) {
                ToastUtil.toast("验证已同意");
                // Setting 1 here makes the setBottomButton call below take the friend branch, e.g.
                // "通过验证" becomes "发送消息".
                mUserDetailBean.isBlocks = 1;
                setBottomButton(mUserDetailBean);
                IMEvent imEvent = new IMEvent();
                imEvent.model = IMEvent.ADD_NEW_FRIEND;
                imEvent.id = friendUserId;
                EventBus.getDefault().post(imEvent);
            }
        });
    }

    /**
     * Sends the name, id and a human-readable source to the confirmation screen. A VISITING_CARD
     * source sends no "addSource" extra.
     */
    private void navConfirmAct() {
        Intent intent = new Intent(AnbUtils.getContext(), ConfirmationActivity.class);
        intent.putExtra("friendName", mUserDetailBean.fullName);
        intent.putExtra("friendId", mUserDetailBean.userId);
        if (addSourceId == SEARCH) {
            intent.putExtra("addSource", "搜索");
        } else if (addSourceId == CRICLE) {
            intent.putExtra("addSource", "邻里圈");
        }
        startActivity(intent);
    }

    private void toBrokerHomePage() {
        Intent intent = new Intent(AnbUtils.getContext(), NewHomePageActivity.class);
        intent.putExtra("brokerId", mUserDetailBean.userId);
        startActivity(intent);
    }

    /**
     * On API 23 and above CALL_PHONE is a runtime permission. When it is missing, the request
     * result arrives in onRequestPermissionsResult, which dials only if it is granted. Lower
     * versions dial straight away.
     */
    private void contactBroker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            int callPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
            } else {
                callDirectly();
            }
        } else {
            callDirectly();
        }
    }

    private void callDirectly() {
        // Builds an ACTION_CALL intent, which places the call directly instead of only opening the
        // dialer.
        Intent myIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mUserDetailBean.mobile));
        //开启系统拨号器
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(myIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar icon and its listener are fetched and set again
        // each time the screen returns.
        initToolBarParams();
    }

    @Override
    protected void initData() {
        // 2.请求网络获取用户信息
        if (userDetailReq == null) {
            userDetailReq = new UserDetailReq();
        }
        userDetailReq.friendUserId = friendUserId;
        getUserDetails(userDetailReq);
    }

    private void initToolBarParams() {
        // mToolbar comes from the base activity; the icon opens EditFriendActivity after a login
        // check.
        setFriend = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_more);
        setFriend.setImageDrawable(AnbUtils.getDrawable(R.drawable.edit_more));
        setFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeActivity.isLogin()) {
                    navEditFriendAct();
                } else {
                    navLoginActivity();
                }
            }
        });
    }

    private void navLoginActivity() {
        Intent intent = new Intent(AnbUtils.getContext(), LoginActivity.class);
        startActivity(intent);
    }

    private void navEditFriendAct() {
        Intent intent = new Intent(getApplicationContext(), EditFriendActivity.class);
        // The edit screen result arrives under DETAIL_EDITE_ACT and may trigger a full reload.
        intent.putExtra("friendUserId", mUserDetailBean.userId);
        startActivityForResult(intent, DETAIL_EDITE_ACT);
    }

    /**
     * Both failure callbacks show the same network toast and leave the page hidden. Success is the
     * only path into setDataView.
     */
    private void getUserDetails(UserDetailReq userDetailReq) {
        OkHttpHelper.getInstance().post("http://api.app.example/im/addFriends/getNewFriendInfo", userDetailReq, new AnbCallBack<UserDetailBean>(this, mProgress) {
            @Override
            protected void onNetError() {
                ToastUtil.toast("网络异常，请检查网络！");
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("网络异常，请检查网络！");
            }

            @Override
            protected void httpOnReponse(UserDetailBean userDetailBean) {
                setDataView(userDetailBean);
            }
        });
    }

    private void setDataView(UserDetailBean userDetailBean) {
        mUserDetailBean = userDetailBean;
        // The head image URL is built with the size suffix "_86_86" before Picasso loads it.
        String img = ImageUtil.getImageLoaderUrl(userDetailBean.headImg, 3, "_86_86");
        PicassoUtil.setUserHeadImage(img, mIv_headImg);

        // The display name prefers nickname, then full name. If both are empty, the label keeps
        // whatever text it already had.
        if (TextUtils.isEmpty(userDetailBean.nickName)) {
            if (!TextUtils.isEmpty(userDetailBean.fullName)) {
                mTv_userName.setText(userDetailBean.fullName);
            }
        } else {
            mTv_userName.setText(userDetailBean.nickName);
        }

        StringBuffer des1 = new StringBuffer();
        StringBuffer des2 = new StringBuffer();
        //status: 1：用户 2：中介
        if (userDetailBean.userStatus == 2) {  // 0为预留身份，1为邻居，2为中介
            des1.append("公司：");
            des1.append(userDetailBean.companyNm).append("-").append(userDetailBean.positionNm);
            des2.append("从业：");
            if (userDetailBean.practiseYears == null) {
                des2.append("未知");
            } else {
                des2.append(userDetailBean.practiseYears);
            }
            des2.append("年");
            mLl_brokerInfor.setVisibility(View.VISIBLE);
            // Empty introduction or work address leaves the label's existing text in place rather
            // than clearing it.
            if (!TextUtils.isEmpty(userDetailBean.introduction)) {
                mTv_brokerGood.setText(userDetailBean.introduction);
            }
            if (!TextUtils.isEmpty(userDetailBean.workAddress)) {
                mTv_brokerFrontAddress.setText(userDetailBean.workAddress);
            }
            mIv_brokerImg.setVisibility(View.VISIBLE);
        } else {
            des1.append("小区：");
            if (TextUtils.isEmpty(userDetailBean.villageNm)) {
                des1.append("未认领");
            } else {
                des1.append(userDetailBean.villageNm);
            }
            des2.append("入住：");
            if (userDetailBean.years == null) {
                des2.append("未知");
            } else {
                des2.append(userDetailBean.years);
            }
            des2.append("年");
            // Hides the broker block and badge for non-brokers, which matters when a reload
            // switches the same screen between profile types.
            mLl_brokerInfor.setVisibility(View.GONE);
            mIv_brokerImg.setVisibility(View.GONE);
        }
        mTv_userDes1.setText(des1.toString());
        mTv_userDes2.setText(des2.toString());

        if (!TextUtils.isEmpty(userDetailBean.plateNm)) {
            mTv_plateNm.setText(userDetailBean.plateNm);
        }

        // With no circle images, all four slots become invisible but still take up layout space.
        if (userDetailBean.cricleImages == null || userDetailBean.cricleImages.size() <= 0) {
            mIv_cricleImg1.setVisibility(View.INVISIBLE);
            mIv_cricleImg2.setVisibility(View.INVISIBLE);
            mIv_cricleImg3.setVisibility(View.INVISIBLE);
            mIv_cricleImg4.setVisibility(View.INVISIBLE);
        } else {
            // The cases fall through on purpose. Size 4 fills slot 4, then 3, then 2 and 1, and
            // size 3 fills slots 3 to 1. Size 1 is handled alone. Lists longer than four match no
            // case, so no slot is loaded.
            switch (userDetailBean.cricleImages.size()) {
                case 1:
                    loadImg(userDetailBean.cricleImages.get(0), mIv_cricleImg1);
                    break;
                case 4:
                    loadImg(userDetailBean.cricleImages.get(3), mIv_cricleImg4);
                case 3:
                    loadImg(userDetailBean.cricleImages.get(2), mIv_cricleImg3);
                case 2:
                    loadImg(userDetailBean.cricleImages.get(1), mIv_cricleImg2);
                    loadImg(userDetailBean.cricleImages.get(0), mIv_cricleImg1);
                    break;
            }
        }
        // Runs after mUserDetailBean is assigned, because setBottomButton and setSouceId read
        // addSource from the field rather than the argument.
        setBottomButton(userDetailBean);
        // Reveals the body hidden in initParams once every view has its data.
        mLl_gen.setVisibility(View.VISIBLE);
    }

    private void setBottomButton(UserDetailBean userDetailBean) {
        // A friend gets the toolbar edit icon, message and remark rows, and the server-side
        // source. The call row appears only when the friend is a broker.
        if (userDetailBean.isBlocks == 1) {
            setFriend.setVisibility(View.VISIBLE);
            mLl_messageAdd.setVisibility(View.VISIBLE);
            mTv_messgeAddTx.setText("发送消息");
            mRl_remark.setVisibility(View.VISIBLE);
            if (userDetailBean.userStatus == 2) {//中介
                mLl_calling.setVisibility(View.VISIBLE);
            }else{
                mLl_calling.setVisibility(View.GONE);
            }
            setSouceId(mUserDetailBean.addSource);
        } else if (userDetailBean.isBlocks == 3) {//被申请
            mLl_messageAdd.setVisibility(View.VISIBLE);
            setFriend.setVisibility(View.GONE);
            mTv_messgeAddTx.setText("通过验证");
            mLl_calling.setVisibility(View.GONE);
            mRl_remark.setVisibility(View.GONE);
            setSouceId(mUserDetailBean.addSource);
        } else if (userDetailBean.isBlocks == 4) {//验证中
            mLl_messageAdd.setVisibility(View.VISIBLE);
            setFriend.setVisibility(View.GONE);
            mTv_messgeAddTx.setText("等待验证");
            mLl_calling.setVisibility(View.GONE);
            mRl_remark.setVisibility(View.GONE);
            setSouceId(mUserDetailBean.addSource);
        } else if (userDetailReq.friendUserId.equals(userDetailReq.userId)) {//自己看自己
            mLl_calling.setVisibility(View.GONE);
            mRl_remark.setVisibility(View.GONE);
            mLl_messageAdd.setVisibility(View.GONE);
            setFriend.setVisibility(View.GONE);
            setSouceId(mUserDetailBean.addSource);
        } else {//别人看别人
            mLl_messageAdd.setVisibility(View.VISIBLE);
            setFriend.setVisibility(View.GONE);
            mTv_messgeAddTx.setText("添加到通讯录");
            mLl_calling.setVisibility(View.GONE);
            mRl_remark.setVisibility(View.GONE);
            if (addSourceId == SEARCH) {
                mTv_addSourceId.setText("搜索");
                mLl_addSource.setVisibility(View.VISIBLE);
            } else if (addSourceId == CRICLE) {
                mTv_addSourceId.setText("邻里圈");
                mLl_addSource.setVisibility(View.VISIBLE);
            } else {
                mLl_addSource.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the server's addSource text, or "未知" when it is empty. The source row is made visible
     * in both cases.
     */
    private void setSouceId(String addSource) {
        if (TextUtils.isEmpty(addSource)) {
            mTv_addSourceId.setText("未知");
            mLl_addSource.setVisibility(View.VISIBLE);
        } else {
            mTv_addSourceId.setText(mUserDetailBean.addSource);
            mLl_addSource.setVisibility(View.VISIBLE);
        }
    }

    private void loadImg(String s, ImageView imageView) {
        // Circle thumbnails use the "_160_160" size suffix. Each view is made visible after its
        // load is queued.
        PicassoUtil.setViewImage(ImageUtil.getImageLoaderUrl(s, 4, "_160_160"), imageView);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reused request object together with the activity.
        userDetailReq = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // grantResults can be empty when the permission request is interrupted, so its
                // length is checked before the first entry is read.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Applies the returned remark locally without refetching. Any returned intent counts,
            // whatever the result code.
            case USER_DETAIL_REMARK:
                if (data != null) {
                    String remark = data.getStringExtra("remark");
                    mUserDetailBean.nickName = remark;
                    mTv_userName.setText(remark);
                }
                break;

            case DETAIL_EDITE_ACT:
                if (data != null) {
                    int model = data.getIntExtra("model", 0);
                    // Only a returned model of 10 reloads the profile through initData. Other
                    // values, or no data, leave the page as it is.
                    if (model == 10) {
                        initData();
                    }
                }
                break;

        }
        // Lets the base class see every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread because it may trigger initData, which updates views when the
     * response arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(PushMess pushMess) {
        // Push types 21 and 22 reload the profile only when they concern the user on screen. The
        // check reads mUserDetailBean, so it needs a loaded profile.
        if (pushMess.doId == 22 || pushMess.doId == 21) {
            if (pushMess.userId.equals(mUserDetailBean.userId)) {
                initData();
            }
        }
    }
}
