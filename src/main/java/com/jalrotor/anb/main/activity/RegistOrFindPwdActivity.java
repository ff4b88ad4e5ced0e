/*
 * Drives a screen that either registers a new account or resets a forgotten password, depending on
 * the integer "model" extra. Sending a code checks the phone number, disables the send button,
 * starts RegisterCodeTimerService and posts the phone to the SMS endpoint for the current mode.
 * The service gets mCodeHandler in initData, and timer messages come back through that handler to
 * update the button. Submitting checks the password and phone, MD5-hashes the password and posts
 * it with the code. mSendCode keeps the started service intent so it can be stopped on back, on
 * destroy or after a network error.
 */
package com.jalrotor.anb.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.html.HtmlActivity;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.entity.MD5;
import com.jalrotor.anb.entity.RegisterCodeTimer;
import com.jalrotor.anb.event.MessageEvent;
import com.jalrotor.anb.model.CodeRequest;
import com.jalrotor.anb.model.SaveInforRequest;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.service.RegisterCodeTimerService;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.jalrotor.anb.util.Tools;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册 合 忘记密码Eactivity
 */

public class RegistOrFindPwdActivity extends NewWhiteStatusBaseActivity implements View.OnClickListener {
    private static String TAG = RegistOrFindPwdActivity.class.getSimpleName();

    /**
     * Values of the "model" extra. Any other value, including the default 0, gives a null title,
     * leaves the button text unchanged and makes both network actions do nothing.
     */
    public static int REGIST = 1;
    public static int FIND = 2;
    private int model; //标识
    private TextView mVt_sendSms;  //发送短信
    private EditText mEt_phone; //只输入手机号
    private EditText mEt_pwd; //输入密码
    private EditText mEt_code; //输入验证码
    private Button mBt_registFind; //注册或设置密码
    private TextView mTv_agreement;
    private Intent mSendCode; //发送验证码定时器intent

    @Override
    protected Object setTitle() {
        return model == REGIST ?
                Integer.valueOf(R.string.registActivity_title_tx) :
                model == FIND ?
                        Integer.valueOf(R.string.registActivity_title_tx2) : null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_regist_or_find_pwd);
    }

    @Override
    protected void initIntent() {
        // Falls back to 0 when the extra is absent, which matches neither REGIST nor FIND.
        model = getIntent().getIntExtra("model", 0);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mVt_sendSms = (TextView) findViewById(R.id.bt_regist_find_send_sms);
        mEt_phone = (EditText) findViewById(R.id.et_regist_find_phone);
        mEt_pwd = (EditText) findViewById(R.id.et_regist_find_pwd);
        mEt_code = (EditText) findViewById(R.id.et_regist_find_code);
        mBt_registFind = (Button) findViewById(R.id.bt_regist_find);
        mTv_agreement = (TextView) findViewById(R.id.tv_registFindAct_agreement);
        // Wraps the agreement text in an HTML underline tag so it renders as a link-like label.
        mTv_agreement.setText(Html.fromHtml("<u>" + AnbUtils.getString(R.string.registActivity_agreement) + "</u>"));
        mTv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnbUtils.getContext(), HtmlActivity.class);
                intent.putExtra("model", HtmlActivity.USER_AGREEMENT);
                startActivity(intent);
            }
        });
        LinearLayout ll_agreement = (LinearLayout) findViewById(R.id.ll_registFindAct_agreement);
        // The agreement row is only meaningful for sign-up, so it is hidden in password-reset
        // mode.
        if (model == REGIST) {
            mBt_registFind.setText(AnbUtils.getString(R.string.register_imm));
            ll_agreement.setVisibility(View.VISIBLE);
        } else if (model == FIND) {
            mBt_registFind.setText(AnbUtils.getString(R.string.registActivity_submit));
            ll_agreement.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initListener() {
        mVt_sendSms.setOnClickListener(this);
        mBt_registFind.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the keyboard on the phone field each time the screen returns to the foreground.
        Tools.showSoftInputFromWindow(this, mEt_phone);
    }

    @Override
    protected void initData() {
        // Gives the timer service this activity's handler, so its countdown messages are delivered
        // to mCodeHandler below.
        RegisterCodeTimerService.setHanlder(mCodeHandler);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        closeInPut();
        switch (v.getId()) {
            case R.id.bt_regist_find_send_sms: //发送短信
                sendCode();
                break;
            case R.id.bt_regist_find: // 注册或设置密码
                registAndFind();
                break;
        }
    }


    //短信发送
    @SuppressLint("HandlerLeak")
    Handler mCodeHandler = new Handler() {
        // IN_RUNNING shows the message text on the send button while the countdown runs.
        // END_RUNNING re-enables the button and restores its original label.
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, msg.obj.toString());
            if (msg.what == RegisterCodeTimer.IN_RUNNING) {//正在执行中
                mVt_sendSms.setText(msg.obj.toString());
            } else if (msg.what == RegisterCodeTimer.END_RUNNING) {//结束发送状态
                mVt_sendSms.setEnabled(true);
                mVt_sendSms.setText(AnbUtils.getString(R.string.registActivity_send_code));
            }
        }
    };

    //发送验证码
    private void sendCode() {
        String phone = mEt_phone.getText().toString().trim();
        if (!AnbUtils.isMobile(phone)) {
            ToastUtil.toast("请输入正确的手机号码！");
            return;
        }
        // The button stays disabled until an END_RUNNING message arrives, which blocks repeated
        // sends during the countdown.
        mVt_sendSms.setEnabled(false);
        // The timer starts before the request is posted, so the countdown does not wait for the
        // server reply.
        mSendCode = new Intent(AnbUtils.getContext(), RegisterCodeTimerService.class);
        startService(mSendCode);
        LogUtils.d(TAG, phone);
        if (model == REGIST) {
            //注册发送验证码
            pwdSendCode(phone, "https://api.app.example/sys/regist/sendSms");
        } else if (model == FIND) {
            //忘记密码发送验证码
            pwdSendCode(phone, "https://api.app.example/sys/forget/sendSms");
        }
    }

    //获取验证码
    private void pwdSendCode(String phone, String url) {
        // The response and failure callbacks do nothing, so the countdown keeps running either
        // way. Only a network error resets the button early.
        OkHttpHelper.getInstance().post(url, new CodeRequest(phone), new AnbCallBack() {
            @Override
            protected void httpOnReponse(Object o) {
            }

            @Override
            public void onFailOrError(Exception e) {
            }

            @Override
            protected void onNetError() {
                setNetwork();
                // Posts END_RUNNING through the same handler the service uses, so the button is
                // re-enabled and relabelled exactly as when a countdown ends.
                mCodeHandler.obtainMessage(RegisterCodeTimer.END_RUNNING, "重发").sendToTarget();
                if (mSendCode != null) {
                    stopService(mSendCode);
                }
            }
        });
    }


    //注册或忘记密码
    private void registAndFind() {
        String code = mEt_code.getText().toString().trim();
        String pwd = mEt_pwd.getText().toString().trim();
        // The password is checked before the phone, so an empty password is reported even when the
        // phone is also invalid. Because the input is trimmed first, "  abcd " becomes "abcd" and
        // passes the length check, while "abc" is rejected with the 4-character message.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.toast("请输入密码！");
            return;
        } else if (pwd.length() < 4) {
            ToastUtil.toast("密码最少4位");
            return;
        }
        // Only the MD5 hash leaves the device. The same hash is what the success path later
        // forwards in the MessageEvent.
        String MD5pwd = MD5.getInstance().getMD5ofStr(pwd);
        String phone = mEt_phone.getText().toString().trim();
        if (!AnbUtils.isMobile(phone)) {
            ToastUtil.toast("请输入正确的手机号码！");
            return;
        }
        if (model == REGIST) {
            //注册
            findAndRegistPwd("https://api.app.example/sys/regist/saveRegistInfo", new SaveInforRequest(phone, code, MD5pwd));
        } else if (model == FIND) {
            //忘记密码
            findAndRegistPwd("https://api.app.example/sys/forget/savepwd", new SaveInforRequest(phone, code, MD5pwd));
        }
    }


    /*发送注册信息和密码*/
    private void findAndRegistPwd(String url, final SaveInforRequest saveInforRequest) {
        OkHttpHelper.getInstance().post(url, saveInforRequest, new AnbCallBack() {
            @Override
            protected void httpOnReponse(Object o) {
                // After registration succeeds, LoginActivity is opened and the phone plus the
                // hashed password are posted on EventBus. The message is tagged with this
                // activity's name so a subscriber can tell where it came from. Password reset just
                // goes back.
                if (model == REGIST) {
                    Intent intent = new Intent(AnbUtils.getContext(), LoginActivity.class);
                    startActivity(intent);
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setPassword(saveInforRequest.getPassword());
                    messageEvent.setPhone(saveInforRequest.getMobile());
                    messageEvent.setMsg("RegistOrFindPwdActivity");
                    EventBus.getDefault().post(messageEvent);
                    finish();
                } else if (model == FIND) {
                    onBack();
                }
            }

            @Override
            public void onFailOrError(Exception e) {
            }

            @Override
            protected void onNetError() {
                setNetwork();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Detaches the handler from the service and drops its queued messages, so no timer message
        // can reach this activity's views after it is destroyed.
        RegisterCodeTimerService.setHanlder(null);
        mCodeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (mSendCode != null) {
            stopService(mSendCode);
            mSendCode = null;
        }
    }

    @Override
    protected void onBack() {
        // Stops the countdown service before leaving, so it does not keep running for a screen
        // that is gone.
        if (mSendCode != null) {
            stopService(mSendCode);
            mSendCode = null;
        }
        super.onBack();
    }
}
