/*
 * Edits the remark shown for one friend. The field is prefilled with the existing remark, or with
 * the friend's full name when there is none. Saving first posts the name to the app server and
 * then, only on success, sets the same remark through the Tencent IM SDK's modifySnsProfile. Only
 * after both succeed does canBack return the remark as result code 11, post a REMARK IMEvent and
 * finish. Saving an empty field opens SaveEditDialog, whose confirm saves the full name and whose
 * cancel finishes without saving.
 */
package com.jalrotor.anb.activity.im;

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

import com.jalrotor.anb.IM.bean.modifyFriendInfo;
import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.dialog.SaveEditDialog;
import com.jalrotor.anb.event.IMEvent;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.jalrotor.anb.util.Tools;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;

import org.greenrobot.eventbus.EventBus;

public class RemarkActivity extends NewWhiteStatusBaseActivity{
    private ImageView miv_back;
    private TextView mTv_save;

    private EditText mEt_remark;
    private ImageView mIv_clear;
    /**
     * Remark from the "remark" extra; when null or empty, the field shows fullName instead.
     */
    private String oldeRemark;
    private String fullName;
    /**
     * Friend id from the "userID" extra, 0 when absent; it is sent to the server and converted to
     * a string for the SDK.
     */
    private Integer userId;

    /**
     * Created on the first empty save and reused; the save callbacks dismiss it when it exists.
     */
    private SaveEditDialog saveEditDialog;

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
        oldeRemark = getIntent().getStringExtra("remark");
        userId = getIntent().getIntExtra("userID",0);
        fullName = getIntent().getStringExtra("fullName");
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        Toolbar mToolbar= (Toolbar) findViewById(R.id.toolbar);
        TextView mTv_title= (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        mTv_title.setText("备注信息");
        miv_back = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
        mTv_save= (TextView) mToolbar.findViewById(R.id.tv_toolbar_save);
        mTv_save.setText("完成");
        mTv_save.setVisibility(View.VISIBLE);
        mEt_remark = (EditText) findViewById(R.id.et_changeUserName_name);
        mIv_clear = (ImageView) findViewById(R.id.iv_changeUserName_canel);
        // The clear icon starts hidden even when text is prefilled; the watcher below only updates
        // it after the first edit.
        findViewById(R.id.tv_remark_hint).setVisibility(View.VISIBLE);
        mIv_clear.setVisibility(View.INVISIBLE);

        // For example, a null remark with fullName "Li" shows "Li" in the field.
        if (TextUtils.isEmpty(oldeRemark)) {
            mEt_remark.setText(fullName);
        } else {
            mEt_remark.setText(oldeRemark);
        }
        mEt_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty here because of trim, so the clear icon
                // stays hidden.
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
        switch (v.getId()){
            case R.id.iv_toolbar_back:
                onBack();
                break;
            case R.id.iv_changeUserName_canel:
                // Clearing the text triggers the watcher, which hides the clear icon again.
                mEt_remark.setText("");
                break;
            case R.id.tv_toolbar_save:
                // The text is trimmed, so whitespace-only input takes the empty path and opens the
                // dialog.
                String usrName = mEt_remark.getText().toString().trim();
                if (TextUtils.isEmpty(usrName)) {
                    if (saveEditDialog == null) {
                        saveEditDialog = new SaveEditDialog(this, new SaveEditDialog.ConfirmClick() {
                            @Override
                            public void confirm() {
                                // Confirm replaces the empty input with the friend's full name.
                                saveUsrName(fullName);
                            }

                            @Override
                            public void canel() {
                                finish();
                            }
                        });
                    }
                    saveEditDialog.show();
                }else {
                    saveUsrName(usrName);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings up the keyboard for the remark field each time the activity resumes.
        Tools.showSoftInputFromWindow(this,mEt_remark);
    }

    /**
     * First stage of the save: the name goes to the app server, and saveToTencent runs only from
     * the success callback. saveToTencent rereads the field and falls back to fullName, which on
     * the dialog path again yields fullName.
     */
    private void saveUsrName(String usrName) {
        modifyFriendInfo saveUserInfor = new modifyFriendInfo();
        saveUserInfor.nickName = usrName;
        saveUserInfor.friendUserId = userId;
        OkHttpHelper.getInstance().post("https://api.app.example/im/addFriends/modifyFriendInfo",
                saveUserInfor,
                new AnbCallBack<Object>(this, mProgress) {
                    @Override
                    protected void onNetError() {
                        // A network error calls setNetwork and leaves the dialog as it is.
                        setNetwork();
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                        // Failure and empty replies close the dialog and report the failure, but
                        // the activity stays open for another try.
                        if (saveEditDialog!=null){
                            saveEditDialog.dismiss();
                        }
                        ToastUtil.toast("保存失败！");
                    }

                    @Override
                    protected void emptData() {
                        if (saveEditDialog!=null){
                            saveEditDialog.dismiss();
                        }
                        ToastUtil.toast("保存失败！");
                    }

                    @Override
                    protected void httpOnReponse(Object response) {
                        saveToTencent();
                    }
                });
    }

    /**
     * A result is set only when the name is not empty; if both the field and fullName are empty,
     * the event is still posted and the activity still finishes.
     */
    private void canBack() {
        String usrName = mEt_remark.getText().toString().trim();
        if (TextUtils.isEmpty(usrName)){
            usrName = fullName;
        }
        if (!TextUtils.isEmpty(usrName)) {
            Intent intent = new Intent();
            intent.putExtra("remark",usrName);
            // The caller receives result code 11 with the saved name under "remark".
            setResult(11, intent);
        }
        //通知备注已更新
        IMEvent imEvent = new IMEvent();
        imEvent.name = usrName;
        imEvent.model = IMEvent.REMARK;
        // The friend id lets subscribers find which friend's remark changed.
        imEvent.id = userId;
        EventBus.getDefault().post(imEvent);
        finish();
    }

    private void saveToTencent(){
        // The progress dialog is shown again because the SDK call runs after the HTTP callback has
        // returned.
        mProgress.show();
        String usrName = mEt_remark.getText().toString().trim();
        if (TextUtils.isEmpty(usrName)){
            usrName = fullName;
        }
        // The SDK identifies the friend by the id as a string, so an absent extra gives "0".
        TIMFriendshipManagerExt.ModifySnsProfileParam param = new TIMFriendshipManagerExt.ModifySnsProfileParam(Integer.toString(userId));
        param.setRemark(usrName);

        TIMFriendshipManagerExt.getInstance().modifySnsProfile(param, new TIMCallBack() {

            @Override
            public void onError(int code, String desc) {
                // The server-side change from saveUsrName is not undone here, and the user stays
                // on this screen.
                mProgress.dismiss();
                LogUtils.e("SWH","modifySnsProfile failed: " + code + " desc" + desc);
                ToastUtil.toast("保存失败！");
            }

            @Override
            public void onSuccess() {
                LogUtils.e("SWH","modifySnsProfile succ");
                mProgress.dismiss();
                if (saveEditDialog!=null){
                    saveEditDialog.dismiss();
                }
                // canBack is only reached after both the server and the SDK report success.
                canBack();
            }
        });
    }

}
