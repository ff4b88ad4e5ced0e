/*
 * Shows a paged, pull-to-refresh list of users from searchGeneralizeUserList, filterable by a
 * state chosen in a drop-down popup. initData posts the shared NormalRequests with the current
 * page number. onRefresh and a state choice reset the page to 1, while onLoad advances it. A reply
 * either builds the list and adapter the first time, replaces the list on later page-1 replies, or
 * appends to it. The callbacks share mCurrentPage, mTotalPage and generalizeUserLists; replies for
 * a page that is no longer current are dropped, and tapping a row opens MarketInforActivity for
 * that user.
 */
package com.jalrotor.anb.activity.userInfor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.adapter.ewm.MarketInforAdapter;
import com.jalrotor.anb.adapter.ewm.MarketStateAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.PageResponse;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.GeneralizeUserList;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;

import java.util.ArrayList;
import java.util.List;

public class UserMarketInforActivity extends NewWhiteStatusBaseActivity implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Stays true until the first page-1 reply with a list arrives, so a failed first load still
     * takes the build-the-adapter path on retry.
     */
    private boolean isFirst = true;//默认第一次进入页面
    private RelativeLayout mRl_state;
    private TextView mTv_state;
    private PopupWindow mShowCommentPopup;
    private AutoListView mAlv_cotent;
    /**
     * Total page count from the last page-1 reply; it is compared with mCurrentPage to detect the
     * last page.
     */
    private int mTotalPage = 0;
    private int mCurrentPage = 1;
    /**
     * One request object is reused for every call, so an ssType set by the state popup persists
     * across refreshes and further pages.
     */
    private NormalRequests requests;
    private MarketInforAdapter mMAdapter;
    private List<GeneralizeUserList> generalizeUserLists;
    private List<CodeListReponses> mStateList;

    @Override
    protected Object setTitle() {
        return R.string.UserMarketInforActivity_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_user_market_infor);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        createLoaderState();
        mRl_state = (RelativeLayout) findViewById(R.id.rl_market_infor_state);
        mTv_state = (TextView) findViewById(R.id.tv_market_infor_state);
        mAlv_cotent = (AutoListView) findViewById(R.id.alv_user_market_content);
    }

    @Override
    protected void initListener() {
        mRl_state.setOnClickListener(this);
        mLl_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_market_infor_state:
                showSelectState();
                break;
            // Clicks on the load-error view rerun initData with whatever page is current.
            case R.id.ll_load_error_refresh:
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        if (requests == null){
            requests = new NormalRequests();
        }
        requests.currentPage = mCurrentPage;
        // Captured so the reply can tell whether it still matches the page in view. Example:
        // load-more moves to page 3, then a refresh sets page 1; the late page-3 reply sees 3 != 1
        // and returns without touching the list.
        final int requestedPage = mCurrentPage;
        OkHttpHelper.getInstance().post("https://api.app.example/sales/generalize/searchGeneralizeUserList", requests, new AnbCallBack<PageResponse<GeneralizeUserList>>(this, mProgress) {
            @Override
            protected void httpOnReponse(PageResponse<GeneralizeUserList> response) {
                if (requestedPage != mCurrentPage) {
                    return;
                }
                loaderSuccess(mAlv_cotent);
                List<GeneralizeUserList> list =  response.list;
                // A null list leaves everything as it was, including the loading indicators.
                if (list !=null){
                        if (mCurrentPage == 1){/////当为第一次加载时:////两个作用///第一进入界面加载 刷新界面调用
                            // The first page-1 reply creates the list and attaches the adapter and
                            // listeners via setDataView. Later page-1 replies come from a refresh
                            // or a state choice and refill the same list in place.
                            if (isFirst) {
                                isFirst = false;
                                if (generalizeUserLists == null) {
                                    generalizeUserLists = new ArrayList<>();
                                }
                                mTotalPage = response.page.totalPage;
                                generalizeUserLists.addAll(list);
                                setDataView();
                            } else {//刷新界面
                                if (generalizeUserLists == null) {
                                    generalizeUserLists = new ArrayList<>();
                                }
                                mTotalPage = response.page.totalPage;
                                // Clearing and refilling the same list object keeps the adapter,
                                // which was built around it, in step after notifyDataSetChanged.
                                generalizeUserLists.clear();
                                if(list!=null){
                                    generalizeUserLists.addAll(list);
                                    mAlv_cotent.setResultSize(list.size());
                                }
                                if (mMAdapter != null) {
                                    mMAdapter.notifyDataSetChanged();
                                }
                                mAlv_cotent.onRefreshComplete();
                            }
                        } else {//加载更多
                            // Appends the next page to the list already held by the adapter.
                            generalizeUserLists.addAll(list);
                            if (mMAdapter != null) {
                                mMAdapter.notifyDataSetChanged();
                            }
                            mAlv_cotent.onLoadComplete();
                        }

                        // On the last page the size reported to the list view is fixed at 1;
                        // otherwise it is the page's item count. Example: with totalPage 4, page 4
                        // reports 1 whatever its length, and page 2 with 10 rows reports 10.
                        if (mCurrentPage == mTotalPage){
                            mAlv_cotent.setResultSize(1);
                        }else {
                            mAlv_cotent.setResultSize(list.size());
                        }
                }


            }

            // A failed later page ends loading but keeps its page number: the retry requests
            // that same page again.
            @Override
            protected void onNetError() {
                if (mCurrentPage > 1) {
                    mAlv_cotent.onLoadComplete();
                }
                loaderError(mAlv_cotent);
            }

            @Override
            public void onFailOrError(Exception e) {
                // Handled the same way as a network error.
                if (mCurrentPage > 1) {
                    mAlv_cotent.onLoadComplete();
                }
                loaderError(mAlv_cotent);
            }

            @Override
            protected void emptData() {
                // Shows the no-data state on the list when the callback reports empty data.
                loaderNoData(mAlv_cotent);
            }
        });
    }

    private void setDataView() {
        // The adapter is built once around generalizeUserLists; the load, refresh and click
        // listeners are attached only now, after the first page has arrived.
        if (mMAdapter == null) {
            mMAdapter = new MarketInforAdapter(generalizeUserLists);
        }
        mAlv_cotent.setAdapter(mMAdapter);
        mAlv_cotent.setOnLoadListener(this);
        mAlv_cotent.setOnRefreshListener(this);
        mAlv_cotent.setOnItemClickListener(this);
    }

    /**
     * Grey text and the grey arrow mark the popup as closed; openState sets the highlight colour
     * and the other arrow.
     */
    private void closeState() {
        mTv_state.setTextColor(AnbUtils.getColor(R.color.color_939393));
        Drawable drawable = AnbUtils.getDrawable(R.drawable.zhankai_hui);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // first set to its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTv_state.setCompoundDrawables(null, null, drawable, null);
    }

    private void openState() {
        mTv_state.setTextColor(AnbUtils.getColor(R.color.color_fed533));
        Drawable drawable = AnbUtils.getDrawable(R.drawable.zhankai);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTv_state.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onLoad() {
        // Advances the page before requesting, so initData and the stale-reply check both see the
        // new number.
        mCurrentPage++;
        initData();
    }

    @Override
    public void onRefresh() {
        // Resets to the first page; the reply then clears and refills the list.
        mCurrentPage = 1;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List rows sit at positions 1 to size, so position - 1 indexes the data. With 10 items,
        // positions 1 to 10 open a detail screen, while 0 and 11 are ignored.
        if (position != 0 && position != (generalizeUserLists.size() + 1)) {
            Intent intent = new Intent(AnbUtils.getContext(), MarketInforActivity.class);
            intent.putExtra("relateUserId", generalizeUserLists.get(position - 1).userId);
            startActivity(intent);
        }
    }


    private void showSelectState() {
        // The popup and its five state options are built once; later calls only reshow it.
        if (mShowCommentPopup == null) {
            View v = View.inflate(this, R.layout.layout_popup_select_ewmstate, null);
            ListView listView = (ListView) v.findViewById(R.id.lv_item_popup_select_state);
            // The codeKey values 0 to 4 become requests.ssType when chosen.
            CodeListReponses code1 = new CodeListReponses(0, "全部");
            CodeListReponses code2 = new CodeListReponses(1, "未激活");
            CodeListReponses code3 = new CodeListReponses(2, "已激活");
            CodeListReponses code4 = new CodeListReponses(3, "已认证");
            CodeListReponses code5 = new CodeListReponses(4, "已认领");

            if (mStateList == null){
                mStateList = new ArrayList<>();
            }
            mStateList.add(code1);
            mStateList.add(code2);
            mStateList.add(code3);
            mStateList.add(code4);
            mStateList.add(code5);
            MarketStateAdapter mCodeAdapter = new MarketStateAdapter(mStateList);
            listView.setAdapter(mCodeAdapter);
            // WRAP_CONTENT in both directions sizes the popup to its content.
            mShowCommentPopup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//自己计算
            // Focus, a background drawable and outside touch together let a touch outside the
            // popup dismiss it, which runs the dismiss listener below.
            mShowCommentPopup.setFocusable(true);
            mShowCommentPopup.setBackgroundDrawable(new BitmapDrawable());
            mShowCommentPopup.setOutsideTouchable(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A new state restarts from page 1, so the reply replaces the list instead of
                    // appending to it.
                    mCurrentPage = 1;
                    requests.ssType = mStateList.get(position).codeKey;
                    mShowCommentPopup.dismiss();
                    initData();
                }
            });
        }
        openState();
        // The highlight turns on before showing and turns off whenever the popup closes, whether
        // by a choice or by an outside touch.
        mShowCommentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeState();
            }
        });
        mShowCommentPopup.showAsDropDown(mRl_state);
    }


}
