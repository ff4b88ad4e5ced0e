/*
 * Lets the user send a friend request. The target's id and add source come from the launch intent,
 * and the remark field is prefilled with the user's own name. Tapping the toolbar "发送" button
 * posts an AddNewFriend request; success shows a toast and closes the screen. The clear icon is
 * visible only while the field holds non-blank text.
 */
package com.jalrotor.anb.activity.im;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrotor.anb.IM.bean.AddNewFriend;
import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CusEditText;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.ToastUtil;

/**
 * 类名：ConfirmationActivity
 * 文件名：ConfirmationActivity.java
 * 功能描述：加好友等待验证界面
 */

public class ConfirmationActivity extends NewWhiteStatusBaseActivity implements TextWatcher {
    @BindView(R.id.iv_confirmation_canel)
    ImageView mIv_clearInput;
    @BindView(R.id.et_confirmation_name)
    CusEditText mEt_input;

    private TextView mTv_save;
    @BindView(R.id.cb_switch)
    CheckBox mCb_switch;
    private int fiendId;
    private String friendName;
    private String addSource;

    @Override
    protected String setTitle() {
        return "等待验证";
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_confirmation);
    }

    /**
     * A missing "friendId" extra leaves the id at 0, and that 0 is what addFriend then sends.
     */
    @Override
    protected void initIntent() {
        friendName = getIntent().getStringExtra("friendName");
        fiendId = getIntent().getIntExtra("friendId",0);
        addSource = getIntent().getStringExtra("addSource");
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // The remark is prefilled with the signed-in user's name. If no local user record is
        // found, the field stays empty.
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean!= null) {
            mEt_input.setText(userBean.getUserName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the toolbar's save view is relabelled and shown, with this activity as
        // its click handler so taps reach onClick.
        mTv_save= (TextView) mToolbar.findViewById(R.id.tv_toolbar_save);
        mTv_save.setText("发送");
        mTv_save.setVisibility(View.VISIBLE);
        mTv_save.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        mEt_input.addTextChangedListener(this);
        mIv_clearInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, and then the ids below are matched.
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_confirmation_canel:
                mEt_input.setText("");
                break;
            case R.id.tv_toolbar_save:
                addFriend();
                break;
        }

    }

    private void addFriend(){
        final AddNewFriend addNewFriend = new AddNewFriend();
        addNewFriend.friendUserId = fiendId;
        addNewFriend.addSource = addSource;
        // The remark is trimmed, so "  Ann " is sent as "Ann". An empty remark is sent as an empty
        // string.
        addNewFriend.addRemark = mEt_input.getText().toString().trim();
        // The checkbox maps to 1 when checked and 0 otherwise.
        if (mCb_switch.isChecked()){
            addNewFriend.isLookAtMe = 1;
        }else
            addNewFriend.isLookAtMe = 0;
        OkHttpHelper.getInstance().post("https://api.app.example/im/addFriends/addNewFriend", addNewFriend, new AnbCallBack(this,mProgress) {
            @Override
            protected void onNetError() {
                ToastUtil.toast("网络异常，请检查网络！");
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("添加失败！");
            }

            @Override
            protected void httpOnReponse(Object o) {
                ToastUtil.toast("好友请求已发送");
                // Only a successful response closes the screen. Both failure paths show a toast
                // and leave the form open so the user can send again.
                ConfirmationActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Text of only spaces trims to length 0, so the clear icon is hidden.
        if (editable.toString().trim().length() > 0){
            mIv_clearInput.setVisibility(View.VISIBLE);
        } else {
            mIv_clearInput.setVisibility(View.GONE);
        }

    }

}
