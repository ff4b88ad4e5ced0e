/*
 * Hosts the main screen: a bottom bar with one item per MainTab, where every tab except BY swaps a
 * fragment into fl_home_content and BY opens a services dialog. initParams fills mTabViews and
 * registers with EventBus, then either handles the launching intent or reselects the saved tab;
 * onNewIntent sends later intents through the same handleIntent. The fragment fields are written
 * only through the setters, and the login, message and server events and the static refresh flags
 * reach the fragments only through those fields. The discover and message badges live in the bar
 * items and are set through setBadge.
 */
package com.jalrotor.anb.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.BaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.base.fragment.BaseV4Fragment;
import com.jalrotor.anb.common.Url;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.entity.MainTab;
import com.jalrotor.anb.event.LoginEvent;
import com.jalrotor.anb.event.ServerEvent;
import com.jalrotor.anb.main.Bean.MainVillageInfor;
import com.jalrotor.anb.main.Bean.VillageRequest;
import com.jalrotor.anb.main.common.HomeConfigs;
import com.jalrotor.anb.main.dialog.BYDialog;
import com.jalrotor.anb.main.fragment.CenterV4Fragment;
import com.jalrotor.anb.main.fragment.DiscoveredV4Fragment;
import com.jalrotor.anb.main.fragment.Home2V4Fragment;
import com.jalrotor.anb.model.DiscoverMainResponses;
import com.jalrotor.anb.model.even.Mess;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面：底部菜单(MainTab)切换首页、消息、发现、我的；必应打开服务弹框。
 * Single instance (singleTask): extras arrive in onCreate or onNewIntent.
 * model 121: change village ("villageinfor"), 122: message tab, 123: after a forced logout.
 */
public class HomeActivity extends BaseActivity {

    /*房源或小区有变化，回到首页时刷新*/
    public static boolean isHouseRefresh;
    /**
     * Read and cleared together with isHouseRefresh in onResume; either flag being true leads to a
     * single home2Fragment.refresh().
     */
    public static boolean isVillageRefresh;

    /**
     * Filled only through the setters below and null until then; every use in this class checks
     * for null first.
     */
    private Home2V4Fragment home2Fragment;
    private DiscoveredV4Fragment discoveredFragment;
    private CenterV4Fragment centerFragment;
    /**
     * Comes from the "villageinfor" extra in initIntent and is replaced by a model 121 intent;
     * exposed through getMainVillageInfor.
     */
    private MainVillageInfor mMainVillageInfor;
    /**
     * Last FIND_MAIN answer, or null when logged out or before the first answer arrives.
     */
    private DiscoverMainResponses mDiscoverMainResponses;
    /**
     * Built on the first BY tap and reused; it is also the target of the call-phone permission
     * result.
     */
    private BYDialog byDialog;
    /**
     * Written by each selectTab call; onSaveInstanceState stores its index.
     */
    private MainTab mCurrentTab;
    /**
     * One bar item per MainTab, indexed by getIdx() and filled in initParams from the bar child at
     * that same position.
     */
    private final View[] mTabViews = new View[MainTab.values().length];

    /**
     * Being logged in only means that a self user is stored locally; the server is not asked.
     */
    public static boolean isLogin() {
        return UserGreenDaoHelp.listSelfUser() != null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initIntent() {
        mMainVillageInfor = (MainVillageInfor) getIntent().getSerializableExtra("villageinfor");
    }

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; the @Subscribe methods below run on the main
        // thread.
        EventBus.getDefault().register(this);
        FragmentManager fm = getSupportFragmentManager();
        ViewGroup bar = (ViewGroup) findViewById(R.id.ll_home_tabs);
        for (MainTab tab : MainTab.values()) {
            // After a restore the manager holds new instances; MainTab must hand out those.
            BaseV4Fragment restored = (BaseV4Fragment) fm.findFragmentByTag(tab.name());
            if (restored != null) {
                tab.setFragment(restored);
            }
            // Bar children are matched to tabs by position, so the layout order has to follow the
            // MainTab indexes.
            View item = bar.getChildAt(tab.getIdx());
            // BY has no icon in MainTab (placeholder 1).
            ((ImageView) item.findViewById(R.id.iv_main_tab_icon))
                    .setImageResource(tab == MainTab.BY ? R.drawable.main_bar_by : tab.getResIcon());
            ((TextView) item.findViewById(R.id.tv_main_tab_name)).setText(tab.getResName());
            // onClick reads the tab back from this tag; views without one give null and are
            // ignored.
            item.setTag(tab);
            mTabViews[tab.getIdx()] = item;
        }
        // A fresh start reads the launching intent's extras; after a restore only the saved tab
        // index is used and the intent is not processed again.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            selectTab(MainTab.values()[savedInstanceState.getInt("tab")]);
        }
    }

    @Override
    protected void initListener() {
        // Needs every slot of mTabViews filled by initParams first.
        for (View item : mTabViews) {
            item.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // The first badge fetch; true also pushes the data to discoveredFragment once it is set.
        getElitMess(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls see its extras, because a singleTask
        // activity receives repeat launches here instead of being recreated.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        int model = intent.getIntExtra("model", 0);
        MainVillageInfor infor = (MainVillageInfor) intent.getSerializableExtra("villageinfor");
        // A village change needs both model 121 and a non-null extra; 121 without the extra only
        // shows the home tab.
        if (model == 121 && infor != null) {
            mMainVillageInfor = infor;
            if (home2Fragment == null) {
                // Home2 is not built yet and starts from the cached village.
                SharePreferencesUtil.saveString(HomeConfigs.USER_VILLAGE, GsonUtils.gson().toJson(infor));
            } else {
                // Only the village id is copied, and the fragment loads the rest itself.
                VillageRequest request = new VillageRequest();
                request.villageId = infor.villageId;
                home2Fragment.getVillageInfor(request);
            }
        }
        // 122: 回到消息界面; 121, 123 and a plain start show the home tab.
        selectTab(model == 122 ? MainTab.MESSAGE : MainTab.HOME);
    }

    private void selectTab(MainTab selected) {
        // One transaction covers all tabs, so the new tab appears and the old ones hide together.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (MainTab tab : MainTab.values()) {
            View item = mTabViews[tab.getIdx()];
            // Selection state and text colour are set for every item, BY included, even though BY
            // has no fragment.
            item.setSelected(tab == selected);
            ((TextView) item.findViewById(R.id.tv_main_tab_name)).setTextColor(
                    AnbUtils.getColor(tab == selected ? R.color.color_523636 : R.color.color_939393));
            if (tab == MainTab.BY) {
                continue;
            }
            // Tab fragments are added on first selection, then shown and hidden.
            BaseV4Fragment fragment = tab.getFragment();
            if (tab == selected) {
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.fl_home_content, fragment, tab.name());
                }
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        // Synchronous, so isAdded() is current for the next switch.
        ft.commitNowAllowingStateLoss();
        mCurrentTab = selected;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        MainTab tab = (MainTab) view.getTag();
        // BY never changes the selected tab: it either opens the login screen or shows the
        // services dialog.
        if (tab == MainTab.BY) {
            // The services sheet reads the stored user, so it needs a login.
            if (!isLogin()) {
                startActivity(new Intent(AnbUtils.getContext(), LoginActivity.class));
                return;
            }
            // Reusing the single dialog keeps the permission callback pointed at the dialog that
            // asked.
            if (byDialog == null) {
                byDialog = new BYDialog(this);
            }
            byDialog.show();
        } else if (tab != null) {
            selectTab(tab);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are static, so any screen can set them; clearing both here gives one refresh
        // per return, however many changes were flagged.
        if (isHouseRefresh || isVillageRefresh) {
            isHouseRefresh = false;
            isVillageRefresh = false;
            // If home2Fragment is not set yet, the flags are still cleared and no refresh happens.
            if (home2Fragment != null) {
                home2Fragment.refresh();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initParams through savedInstanceState.getInt("tab").
        outState.putInt("tab", mCurrentTab.getIdx());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only BYDialog's call request with its first result granted places the call; a denied or
        // empty result does nothing.
        if (requestCode == BYDialog.REQUEST_CODE_ASK_CALL_PHONE && byDialog != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            byDialog.callDirectly();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setHome2Fragment(Home2V4Fragment home2Fragment) {
        this.home2Fragment = home2Fragment;
    }

    public void setDiscoveredFragment(DiscoveredV4Fragment discoveredFragment) {
        this.discoveredFragment = discoveredFragment;
    }

    public void setCenterFragment(CenterV4Fragment centerFragment) {
        this.centerFragment = centerFragment;
    }

    /**
     * Null when the activity was started without a "villageinfor" extra and no model 121 intent
     * has arrived since.
     */
    public MainVillageInfor getMainVillageInfor() {
        return mMainVillageInfor;
    }

    public DiscoverMainResponses getmDiscoverMainResponses() {
        return mDiscoverMainResponses;
    }

    /**
     * 发现页的未读数(消息、点赞、评论)，显示在发现菜单上；refresh 时同时刷新发现页。
     */
    public void getElitMess(final boolean refresh) {
        // When logged out, the badges are cleared locally and no request is sent.
        if (!isLogin()) {
            setElitMess(null, refresh);
            return;
        }
        // Network errors change nothing and other failures are only logged, so the badge keeps its
        // previous value.
        HttpManager.getInstance().httpNet(Url.FIND_MAIN, new Requests(), new AnbCallBack<DiscoverMainResponses>() {
            @Override
            protected void onNetError() {
            }

            @Override
            public void onFailOrError(Exception e) {
                LogUtils.d(TAG, "getElitMess " + e.getMessage());
            }

            @Override
            protected void httpOnReponse(DiscoverMainResponses data) {
                setElitMess(data, refresh);
            }
        });
    }

    private void setElitMess(DiscoverMainResponses data, boolean refresh) {
        mDiscoverMainResponses = data;
        // msg_count 2, likedCount 3 and commentCount null add up to 2 + 3 + 0 = 5.
        int count = data == null ? 0 : num(data.msg_count) + num(data.likedCount) + num(data.commentCount);
        // circle_count alone gives a visible empty badge when the number is 0.
        setBadge(MainTab.DISCOVER, count, data != null && num(data.circle_count) > 0);
        if (refresh && discoveredFragment != null) {
            discoveredFragment.setDataView(data);
        }
    }

    /**
     * Null counts in the answer count as 0.
     */
    private static int num(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * 消息菜单的未读数，0 时隐藏
     */
    public void setMessageUnread(int count) {
        // The message tab never shows a dot, so 0 hides its badge.
        setBadge(MainTab.MESSAGE, count, false);
    }

    /* count > 0 shows the number, otherwise dot shows an empty badge */
    private void setBadge(MainTab tab, int count, boolean dot) {
        TextView badge = (TextView) mTabViews[tab.getIdx()].findViewById(R.id.tv_main_tab_badge);
        badge.setText(count > 0 ? String.valueOf(count) : "");
        // count 0 with dot true gives a visible empty badge, count 0 with dot false hides it, and
        // a negative count behaves like 0.
        badge.setVisibility(count > 0 || dot ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Nothing else refreshes the me tab and the badges after a login or logout.
        if (centerFragment != null) {
            // Reloads the me tab for the new login state.
            centerFragment.initData();
        }
        // After a logout isLogin() is already false, so this resets the discover badge without a
        // request.
        getElitMess(true);
        // Only a logout zeroes the message badge; after a login its count is left as it is.
        if (!event.isLogin) {
            setMessageUnread(0);
        }
        // A login event that carries a village switches the home tab to it, but only when
        // home2Fragment is set.
        if (event.villageId != null && home2Fragment != null) {
            VillageRequest request = new VillageRequest();
            request.villageId = event.villageId;
            home2Fragment.getVillageInfor(request);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessRead(Mess mess) {
        // Reading messages changes the unread counts, so the badges and the discover page are
        // fetched again.
        getElitMess(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerEvent(ServerEvent event) {
        // Only SERVER_BY events refresh the home tab.
        if (event.model == ServerEvent.SERVER_BY && home2Fragment != null) {
            home2Fragment.refresh();
        }
    }
}
