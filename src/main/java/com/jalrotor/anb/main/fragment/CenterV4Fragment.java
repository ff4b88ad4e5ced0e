/*
 * Drives the profile tab: it shows either a logged-out prompt or the signed-in user's avatar,
 * name, gender icon and, for some audit states, company details, and it routes taps on the header
 * and menu rows to other screens. initData picks the branch from HomeActivity.isLogin(): logged
 * out goes to unLogin, logged in fetches the profile from the server, stores it and renders it
 * through selectUserView. Each navigation handler first reads the locally stored user from
 * UserGreenDaoHelp and opens LoginActivity when none is stored. Returning from settings or user
 * info, or receiving the payment-success event, re-runs initData so the header matches the current
 * login state.
 */
package com.jalrotor.anb.main.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CustomRelativeLayout;
import com.jalrotor.anb.activity.brokerHomePage.HomePageActivity;
import com.jalrotor.anb.activity.entrust.EntrustActivity;
import com.jalrotor.anb.activity.other.CollectActivity;
import com.jalrotor.anb.activity.userInfor.UserInforActivity;
import com.jalrotor.anb.activity.village.BrokerVillageActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.base.fragment.BaseV4Fragment;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.event.MessageEvent;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.main.activity.SettingActivity;
import com.jalrotor.anb.model.BrokerVillageNum;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的(个人中心)
 */
public class CenterV4Fragment extends BaseV4Fragment implements View.OnClickListener {

    private LinearLayout mLl_loginState;
    private ImageView mIv_userIcon;
    private TextView mTv_login;
    private TextView mTv_userCompany;
    private TextView mTv_userWork;
    private CustomRelativeLayout mCrl_home;
    private CustomRelativeLayout mCrl_house;
    private CustomRelativeLayout mCrl_collection;
    private CustomRelativeLayout mCrl_entrusred;
    private CustomRelativeLayout mCrl_setting;
    private ImageView mIv_ewm;
    /**
     * Profile from the last successful getUserInfor response; it stays null until one arrives, and
     * toUserInforAct forwards the head image only when it is set.
     */
    private UserBean mUserBean;
    private final int LOGINREQUESTCODE = 12;
    /**
     * Request codes matched in onActivityResult; a result for either of them triggers initData.
     */
    private final int settingRequestCode = 1;
    private final int USERINDFORREQUESTCODE = 2;

    private final int AUTH_CODE = 1001;

    /**
     * Hands this fragment to the host activity; the cast means it can only be attached to
     * HomeActivity, otherwise a ClassCastException is thrown.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HomeActivity)getActivity()).setCenterFragment(this);
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null parent, so the layout parameters on the XML root are not applied.
        return inflater.inflate(R.layout.fragment_center,null);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Subscribes to EventBus before the view lookups; the matching unregister is in onDestroy.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        //注册事件
        EventBus.getDefault().register(this);

        mLl_loginState = (LinearLayout) mView.findViewById(R.id.ll_centerfragment_login);
        mIv_userIcon = (ImageView) mView.findViewById(R.id.iv_centerFragment_user_icon);
        mTv_login = (TextView) mView.findViewById(R.id.tv_centerFragment_login);
        mTv_userCompany = (TextView) mView.findViewById(R.id.tv_centerFragment_user_compay);
        mTv_userWork = (TextView) mView.findViewById(R.id.tv_centerFragment_user_work);
        mCrl_home = (CustomRelativeLayout) mView.findViewById(R.id.crl_centerFragment_home);
        mCrl_house = (CustomRelativeLayout) mView.findViewById(R.id.crl_centerFragment_house);
        mCrl_collection = (CustomRelativeLayout) mView.findViewById(R.id.crl_centerFragment_collection);
        mCrl_entrusred = (CustomRelativeLayout) mView.findViewById(R.id.crl_centerFragment_entrusred);
        mCrl_setting = (CustomRelativeLayout) mView.findViewById(R.id.crl_centerFragment_setting);
        // This icon is looked up inside the header layout rather than the whole view; unLogin
        // hides it and selectUserView shows it again once profile data arrives.
        mIv_ewm = (ImageView) mLl_loginState.findViewById(R.id.iv_center_fragment_ewm);
    }

    /**
     * All six clickable areas share this fragment as their listener, and onClick dispatches on the
     * view id.
     */
    @Override
    protected void initListener() {
        mLl_loginState.setOnClickListener(this);
        mCrl_setting.setOnClickListener(this);
        mCrl_collection.setOnClickListener(this);
        mCrl_entrusred.setOnClickListener(this);
        mCrl_home.setOnClickListener(this);
        mCrl_house.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Clearing the cached request makes getBrokerVillageCircleNum build a fresh Requests on
        // its next call after every refresh.
        mBrokerNumRequests = null;
        if (!HomeActivity.isLogin()) {
            //未登陆 状态
            unLogin();
        } else {
            //登陆状态
            LogUtils.d("SWH","initData Login");
            getUserInfor();
        }
    }

    /**
     * 未登陆状态
     */
    private void unLogin() {
        mTv_login.setVisibility(View.VISIBLE);
        mTv_login.setText(AnbUtils.getString(R.string.centerfragment_to_login));
        mTv_login.setCompoundDrawables(null,null,null,null);//不显示图标
        mTv_userCompany.setVisibility(View.GONE);
        mTv_userWork.setVisibility(View.GONE);
        // The home and village rows are hidden while logged out; selectUserView turns them back on
        // depending on audit status.
        mCrl_home.setVisibility(View.GONE);
        mCrl_house.setVisibility(View.GONE);
        mIv_ewm.setVisibility(View.GONE);
        mIv_userIcon.setImageDrawable(AnbUtils.getDrawable(R.drawable.me_icon));
        AnbUtils.loginOut();//退出登陆，就清理单例的数据
    }

    /**
     * Posts an empty Requests to the user-info endpoint and handles four outcomes: a network error
     * shows the base network view, a failure or an empty payload falls back to the logged-out
     * layout, and a successful response is kept in mUserBean, written through UserGreenDaoHelp and
     * rendered.
     */
    private void getUserInfor() {
        Requests requests = new Requests();
        HttpManager.getInstance().httpNet("https://api.broker.example/sys/user/getUserInfo", requests, new AnbCallBack<UserBean>(getActivity(), mProgressDialog) {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                unLogin();
            }

            @Override
            protected void emptData() {
                super.emptData();
                unLogin();
            }

            @Override
            protected void httpOnReponse(UserBean userBean) {
                mUserBean = userBean;
                UserGreenDaoHelp.updateSelfData(mUserBean);
                selectUserView(mUserBean);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_centerfragment_login:
                clickHead();
                break;
            case R.id.crl_centerFragment_home:
                toHomePageAct();
                break;
            case R.id.crl_centerFragment_house:
                toVillageHouseAct();
                break;
            case R.id.crl_centerFragment_collection:
                toCollectAct();
                break;
            case R.id.crl_centerFragment_entrusred:
                toEntrusret();
                break;
            case R.id.crl_centerFragment_setting:
                toSettingAct();
                break;
        }
    }

    /**
     * Holds the locally stored user, overwritten by each navigation handler only to test whether
     * anyone is logged in; it is separate from mUserBean, which comes from the server.
     */
    private UserBean userBean;
    /**
     * Created lazily by getBrokerVillageCircleNum and reset to null by initData.
     */
    private Requests mBrokerNumRequests;

    /**
     * 去我的小区
     */
    private void toVillageHouseAct() {
        userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean == null) {
            //到登陆界面
            toLoginAct();
        } else {
            //判断经纪人的状态是否为审核通过，为审核通过就进入我的小区，否则提示去认证
            getBrokerVillageCircleNum();
        }
    }

    /**
     * 获取我的小区数
     */
    private void getBrokerVillageCircleNum() {
        if (mBrokerNumRequests == null) {
            mBrokerNumRequests = new Requests();
        }
        // Sent through OkHttpHelper.post rather than HttpManager.httpNet, which getUserInfor uses.
        OkHttpHelper.getInstance().post("https://api.broker.example/cricle/deploy/getBrokerCircleNumber", mBrokerNumRequests, new AnbCallBack<BrokerVillageNum>(getActivity(), mProgressDialog) {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(BrokerVillageNum brokerVillageNum) {
                // isbroker decides the outcome: 2 shows the server-supplied notCertifiedBrokerMsg
                // as a toast, 1 opens BrokerVillageActivity, and any other value leaves the screen
                // as it is.
                if (brokerVillageNum.isbroker == 2) {
                    //没有通过
                    ToastUtil.toast(brokerVillageNum.notCertifiedBrokerMsg);
                } else if (brokerVillageNum.isbroker == 1) {
                    //1 通过
                    Intent intent = new Intent(AnbUtils.getContext(), BrokerVillageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 去主页
     */
    private void toHomePageAct() {
        userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean == null) {
            //到登陆界面
            toLoginAct();
        } else {
            //到主页界面
            Intent intent = new Intent(AnbUtils.getContext(), HomePageActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 到委托
     */
    private void toEntrusret() {
        userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean == null) {
            //到登陆界面
            toLoginAct();
        } else {
            //到委托界面
            Intent intent = new Intent(AnbUtils.getContext(), EntrustActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 去收藏
     */
    private void toCollectAct() {
        userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean == null) {
            //到登陆界面
            toLoginAct();
        } else {
            //到收藏界面
            Intent intent = new Intent(AnbUtils.getContext(), CollectActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 去系统设置界面
     */
    private void toSettingAct() {
        userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean == null) {
            //到登陆界面
            toLoginAct();
        } else {
            //到系统设置界面
            Intent intent = new Intent(AnbUtils.getContext(), SettingActivity.class);
            // Unlike the other menu targets, settings is started for a result, so coming back
            // re-runs initData and refreshes the header from the current login state.
            startActivityForResult(intent, settingRequestCode);
        }
    }

    /**
     * 点击头像
     */
    private void clickHead() {
        userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean == null) {
            //没有数据，就去登陆界面
            toLoginAct();
        } else {
            //到用户信息界面
            toUserInforAct();
        }
    }

    /**
     * 到登陆页面
     */
    public void toLoginAct() {
        // Started without a request code, so returning from login does not reach onActivityResult
        // here.
        Intent intent = new Intent(AnbUtils.getContext(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 到用户信息界面
     */
    private void toUserInforAct() {
        Intent intent = new Intent(AnbUtils.getContext(), UserInforActivity.class);
        //传入图片
        if (mUserBean != null) {
            // Sent as the userImg extra; if no server profile has loaded yet, the extra is simply
            // absent.
            intent.putExtra("userImg", mUserBean.getHeadImg());
        }
        startActivityForResult(intent, USERINDFORREQUESTCODE);
    }

    /**
     * Both handled codes call initData regardless of resultCode or data, so cancelling either
     * screen still refreshes the profile; any other request code is ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("CESHI", "onActivityResult");
        switch (requestCode) {
            case settingRequestCode://系统设置界面
                initData();
                break;
            case USERINDFORREQUESTCODE://用户信息界面
                initData();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When userName is null it falls back to brokerName and writes that back onto the bean, which
     * is mUserBean; an empty name is not replaced. Avatar, name and gender icon are set for every
     * status, while the company lines and the home and village rows depend on getAuditStatus.
     */
    private void selectUserView(UserBean userBean ) {
        //昵称
        if (userBean.getUserName() == null) {
            userBean.setUserName(userBean.getBrokerName());
        }
        mIv_ewm.setVisibility(View.VISIBLE);
        setUserName(userBean.getHeadImg(), userBean.getUserName(), userBean.getSex());
        //认证状态（0:待完善信息、1:未认证、2:待审核、3:已认证、7:重新认证）
        switch (userBean.getAuditStatus()) {
            case 0://未完善
            case 1://未认证
                mTv_userCompany.setVisibility(View.GONE);
                mTv_userWork.setVisibility(View.GONE);
                mCrl_home.setVisibility(View.VISIBLE);
                mCrl_house.setVisibility(View.GONE);
                break;
            // Pending review (2) and certified (3) share the company layout, which shows both the
            // home and village rows; statuses 0, 1 and 7 show only the home row.
            case 2:
            case 3: {
                //待审核、已认证时显示公司信息
                setUserCompany(userBean.getPositionNm(), userBean.getCompanyNm(), userBean.getPractiseYears(), userBean.getEndDt());
            }
            break;
            case 7://重新认证
                mTv_userCompany.setVisibility(View.GONE);
                mTv_userWork.setVisibility(View.GONE);
                mCrl_home.setVisibility(View.VISIBLE);
                mCrl_house.setVisibility(View.GONE);
                break;
            // Any other status leaves row and company visibility as the previous render or unLogin
            // left it.
            default:
                break;
        }
    }

    /**
     * 设置经纪人的公司信息
     */
    private void setUserCompany(String positionNm, String CompanyNm, Integer practiseYears, long endDt) {
        // Builds two lines from string resources: the company line is hint1 + company + "-" +
        // position, so company "X" and position "Y" give hint1 + "X-Y", and the work line puts the
        // years between hint2 and hint3, so 5 gives hint2 + "5" + hint3.
        mTv_userCompany.setVisibility(View.VISIBLE);
        String hint1 = AnbUtils.getString(R.string.centerfragment_user_company_hint1);
        mTv_userCompany.setText(hint1 + CompanyNm + "-" + positionNm);
        mTv_userWork.setVisibility(View.VISIBLE);
        String hint2 = AnbUtils.getString(R.string.centerfragment_user_company_hint2);
        // A null practiseYears goes through String.valueOf(Object) and appears as the text null.
        String yearsText = String.valueOf(practiseYears);
        String hint3 = AnbUtils.getString(R.string.centerfragment_user_company_hint3);
        mTv_userWork.setText(hint2 + yearsText + hint3);
        mCrl_home.setVisibility(View.VISIBLE);
        mCrl_house.setVisibility(View.VISIBLE);

    }

    /**
     * 设置名称和头像
     */
    private void setUserName(String url, String name, Integer sex) {
        // An empty URL or a missing image view leaves the avatar already shown, such as the
        // default that unLogin sets.
        if (TextUtils.isEmpty(url) || mIv_userIcon == null) {
            //为空或者对象为空
        } else {
            // ImageUtil rewrites the raw head image path into a loadable URL before PicassoUtil
            // loads it into the avatar.
            String imgUrl = ImageUtil.getImageLoaderUrl(url, 3, "_86_86");
            PicassoUtil.setUserHeadImage(imgUrl, mIv_userIcon);
        }
        //设置名字和性别
        mTv_login.setVisibility(View.VISIBLE);
        mTv_login.setText(name);
        // A plain number in setTextSize is in scaled pixels, so this is 17sp; unLogin does not
        // reset the size.
        mTv_login.setTextSize(17);
        Drawable draw;
        if (null == sex) {
            //性别未知的时候默认为男
            sex = 1;
        }
        //1：男，2：女
        switch (sex) {
            // Only 1 and 2 are handled; any other value leaves the TextView's current compound
            // drawables unchanged.
            case 1:
                //1:男
                draw = AnbUtils.getDrawable(R.drawable.brokerfragment_item_men);
                // setCompoundDrawables draws with the drawable's own bounds, so they are first set
                // from its minimum size or the icon would not appear.
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                mTv_login.setCompoundDrawables(null, null, draw, null);//显示性别图标
                mTv_login.setCompoundDrawablePadding(AnbUtils.getDimens(R.dimen.x20));//设置文字到图片的长
                break;
            case 2:
                //2:女
                draw = AnbUtils.getDrawable(R.drawable.brokerfragment_item_women);
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                mTv_login.setCompoundDrawables(null, null, draw, null);//显示性别图标
                mTv_login.setCompoundDrawablePadding(AnbUtils.getDimens(R.dimen.x20));//设置文字到图片的长
                break;
        }
    }

    /**
     * Delivered on the main thread, so initData can update views directly; a null event or any
     * other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        if (messageEvent != null && TextUtils.equals(messageEvent.getMsg(), "PaySuccessActivity_Broker")) {
            //当接受到"PaySuccessActivity_Broker"的信息的时候就重新刷新数据
            LogUtils.d("CESHI", "PaySuccessActivity_Broker");
            initData();
        }
    }

    /**
     * Pairs with the registration in initView, so EventBus stops delivering to this fragment once
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消订阅
        EventBus.getDefault().unregister(this);
    }
}
