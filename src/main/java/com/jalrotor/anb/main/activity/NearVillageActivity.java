/*
 * Lets the user pick a residential village from a map and from a paged list of villages near a
 * point. The start point is the village saved in shared preferences, which is also shown as a
 * "current village" row with a back button, or else the device's first location fix. Every
 * centering goes through locationVillage, whether it comes from startup, the first fix or the user
 * moving the map. That method resets the request coordinates, fetches nearby villages and redraws
 * the marker. Pages are tracked in mCurrentPage and collected in villageInfors, which the
 * NVAdapter shows. Picking one opens HomeActivity with that village and closes this screen, and a
 * FinishEvent naming this activity also closes it.
 */
package com.jalrotor.anb.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.PageResponse;
import com.jalrotor.anb.event.FinishEvent;
import com.jalrotor.anb.housingResources.activity.NewHomeSearchActivity;
import com.jalrotor.anb.main.Bean.HomeVillageInfor;
import com.jalrotor.anb.main.Bean.MainVillageInfor;
import com.jalrotor.anb.main.Bean.NearVillageInfor;
import com.jalrotor.anb.main.Bean.NearVillageRequest;
import com.jalrotor.anb.main.adpater.NVAdapter;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearVillageActivity extends NewWhiteStatusBaseActivity implements BaiduMap.OnMapStatusChangeListener,
AutoListView.OnLoadListener,AutoListView.OnRefreshListener,AdapterView.OnItemClickListener{
    /**
     * Filled by NearVillageActivity_ViewBinding, which looks these views up by id.
     */
    @BindView(R.id.lv_near_village)
    AutoListView mLv_village;
    @BindView(R.id.ll_usersVillage)
    LinearLayout mLl_userVillage;
    @BindView(R.id.ll_nearVillage_search)
    LinearLayout mLl_search;
    private NearVillageRequest mNVRequest;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private NVAdapter adapter;
    private HomeVillageInfor villageInfor;
    /**
     * Cleared on the first location fix so that only that fix recenters the map; later fixes from
     * the running client are ignored.
     */
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * Null until the first page with data arrives; after that the same list is cleared and
     * refilled in place, because the adapter holds this instance.
     */
    private List<NearVillageInfor> villageInfors;
    /**
     * 1-based page sent with each request; onLoad raises it and the failure callbacks roll it
     * back.
     */
    private int mCurrentPage=1;
    /**
     * recordCount from the latest page-one response, compared with the list size to decide whether
     * more pages exist.
     */
    private long mTotalNum=0;
    private LocationClient mLocClient;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_near_village);
    }

    @Override
    protected void initIntent() {
        // Registered before the views are set up so FinishEvents are received; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        // A missing or empty saved value leaves villageInfor null, which initParams treats as "no
        // current village".
        String json = SharePreferencesUtil.getString("villageInfor",null);
        if(!TextUtils.isEmpty(json)){
            villageInfor = GsonUtils.gson().fromJson(json,HomeVillageInfor.class);
        }
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mToolbar= (Toolbar) findViewById(R.id.toolbar);
        TextView mTv_title = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        ImageView miv_back= (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
        mTv_title.setText("选择小区");
        mNVRequest = new NearVillageRequest();

        mMapView = (MapView) findViewById(R.id.mv_nearVillage);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);
        // With no saved village there is nothing to go back to or show as current, so the back
        // button and that row are hidden and the map waits for the location fix.
        if(villageInfor==null){
            miv_back.setVisibility(View.GONE);
            mLl_userVillage.setVisibility(View.GONE);
            mCurrentPage=1;

            //定位自己并加载当前小区
            locationSelf();
        }else {
            miv_back.setVisibility(View.VISIBLE);
            mLl_userVillage.setVisibility(View.VISIBLE);
            // The back icon's click reaches onClick, which hands it to super.onClick before its
            // own switch.
            miv_back.setOnClickListener(this);
            //增加当前小区
            mCurrentPage=1;
            LatLng ll = new LatLng(villageInfor.latitude,villageInfor.longitude);
            // A zoom of 0 asks locationVillage for its default zoom.
            locationVillage(ll,0);
            setCurrentVillage() ;
        }

    }

    private void setCurrentVillage() {
        View view = findViewById(R.id.currentVillage);
        TextView villageName= (TextView) view.findViewById(R.id.tv_item_nearVillageName);
        TextView villageAddress= (TextView) view.findViewById(R.id.tv_item_nearVillageAddress);
        TextView villageDistance= (TextView) view.findViewById(R.id.tv_item_nearVillagedistance);
        villageName.setText(villageInfor.villageNm);
        villageAddress.setText(villageInfor.address);
        // The saved village is the reference point, so its distance is a fixed 0 km.
        villageDistance.setText("距离0km");
    }

    private void locationVillage(LatLng ll,float zoomLevel) {
        // A zoom of 0 means "use the default", so callers without a zoom get 16;
        // onMapStatusChangeFinish passes the map's real zoom to keep it.
        if(zoomLevel ==0){
            zoomLevel=16;
        }
        mNVRequest.latitude = ll.latitude;
        mNVRequest.longitude = ll.longitude;

        // The fetch uses the new coordinates and the current mCurrentPage, so every caller sets
        // the page to 1 first.
        getNearVillage(mNVRequest);
        // Clearing first keeps a single marker on the map, at the new center.
        mBaiduMap.clear();
        OverlayOptions option = new MarkerOptions()
                .position(ll)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.near_village_location));
        mBaiduMap.addOverlay(option);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        //设置缩放级别
        MapStatus ms = new MapStatus.Builder().target(ll).zoom(zoomLevel).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }
    //定位自己所在小区
    private void locationSelf() {
        mLocClient = new LocationClient(this);
        MyLocationListenner myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A fix is requested about every 1000 ms, but only the first is used (see isFirstLoc); the
        // client keeps running until onDestroy stops it.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void initListener() {
        mBaiduMap.setOnMapStatusChangeListener(this);
        mLl_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_nearVillage_search:
                //到搜索页面
                navSearchAct();
                break;
        }

    }
    //进入搜索页面
    private void navSearchAct() {
        Intent intent=new Intent(AnbUtils.getContext(), NewHomeSearchActivity.class);
        // The "model" extra tells the search screen that village selection opened it.
        intent.putExtra("model", NewHomeSearchActivity.NEAR_VILLAGE_CODE);
        startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mLocClient exists only when locationSelf ran, that is, when no village was saved.
        if(mLocClient!=null){
            mLocClient.stop();
        }
        // The MapView follows the activity's destroy, resume and pause calls as the map SDK
        // requires.
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive after the map view is gone are also ignored.
            if (location == null || mMapView == null){
                return;
            }
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
                locationVillage(ll,0);
            }
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        float zoomLevel = mapStatus.zoom;
        LatLng ll = mapStatus.target;
        // Moving or zooming the map starts again from page one around the new center, at the zoom
        // the user left.
        mCurrentPage=1;
        locationVillage(ll,zoomLevel);
    }
    @Override
    public void onLoad() {
        // The page is raised before the request; the failure callbacks lower it again.
        mCurrentPage++;
        getNearVillage(mNVRequest);
    }

    @Override
    public void onRefresh() {
        mCurrentPage=1;
        getNearVillage(mNVRequest);
    }
    //ListView的单击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of the data index, and positions 0 and size+1 are ignored.
        // With three villages only positions 1 to 3 open a village; position 2 gives index 1.
        if(villageInfors!=null){
            if(position!=0&&position!=villageInfors.size()+1){
                // The NearVillageInfor item is passed where a MainVillageInfor is expected.
                navHomeActivity(villageInfors.get(position-1));
            }
        }
    }




    private void getNearVillage(NearVillageRequest request){
        request.currentPage=mCurrentPage;
        // Fallback coordinates, used when no center has been set yet.
        if(request.longitude==null||request.latitude==null){
            request.latitude=31.2376606715;
            request.longitude=121.4791762225;
        }
        OkHttpHelper.getInstance().post("http://api.app.example/browse/main/nearVillage", request, new AnbCallBack<PageResponse<NearVillageInfor>>(this,mProgress) {
            @Override
            protected void onNetError() {
                    ToastUtil.toast("网络异常，请检查网络！");
                // Only a failed later page is undone: the counter goes back so the next onLoad
                // asks for the same page, and the list's load state ends. A failed page one leaves
                // the list as it was.
                if(mCurrentPage>1){
                    mCurrentPage--;
                    mLv_village.onLoadComplete();
                }
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("加载失败，请退出重试！");
                if(mCurrentPage>1){
                    mCurrentPage--;
                    mLv_village.onLoadComplete();
                }
            }

            @Override
            protected void emptData() {
                super.emptData();
                // No data means nothing more to load; this is the same result size used when all
                // records are shown.
                mLv_village.setResultSize(1);
                // villageInfors is still null only if no page has ever returned data, so there is
                // no list to update, just a message.
                if(villageInfors==null){
                    ToastUtil.toast("搜索不到数据！");
                }else {
                    // An empty page one means the new map area has no villages, so the old rows
                    // are cleared.
                    if(mCurrentPage==1){
                        //移动地图后附近没有小区
                        villageInfors.clear();
                        adapter.notifyDataSetChanged();
                    }
                    mLv_village.onLoadComplete();
                }
            }

            @Override
            protected void httpOnReponse(PageResponse<NearVillageInfor> nearVillageInforPageResponse) {
                List<NearVillageInfor> list = nearVillageInforPageResponse.list;
                // A null list is ignored, leaving the page and list state unchanged.
                if(list!=null){

                    if(mCurrentPage==1){
                        //当是第一页的时候
                        if(villageInfors==null){
                            // First data ever: the list is created, and setVillageView builds the
                            // adapter and hooks up the listeners, so load and refresh cannot fire
                            // before this point.
                            villageInfors=new ArrayList<>();
                            villageInfors.clear();
                            villageInfors.addAll(list);
                            mTotalNum=nearVillageInforPageResponse.page.recordCount;
                            setVillageView();
                        }else {
                            villageInfors.clear();
                            villageInfors.addAll(list);
                            // mTotalNum is taken only from page-one responses.
                            mTotalNum=nearVillageInforPageResponse.page.recordCount;
                            if(adapter!=null) {
                                adapter.notifyDataSetChanged();
                            }
                            mLv_village.onRefreshComplete();
                        }
                    }else {
                        //加载更多的时候
                        villageInfors.addAll(list);
                        if(adapter!=null) {
                            adapter.notifyDataSetChanged();
                        }
                        mLv_village.onLoadComplete();

                    }
                    /**
                     * 当总数和villageInfor相等时
                     * */
                    if(villageInfors.size()==mTotalNum){
                        mLv_village.setResultSize(1);
                    }else {
                        mLv_village.setResultSize(10);
                    }
                    //数据不足的自动加载
                    if(villageInfors.size()<3 && villageInfors.size()<mTotalNum){
                       // With fewer than three rows shown and more on the server, the next page is
                       // requested at once; for example, recordCount 5 and a first page of 2 rows
                       // triggers onLoad for page 2.
                       NearVillageActivity.this.onLoad();
                    }
                }
            }
        });

    }

    private void setVillageView() {
        // The adapter is created once over villageInfors, so later changes only need
        // notifyDataSetChanged.
        if(adapter==null) {
            adapter = new NVAdapter(villageInfors);
        }
        mLv_village.setAdapter(adapter);
        mLv_village.setOnLoadListener(this);
        mLv_village.setOnRefreshListener(this);
        mLv_village.setOnItemClickListener(this);
    }

    /**
     * 更换小区时传递到HomeActivity的小区信息
     * */
    private void navHomeActivity(MainVillageInfor mainVillageInfor){
        Intent intent = new Intent(AnbUtils.getContext(),HomeActivity.class);
        // The village travels as the "villageinfor" extra with "model" 121, and this screen
        // finishes so it does not stay on the back stack.
        intent.putExtra("villageinfor",mainVillageInfor);
        intent.putExtra("model",121);
        startActivity(intent);
        finish();
    }

    /**
     * 销毁当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(FinishEvent event){

        // Both the activity name and isDeatory must match before the screen closes.
        if(TextUtils.equals("NearVillageActivity",event.ActivitName)){
            if(event.isDeatory){
                NearVillageActivity.this.finish();
            }
        }
    }

}
