/*
 * Shows and edits the user's profile. On load it posts to getBrokerAddress, keeps the
 * UserAddressInfor reply and fills the sex, name, address, head image and auth-status views from
 * it. Row clicks open editors; the name, icon and address editors are started for a result, and
 * their replies either update the cached object or trigger a full reload. Sex is changed in place
 * through a dialog and saved at once with saveBrokerInfo, which reloads on failure. An EventBus
 * subscription, registered in initIntent and removed in onDestroy, reloads the data when a
 * payment-success message arrives.
 */
package com.jalrotor.anb.activity.userInfor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.auth.Auth1Activity;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.dialog.SelectUserSexDialog;
import com.jalrotor.anb.event.MessageEvent;
import com.jalrotor.anb.model.SaveUserInfor;
import com.jalrotor.anb.model.UserAddressInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInforActivity extends NewWhiteStatusBaseActivity {


    private ImageView mIv_userIcon;
    private TextView mTv_userSex;
    private TextView mTv_userName;
    private TextView mTv_userAddress;
    private RelativeLayout mRl_userName;
    private RelativeLayout mRl_userIcon;
    private RelativeLayout mRl_userEwm;
    private RelativeLayout mRl_userAddress;
    private RelativeLayout mRl_userSex;
    /**
     * Both request codes are final with constant initializers, so they are compile-time constants
     * and can serve as case labels in onActivityResult; the values 10, 30 and 31 must stay
     * distinct.
     */
    private final int ICON_RQUEST_CODE = 30;
    private  final int mUserNameRequestCode = 10;
    /**
     * Latest profile reply from the server, or null until the first load succeeds; the editor
     * launchers return early while it is null, and onActivityResult writes edits back into it.
     */
    private UserAddressInfor mUserAddressInfor;
    private String newName;
    private static final int ADDRESS_REQUEST_CODE = 31;
    private String newUrl;
    /**
     * Save request body, created on the first sex change and reused afterwards; only its sex field
     * is set here.
     */
    private SaveUserInfor saveUserInfor;
    private SelectUserSexDialog sexDialog;
    private LinearLayout mLl_activityCintent;

    /**
     * These two views are filled in by UserInforActivity_ViewBinding, while the other view fields
     * are looked up with findViewById in initParams.
     */
    @BindView(R.id.rl_userInfor_auth)
    RelativeLayout mRl_auth;
    @BindView(R.id.tv_userInfor_authName)
    TextView mTv_authName;//我信息的认证状态



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected Object setTitle() {
        return R.string.userInforAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_user_infor);
    }

    @Override
    protected void initIntent() {
        // Registration here is paired with the unregister in onDestroy; while registered,
        // onShowMessageEvent can trigger initData.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mLl_activityCintent = (LinearLayout) findViewById(R.id.ll_activity_content);
        mLl_activityCintent.setClickable(false);/////解决界面加载完成前点击的bug
        mIv_userIcon = (ImageView) findViewById(R.id.iv_userInfor_user_icon);
        mTv_userSex = (TextView) findViewById(R.id.tv_userInfor_sex);
        mTv_userName = (TextView) findViewById(R.id.tv_userInfor_userName);
        mTv_userAddress = (TextView) findViewById(R.id.tv_userInfor_address);
        mRl_userName = (RelativeLayout) findViewById(R.id.rl_userInfor_userName);
        mRl_userIcon = (RelativeLayout) findViewById(R.id.rl_userInfor_icon);
        mRl_userAddress = (RelativeLayout) findViewById(R.id.rl_userInfor_address);
        mRl_userSex = (RelativeLayout) findViewById(R.id.rl_userInfor_sex);
        mRl_userEwm = (RelativeLayout) findViewById(R.id.rl_userInfor_ewm);
    }

    @Override
    protected void initListener() {
        mRl_userName.setOnClickListener(this);
        mRl_userIcon.setOnClickListener(this);
        mRl_userAddress.setOnClickListener(this);
        mRl_userSex.setOnClickListener(this);
        mRl_userEwm.setOnClickListener(this);
        mRl_auth.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both ImageLoader caches are emptied before every fetch, including the reloads after the
        // icon editor returns and after a failed save.
        ImageLoader.getInstance().clearDiskCache();//////清除硬盘数据缓存
        ImageLoader.getInstance().clearMemoryCache();///清除内存数据缓存
        Requests requests = new Requests();
        // The request body is an empty Requests. A reply feeds setDataView, and a network error
        // shows the base class's network view, from which setNetWorkBack retries. Any other
        // failure changes nothing.
        OkHttpHelper.getInstance().post("https://api.app.example/browse/broker/getBrokerAddress", requests, new AnbCallBack<UserAddressInfor>() {
            @Override
            protected void httpOnReponse(UserAddressInfor reponse) {

                mUserAddressInfor = reponse;
                setDataView();
            }

            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {

            }
        });
    }

    private void setDataView() {
        // Re-enables clicks on the content that initParams disabled, now that the cached profile
        // exists.
        mLl_activityCintent.setClickable(true);
        // A missing sex is written back as 1, so it displays as 男; values other than 1 or 2 leave
        // the sex text as it was.
        if (mUserAddressInfor.sex==null){
            mUserAddressInfor.sex=1;
        }

        if (mUserAddressInfor.sex == 1) {
            mTv_userSex.setText("男");
        }else if(mUserAddressInfor.sex ==2){
            mTv_userSex.setText("女");
        }
        mTv_userName.setText(mUserAddressInfor.userName);
        mTv_userAddress.setText(mUserAddressInfor.detailAddress);

        if (!TextUtils.isEmpty(mUserAddressInfor.headImg)) {
            // The display URL is built from the stored headImg value; with an empty headImg the
            // icon view keeps whatever image it already had.
            String url = ImageUtil.getImageLoaderUrl(mUserAddressInfor.headImg, 3, "_86_86");
            PicassoUtil.setUserHeadImage(url, mIv_userIcon);
        }

        mTv_authName.setText(mUserAddressInfor.userStatusNm);

    }

    @Override
    protected void setNetWorkBack() {
        super.setNetWorkBack();
        // Retries the profile load after the base class's network-back handling.
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_userInfor_icon:
                toChangeUserIconAct();
                break;
            case R.id.rl_userInfor_userName:
                toChangeUserNameAct();
                break;
            case R.id.rl_userInfor_sex:
                toselectSex();
                break;
            case R.id.rl_userInfor_ewm:
                toUserQRCode();
                break;
            case R.id.rl_userInfor_address:
                toChangeUserAddressAct();
                break;
            case R.id.rl_userInfor_auth:
                navAuthAct();
                break;
            default:
                break;
        }
    }
    //点击导航到认证详情
    private void navAuthAct() {
        Intent intent = new Intent(AnbUtils.getContext(), Auth1Activity.class);
        startActivity(intent);
    }

    private void toUserQRCode() {
        Intent intent = new Intent(AnbUtils.getContext(), UserQRCodeActivity.class);
        startActivity(intent);
    }

    /**
     * 收到 PaySuccessActivity_Broker 消息时重新加载用户信息
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        // A null event, or any message other than that exact text, is ignored.
        if (null != messageEvent && TextUtils.equals(messageEvent.getMsg(), "PaySuccessActivity_Broker")) {
            LogUtils.d("CESHI","PaySuccessActivity_Broker");
            initData();
    }
    }


    private void toselectSex() {
        // The dialog is built once and reused, but its listener is replaced on each open; any
        // choice other than 男 is treated as 女 and saved as 2.
        if (sexDialog==null){
            sexDialog = new SelectUserSexDialog(this);
        }
        sexDialog.setOnReceverInforListener(new SelectUserSexDialog.OnReceverInforListener() {
            @Override
            public void selectItem(String inforText) {
                // The label changes before the save request returns.
                if (TextUtils.equals(inforText, "男")) {
                    mTv_userSex.setText("男");
                    saveSex(1);
                } else {
                    mTv_userSex.setText("女");
                    saveSex(2);
                }
            }
        });
        sexDialog.showDialog();
    }

    private void saveSex(int sex) {
        if (saveUserInfor == null) {
            saveUserInfor = new SaveUserInfor();
        }
        saveUserInfor.sex = sex;
        httpSave();
    }

    private void httpSave() {
        // Posts the shared saveUserInfor body with a progress indicator. Success only shows a
        // toast, because the label was already updated. Failure shows a toast and then calls
        // initData, so the labels return to the stored values.
        OkHttpHelper.getInstance().post("https://api.app.example/broker/info/saveBrokerInfo", saveUserInfor, new AnbCallBack(this,mProgress) {
            @Override
            protected void httpOnReponse(Object reponse) {
                ToastUtil.toast("信息修改成功");
            }

            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("信息修改失败");
                initData();
            }
        });
    }

    private void toChangeUserAddressAct() {
        // Editors need the loaded profile, so clicks before the first successful load do nothing.
        if (mUserAddressInfor == null) {
            return;
        }
        Intent intent = new Intent(AnbUtils.getContext(), UserAddressActivity.class);
        // Passes the whole cached profile; the editor sends back an updated one under
        // userAdressBack.
        intent.putExtra("userInfor", mUserAddressInfor);
        startActivityForResult(intent, ADDRESS_REQUEST_CODE);
    }

    private void toChangeUserIconAct() {
        if (mUserAddressInfor == null) {
            return;
        }
        Intent intent = new Intent(AnbUtils.getContext(), ChangeUserIconActivity.class);
        intent.putExtra("headImg", mUserAddressInfor.headImg);
        startActivityForResult(intent, ICON_RQUEST_CODE);
    }

    private void toChangeUserNameAct() {
        if (mUserAddressInfor == null) {
            return;
        }
        Intent intent = new Intent(AnbUtils.getContext(), ChangeUserNameActivity.class);
        intent.putExtra("userName", mUserAddressInfor.userName);
        startActivityForResult(intent, mUserNameRequestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any reply with data is applied, and the icon case reloads
        // even without data.
        switch (requestCode) {
            case mUserNameRequestCode:
                if (data != null) {
                    newName = data.getStringExtra("userName");
                    mTv_userName.setText(newName);
                    // Writes the new name into the cached profile, so a later name or address
                    // editor starts from it.
                    mUserAddressInfor.userName = newName;
                }
                break;
            case ICON_RQUEST_CODE:
                if (data != null){
                        newUrl = data.getStringExtra("headerImg");
                    }
                // Reloads the whole profile rather than using the returned URL, so the head image
                // shown comes from the server's reply.
                initData();//重新加载数据
                break;
            case ADDRESS_REQUEST_CODE:
                UserAddressInfor userAddressInfor;
                if (data != null) {
                    userAddressInfor = (UserAddressInfor) data.getSerializableExtra("userAdressBack");
                    if (userAddressInfor != null) {
                        // The returned object replaces the cached profile wholesale, but only the
                        // address text is redrawn; the other views keep what they already showed.
                        mUserAddressInfor = userAddressInfor;
                        mTv_userAddress.setText(mUserAddressInfor.detailAddress);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 按下物理返回键时先执行 onBack
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down action triggers onBack; the event still goes on to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() != KeyEvent.ACTION_UP) {
            onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onBack() {
        Intent intent = new Intent();
        // Result code 20 with an empty intent tells the caller this screen was left through
        // onBack.
        setResult(20, intent);//返回结果集
        super.onBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
