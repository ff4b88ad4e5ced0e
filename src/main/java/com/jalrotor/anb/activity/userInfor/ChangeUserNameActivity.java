/*
 * Lets the user edit a nickname and send it to the server. The name passed in under the "userName"
 * extra pre-fills the input, and a clear icon is shown only while the trimmed text is non-empty.
 * Tapping save checks the trimmed name and posts it. On a successful response, the name is
 * returned to the caller with result code 11 and the screen closes.
 */
package com.jalrotor.anb.activity.userInfor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.model.SaveUserInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ToastUtil;

/**
 * 修改用户昵称
 */
public class ChangeUserNameActivity extends NewWhiteStatusBaseActivity {

    private TextView mTv_save;
    private ImageView miv_back;

    private EditText mEt_userName;
    private ImageView mIv_clear;

    /**
     * Read from the launching intent in initIntent, which must run before initParams because that
     * method writes it into the input field; it is null if the extra is absent.
     */
    private String oldeName;//原来的用户昵称
    /**
     * Set only in saveUsrName and read later by canBack, so the value returned is the trimmed text
     * from when save was tapped, not any later edit.
     */
    private String userName;//保存用户昵称

    @Override
    protected Object setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_change_user_name);
    }

    @Override
    protected void initIntent() {
        oldeName = getIntent().getStringExtra("userName");
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTv_title = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        mTv_title.setText(AnbUtils.getString(R.string.changeUserNameAct_title_tx));
        miv_back = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
        mTv_save = (TextView) mToolbar.findViewById(R.id.tv_toolbar_save);
        mTv_save.setVisibility(View.VISIBLE);

        mEt_userName = (EditText) findViewById(R.id.et_changeUserName_name);
        mIv_clear = (ImageView) findViewById(R.id.iv_changeUserName_canel);
        mIv_clear.setVisibility(View.INVISIBLE);

        // The text is set before the watcher is attached, so the pre-filled name does not trigger
        // afterTextChanged and the clear icon stays hidden until the first edit.
        mEt_userName.setText(oldeName);
        mEt_userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, e.g. "   " hides the icon, which matches
                // the trim done before saving.
                if (s.toString().trim().length() > 0) {
                    mIv_clear.setVisibility(View.VISIBLE);
                } else {
                    mIv_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        mTv_save.setOnClickListener(this);
        mIv_clear.setOnClickListener(this);
        miv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_back://返回
                onBack();
                break;
            case R.id.iv_changeUserName_canel://清空输入
                // Clearing the text fires afterTextChanged, which hides the clear icon again.
                mEt_userName.setText("");
                break;
            case R.id.tv_toolbar_save://保存设置
                saveUsrName();
                break;
        }
    }

    private void saveUsrName() {
        // Both checks use the trimmed text: an empty result is rejected, and so is a length over
        // 10, e.g. " abcdefghijk " trims to 11 characters and is refused while 10 is accepted;
        // nothing is sent when either check fails.
        userName = mEt_userName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.toast("用户名不能为空");
            return;
        }
        if (userName.length() > 10) {
            ToastUtil.toast("用户名长度不符");
            return;
        }
        SaveUserInfor saveUserInfor = new SaveUserInfor();
        saveUserInfor.userName = userName;
        // Only the name is filled in on the request body; the other SaveUserInfor fields keep
        // their default values. On a network error setNetwork is called and the screen stays open.
        OkHttpHelper.getInstance().post("https://api.broker-app.example/broker/info/saveBrokerInfo", saveUserInfor,new AnbCallBack() {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(Object o) {
                canBack();
            }
        });
    }

    private void canBack() {
        // The saved name goes back under the same "userName" key used for the incoming extra, with
        // result code 11, and finish then closes this screen.
        Intent intent = new Intent();
        intent.putExtra("userName", userName);
        setResult(11, intent);
        finish();
    }
}
