/*
 * Shows the user's contacts screen: a strip of broker rows, a friend list with a letter index
 * beside it, a new-friend badge, and ways into search, new friends and adding friends. initData
 * posts the friend request, and its reply fills friendBeenList and brokerList before setBrokerView
 * and setDataView rebuild the views from them. Push messages and IM events arrive on the main
 * thread and either edit friendBeenList and the broker rows in place or call initData again for a
 * full reload. The activity registers with EventBus in initIntent and unregisters in onDestroy, so
 * the two handlers only fire between those calls.
 */
package com.jalrotor.anb.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrotor.anb.IM.adapter.FriendListAdapter;
import com.jalrotor.anb.IM.adapter.IndexAdapter;
import com.jalrotor.anb.IM.bean.FriendBean;
import com.jalrotor.anb.IM.bean.FriendList;
import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CusScrollView;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.event.IMEvent;
import com.jalrotor.anb.model.push.PushMess;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.popupwindow.SearchFriendPopup;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.PinYinUtils;
import com.jalrotor.anb.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录
 */

public class FriendListActivity extends NewWhiteStatusBaseActivity implements AdapterView.OnItemClickListener {


    @BindView(R.id.lv_friendList)
    ListViewForScrollView mLv_frindList;
    @BindView(R.id.lv_search_index)
    ListView mLv_searchIndex;
    @BindView(R.id.sc_friendlist)
    CusScrollView mSc_friend;
    @BindView(R.id.ll_new_friends)
    LinearLayout mLl_newFriend;
    @BindView(R.id.ll_friends_broker)
    LinearLayout mLl_brokers;
    @BindView(R.id.tv_new_friends_num)
    TextView mTv_newFriendsNum;
    @BindView(R.id.rl_friend_list)
    RelativeLayout mRl_search;
    /**
     * Kept as one list object for the whole activity: reloads clear and refill it, and both the
     * search popup and each new FriendListAdapter are handed this same object.
     */
    private List<FriendBean> friendBeenList = new ArrayList<>();
    /**
     * Replaced by the reply's broker list on each load and may be null when the reply has none;
     * setBrokerView treats null and empty alike.
     */
    private List<FriendBean> brokerList;
    /**
     * Index letters shown beside the list: after setDataView runs on a non-empty list, entry 0 is
     * the placeholder "0", followed by each distinct first letter in list order.
     */
    private List<String> searchList = new ArrayList<>();
    private FriendListAdapter friendListAdapter;
    private ImageView miv_back;
    private ImageView mIv_addFriend;
    private SearchFriendPopup searchFriendPopup;


    @Override
    protected void setView() {
        setContentView(R.layout.activity_friend_list);
    }

    @Override
    protected void initIntent() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        initToolBarParams();

        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean == null) {
            finish();
        }

        // The badge starts hidden; setNoRead shows it once a reply reports unread requests.
        mTv_newFriendsNum.setVisibility(View.GONE);

    }

    private void initToolBarParams() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTv_title = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        miv_back = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
        mIv_addFriend = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_more);
        mIv_addFriend.setVisibility(View.VISIBLE);
        mIv_addFriend.setImageDrawable(AnbUtils.getDrawable(R.drawable.add_friend));
        mTv_title.setText("通讯录");
    }

    @Override
    protected void initListener() {
        // The search row, the new-friends row and the two toolbar buttons go to onClick, while
        // both lists go to onItemClick.
        mIv_addFriend.setOnClickListener(this);
        miv_back.setOnClickListener(this);
        mLv_searchIndex.setOnItemClickListener(this);
        mLv_frindList.setOnItemClickListener(this);
        mLl_newFriend.setOnClickListener(this);
        mRl_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first for every click; ids other than the three below get no further
        // action here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_friend_list:
                showSearchDialog();
                break;
            case R.id.ll_new_friends:
                navNewFriend();
                break;
            case R.id.iv_toolbar_more:
                navAddFriend();
                break;
        }
    }

    private void showSearchDialog() {
        // The popup is built once and reused, so later loads reach it only through the
        // friendBeenList object it was given, which is refilled in place.
        if (searchFriendPopup == null) {
            searchFriendPopup = new SearchFriendPopup(this, friendBeenList, 1);
        }
        searchFriendPopup.show();
        // The listener is set again on each show; on dismiss it calls closeInPut.
        searchFriendPopup.setDismissListener(new SearchFriendPopup.DismissListener() {
            @Override
            public void popupDismiss() {
                closeInPut();
            }
        });
    }

    private void navNewFriend() {
        // The status update runs through HttpManager and every outcome is ignored, so the
        // new-friends screen opens at once without waiting for the reply.
        HttpManager.getInstance().httpNet(new Runnable() {
            @Override
            public void run() {
                OkHttpHelper.getInstance().post("http://api.example/im/friendsList/updateNewFriendStatus", new Requests(), new AnbCallBack() {
                    @Override
                    protected void onNetError() {
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                    }

                    @Override
                    protected void httpOnReponse(Object o) {
                    }
                });
            }
        });


        Intent intent = new Intent(getApplicationContext(), NewFriendActivity.class);
        startActivity(intent);
        // The badge is hidden only on this screen; the next load shows it again if the reply still
        // reports unread requests.
        mTv_newFriendsNum.setVisibility(View.GONE);
    }

    private void navAddFriend() {
        Intent intent = new Intent(getApplicationContext(), AddNewFriendActivity.class);
        startActivity(intent);
    }


    @Override
    protected void initData() {
        // initData also runs again on push 20/22 and IMEvent model 4. The friend list is cleared
        // when the reply arrives, which stops the friends from being added twice.
        if (brokerList != null) {
            brokerList.clear();
        }
        OkHttpHelper.getInstance().post("http://api.example/im/friendsList/myFriends", new Requests(), new AnbCallBack<FriendList>(this, mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("加载失败！请稍后重试");
            }

            @Override
            protected void httpOnReponse(FriendList friendList) {

                // A null count and a zero count both hide the badge; any other value, such as 3,
                // shows "3".
                if (friendList.notRead != null && friendList.notRead != 0) {
                    setNoRead(friendList.notRead);
                } else {
                    setNoRead(0);
                }
                friendBeenList.clear();
                if (friendList.friendsList != null) {
                    friendBeenList.addAll(friendList.friendsList);
                }
                brokerList = friendList.brokerList;
                setBrokerView();
                setDataView();
            }
        });

    }

    private void setBrokerView() {
        mLl_brokers.removeAllViews();
        if ((brokerList != null) && (brokerList.size() > 0)) {
            mLl_brokers.setVisibility(View.VISIBLE);
            for (int i = 0; i < brokerList.size(); i++) {
                View view = LayoutInflater.from(mLl_brokers.getContext()).inflate(R.layout.item_friends_broker, mLl_brokers, false);
                ImageView brokerImg = (ImageView) view.findViewById(R.id.iv_broker_friends_img);
                TextView brokerName = (TextView) view.findViewById(R.id.tv_friends_broker_name);
                PicassoUtil.setUserHeadImage(ImageUtil.getImageLoaderUrl(brokerList.get(i).headImg, 3, "_86_86"), brokerImg);
                brokerName.setText(brokerList.get(i).fullName);
                // The userId is stored as the row's tag; the click handler casts it back to
                // Integer, and the REMARK and DEL handlers find rows by comparing it as a string.
                view.setTag(brokerList.get(i).userId);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toUserDetails((Integer) view.getTag());
                    }
                });
                // A row is only added while the container holds fewer children than there are
                // brokers. Old rows are removed first, so each load rebuilds one row per broker.
                if (mLl_brokers.getChildCount() < brokerList.size()) {
                    mLl_brokers.addView(view, i);
                }
            }
        } else {
            mLl_brokers.setVisibility(View.GONE);
        }
    }

    private void setDataView() {
        if ((friendBeenList != null) && (friendBeenList.size() != 0)) {
            mLv_frindList.setVisibility(View.VISIBLE);
            // Letters are rebuilt from the current friends, so removed ones leave no stale letter.
            searchList.clear();
            //FIXME:此处两段循环是否可以合并成一段
            if (!searchList.contains("0")) {
                // The placeholder sits at index 0 so that index positions line up with
                // onItemClick, which ignores taps on position 0; friends with letters A, B, A give
                // ["0", "A", "B"].
                searchList.add(0, "0");
            }
            for (int i = 0; i < friendBeenList.size(); i++) {
                if (!searchList.contains(friendBeenList.get(i).firstPinyin)) {
                    searchList.add(friendBeenList.get(i).firstPinyin);
                }
            }
            friendListAdapter = new FriendListAdapter(friendBeenList, 1);
            mLv_frindList.setAdapter(friendListAdapter);
            // getTop reads the list's current layout position, so the index margin follows
            // wherever the list sits when the reply arrives.
            int top = mLv_frindList.getTop();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLv_searchIndex.getLayoutParams();
            layoutParams.setMargins(0, top + 40, 0, 0);
            mLv_searchIndex.setLayoutParams(layoutParams);
            IndexAdapter indexAdapter = new IndexAdapter(searchList);
            mLv_searchIndex.setAdapter(indexAdapter);
        } else {
            // With no friends the list is hidden but keeps its space, and the index loses its
            // adapter, so searchList's old letters are no longer shown.
            mLv_frindList.setVisibility(View.INVISIBLE);
            mLv_searchIndex.setAdapter(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Both lists share this handler; the source list decides whether position i indexes
        // friendBeenList or searchList.
        if (adapterView == mLv_frindList) {
            toUserDetails(friendBeenList.get(i).userId);
        } else if (adapterView == mLv_searchIndex) {
            if (i != 0) {
                // Finds the first friend whose first letter matches the tapped letter; tapping "B"
                // in ["0", "A", "B"] scans friends until the first one with "B" at position j.
                for (int j = 0; j < friendBeenList.size(); j++) {
                    if (TextUtils.equals(friendBeenList.get(j).firstPinyin, searchList.get(i))) {
                        // The row's top is added to the list's top because the outer scroll view,
                        // not the list, does the scrolling.
                        mSc_friend.scrollTo(0, mLv_frindList.getTop() + mLv_frindList.getChildAt(j).getTop());
                        break;
                    }
                }
            }
        }
    }

    private void toUserDetails(Integer userId) {
        Intent intent = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
        intent.putExtra("friendUserId", userId);
        startActivity(intent);
    }


    @Override
    protected void onBack() {
        // Back first closes an open search popup and only leaves the screen when none is showing.
        if (searchFriendPopup != null && searchFriendPopup.isShowing()) {
            searchFriendPopup.dimiss();
        } else {
            super.onBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(PushMess pushMess) {
        // doId 21 removes the first friend with that userId, redraws, and rebroadcasts the removal
        // as an IMEvent DEL; doIds 20 and 22 reload everything.
        if (pushMess.doId == 21) {
            //删除好友
            if (friendBeenList != null) {
                for (int i = 0; i < friendBeenList.size(); i++) {
                    if (friendBeenList.get(i).userId.equals(pushMess.userId)) {
                        friendBeenList.remove(i);
                        setDataView();
                        IMEvent imEvent = new IMEvent();
                        imEvent.model = IMEvent.DEL;
                        imEvent.id = pushMess.userId;
                        // This activity also receives the DEL event; by then the friend is already
                        // gone from the list, so its handler only goes on to check the broker
                        // rows.
                        EventBus.getDefault().post(imEvent);
                        return;
                    }
                }
            }
        } else if (pushMess.doId == 22 || pushMess.doId == 20) {
            initData();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(IMEvent imEvent) {
        if (imEvent.model == IMEvent.REMARK) {
            // A remark renames the first matching friend and recomputes its index letter from the
            // first pinyin character, but searchList is only rebuilt on the next setDataView.
            for (int i = 0; i < friendBeenList.size(); i++) {
                if (imEvent.id == friendBeenList.get(i).userId) {
                    friendBeenList.get(i).fullName = imEvent.name;
                    friendBeenList.get(i).firstPinyin = PinYinUtils.getPinyin(imEvent.name).substring(0, 1);
                    if (friendListAdapter != null) {
                        friendListAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
            // Reached only when no friend matched: the id is looked up among the broker rows by
            // tag, and only that row's name text changes.
            for (int i = 0; i < mLl_brokers.getChildCount(); i++) {
                if (TextUtils.equals(Integer.toString(imEvent.id), Integer.toString((int) mLl_brokers.getChildAt(i).getTag()))) {
                    TextView mTv_talkPeer = (TextView) mLl_brokers.getChildAt(i).findViewById(R.id.tv_friends_broker_name);
                    mTv_talkPeer.setText(imEvent.name);
                    return;
                }
            }
            return;
        } else if (imEvent.model == IMEvent.ADD_NEW_FRIEND) {
            initData();
        } else if (imEvent.model == IMEvent.DEL) {
            // Unlike the push path, this removal posts no new event, so it cannot repeat itself.
            for (int i = 0; i < friendBeenList.size(); i++) {
                if (imEvent.id == friendBeenList.get(i).userId) {
                    friendBeenList.remove(i);
                    setDataView();
                    return;
                }
            }
            // Broker rows are removed from the view only; brokerList keeps the entry until the
            // next load rebuilds the strip.
            for (int i = 0; i < mLl_brokers.getChildCount(); i++) {
                if (TextUtils.equals(Integer.toString(imEvent.id), Integer.toString((int) mLl_brokers.getChildAt(i).getTag()))) {
                    mLl_brokers.removeViewAt(i);
                    return;
                }
            }
        }
    }

    private void setNoRead(int num) {
        if (num == 0) {
            mTv_newFriendsNum.setVisibility(View.GONE);
        } else {
            mTv_newFriendsNum.setVisibility(View.VISIBLE);
            // The count is turned into a string first, because setText with an int would be read
            // as a resource id.
            mTv_newFriendsNum.setText(num + "");
        }
    }


}
