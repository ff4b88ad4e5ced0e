/*
 * Lets a user change the password for the phone number passed in the launching intent. Tapping the
 * code button disables it, starts RegisterCodeTimerService and posts an SMS request; countdown
 * messages come back through mCodeHandler, which rewrites the button text and re-enables it on
 * END_RUNNING. Saving checks the code and password locally, sends the MD5 of the password with the
 * phone and code, and leaves the screen on success. The handler is handed to the service class
 * through a static setter in initData and removed again in onDestroy.
 */
package com.jalrotor.anb.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.entity.MD5;
import com.jalrotor.anb.entity.RegisterCodeTimer;
import com.jalrotor.anb.model.CodeRequest;
import com.jalrotor.anb.model.SaveInforRequest;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.service.RegisterCodeTimerService;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;

/**
 * 修改密码
 * 1、获取验证码
 * 2、提交新密码
 */
public class ChangePwdActivity extends NewWhiteStatusBaseActivity {
    /**
     * Phone number from the intent extra "phone", null if the extra is absent; used for display,
     * the SMS request and the save request.
     */
    private String mPhone;
    private TextView mTv_getCode;
    private Button mBt_save;
    private EditText mEt_code;
    private EditText mEt_newPwd;
    /**
     * Intent that started the countdown service, kept so the error callbacks and onPause stop that
     * same service; null until the first code request.
     */
    private Intent mSendCode;

    @Override
    protected Object setTitle() {
        return R.string.changePwdAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_change_pwd);
    }

    @Override
    protected void initIntent() {
        mPhone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {

        TextView mTv_phone = (TextView) findViewById(R.id.tv_changePwdAct_phone);
        // Displays the phone through AnbUtils.hidePhone, not verbatim.
        mTv_phone.setText(AnbUtils.hidePhone(mPhone));


        mTv_getCode = (TextView) findViewById(R.id.bt_changePwdAct_getCode);
        mEt_code = (EditText) findViewById(R.id.et_changePwdAct_code);
        mEt_newPwd = (EditText) findViewById(R.id.et_changePwdAct_new_Pwd);
        mBt_save = (Button) findViewById(R.id.bt_changePwdAct_save);

    }

    @Override
    protected void initListener() {
        mBt_save.setOnClickListener(this);
        mTv_getCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Registers mCodeHandler with the timer service so countdown messages reach this screen;
        // this runs during setup, before any getCode call can start the service.
        RegisterCodeTimerService.setHanlder(mCodeHandler);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_changePwdAct_getCode:
                getCode();
                break;
            case R.id.bt_changePwdAct_save:
                saveNewPwd();
                break;

            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Disabled first so repeated taps cannot start another countdown or SMS; only an
        // END_RUNNING message handled by mCodeHandler enables it again.
        mTv_getCode.setEnabled(false);
        mSendCode = new Intent(AnbUtils.getContext(), RegisterCodeTimerService.class);
        startService(mSendCode);

        CodeRequest request = new CodeRequest();
        request.setPhone(mPhone);
        OkHttpHelper.getInstance().post("https://api.service.example/sys/modifypwd/sendSms", request, new AnbCallBack() {
            @Override
            protected void onNetError() {
                setNetwork();
                // Posts END_RUNNING with a non-null text so the handler resets the button; the
                // handler logs msg.obj first, so every message needs an obj.
                mCodeHandler.obtainMessage(RegisterCodeTimer.END_RUNNING, "重发").sendToTarget();
                if (mSendCode != null) {
                    // Stops the countdown so it does not keep ticking after the request failed.
                    stopService(mSendCode);
                }

            }

            @Override
            public void onFailOrError(Exception e) {
                // Same reset as the network-error path, for server failures or exceptions.
                mCodeHandler.obtainMessage(RegisterCodeTimer.END_RUNNING,
                        "重发").sendToTarget();
                if (mSendCode != null) {
                    stopService(mSendCode);
                }
            }

            @Override
            protected void httpOnReponse(Object o) {
                ToastUtil.toast("验证码发送成功！");
                LogUtils.d(TAG, "修改密码短信验证码发送成功");

            }
        });
    }

    /**
     * 保存密码
     */
    private void saveNewPwd() {

        String code = mEt_code.getText().toString().trim();
        String pwd = mEt_newPwd.getText().toString().trim();
        // Checks run in order: empty password, empty code, then a trimmed password under 4
        // characters; the first that fails shows its toast and nothing is sent. E.g. password
        // "abc" with a code filled in gets the length message.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.toast("请输入密码！");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.toast("请输入验证码!");
        } else if (pwd.length() < 4) {
            ToastUtil.toast("密码最少4位");
        } else {
            // Only the MD5 digest of the trimmed password goes to the server, together with the
            // phone and the code as typed (trimmed).
            String MD5pwd = MD5.getInstance().getMD5ofStr(pwd);
            OkHttpHelper.getInstance().post("https://api.service.example/sys/modifypwd/savepwd",
                    new SaveInforRequest(mPhone, code, MD5pwd),
                    new AnbCallBack() {
                        @Override
                        protected void onNetError() {
                            setNetwork();

                        }

                        @Override
                        public void onFailOrError(Exception e) {

                        }

                        @Override
                        protected void httpOnReponse(Object o) {
                            ToastUtil.toast("密码修成功");
                            // On success the screen closes through the base class onBack.
                            onBack();
                        }
                    });
        }

    }

    @SuppressLint("HandlerLeak")
    Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(ChangePwdActivity.TAG, msg.obj.toString());
            if (msg.what == RegisterCodeTimer.IN_RUNNING) {
                mTv_getCode.setText(msg.obj.toString());
            } else if (msg.what == RegisterCodeTimer.END_RUNNING) {
                mTv_getCode.setEnabled(true);
                mTv_getCode.setText(AnbUtils.getString(R.string.registActivity_send_code));
            }
        }
    };

    @Override
    public void onPause() {
        // 停止发送验证码服务
        if (mSendCode != null) {
            // Stops the countdown service whenever the screen leaves the foreground.
            stopService(mSendCode);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters the handler before clearing its queue, so the service no longer posts to
        // this activity and any pending messages are dropped.
        RegisterCodeTimerService.setHanlder(null);
        mCodeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
