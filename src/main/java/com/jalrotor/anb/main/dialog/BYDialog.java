/*
 * Shows a full-screen dialog offering a village's broker services; the constructor builds it once
 * and each show() fills it. show() reads the stored user and the village JSON saved under
 * HomeConfigs.USER_VILLAGE. It then either shows a no-broker panel, or requests the service list
 * and fills two grids when the reply arrives. villageInfor and userBean are set during show() and
 * read later by every click handler, so clicks assume show() has run with a stored village. User
 * status and village membership decide whether a tap opens chat, auth, profile or phone screens or
 * only shows a hint, and the screen-opening taps other than the phone call dismiss the dialog.
 */
package com.jalrotor.anb.main.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CircleImageView;
import com.jalrotor.anb.activity.auth.Auth3Activity;
import com.jalrotor.anb.activity.auth.BrokerAuthActivity;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.dialog.HintDialog;
import com.jalrotor.anb.main.Bean.BYResponse;
import com.jalrotor.anb.main.Bean.BYServer;
import com.jalrotor.anb.main.Bean.HomeVillageInfor;
import com.jalrotor.anb.main.Bean.VillageRequest;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.main.adpater.HouseBYAdapter;
import com.jalrotor.anb.main.adpater.VillageBYAdapter;
import com.jalrotor.anb.main.common.HomeConfigs;
import com.jalrotor.anb.main.common.HomeUrl;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.DialogUtil;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

public class BYDialog implements View.OnClickListener {

    /**
     * Created once per BYDialog and reused by show() and dismiss(), so the views bound in
     * initPamas keep their last visibility and adapters from one showing to the next.
     */
    private final Dialog dialog;
    private Activity activity;
    /**
     * Request code sent with the CALL_PHONE permission request in contactBroker.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 11009;

    private TextView mT_toauth;
    /**
     * Reused across service-list requests and reset to null by dismiss(), so the first fetch after
     * a dismissal builds a fresh one.
     */
    private VillageRequest villageRequest;      //请求参数
    private LinearLayout mLl_noBroker;     //小区无经纪人
    private LinearLayout mLl_isBroker;     //小区有经纪人
    private CircleImageView mIv_brokerImg; //经纪人头像
    private TextView mTv_broker;
    private TextView mTv_dian;
    private TextView mTv_yzAuth;
    private TextView mTv_hint;

    private GridView mGv_houseServer;      //房屋服务
    private GridView mGv_villageServer;    //小区服务
    /**
     * Parsed again from shared preferences in both setView and getUserByInfor; it stays null if no
     * village was ever stored, yet the click handlers read it without a check.
     */
    private HomeVillageInfor villageInfor; //当前小区
    /**
     * Null until the first show(); onClick and the grid handlers test it for null, while setView
     * and isMember dereference it directly.
     */
    private UserBean userBean;             //登录用户信息


    /**
     * Builds the dialog window with top-left gravity and MATCH_PARENT size, then binds the views
     * once.
     */
    public BYDialog(Activity act) {
        this.activity = act;
        LayoutInflater inflater = LayoutInflater.from(act);
        View view = inflater.inflate(R.layout.layout_home_by, null);
        dialog = new Dialog(act, R.style.custom_dialog);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The display's size becomes the content view's minimum size, so the panel covers the
        // whole screen however little it holds.
        int width = act.getWindowManager().getDefaultDisplay().getWidth();
        int height = act.getWindowManager().getDefaultDisplay().getHeight();
        view.setMinimumWidth(width);
        view.setMinimumHeight(height);
        dialog.onWindowAttributesChanged(localLayoutParams);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Back presses and outside taps cancel through Dialog itself, not through this class's
        // dismiss(), so villageRequest is not cleared on that path.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        initPamas(view);
    }


    private void initPamas(View view) {
        // The close icon gets its own listener rather than this class's onClick, so the
        // broker-status check there never stops the user from closing the dialog.
        view.findViewById(R.id.iv_by_canel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mLl_noBroker = (LinearLayout) view.findViewById(R.id.ll_by_noBroker);
        mLl_isBroker = (LinearLayout) view.findViewById(R.id.ll_byIsBroker);
        mT_toauth = (TextView) view.findViewById(R.id.tv_by_toAuth);
        mT_toauth.setOnClickListener(this);
        mTv_yzAuth = (TextView) view.findViewById(R.id.tv_by_toYZAuth);
        mTv_hint = (TextView) view.findViewById(R.id.tv_noBrokerhint);
        mTv_dian = (TextView) view.findViewById(R.id.tv_Bydian);
        // Starts with the broker panel shown and the no-broker panel GONE; setView later swaps
        // them using INVISIBLE, so the hidden panel still takes up layout space.
        mLl_isBroker.setVisibility(View.VISIBLE);
        mLl_noBroker.setVisibility(View.GONE);
        mIv_brokerImg = (CircleImageView) view.findViewById(R.id.civ_byUserImg);
        mTv_broker = (TextView) view.findViewById(R.id.tv_bybroker);
        mGv_houseServer = (GridView) view.findViewById(R.id.gv_by_HouseServer);
        mGv_villageServer = (GridView) view.findViewById(R.id.gv_by_villageServer);
        RelativeLayout mRl_phone = (RelativeLayout) view.findViewById(R.id.rl_byPhone);
        RelativeLayout mRl_talk = (RelativeLayout) view.findViewById(R.id.rl_byTalk);
        mRl_phone.setOnClickListener(this);
        mRl_talk.setOnClickListener(this);
        mIv_brokerImg.setOnClickListener(this);
        mTv_yzAuth.setOnClickListener(this);
    }

    /**
     * The dialog becomes visible before setView fills it, so the views show their previous or
     * initial state until the stored data is applied and the network reply arrives.
     */
    public void show() {
        dialog.show();
        setView();
    }

    private void setView() {
        // Reloaded on every show so the status checks use the latest stored user.
        userBean = UserGreenDaoHelp.listSelfUser();//用户信息
        String villageStr = SharePreferencesUtil.getString(HomeConfigs.USER_VILLAGE, null);
        // With no stored village nothing is changed: the views keep their earlier state and
        // villageInfor keeps its earlier value, which is null on the first show.
        if (!TextUtils.isEmpty(villageStr)) {
            villageInfor = GsonUtils.gson().fromJson(villageStr, HomeVillageInfor.class);
            // A village whose userId equals 71 gets the no-broker panel; any other userId is used
            // as the broker's id for chat and profile and triggers the service-list request.
            if (villageInfor.userId == 71) {
                mLl_isBroker.setVisibility(View.INVISIBLE);
                mLl_noBroker.setVisibility(View.VISIBLE);
                // Status 1 shows the broker hint together with the auth link; every other status
                // shows the waiting hint and hides the link.
                if (userBean.getUserStatus() == 1) {
                    mTv_hint.setText("我是房产经纪人，想提供服务");
                    mT_toauth.setVisibility(View.VISIBLE);
                } else {
                    mTv_hint.setText("该小区没有经纪人，敬请期待");
                    mT_toauth.setVisibility(View.INVISIBLE);
                }
            } else {
                mLl_isBroker.setVisibility(View.VISIBLE);
                mLl_noBroker.setVisibility(View.INVISIBLE);
                // The request starts before the avatar and name are filled, and setByView fills
                // them again when the reply arrives.
                getUserByInfor();
                String imgUrl = ImageUtil.getImageLoaderUrl(villageInfor.headImg, 3, "_128_128");
                PicassoUtil.setUserHeadImage(imgUrl, mIv_brokerImg);
                mTv_broker.setText(villageInfor.fullName + " " + villageInfor.userStatusNm);
            }
        }

    }

    public void dismiss() {
        villageRequest = null;
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Status 2 blocks every button routed here, the phone row included; a hint dialog appears
        // and this dialog stays open.
        if (userBean != null && userBean.getUserStatus() == 2) {//已是经纪人，无权限发布
            new HintDialog(activity, "您已是经纪人，不可发布必应");
        } else {
            switch (v.getId()) {
                case R.id.tv_by_toAuth:
                    toBrokerAuth();
                    break;
                case R.id.tv_by_toYZAuth:
                    navYzAuthAct();
                    break;
                case R.id.civ_byUserImg:
                    navBrokerDetailAct();
                    break;
                case R.id.rl_byPhone:
                    contactBroker();
                    break;
                // Opens chat with the village's userId as the peer id and no service attached,
                // unlike the grid taps, which pass a BYServer and a type.
                case R.id.rl_byTalk:
                    ChatActivity.navToChat(activity, Integer.toString(villageInfor.userId),
                            villageInfor.fullName, villageInfor.headImg);
                    dismiss();
                    break;
            }
        }
    }

    private void navYzAuthAct() {
        UserBean user = UserGreenDaoHelp.listSelfUser();
        // Re-reads the stored user instead of using userBean; status 2 only toasts and leaves the
        // dialog open.
        if (user.getUserStatus() == 2) {
            ToastUtil.toast("您已经是经纪人了");
        } else {
            Intent intent = new Intent(AnbUtils.getContext(), Auth3Activity.class);
            activity.startActivity(intent);
            dismiss();
        }
    }

    private void toBrokerAuth() {
        // Login state chooses between the broker auth screen and the login screen, and the dialog
        // closes in both cases.
        if (HomeActivity.isLogin()) {
            Intent intent = new Intent(AnbUtils.getContext(), BrokerAuthActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(AnbUtils.getContext(), LoginActivity.class);
            activity.startActivity(intent);
        }
        dismiss();
    }

    private void navBrokerDetailAct() {
        Intent intent = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
        // The village's userId is passed as an int extra under friendUserId.
        intent.putExtra("friendUserId", villageInfor.userId);
        activity.startActivity(intent);
        dismiss();
    }

    /**
     * 获取小区的必应服务列表
     */
    private void getUserByInfor() {
        // Re-parses the stored village instead of reusing the field, then sends its villageId,
        // with a progress dialog handed to AnbCallBack.
        String villageStr = SharePreferencesUtil.getString(HomeConfigs.USER_VILLAGE, null);
        villageInfor = GsonUtils.gson().fromJson(villageStr, HomeVillageInfor.class);
        if (villageRequest == null) {
            villageRequest = new VillageRequest();
        }
        villageRequest.villageId = villageInfor.villageId;
        // Both failure callbacks post to the main thread, show a toast and dismiss, so a failed
        // fetch closes the whole dialog; a reply goes to setByView.
        HttpManager.getInstance().httpNet(HomeUrl.SERVER_LIST, villageRequest,
                new AnbCallBack<BYResponse>(activity, DialogUtil.createProgressBarDialog(activity)) {
                    @Override
                    protected void onNetError() {
                        AnbUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.toast("获取必应信息失败！请检查网络");
                                BYDialog.this.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onFailOrError(Exception error) {
                        AnbUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.toast("获取必应信息失败！请检查网络");
                                BYDialog.this.dismiss();
                            }
                        });
                    }

                    @Override
                    protected void httpOnReponse(BYResponse response) {
                        setByView(response);
                    }
                });
    }

    /**
     * 设置必应页面
     */
    private void setByView(BYResponse response) {
        String imgUrl = ImageUtil.getImageLoaderUrl(villageInfor.headImg, 3, "_128_128");
        PicassoUtil.setUserHeadImage(imgUrl, mIv_brokerImg);
        mTv_broker.setText(villageInfor.fullName + " " + villageInfor.userStatusNm);

        final List<BYServer> houseServerList = response.houseServerList;
        // A null list leaves this grid with the adapter and visibility it had from an earlier
        // showing.
        if (houseServerList != null) {
            int houseSevCount = houseServerList.size();
            // Columns are capped at 4: three services give three columns in one row, while seven
            // give four columns over two rows.
            if (houseSevCount < 4) {
                mGv_houseServer.setNumColumns(houseSevCount);
            } else {
                mGv_houseServer.setNumColumns(4);
            }
            HouseBYAdapter houseBYAdapter = new HouseBYAdapter(houseServerList);
            mGv_houseServer.setAdapter(houseBYAdapter);
            mGv_houseServer.setVisibility(View.VISIBLE);
        }

        final List<BYServer> villageServerList = response.villageServerList;
        if (villageServerList != null) {
            int villageSevCount = villageServerList.size();
            if (villageSevCount < 4) {
                mGv_villageServer.setNumColumns(villageSevCount);
            } else {
                mGv_villageServer.setNumColumns(4);
            }
            VillageBYAdapter villageBYAdapter = new VillageBYAdapter(villageServerList);
            mGv_villageServer.setAdapter(villageBYAdapter);
            mGv_villageServer.setVisibility(View.VISIBLE);

        }
        // House services are open to every status except 2; the chat opens with the tapped
        // BYServer and type 0.
        mGv_houseServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (userBean != null && userBean.getUserStatus() == 2) {//已是经纪人，无权限发布
                    new HintDialog(activity, "您已是经纪人，不可发布必应");
                } else {
                    ChatActivity.navToChat(activity, Integer.toString(villageInfor.userId),
                            villageInfor.fullName, villageInfor.headImg, houseServerList.get(position), 0);
                    dismiss();
                }
            }
        });
        // Non-members see the owner-auth entry; members see mTv_dian instead.
        if (!isMember()) {
            mTv_yzAuth.setVisibility(View.VISIBLE);
            mTv_dian.setVisibility(View.GONE);
        } else {
            mTv_yzAuth.setVisibility(View.GONE);
            mTv_dian.setVisibility(View.VISIBLE);
        }
        // Village services are checked in this order: status 1 is refused, then status 2, then
        // membership of this village; members open chat with the tapped BYServer and type 2.
        mGv_villageServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status 1 is checked before membership, so such a user gets this hint even when
                // the village is in their list.
                if (userBean != null && userBean.getUserStatus() == 1) {//不是业主，无权限发布
                    new HintDialog(activity, "您不是业主");
                } else if (userBean != null && userBean.getUserStatus() == 2) {//已是经纪人，无权限发布
                    new HintDialog(activity, "您已是经纪人，不可发布必应");
                } else if (isMember()) {
                    ChatActivity.navToChat(activity, Integer.toString(villageInfor.userId),
                            villageInfor.fullName, villageInfor.headImg, villageServerList.get(position), 2);
                    dismiss();
                } else {
                    new HintDialog(activity, "您还不是本小区业主");
                }
            }
        });
    }

    /**
     * villageIds is the list text, e.g. "[13, 27]"; empty or null counts as not a member.
     */
    private boolean isMember() {
        // Brackets and spaces are removed, the rest is split on commas, and villageId is compared
        // as a whole string: for "[3, 13]" and villageId 1 neither "3" nor "13" matches, so the
        // result is false.
        return !TextUtils.isEmpty(userBean.getVillageIds()) && Arrays.asList(userBean.getVillageIds()
                .replaceAll("[\\[\\] ]", "").split(",")).contains(Integer.toString(villageInfor.villageId));
    }

    /**
     * 联系经纪人
     */
    private void contactBroker() {
        // Below API 23 the permission is granted at install time, so the call goes straight
        // through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCallPhonePermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CALL_PHONE);
            if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // Without the grant, the system prompt appears and nothing is dialled now; the
                // result goes to the host activity under REQUEST_CODE_ASK_CALL_PHONE.
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
                return;
            }
            callDirectly();
        } else {
            callDirectly();
        }
    }

    /**
     * Dials the broker's mobile with ACTION_CALL; the permission is checked again here, so calling
     * this before a grant returns without starting the call.
     */
    public void callDirectly() {
        Intent myIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + villageInfor.mobile));
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        activity.startActivity(myIntent);
    }

}
