/*
 * Shows a paged list of new likes and comments in the elite circle, fetched by POSTing the current
 * page number. Pull-to-refresh resets the page to 1 and replaces the list, while load-more
 * advances the page and appends to it. Both paths go through initData, whose callbacks share
 * mCurrentPage, mTotalPage, isFirst and newMessInfors with the rest of the class. Tapping an item
 * or pressing back calls upNewMess, and its callbacks close the page.
 */
package com.jalrotor.anb.activity.eliteCircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.activity.other.CommentdetailActivity;
import com.jalrotor.anb.adapter.NewMessListAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.PageResponse;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.model.elite.NewMessInfor;
import com.jalrotor.anb.model.even.Mess;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 精英点赞和评论列表
 */
public class EliteNewMessActivity extends NewWhiteStatusBaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener,AdapterView.OnItemClickListener {

    private AutoListView mLv_mess;

    /**
     * Created on the first successful page-1 response and never reassigned afterwards; later
     * responses clear it or add to it in place.
     */
    private List<NewMessInfor> newMessInfors;

    /**
     * Starts at 1. onRefresh sets it back to 1 and onLoad increments it before each request, so
     * the callbacks read the page that was just asked for.
     */
    private int mCurrentPage = 1;//当前页数
    /**
     * Taken from page.totalPage on each successful page-1 response and compared with mCurrentPage
     * to decide the result size passed to the list view.
     */
    private int mTotalPage = 0;//总页数

    /**
     * Stays true until the first non-empty page-1 response, which builds the adapter through
     * setDataView. Later page-1 responses only refill the list and end the refresh.
     */
    private boolean isFirst = true;

    private NewMessListAdapter newMessListAdapter;


    @Override
    protected Object setTitle() {
        return R.string.EliteNewMessActivity_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_elite_new_mess);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        createLoaderState();
        mLv_mess = (AutoListView) findViewById(R.id.lv_elite_new_mess);
        loaderIng(mLv_mess);
    }

    @Override
    protected void initListener() {
        mLv_mess.setOnItemClickListener(this);
        mLl_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Retries the request with whatever page number is current.
            case R.id.ll_load_error_refresh://刷新
                initData();
                break;
        }
    }

    @Override
    protected void initData() {
        NormalRequests normalRequests = new NormalRequests();
        normalRequests.currentPage = mCurrentPage;
        // The request body carries only currentPage. The response is read as a PageResponse
        // holding the items in list and the page count in page.totalPage.
        OkHttpHelper.getInstance().post("https://api.service.example/browse/cricle/getNewCommentLiked", normalRequests, new AnbCallBack<PageResponse<NewMessInfor>>() {
            @Override
            protected void onNetError() {
                // A network error and any other failure both put the list view in the error state.
                loaderError(mLv_mess);
            }

            @Override
            public void onFailOrError(Exception e) {
                loaderError(mLv_mess);
            }

            @Override
            protected void emptData() {
                super.emptData();
                // An empty later page only ends loading; an empty page 1 also drops any cached
                // items.
                if (mCurrentPage > 1) {
                    mLv_mess.onLoadComplete();
                    mLv_mess.setResultSize(0);
                    return;
                }
                loaderNoData(mLv_mess);
                if (newMessInfors != null){
                    newMessInfors.clear();
                }
                if (newMessListAdapter != null){
                    newMessListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void httpOnReponse(PageResponse<NewMessInfor> newMessInforPageResponse) {
                loaderSuccess(mLv_mess);
                List<NewMessInfor> newMessInforList = newMessInforPageResponse.list;
                // A null list skips every update after the success state.
                if (newMessInforList != null){
                    if (mCurrentPage == 1){
                        if (isFirst){
                            isFirst = false;
                            if (newMessInfors == null){
                                newMessInfors = new ArrayList<>();
                            }
                            if (newMessInforList != null){
                                newMessInfors.addAll(newMessInforList);
                            }
                            mTotalPage = newMessInforPageResponse.page.totalPage;
                            setDataView();
                        }else {
                            if (newMessInfors == null){
                                newMessInfors = new ArrayList<>();
                            }
                            newMessInfors.clear();
                            mTotalPage = newMessInforPageResponse.page.totalPage;
                            if (newMessInforList != null){
                                newMessInfors.addAll(newMessInforList);
                            }
                            if (newMessListAdapter != null){
                                newMessListAdapter.notifyDataSetChanged();
                            }
                            mLv_mess.onRefreshComplete();
                        }
                    }else {
                        // newMessInfors exists here because a page above 1 comes only from onLoad,
                        // and that listener is registered in setDataView after the list is
                        // created.
                        newMessInfors.addAll(newMessInforList);
                        if (newMessListAdapter != null){
                            newMessListAdapter.notifyDataSetChanged();
                        }
                        mLv_mess.onLoadComplete();
                    }
                    // With totalPage 3, a third page of 10 items gives setResultSize(1), while a
                    // second page of 10 items gives setResultSize(10).
                    if (mTotalPage == mCurrentPage){
                        mLv_mess.setResultSize(1);
                    }else {
                        mLv_mess.setResultSize(newMessInforList.size());
                    }
                }
            }
        });
    }

    private void setDataView(){
        if (newMessListAdapter == null){
            // The adapter is built once, over the shared list.
            newMessListAdapter = new NewMessListAdapter(newMessInfors);
        }
        mLv_mess.setAdapter(newMessListAdapter);
        // Refresh and load-more listeners are attached only here, so neither gesture fires before
        // the first page has loaded.
        mLv_mess.setOnRefreshListener(this);
        mLv_mess.setOnLoadListener(this);
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        initData();
    }

    @Override
    public void onLoad() {
        mCurrentPage++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and position size+1 are not data rows. A data row at position p maps to list
        // index p-1, so position 1 opens item 0.
        if (position != 0 && position != newMessInfors.size() + 1){
            // Marks the messages read asynchronously while the detail page is started right away.
            upNewMess();
            Intent intent = new Intent(AnbUtils.getContext(), CommentdetailActivity.class);
            // ELITE_CODE selects the elite mode in CommentdetailActivity, and ecId names the
            // tapped entry.
            intent.putExtra("model", CommentdetailActivity.ELITE_CODE);
            intent.putExtra("ecId", newMessInfors.get(position-1).ecId);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onBack() {
        // Leaving by back first marks the messages read. The page closes in upNewMess's
        // callbacks.
        upNewMess();
    }

    /**
     * 更新未读消息
     */
    public void upNewMess(){
        Requests requests = new Requests();
        HttpManager.getInstance().httpNet("https://api.service.example/browse/cricle/updateCommentLikedStatus", requests, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                // Finishing on error as well means back always leaves the page, whether or not the
                // read status was updated.
                EliteNewMessActivity.this.finish();
            }

            @Override
            public void onFailOrError(Exception e) {
                EliteNewMessActivity.this.finish();
            }

            @Override
            protected void httpOnReponse(Object result) {
                // The Mess event is posted and the page finished on the main thread, only after
                // the server accepts the update. On network error or failure the page is closed
                // without posting the event.
                AnbUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new Mess());
                        EliteNewMessActivity.this.finish();
                    }
                });
            }
        });
    }
}
