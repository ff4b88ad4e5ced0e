/*
 * Collects a feedback message and a phone number and posts them with the stored user's name.
 * submitMess reads both fields, looks up the local user through UserGreenDaoHelp, and sends only
 * when one is found; otherwise it just shows a toast. A successful response shows a confirmation
 * toast and closes the screen, while network errors go to setNetwork.
 */
package com.jalrotor.anb.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.model.GusetBookRequest;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.ToastUtil;

/**
 * 游客意见反馈
 */
public class GustSuggestActivity extends NewWhiteStatusBaseActivity {
    private Button mBt_submit;
    private EditText mEt_message;
    private EditText mEt_tel;

    @Override
    protected Object setTitle() {
        return R.string.gustSuggestAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_gust_suggest);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mEt_message = (EditText) findViewById(R.id.et_gustSuggestAct_message);
        mEt_tel = (EditText) findViewById(R.id.et_gustSuggestAct_tel);
        mBt_submit = (Button) findViewById(R.id.bt_gustSuggestAct_submit);
    }

    @Override
    protected void initListener() {
        mBt_submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // The base activity sees the click first; only the submit button is handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_gustSuggestAct_submit:
                submitMess();
                break;

            default:
                break;
        }
    }

    /**
     * Neither field is checked for emptiness; only the presence of a stored user decides whether
     * the request is sent.
     */
    private void submitMess() {
        String message = mEt_message.getText().toString().trim();
        String tel = mEt_tel.getText().toString().trim();
        // A null result takes the toast branch and sends nothing.
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean == null) {
            ToastUtil.toast("请输入有效的意见！");
        } else {
            // Constructor arguments go in the order user name, phone, message.
            GusetBookRequest request = new GusetBookRequest(userBean.getUserName(), tel, message);
            OkHttpHelper.getInstance().post("http://api.service.example/user/guestBook/save", request, new AnbCallBack() {
                @Override
                protected void onNetError() {
                    setNetwork();
                }

                @Override
                public void onFailOrError(Exception e) {
                }

                @Override
                protected void httpOnReponse(Object o) {
                    ToastUtil.toast("意见提交成功！");
                    // Closes the screen through the base class after a successful submit.
                    onBack();
                }
            });
        }

    }
}
