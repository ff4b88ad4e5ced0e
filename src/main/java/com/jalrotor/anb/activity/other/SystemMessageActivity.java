/*
 * Shows the system messages as a paged list loaded from the server, and marks unread ones on the
 * server when the user leaves. getSystemMess posts the page number held in mCurrentPage. Its
 * callback then does one of three things: builds the list on the first load, replaces it on a
 * pull-to-refresh, or appends to it on load-more. It also switches among the list, error and
 * no-data panels. Tapping an item opens a screen chosen by the item's state. Back is routed
 * through upDataSysMess, which posts the ids of messages whose status is 1 and only then leaves
 * the screen.
 */
package com.jalrotor.anb.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.activity.village.BrokerVillageActivity;
import com.jalrotor.anb.activity.village.ClaimedVillageActivity;
import com.jalrotor.anb.adapter.SystemMessageAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.PageResponse;
import com.jalrotor.anb.model.MessageInfor;
import com.jalrotor.anb.model.even.Mess;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMessageActivity extends NewWhiteStatusBaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener,AdapterView.OnItemClickListener {
    private AutoListView mLv_systemMessage;
    private RelativeLayout mRl_loaderError;
    private LinearLayout mLl_refresh;
    private RelativeLayout mRl_noNews;
    private List<MessageInfor> mMessagageInfor;
    private SystemMessageAdapter mSMAdapter;
    private NormalRequests mMessageRequests;
    /**
     * Page to fetch next. Value 1 means a first load or refresh; onLoad raises it and a failed
     * load-more lowers it again.
     */
    private int mCurrentPage=1;
    /**
     * Set only on the first successful load, from the response's page info, and used to flag the
     * last page to the list.
     */
    private int mTotalPage=0;
    /**
     * Stays true until the first non-null page arrives, and decides whether a page-1 response
     * creates the adapter or refreshes the existing list.
     */
    private boolean isFirst=true;

    @Override
    protected Object setTitle() {
        return R.string.systemMessageAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView( R.layout.activity_system_message );
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mLv_systemMessage = (AutoListView) findViewById(R.id.lv_system_message);
        mRl_loaderError = (RelativeLayout) findViewById(R.id.load_error);
        mLl_refresh = (LinearLayout) mRl_loaderError.findViewById(R.id.ll_load_error_refresh);
        mRl_noNews = (RelativeLayout) findViewById( R.id.rl_no_news );
        // Every panel stays hidden until a response decides which one to show.
        loading();
    }

    @Override
    protected void initListener() {
        mLv_systemMessage.setOnLoadListener( this );
        mLv_systemMessage.setOnRefreshListener( this );
        // The retry button is handled by this activity's onClick.
        mLl_refresh.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getSystemMess();
    }

    /**
     * 获取系统消息
     */
    private void getSystemMess() {
        if (mMessageRequests == null)
            mMessageRequests = new NormalRequests();
        mMessageRequests.currentPage = mCurrentPage;
        // On page 1 the request carries null instead of 1 for currentPage.
        if (mCurrentPage==1) {
            mMessageRequests.currentPage=null;
        }
        OkHttpHelper.getInstance()
                .post( "http://api.app.example/service/innermessage/searchList", mMessageRequests, new AnbCallBack<PageResponse<MessageInfor>>( this,mProgress ) {
                    @Override
                    protected void onNetError() {
                        // A network error shows the error panel and leaves the page counter as it
                        // is.
                        setNetwork();
                        loaderError();
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                        // A failed load-more undoes onLoad's increment, so the next attempt asks
                        // for the same page again; for example, a failed page 3 returns the
                        // counter to 2. A failed refresh after the first load ends the refresh
                        // indicator.
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                            mLv_systemMessage.onLoadComplete();
                        } else if (!isFirst) {
                            mLv_systemMessage.onRefreshComplete();
                        }
                        loaderError();
                    }


                    @Override
                    protected void emptData() {
                        loadingNoData();
                    }

                    @Override
                    protected void httpOnReponse( PageResponse<MessageInfor> messageInforPageResponse) {
                        List<MessageInfor> infors=messageInforPageResponse.list;
                        // A null list leaves the data, the page counter and the panels unchanged.
                        if (infors != null) {
                            if (mCurrentPage == 1) {
                                // First success: create the list, copy the page in, record the
                                // total page count and attach the adapter.
                                if (isFirst){
                                    isFirst=false;
                                    if(mMessagageInfor==null){
                                        mMessagageInfor=new ArrayList<>();
                                    }
                                    if (infors != null)
                                        mMessagageInfor.addAll( infors );
                                    mTotalPage=messageInforPageResponse.page.totalPage;
                                    setMessaggeView();
                                }else{
                                    // Refresh: the existing list object is cleared and refilled in
                                    // place, and the adapter is then notified.
                                    if(mMessagageInfor==null){
                                        mMessagageInfor=new ArrayList<>();
                                    }
                                    mMessagageInfor.clear();
                                    mMessagageInfor.addAll( infors );
                                    if (mSMAdapter!=null)
                                        mSMAdapter.notifyDataSetChanged();
                                    mLv_systemMessage.onRefreshComplete();
                                    loaderSuccess();
                                }
                            } else if (mCurrentPage > 1) {
                                if(mMessagageInfor==null){
                                    mMessagageInfor=new ArrayList<>();
                                }
                                mMessagageInfor.addAll( infors );
                                if (mSMAdapter!=null)
                                    mSMAdapter.notifyDataSetChanged();
                                mLv_systemMessage.onLoadComplete();
                            }

                            // On the last page the list gets 1; otherwise it gets this page's
                            // size. For example, with mTotalPage 3, loading page 3 passes 1.
                            if (mCurrentPage==mTotalPage){
                                mLv_systemMessage.setResultSize(1);
                            }else {
                                mLv_systemMessage.setResultSize( infors.size() );
                            }
                        }
                    }
                } );
    }
    /**
     * Builds a comma-separated id string from messages whose status is 1. For example, statuses 1,
     * 0, 1 with msgIds 5, 6, 7 give "5,7". A null list, or no such messages, leaves at once, and
     * every request outcome also ends in onBackPressed.
     */
    private void upDataSysMess(List<MessageInfor> sysInfors){
        if (sysInfors==null){
            onBackPressed();
        }else {
            StringBuffer mess = new StringBuffer(  );
            for (int i=0;i<sysInfors.size();i++){
                if (sysInfors.get(i).status==1){
                    if(mess.length()>0)
                        mess.append( "," );
                    mess.append(sysInfors.get(i).msgId);
                }
            }
            if (mess.length()==0){
                onBackPressed();
            }else {
                NormalRequests sysUpadata=new NormalRequests(  );
                sysUpadata.msgIds= mess.toString();
                OkHttpHelper.getInstance()
                        .post( "http://api.app.example/service/innermessage/updateMessageStatus", sysUpadata, new AnbCallBack( ) {
                            @Override
                            protected void onNetError() {
                                onBackPressed();
                            }

                            @Override
                            public void onFailOrError(Exception e) {
                                onBackPressed();
                            }


                            @Override
                            protected void httpOnReponse( Object o) {
                                LogUtils.d( "CESHI","系统消息更新成功" );
                                // The Mess event is posted from the main thread.
                                AnbUtils.runInMainThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post( new Mess() );
                                    }
                                } );

                                onBackPressed();
                            }
                        } );
            }
        }
    }


    @Override
    protected void setNetWorkBack() {
        super.setNetWorkBack();
        initData();

    }

    private void setMessaggeView() {
        // The adapter is created once, over the shared message list.
        if (mSMAdapter == null)
            mSMAdapter = new SystemMessageAdapter(mMessagageInfor);
        mLv_systemMessage.setAdapter(mSMAdapter);
        mLv_systemMessage.setOnItemClickListener( this );
        loaderSuccess();
    }
    /**
     * 改变布局状态
     * 加载网络成功
     */
    private void loaderSuccess(){
        mLv_systemMessage.setVisibility( View.VISIBLE );
        mRl_loaderError.setVisibility( View.GONE );
        mRl_noNews.setVisibility( View.GONE );
    }

    /**
     * 改变布局状态
     * 加载网络失败
     */
    private void loaderError(){
        mLv_systemMessage.setVisibility( View.INVISIBLE );
        mRl_loaderError.setVisibility( View.VISIBLE );
        mRl_noNews.setVisibility( View.GONE );
    }

    /**
     * 改变布局状态
     * 加载中
     */
    private void loading(){
        mLv_systemMessage.setVisibility( View.INVISIBLE );
        mRl_loaderError.setVisibility( View.INVISIBLE );
        mRl_noNews.setVisibility( View.GONE );
    }

    /**
     * 改变布局状态
     * 无数据
     */
    private void loadingNoData(){
        mLv_systemMessage.setVisibility( View.INVISIBLE );
        mRl_loaderError.setVisibility( View.INVISIBLE );
        mRl_noNews.setVisibility( View.VISIBLE );
    }
    @Override
    public void onClick(View v) {
        super.onClick( v );
        switch (v.getId()){
            case R.id.ll_load_error_refresh:
                loading();
                // Retry starts again from page 1. isFirst still decides whether the response
                // counts as the first load or as a refresh.
                mCurrentPage = 1;
                initData();
                break;
        }
    }

    @Override
    public void onRefresh() {
        mCurrentPage=1;
        initData();
    }

    /**
     * Needs mMessageRequests, which exists only after getSystemMess has run once.
     */
    @Override
    public void onLoad() {
        mCurrentPage++;
        mMessageRequests.currentPage=mCurrentPage;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and size+1 are skipped, and every other position maps to index position-1.
        // For example, with 3 messages, positions 1 to 3 map to items 0 to 2.
        if (position!=0&&position!=mMessagageInfor.size()+1) {
            MessageInfor messageInfor = mMessagageInfor.get( position - 1 );
            // State 1 opens the broker village screen, state 2 opens a village taken from the
            // param JSON, and any other non-null state opens the detail screen. A null state does
            // nothing.
            if (messageInfor.state!=null){
                if(messageInfor.state==1){
                    Intent i=new Intent( AnbUtils.getContext(),BrokerVillageActivity.class);
                    startActivity( i );
                }else if (messageInfor.state==2){
                    toVillage( messageInfor.param );
                }else {
                    Intent i=new Intent( AnbUtils.getContext(),SysMessageInforActivity.class);
                    i.putExtra( "title",messageInfor.msgTitle );
                    i.putExtra( "content",messageInfor.msgContent );
                    i.putExtra( "time",messageInfor.sendTime );
                    startActivity( i );
                }
            }
        }
    }

    /**
     * param must be JSON holding an int "villageId" and a "villageNm" string. If either is
     * missing, a JSONException is caught and no screen opens.
     */
    private void toVillage(String param) {
        try {
            JSONObject object=new JSONObject( param );
            int villageId=object.getInt( "villageId" );
            object.getString( "villageNm" );
            Intent mVillage=new Intent( AnbUtils.getContext(),ClaimedVillageActivity.class);
            mVillage.putExtra( "villageId",villageId );
            startActivity( mVillage );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first runs the status update, which calls onBackPressed itself when it finishes.
     */
    @Override
    protected void onBack() {
        upDataSysMess(mMessagageInfor);
    }
}
