/*
 * Shows a paged list of incoming friend requests, loading more pages when the scroll view reaches
 * the bottom, and lets the user accept a request or open a user's details. initData posts the
 * current page number to the server. Its callback replaces the list for page 1 or appends for
 * later pages, then switches the list footer between its "loading more" and "all loaded" states.
 * srollToBottom advances the page and calls initData again, and failed requests roll the page
 * counter back. Accepting a request marks the entry with isBlocks = 1 and posts an IMEvent. The
 * activity also listens for such events between registering in initIntent and unregistering in
 * onDestroy.
 */
package com.jalrotor.anb.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrotor.anb.IM.adapter.NewFriendAdapter;
import com.jalrotor.anb.IM.bean.AgreeAddFriendReq;
import com.jalrotor.anb.IM.bean.FriendBean;
import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CusScrollView;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.View.ScrollBottomScrollView;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.PageResponse;
import com.jalrotor.anb.event.IMEvent;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewFriendActivity extends NewWhiteStatusBaseActivity implements ScrollBottomScrollView.OnScrollBottomListener, NewFriendAdapter.OnAddClick, AdapterView.OnItemClickListener {

    /**
     * Scroll view that calls srollToBottom once initListener has registered this activity with it.
     */
    @BindView(R.id.sc_new_friends)
    CusScrollView mSc_newFriends;
    /**
     * The list sits inside the scroll view and gets one footer from initListViewFooter, so the
     * footer's position equals friendBeanList.size().
     */
    @BindView(R.id.lv_new_friends)
    ListViewForScrollView mLv_friends;

    @BindView(R.id.rl_new_friend_search)
    RelativeLayout mRl_search;

    private ImageView miv_back;
    private ImageView mIv_addFriend;

    private NewFriendAdapter newFriendAdapter;


    /**
     * Footer views whose visibility is switched together by loading() and loadEnd().
     */
    private ProgressBar mPb_progressBar;
    private TextView mTv_more;
    private TextView mTv_loadFull;
    /**
     * Pages start at 1. srollToBottom increments this before each request, and it is rolled
     * back when a request for a later page fails.
     */
    private int mCurrentPage = 1;

    /**
     * Total page count taken from page-1 responses and compared with mCurrentPage to pick the
     * footer state; an empty first page sets it back to 0.
     */
    private int mTatolPage = 0;
    /**
     * Backing list for the adapter; it stays null until a response or an empty reply arrives, page
     * 1 replaces its contents and later pages append to it.
     */
    private List<FriendBean> friendBeanList;
    /**
     * Stays true until the first non-null page-1 list arrives; only that response binds the
     * adapter through setDataView.
     */
    private boolean isFirst = true;

    /**
     * Request body created once and reused; only currentPage is changed before each post.
     */
    private NormalRequests requests;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_new_friend);
    }

    @Override
    protected void initIntent() {
        // Must be paired with the unregister in onDestroy; onShowMessageEvent only receives events
        // after this call.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        initToolBarParams();
        initListViewFooter();
    }

    private void initListViewFooter() {
        // The footer is inflated without a parent and starts in the "loading more" state until a
        // response chooses loading() or loadEnd().
        View view = LayoutInflater.from(mLv_friends.getContext()).inflate(R.layout.refresh_listview_footer, null);
        mPb_progressBar = (ProgressBar) view.findViewById(R.id.loading);
        mTv_more = (TextView) view.findViewById(R.id.more);
        mTv_loadFull = (TextView) view.findViewById(R.id.loadFull);
        mPb_progressBar.setVisibility(View.VISIBLE);
        mTv_more.setVisibility(View.VISIBLE);
        mTv_loadFull.setVisibility(View.GONE);
        mLv_friends.addFooterView(view,null,true);
    }

    private void initToolBarParams() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTv_title = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        miv_back = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
        mIv_addFriend = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_more);
        mIv_addFriend.setVisibility(View.VISIBLE);
        mIv_addFriend.setImageDrawable(AnbUtils.getDrawable(R.drawable.add_friend));
        mTv_title.setText("新朋友");
    }


    @Override
    protected void initListener() {
        // The search row and the add-friend icon both lead to AddNewFriendActivity through
        // onClick.
        mIv_addFriend.setOnClickListener(this);
        miv_back.setOnClickListener(this);
        mRl_search.setOnClickListener(this);
        mSc_newFriends.registerOnScrollViewScrollToBottom(this);
        mLv_friends.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_new_friend_search:
                navAddFriend();
                break;
            case R.id.iv_toolbar_more:
                navAddFriend();
                break;
            default:
                break;
        }
    }

    private void navAddFriend() {
        Intent intent = new Intent(getApplicationContext(), AddNewFriendActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        if (requests == null) {
            requests = new NormalRequests();
        }
        // The current page is copied into the request before each post; for example, after two
        // bottom scrolls from page 1 this sends 3.
        requests.currentPage = mCurrentPage;
        OkHttpHelper.getInstance().post("https://api.app.example/im/friendsList/myNewFriends",
                requests,
                new AnbCallBack<PageResponse<FriendBean>>(this, mProgress) {
                    @Override
                    protected void onNetError() {
                        // Undoes the increment from srollToBottom. If page 3 fails, the counter
                        // goes back to 2, so the next bottom scroll asks for page 3 again; page 1
                        // is never decremented.
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                        }
                        ToastUtil.toast("网络异常，请检查网络！");
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                        }
                        ToastUtil.toast("请求失败！");
                    }

                    @Override
                    protected void emptData() {
                        // Creates the list even when no data ever arrived, so later reads of its
                        // size find an empty list.
                        if (friendBeanList == null) {
                            friendBeanList = new ArrayList<>();
                        }
                        // An empty first page resets the total page count and the list. The footer
                        // then shows the "all loaded" state.
                        if (mCurrentPage == 1) {
                            mTatolPage = 0;
                            friendBeanList.clear();
                            if (newFriendAdapter != null) {
                                newFriendAdapter.notifyDataSetChanged();
                            }
                        }
                        loadEnd();
                    }

                    @Override
                    protected void httpOnReponse(PageResponse<FriendBean> friendBeanPageResponse) {
                        List<FriendBean> dataList = friendBeanPageResponse.list;
                        if (dataList != null) {
                            // A null list in the response is ignored entirely: the list, the page
                            // count and the footer stay unchanged.
                            if (mCurrentPage == 1) {
                                // Only the first page-1 load attaches the adapter to the list
                                // view.
                                if (isFirst) {
                                    isFirst = false;
                                    if (friendBeanList == null) {
                                        friendBeanList = new ArrayList<>();
                                    }
                                    mTatolPage = friendBeanPageResponse.page.totalPage;
                                    friendBeanList.clear();
                                    friendBeanList.addAll(dataList);
                                    setDataView();
                                } else {
                                    // Later page-1 responses replace the contents of the same list
                                    // object in place and leave the adapter already set.
                                    if (friendBeanList == null) {
                                        friendBeanList = new ArrayList<>();
                                    }
                                    mTatolPage = friendBeanPageResponse.page.totalPage;
                                    friendBeanList.clear();
                                    friendBeanList.addAll(dataList);
                                }
                            } else {
                                // Later pages are appended after the items already loaded.
                                friendBeanList.addAll(dataList);
                                if (newFriendAdapter != null) {
                                    newFriendAdapter.notifyDataSetChanged();
                                }
                            }
                            // With totalPage 3, pages 1 and 2 call loading() so paging stays on,
                            // and page 3 calls loadEnd(), which shows the "all loaded" text and
                            // passes false to setRefresh.
                            if (mCurrentPage == mTatolPage) {
                                loadEnd();
                            } else {
                                loading();
                            }
                        }
                    }

                });
    }


    /**
     * Builds the adapter once from friendBeanList, and setOnAddClick routes accept clicks to
     * agreeAdd.
     */
    private void setDataView() {
        if (newFriendAdapter == null) {
            newFriendAdapter = new NewFriendAdapter(friendBeanList);
        }
        mLv_friends.setAdapter(newFriendAdapter);
        newFriendAdapter.setOnAddClick(this);

    }

    /**
     * Footer state used while more pages remain: spinner and "more" text shown, and true passed to
     * setRefresh.
     */
    private void loading() {
        mPb_progressBar.setVisibility(View.VISIBLE);
        mTv_more.setVisibility(View.VISIBLE);
        mTv_loadFull.setVisibility(View.GONE);
        mSc_newFriends.setRefresh(true);
    }

    /**
     * Footer state for the last or an empty page: spinner and "more" text hidden, the "all loaded"
     * text shown, and false passed to setRefresh.
     */
    private void loadEnd() {
        mPb_progressBar.setVisibility(View.GONE);
        mTv_more.setVisibility(View.GONE);
        mTv_loadFull.setVisibility(View.VISIBLE);
        mSc_newFriends.setRefresh(false);
    }

    @Override
    public void srollToBottom() {
        mCurrentPage++;
        initData();
    }

    @Override
    public void agreeAdd(final int index) {
        AgreeAddFriendReq agreeAddFriendReq = new AgreeAddFriendReq();
        agreeAddFriendReq.friendUserId = friendBeanList.get(index).userId;
        OkHttpHelper.getInstance().post("https://api.app.example/im/addFriends/acceptNewFriend",
                agreeAddFriendReq,
                new AnbCallBack<Object>(this, mProgress) {
                    @Override
                    protected void onNetError() {
                        ToastUtil.toast("网络异常，请检查网络！");
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                        ToastUtil.toast("请求失败！");
                    }

                    @Override
                    protected void httpOnReponse(Object response) {
                        ToastUtil.toast("请求已同意");
                        // The entry is marked locally and redrawn, then an ADD_NEW_FRIEND event is
                        // posted so other subscribers can refresh.
                        friendBeanList.get(index).isBlocks = 1;
                        if (newFriendAdapter != null) {
                            newFriendAdapter.notifyDataSetChanged();
                        }
                        IMEvent imEvent = new IMEvent();
                        imEvent.model = IMEvent.ADD_NEW_FRIEND;
                        EventBus.getDefault().post(imEvent);
                    }

                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击底部加载栏时不跳转到用户详情
        if (position!=friendBeanList.size()){
            Intent intent = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
            intent.putExtra("friendUserId", friendBeanList.get(position).userId);
            startActivity(intent);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(IMEvent message) {
        if (message.model == IMEvent.ADD_NEW_FRIEND) {
            if (friendBeanList == null) {
                return;
            } else {
                if (message.id != 0) {
                    for (int i = 0; i < friendBeanList.size(); i++) {
                        if (friendBeanList.get(i).userId == message.id) {
                            friendBeanList.get(i).isBlocks = 1;
                            if (newFriendAdapter != null) {
                                newFriendAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers events to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
