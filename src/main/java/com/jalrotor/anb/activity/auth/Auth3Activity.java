/*
 * Lists the villages linked to the current user and lets a user not yet linked to the selected
 * village request owner authentication through its broker. initParams decides whether the request
 * block is shown, initData fetches the village list into the list view, and a tap on the contact
 * label asks the server for a service record before opening the broker chat. Both network calls
 * hand the base class's progress dialog to their callbacks and report failures by toast.
 */
package com.jalrotor.anb.activity.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.auth.adapter.VillageAuthYzAdapter;
import com.jalrotor.anb.auth.model.AuthYzServerRequest;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.main.Bean.BYServer;
import com.jalrotor.anb.main.Bean.HomeVillageInfor;
import com.jalrotor.anb.main.Bean.MainVillageInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Auth3Activity extends NewWhiteStatusBaseActivity {

    private VillageAuthYzAdapter adapter;
    @BindView(R.id.lv_authVillages)
    ListViewForScrollView listView;
    @BindView(R.id.ll_toYzAuth)
    LinearLayout mLl_toAuthYz;
    @BindView(R.id.tv_auth_village)
    TextView mTv_authVillage;
    @BindView(R.id.tv_auth_cotant_broker)
    TextView mTv_cotantBroker;
    private HomeVillageInfor villageInfor;

    @Override
    protected String setTitle() {
        return "认证小区";
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_auth3);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        String village = SharePreferencesUtil.getString("villageInfor", null);
        villageInfor = GsonUtils.gson().fromJson(village, HomeVillageInfor.class);
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        // A user with no stored village ids always sees the request block.
        if (userBean != null && !TextUtils.isEmpty(userBean.getVillageIds())) {
            String villageIds = userBean.getVillageIds();
            // Same bracket-stripping membership test as the status screen: "[5, 7]" becomes ["5",
            // "7"], and a match hides the request block and returns before the heading text is
            // set.
            if (Arrays.asList(villageIds.replaceAll("[\\[\\] ]", "").split(",")).contains(Integer.toString(villageInfor.villageId))) {
                mLl_toAuthYz.setVisibility(View.GONE);
                return;
            }
        }
        mTv_authVillage.setText("成为" + villageInfor.villageNm + "业主");
        mLl_toAuthYz.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        mTv_cotantBroker.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Requests request = new Requests();
        // onSuccess fills the list. Network errors and failures leave the list empty and show a
        // toast.
        HttpManager.getInstance().httpNet("http://api.service.example/sys/userVillage/getUserVillages", request, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                ToastUtil.toast("网络异常，请检查网络");
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("小区列表请求失败！");
            }

            // Left empty: this untyped callback handles its result in onSuccess instead.
            @Override
            protected void httpOnReponse(Object o) {
            }

            @Override
            public void onSuccess(Response response, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws JSONException when "data" is absent; that exception is only
                    // printed, so the list gets no adapter.
                    String data = jsonObject.getString("data");

                    // The TypeToken keeps the generic element type so Gson builds MainVillageInfor
                    // objects rather than maps.
                    List<MainVillageInfor> mainVillageInfors = GsonUtils.gson().fromJson(data,
                            new TypeToken<List<MainVillageInfor>>() {
                            }.getType());
                    setDataView(mainVillageInfors);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void setDataView(List<MainVillageInfor> mainVillageInfors) {
        if (mProgress.isShowing()) {
            mProgress.dismiss();
        }
        // Each call replaces the adapter with a new one over the given list.
        adapter = new VillageAuthYzAdapter(mainVillageInfors);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_auth_cotant_broker:
                getYzInfor();
                break;
        }
    }

    private void getYzInfor() {
        AuthYzServerRequest request = new AuthYzServerRequest();
        // The broker is identified by the selected village's userId.
        request.brokerUserId = villageInfor.userId;
        HttpManager.getInstance().httpNet("http://api.service.example/service/server/confirmOwner", request, new AnbCallBack<BYServer>(this, mProgress) {
            @Override
            protected void onNetError() {
                ToastUtil.toast("网络异常，请检查网络");
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("必应服务请求失败！");
            }

            @Override
            protected void httpOnReponse(BYServer byServer) {
                yzYz(byServer);
            }
        });
    }

    private void yzYz(BYServer byServer) {
        // Opens the chat with the village's broker, passing the server record and 1, then finishes
        // so this screen is not left behind the chat.
        ChatActivity.navToChat(this, Integer.toString(villageInfor.userId), villageInfor.fullName,
                villageInfor.headImg, byServer, 1);
        finish();
    }
}
