/*
 * Lists the user's saved houses and villages page by page, with pull-to-refresh, load-more,
 * swipe-to-delete and a tap through to a detail page. initData posts mRequests to the search
 * endpoint. Its callback builds the list on the first page-1 answer, replaces it on later page-1
 * answers from a refresh or a search result, and appends to it for pages above 1. mCurrentPage and
 * mRequests.currentPage together choose the page, and a failed load rolls mCurrentPage back.
 * Deletion posts the shared mDelRequests and removes the row only after the server answers.
 */
package com.jalrotor.anb.activity.other;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.html.HouseHtmlActivity;
import com.jalrotor.anb.activity.html.VillageHtmlActivity;
import com.jalrotor.anb.adapter.CollectListAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.model.CollectInfor;
import com.jalrotor.anb.model.CollectReqposes;
import com.jalrotor.anb.model.CollectRequests;
import com.jalrotor.anb.model.DelCollectRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ToastUtil;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的收藏
 */
public class CollectActivity extends NewWhiteStatusBaseActivity implements IXListViewListener,
        AdapterView.OnItemClickListener {
    private PullToRefreshSwipeMenuListView mLv_collectCotent;
    private LinearLayout mLl_search;
    /**
     * One request object serves every list load; its page number and address filter are changed in
     * place before each call.
     */
    private CollectRequests mRequests;//搜索
    /**
     * Created on the first delete and reused afterwards; uchId is overwritten for each delete.
     */
    private DelCollectRequests mDelRequests;//删除收藏
    /**
     * Created by the first successful response; until then it is null and the swipe-delete handler
     * does nothing.
     */
    private List<CollectInfor> mCollectInfors;
    private CollectListAdapter mCLAdapter;
    /**
     * The 1-based page last requested; onLoadMore increments it before the request and the error
     * callbacks undo that.
     */
    private int mCurrentPage = 1;
    /**
     * Stays -1 until the first page-1 response arrives.
     */
    private int mToTalPage = -1;
    /**
     * True until the first page-1 response; that response builds the adapter, and later ones only
     * refresh it.
     */
    private boolean isFirst = true;

    /**
     * The same code is checked in onActivityResult to pick out the search screen's answer.
     */
    private final int SEARCH_REQUEST_CODE = 35;

    @Override
    protected Object setTitle() {
        return R.string.collectAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_collect);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mLv_collectCotent = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_collect_content);
        mLl_search = (LinearLayout) findViewById(R.id.ll_collectAct_search);//搜索
        if (mRequests == null) {
            mRequests = new CollectRequests();
        }
        // Every row gets exactly one delete action, 90 dp wide converted to pixels.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf5,
                        0xf5, 0xf5)));
                // set item width
                deleteItem.setWidth(AnbUtils.dip2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mLv_collectCotent.setMenuCreator(creator);
        //删除收藏的列表
        mLv_collectCotent.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (mCollectInfors != null) {
                    if (mDelRequests == null) {
                        mDelRequests = new DelCollectRequests();
                    }
                    // The chosen entry's id is set on the shared request before the post, and
                    // deleteItem sends that request as is.
                    mDelRequests.uchId = mCollectInfors.get(position).uchId;
                    deleteItem(position);
                }
            }
        });

        mLl_search.setVisibility(View.GONE);//隐藏搜索功能
        createLoaderState();
    }

    @Override
    protected void initListener() {
        mLl_search.setOnClickListener(this);
    }

    /**
     * 删除指定项
     */
    private void deleteItem(final int position) {
        // The entry is captured now and removed by object on success, not by index, so rows that
        // shift while the request is in flight do not change which entry is dropped.
        final CollectInfor item = mCollectInfors.get(position);
        OkHttpHelper.getInstance().post("http://api.housing.example/user/collection/deleteCollection",
                mDelRequests, new AnbCallBack(CollectActivity.this, mProgress) {
                    @Override
                    protected void onNetError() {
                        setNetwork();
                    }

                    @Override
                    public void onFailOrError(Exception e) {

                    }

                    @Override
                    protected void httpOnReponse(Object o) {
                        ToastUtil.toast("删除成功!");
                        mCollectInfors.remove(item);
                        if (mCLAdapter != null) {
                            mCLAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // For page 1 the request carries no page number at all; onLoadMore sets an explicit number
        // for later pages.
        if (mCurrentPage == 1) {
            mRequests.currentPage = null;
        }
        OkHttpHelper.getInstance().post("http://api.housing.example/user/collection/searchList",
                mRequests, new AnbCallBack<CollectReqposes>() {
                    @Override
                    protected void onNetError() {
                        // Undoes the increment from onLoadMore, so the next load-more asks for the
                        // same page again. For example, a failed page 3 leaves mCurrentPage at 2,
                        // and the next pull requests 3 again. Page 1 is never decremented.
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                        }
                        setNetwork();
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                        }
                        loaderError(mLv_collectCotent);
                    }

                    @Override
                    protected void emptData() {
                        // An empty answer shows the base class's no-data state over the list.
                        loaderNoData(mLv_collectCotent);
                    }

                    @Override
                    protected void httpOnReponse(CollectReqposes collectReqposes) {
                        List<CollectInfor> list = collectReqposes.list;
                        if (mCurrentPage == 1) {
                            if (isFirst) {
                                isFirst = false;
                                // The total page count is taken from each page-1 response and
                                // kept for later load-more checks.
                                mToTalPage = collectReqposes.page.totalPage;
                                // First page-1 response: the list is created if needed, filled and
                                // handed to setDataView, which builds the adapter and attaches the
                                // listeners.
                                if (mCollectInfors == null) {
                                    mCollectInfors = new ArrayList<>();
                                }
                                mCollectInfors.addAll(list);
                                setDataView();
                            } else {
                                // Later page-1 responses, from a pull-down refresh or a new
                                // search, replace the contents in place so the existing adapter
                                // picks up the new rows.
                                if (mCollectInfors == null) {
                                    mCollectInfors = new ArrayList<>();
                                }
                                mToTalPage = collectReqposes.page.totalPage;
                                mCollectInfors.clear();
                                mCollectInfors.addAll(list);
                                if (mCLAdapter != null) {
                                    mCLAdapter.notifyDataSetChanged();
                                }
                                mLv_collectCotent.setResultSize(list.size());
                                // Ends the pull-down refresh state of the list.
                                mLv_collectCotent.stopRefresh();
                            }
                        } else if (mCurrentPage > 1) {
                            // On the last page the list is given 1 instead of the page's count.
                            // With mToTalPage 3, page 2 passes list.size() and page 3 passes 1.
                            if (mCurrentPage == mToTalPage) {
                                mLv_collectCotent.setResultSize(1);
                            } else {
                                mLv_collectCotent.setResultSize(list.size());
                            }
                            // Appending assumes a page-1 response already created mCollectInfors;
                            // load-more is only enabled in setDataView, after that response.
                            mCollectInfors.addAll(list);
                            if (mCLAdapter != null) {
                                mCLAdapter.notifyDataSetChanged();
                            }
                            // Ends the load-more state for this request.
                            mLv_collectCotent.onLoadComplete();
                        }
                    }
                });
    }

    /**
     * 设置数据显示
     */
    private void setDataView() {
        // The adapter is created once over mCollectInfors; later responses change that list in
        // place and call notifyDataSetChanged on it.
        if (mCLAdapter == null) {
            mCLAdapter = new CollectListAdapter(mCollectInfors);
        }
        mLv_collectCotent.setAdapter(mCLAdapter);
        mLv_collectCotent.setResultSize(mCollectInfors.size());
        // Pull-to-refresh, load-more and item clicks are switched on only here, after the first
        // page-1 response.
        mLv_collectCotent.setPullLoadEnable(true);
        mLv_collectCotent.setPullRefreshEnable(true);
        mLv_collectCotent.setXListViewListener(this);
        mLv_collectCotent.setOnItemClickListener(this);
    }

    /**
     * 下拉从新刷新
     */
    @Override
    public void onRefresh() {
        // Back on page 1, initData drops the page number from the request and, since isFirst is
        // already false, replaces the list.
        mCurrentPage = 1;
        // Shows the refresh time as month-day and hour:minute in the default locale.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        mLv_collectCotent.setRefreshTime(df.format(new Date()));
        initData();//获取数据
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Incremented before the request; the error callbacks decrement it again.
        mCurrentPage++;
        mRequests.currentPage = mCurrentPage;
        initData();//获取数据
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_collectAct_search:
                /**
                 * 跳转到搜索页面
                 */
                toSearchAct();
                break;
        }
    }

    /**
     * 跳转到搜索页面
     */
    private void toSearchAct() {
        Intent intent = new Intent(AnbUtils.getContext(), SearchActivity.class);
        intent.putExtra("model", 1003);
        // The answer comes back through onActivityResult under SEARCH_REQUEST_CODE.
        startActivityForResult(intent, SEARCH_REQUEST_CODE);
    }

    /**
     * 接收返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code is handled as long as data is present. The "searchInfor" text becomes
        // the village-address filter and the list reloads from page 1. The filter stays on
        // mRequests for later refreshes and load-more calls.
        if (requestCode == SEARCH_REQUEST_CODE && data != null) {
            String search = data.getStringExtra("searchInfor");
            mRequests.likeVillageAddress = search;
            mCurrentPage = 1;
            initData();
        }
        // super still receives every result, including ones not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions count the list header as 0 and the trailing view as size + 1, so data rows
        // are 1 to size and the entry index is position - 1. With 5 entries, positions 1 to 5 map
        // to indices 0 to 4, while 0 and 6 are ignored.
        if (position != 0 && position != mCollectInfors.size() + 1) {//居然EmptView和ListHeadView都是按照itemview一起算的
            // Type 1 opens the house page, passing deployId under both "houseId" and "deployId";
            // type 2 opens the village page; any other type does nothing.
            if (mCollectInfors.get(position - 1).collectType == 1) {
                Intent intent = new Intent(AnbUtils.getContext(), HouseHtmlActivity.class);
                intent.putExtra("houseId", mCollectInfors.get(position - 1).deployId);
                intent.putExtra("villageID", mCollectInfors.get(position - 1).villageId);
                intent.putExtra("deployId", mCollectInfors.get(position - 1).deployId);
                startActivity(intent);
            } else if (mCollectInfors.get(position - 1).collectType == 2) {
                Intent intent = new Intent(AnbUtils.getContext(), VillageHtmlActivity.class);
                intent.putExtra("villageID", mCollectInfors.get(position - 1).villageId);
                startActivity(intent);
            }
        }
    }
}
