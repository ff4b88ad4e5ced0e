/*
 * Signs a user in with a phone number and password. The typed password is MD5-hashed and posted to
 * the login endpoint. The returned user record then drives a push-tag registration and an IM
 * login. Only when the IM login succeeds (onSuccess) is the user saved to the local database, a
 * LoginEvent posted on the EventBus and the screen finished. The register and forgot-password
 * links open RegistOrFindPwdActivity, and a MessageEvent from that screen starts the same network
 * login with the phone and password it carries.
 */
package com.jalrotor.anb.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrotor.anb.IM.util.PushUtil;
import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.entity.MD5;
import com.jalrotor.anb.event.LoginEvent;
import com.jalrotor.anb.event.MessageEvent;
import com.jalrotor.anb.model.LoginRequest;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.jalrotor.anb.util.Tools;
import com.tencent.imsdk.TIMCallBack;
import com.tencentIm.presentation.business.LoginBusiness;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own IM login callback, so onError and onSuccess below are the last step of
 * every login started here.
 */
public class LoginActivity extends NewWhiteStatusBaseActivity implements View.OnClickListener,TIMCallBack {
    private static String TAG = LoginActivity.class.getSimpleName();
    private TextView mTv_canel;
    private TextView mTv_regist;
    private TextView mTv_forgetPwd;
    private EditText mEt_phone;
    private EditText mEt_pwd;
    private Button mBt_login;
    /**
     * Set by the login response and read later in onSuccess, which needs it non-null; the IM login
     * is started only after it has been assigned.
     */
    private UserBean mUserBean;
    private int resultCode=0;




    @Override
    protected Object setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one when the
        // activity is reused.
        setIntent(intent);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // Undone in onDestroy; it lets onShowMessageEvent receive events for the whole life of the
        // screen.
        EventBus.getDefault().register(this);
        mTv_canel = (TextView) findViewById(R.id.tv_loginact_canel);
        mTv_regist = (TextView) findViewById(R.id.tv_loginAct_regist);
        mTv_forgetPwd = (TextView) findViewById(R.id.tv_loginAct_forgetPwd);
        mEt_phone = (EditText) findViewById(R.id.et_loginAct_phone);
        mEt_pwd = (EditText) findViewById(R.id.et_loginAct_pwd);
        mBt_login = (Button) findViewById(R.id.bt_loginAct_login);

    }

    @Override
    protected void initListener() {
        mTv_canel.setOnClickListener(this);
        mTv_regist.setOnClickListener(this);
        mTv_forgetPwd.setOnClickListener(this);
        mBt_login.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen puts the focus and keyboard on
        // the phone field again.
        Tools.showSoftInputFromWindow(this,mEt_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_loginact_canel:
                onBack();
                break;
            case  R.id.tv_loginAct_regist:
                toRegistAct();
                break;
            case R.id.bt_loginAct_login:
                toLogin();
                break;
            case R.id.tv_loginAct_forgetPwd:
                toFindAct();
                break;
        }
    }

    private void toLogin() {
        String phone = mEt_phone.getText().toString().trim();
        String pwd = mEt_pwd.getText().toString().trim();
        // The hash is computed before validation, even when the input is then rejected; only the
        // hash goes into the request.
        String MD5pwd= MD5.getInstance().getMD5ofStr(pwd);
        // The phone is checked first, so when both fields are bad only the phone message shows.
        if(!AnbUtils.isMobile(phone)){
            ToastUtil.toast("请输入正确的手机号码！");
        }else if(TextUtils.isEmpty(pwd)){
            ToastUtil.toast("请输入密码！");
        }else {
            LoginRequest request=new LoginRequest(phone,MD5pwd);
            netLogin(request);
        }
    }

    private void netLogin(LoginRequest request) {
        OkHttpHelper.getInstance().post("https://api.app.example/sys/login", request, new AnbCallBack<UserBean>(this,mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                LogUtils.d("CESHI",e.toString());
            }

            @Override
            protected void httpOnReponse(UserBean userBean) {
                mUserBean = userBean;
                // workCityId may be null; a city id such as 310 becomes the tag "310", otherwise
                // the fixed default tag below is used.
                if(mUserBean.workCityId!=null){
                    setPushTag(Integer.toString(mUserBean.workCityId));
                }else {
                    setPushTag("31010000");
                    }
                // The progress dialog is shown again for the IM login and is dismissed by onError
                // or onSuccess.
                mProgress.show();
                    loginTencentIm(mUserBean.getUserId(),mUserBean.getUserSign());
            }
        });

    }

    private void loginTencentIm(int UserId,String UserSign) {
        // The numeric user id is sent as its decimal string together with the signature; the
        // result arrives in this activity's onError or onSuccess.
        LoginBusiness.loginIm(Integer.toString(UserId), UserSign, this);
    }

    private void setPushTag(String CityId) {
        PushAgent.getInstance(this).getTagManager().add(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean b, ITagManager.Result result) {
                // Only success is logged; a failed tag registration does not stop the login.
                if(b){
                   LogUtils.d("CESHI","标签注册成功");
                }

            }
        },CityId);

    }

    @Override
    protected void onBack() {
        onBackPressed();
    }

    private void toRegistAct() {
        Intent intent = new Intent(AnbUtils.getContext(),RegistOrFindPwdActivity.class);
        // Both links open the same screen; the "model" extra picks register or find-password mode.
        intent.putExtra("model",RegistOrFindPwdActivity.REGIST);
        startActivity(intent);

    }
    private void toFindAct() {
        Intent intent = new Intent(AnbUtils.getContext(),RegistOrFindPwdActivity.class);
        intent.putExtra("model",RegistOrFindPwdActivity.FIND);
        startActivity(intent);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent event){
        // Only events whose message equals "RegistOrFindPwdActivity" start a login; the event's
        // password is sent as given, without the MD5 step that toLogin applies.
        if(event!=null&& TextUtils.equals(event.getMsg(),"RegistOrFindPwdActivity")){
            LoginRequest request=new LoginRequest(event.getPhone(),event.getPassword());
            netLogin(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onError(int i, String s) {
        LogUtils.e("SWH","腾讯IM登录失败"+"  i="+i+"  s="+s);
        // On IM failure the user is not saved and the screen stays open, so the user can try
        // again.
        mProgress.dismiss();
    }

    @Override
    public void onSuccess() {
        mProgress.dismiss();
        LogUtils.d("SWH","腾讯IM登录成功");
        // The getInstance results are not kept; these calls are made only for what they do on
        // first use.
        PushUtil.getInstance();
        com.tencentIm.presentation.event.MessageEvent.getInstance();
        //保存用户登录信息
        UserGreenDaoHelp.insertSelfUserData(mUserBean);
        LoginEvent event=new LoginEvent(1,true);
        // The event carries the first village id only when the list is non-empty: ids [7, 9] give
        // villageId 7, and a null or empty list leaves it unset.
        if(mUserBean.getVillageIdList()!=null&&!mUserBean.getVillageIdList().isEmpty()){
            event.villageId=mUserBean.getVillageIdList().get(0);
        }
        EventBus.getDefault().post(event);
        // Finishing comes last, after the user is stored and the event is posted.
        finish();
    }

}
