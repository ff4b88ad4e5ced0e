/*
 * Shows counts of houses on the Baidu map as text markers at three levels of grouping, district,
 * business area and village, picked by zoom or by tapping a marker. Every count query goes through
 * the one shared mHouseRequest: the zoom handler, marker taps and the four filter popups (area,
 * price, room type, more) change its fields and then call getCountHouseData. That call clears the
 * overlays and all three cached lists, then refills the cache for the current level and redraws.
 * Tapping a village marker fetches the village's details, then its paged house list, and opens a
 * bottom dialog with paging and a collect toggle. Marker icons and markers are kept in two
 * parallel lists so that clearOverlay and onDestroy can recycle the icons.
 */
package com.jalrotor.anb.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.View.GridViewForScrollView;
import com.jalrotor.anb.View.nineimg.ScreenTools;
import com.jalrotor.anb.activity.html.HouseHtmlActivity;
import com.jalrotor.anb.activity.html.VillageHtmlActivity;
import com.jalrotor.anb.adapter.AreaListAdapter;
import com.jalrotor.anb.adapter.CodeListAdapter;
import com.jalrotor.anb.adapter.HouseMapVillageAdapter;
import com.jalrotor.anb.adapter.MoreAreaGridAdapter;
import com.jalrotor.anb.base.bean.PageInfor;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.base.fragment.BaseV4Fragment;
import com.jalrotor.anb.common.Configs;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.manager.AnbAssetsManager;
import com.jalrotor.anb.model.CityAreaResponses;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.CodeListRequest;
import com.jalrotor.anb.model.HMCountHouseRequests;
import com.jalrotor.anb.model.HMCountHouseResponses;
import com.jalrotor.anb.model.HSInfor;
import com.jalrotor.anb.model.HSResponses;
import com.jalrotor.anb.model.HoseMapVillageInfor;
import com.jalrotor.anb.model.SaveCollectionRequests;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.model.selectlist.NewHouseListRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.jalrotor.anb.util.Tools;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for map status changes, marker clicks, clicks on the filter and locate
 * views, and the first finished map render, so the wiring in initListener sends all of these
 * events into the methods below.
 */
public class MapHouseV4Fragment extends BaseV4Fragment implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener, View.OnClickListener, BaiduMap.OnMapRenderCallback {
    private CheckBox mCb_area;
    private CheckBox mCb_salePrice;
    private CheckBox mCb_type;
    private CheckBox mCb_more;
    private ImageView mIv_location;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Most recent target status built for the map; it is rebuilt before each animated move.
     */
    private MapStatus ms;
    /**
     * Values sent as countLevel; the fragment also compares against them to decide which cache and
     * which marker layout belong to the current level.
     */
    private final String COUNTLEVEL_DISTRICT = "district";//区
    private final String COUNTLEVEL_BIZ_AREA = "biz_area";
    private final String COUNTLEVEL_VILLAGE = "village";
    /**
     * The single request object that is reused for every count query; filters, view bounds and
     * level stay on it between calls until something overwrites them.
     */
    private HMCountHouseRequests mHouseRequest;
    /**
     * Count entry of the village marker tapped last; the dialog's dismiss listener reads it to
     * redraw that marker without the highlight.
     */
    private HMCountHouseResponses mSelectMarkerRes;

    /**
     * Per-level caches of the last count response; null means the level must be fetched again, and
     * getCountHouseData sets all three to null.
     */
    private List<HMCountHouseResponses> mHouseDistrictList;//区
    private List<HMCountHouseResponses> mHouseAreaList;
    private List<HMCountHouseResponses> mHouseVillageList;//小区

    /**
     * District list parsed once from the asset file, with a shared "不限" entry put at index 0 of
     * the list and of each district's sub-list.
     */
    private List<CityAreaResponses> cityAreaResponsesList;
    /**
     * Backing list of the second (plate) list view; it is cleared and refilled in place so its
     * adapter can be kept and just notified.
     */
    private List<CityAreaResponses> subAddress;

    private PopupWindow mAreaPupop;
    private ListView lv_cityArea, lv_cityAreaAdress;
    private AreaListAdapter mALAdapter;
    private AreaListAdapter areaListAdapter;

    private PopupWindow houseSalePrice;
    /**
     * Price options from the code service, with a "不限" entry at index 0 that the item click treats
     * as clearing the price range.
     */
    private List<CodeListReponses> mPriceList;
    private CodeListRequest codeListRequest;
    private CodeListAdapter mPriceListAdapter;

    private EditText mEt_startPrice, mEt_endPrice;

    private PopupWindow mTypePopup;
    private List<CodeListReponses> mTypeList;
    private CodeListAdapter mTypeAdapter;

    private PopupWindow mMorePopup;
    private List<CodeListReponses> mAreaList;
    /**
     * Each MoreAreaGridAdapter wraps one list: mAreaAdapter wraps mAreaList, mBuildAgeAdapter
     * wraps mBuildAgeList, mFloorAdapter wraps mHouseFloorList and mDecAdapter wraps mDecoration.
     */
    private MoreAreaGridAdapter mAreaAdapter;
    private List<CodeListReponses> mBuildAgeList;
    private MoreAreaGridAdapter mBuildAgeAdapter;
    private List<CodeListReponses> mDecoration;
    private MoreAreaGridAdapter mFloorAdapter;
    private List<CodeListReponses> mHouseFloorList;
    private MoreAreaGridAdapter mDecAdapter;

    /**
     * District and plate codes picked in the area popup, kept as strings and parsed to Integer
     * only when written to the request.
     */
    private String workDistrictId;
    private String workPlateId;

    /**
     * Marker of the tapped village; its icon is swapped to the highlighted version while the
     * dialog is open.
     */
    private Marker mSelectMarker;
    /**
     * List inside the village dialog; it is replaced every time createDialog runs, and the paging
     * callbacks in getHouseList always use the latest one.
     */
    private AutoListView mLv_content;
    private HoseMapVillageInfor villageInfor;
    private CheckBox mCollectBox;
    private NormalRequests mNRequest;
    private NewHouseListRequests mHVRequests;//列表数据请求
    private HouseMapVillageAdapter mHMVAdapter;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * True until the first map render has finished; until then getCountHouseData sends no view
     * bounds, because the map status may not have a real bound yet.
     */
    private boolean isFirstLoad = true;
    /**
     * Parallel lists: entry i of markers was drawn with icon i of bitmapDescriptors and stands for
     * entry i of the current level's list, which onMarkerClick relies on.
     */
    private List<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Makes the location listener recenter on a fix; it is set back to true after each recentre,
     * so every tap on the locate button recentres again.
     */
    private boolean isFirstLoc = true;
    LocationClient mLocClient;
    /**
     * Zoom seen at the end of the last map movement; 0 means no movement has finished yet, which
     * turns off the pan check on the first call.
     */
    private float lastZoom = 0;
    private int mCurrentPage = 1;//当前页数
    private int mTotalPage = 0;
    /**
     * Tells the first page-one response for a village, which opens the dialog, apart from later
     * page-one responses from pull-to-refresh, which only refill the list.
     */
    private boolean isFirst = true;
    /**
     * House rows of the open dialog; the adapter holds this same list, so it is changed in place
     * and then notified.
     */
    private List<HSInfor> hsInfors = new ArrayList<HSInfor>();
    /**
     * Index of the highlighted district row, or -1 when none; used to clear the old highlight
     * before setting a new one.
     */
    private int lastClickItem = -1;
    /**
     * Selected index in each "more" grid, or -1 when nothing is selected in that grid.
     */
    private int lastSelectArea = -1;
    private int lastBuildAge = -1, lastFloor = -1, lastDec = -1;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated with no parent, so layout params from a container are not applied
        // to the root view.
        return inflater.inflate(R.layout.fragment_map_house, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCb_area = (CheckBox) mView.findViewById(R.id.cb_choice_house_area);
        mCb_salePrice = (CheckBox) mView.findViewById(R.id.cb_choice_house_saleprice);
        mCb_type = (CheckBox) mView.findViewById(R.id.cb_choice_house_type);
        mCb_more = (CheckBox) mView.findViewById(R.id.cb_choice_house_more);
        mIv_location = (ImageView) mView.findViewById(R.id.iv_map_house_dingwei);
        mMapView = (MapView) mView.findViewById(R.id.bmapView);
        // Starting view at zoom 12; since 12 is at or below 14, the first end of a map movement
        // keeps the district level that initData sets.
        ms = new MapStatus.Builder().target(new LatLng(31.2376606715, 121.4791762225)).zoom(12).build();
        mBaiduMap = mMapView.getMap();
        // The move is animated, so it ends later in onMapStatusChangeFinish, which then records
        // lastZoom.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        //不显示缩放按钮
        mMapView.showZoomControls(false);
    }

    @Override
    protected void initListener() {
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        mCb_area.setOnClickListener(this);
        mCb_salePrice.setOnClickListener(this);
        mCb_type.setOnClickListener(this);
        mCb_more.setOnClickListener(this);
        mIv_location.setOnClickListener(this);
        // The render callback is how isFirstLoad gets cleared and the first real view bounds get
        // copied into the request.
        mBaiduMap.setOnMapRenderCallbadk(this);
    }

    @Override
    protected void initData() {
        // Starts at district level for the configured city with no user id; the first query runs
        // before any render, so it carries no bounds.
        if (mHouseRequest == null)
            mHouseRequest = new HMCountHouseRequests();
        mHouseRequest.cityId = Configs.SH_CITY_ID;
        mHouseRequest.countLevel = COUNTLEVEL_DISTRICT;
        mHouseRequest.userId = null;

        getCountHouseData();
    }

    private void getCountHouseData() {
        // Clearing all three caches here means that after any filter change or pan, each level
        // fetches again the first time it is shown.
        clearOverlay();
        mHouseDistrictList = null;
        mHouseAreaList = null;
        mHouseVillageList = null;
        // After the first render, the visible rectangle becomes the query range: south-west gives
        // the start longitude and latitude, north-east gives the end ones.
        if (!isFirstLoad) {
            LatLng northeast = mBaiduMap.getMapStatus().bound.northeast;
            LatLng southwest = mBaiduMap.getMapStatus().bound.southwest;
            mHouseRequest.startLongitude = southwest.longitude;
            mHouseRequest.endLongitude = northeast.longitude;
            mHouseRequest.startLatitude = southwest.latitude;
            mHouseRequest.endLatitude = northeast.latitude;
        }
        String url = "http://api.houses.example/browse/house/countHouse";
        OkHttpHelper.getInstance().post(url,
                mHouseRequest, new AnbCallBack(getActivity(), mProgressDialog) {
                    // Left empty because onSuccess is overridden to parse the raw JSON itself.
                    @Override
                    protected void httpOnReponse(Object data) {

                    }

                    @Override
                    public void onSuccess(Response response, String json) {
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            // A response without a "data" field throws JSONException, which is
                            // caught below and only closes the progress dialog.
                            String data = jsonObj.getString("data");
                            List<HMCountHouseResponses> houseList = GsonUtils.gson().fromJson(data, new TypeToken<List<HMCountHouseResponses>>() {
                            }.getType());
                            // The level is read when the response arrives, not when the request
                            // was sent, so the result goes into the cache of whatever level is
                            // current at that moment.
                            if (TextUtils.equals(mHouseRequest.countLevel, COUNTLEVEL_DISTRICT)) {
                                if (mHouseDistrictList == null)
                                    mHouseDistrictList = new ArrayList<HMCountHouseResponses>();
                                mHouseDistrictList.clear();
                                if (houseList != null) {
                                    mHouseDistrictList.addAll(houseList);
                                }
                                setHouseMapData(mHouseDistrictList);
                            } else if (TextUtils.equals(mHouseRequest.countLevel, COUNTLEVEL_BIZ_AREA)) {
                                if (mHouseAreaList == null)
                                    mHouseAreaList = new ArrayList<HMCountHouseResponses>();
                                mHouseAreaList.clear();
                                if (houseList != null) {
                                    mHouseAreaList.addAll(houseList);
                                }
                                setHouseMapData(mHouseAreaList);
                            } else {
                                if (mHouseVillageList == null)
                                    mHouseVillageList = new ArrayList<HMCountHouseResponses>();
                                mHouseVillageList.clear();
                                if (houseList != null) {
                                    mHouseVillageList.addAll(houseList);
                                }
                                setHouseMapVillageData(mHouseVillageList);
                            }
                            //隐藏dialog
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    protected void onNetError() {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Draws one count-only marker per village. The work is posted to the map view's queue, and
     * markers are added in list order, so markers.indexOf gives the index into this list.
     */
    private void setHouseMapVillageData(final List<HMCountHouseResponses> mHouseVillageList) {
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mHouseVillageList.size(); i++) {
                    HMCountHouseResponses hmCountHouseResponses = mHouseVillageList.get(i);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_village_map_sign, null);
                    TextView salesCount = (TextView) view.findViewById(R.id.item_honse_map_village_sales_count);
                    // recordCount is unboxed from Long and followed by "套"; a count of 12 shows as
                    // "12套".
                    salesCount.setText(Long.toString(hmCountHouseResponses.recordCount) + "套");
                    //创建bitmap
                    Bitmap bitmap = getViewBitmap(view);
                    //构建BitmapDescriptor
                    BitmapDescriptor bit = BitmapDescriptorFactory.fromBitmap(bitmap);
                    bitmapDescriptors.add(bit);
                    //构建MarkerOption，用于在地图上添加Marker
                    LatLng latLng = new LatLng(hmCountHouseResponses.latitude, hmCountHouseResponses.longitude);
                    // zIndex follows the list index, so later entries are drawn above earlier ones
                    // where they overlap.
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bit).zIndex(i);
                    //在地图上添加Marker，并显示
                    Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                    markers.add(marker);
                }
            }
        });

    }

    /**
     * Same as the village version but uses the layout with both name and count, for district and
     * business-area markers.
     */
    private void setHouseMapData(final List<HMCountHouseResponses> houseMapData) {
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < houseMapData.size(); i++) {
                    HMCountHouseResponses hmCountHouseResponses = houseMapData.get(i);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_house_map_sign, null);
                    TextView areaName = (TextView) view.findViewById(R.id.item_honse_map_district_name);
                    areaName.setText(hmCountHouseResponses.name);
                    TextView salesCount = (TextView) view.findViewById(R.id.item_honse_map_district_sales_count);
                    salesCount.setText(Long.toString(hmCountHouseResponses.recordCount) + "套");
                    //创建bitmap
                    Bitmap bitmap = getViewBitmap(view);
                    //构建BitmapDescriptor
                    BitmapDescriptor bit = BitmapDescriptorFactory.fromBitmap(bitmap);
                    bitmapDescriptors.add(bit);
                    //构建MarkerOption，用于在地图上添加Marker
                    LatLng latLng = new LatLng(hmCountHouseResponses.latitude, hmCountHouseResponses.longitude);
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bit).zIndex(i);
                    //在地图上添加Marker，并显示
                    Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                    markers.add(marker);
                }
            }
        });

    }

    /**
     * Removes every overlay from the map and then recycles the icons made for them. Both tracking
     * lists are emptied afterwards so the indices start again at 0 for the next draw.
     */
    public void clearOverlay() {
        mBaiduMap.clear();
        for (Marker marker : markers) {
        }
        for (BitmapDescriptor bitmapDescriptor : bitmapDescriptors) {
            bitmapDescriptor.recycle();
        }
        bitmapDescriptors.clear();
        markers.clear();
    }

    private void locationMap() {
        // Stops any earlier client before making a new one, so repeated taps on the locate button
        // do not leave several clients running.
        mBaiduMap.setMyLocationEnabled(true);
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll is the library's own latitude and longitude type, so the fixes can be put on this
        // map without converting them; fixes are asked for every 1000 ms.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Runs when the map has finished rendering; it copies the visible bounds into the request and
     * ends the first-load state, so later queries read the bounds in getCountHouseData.
     */
    @Override
    public void onMapRenderFinished() {

        LatLng northeast = mBaiduMap.getMapStatus().bound.northeast;
        LatLng southwest = mBaiduMap.getMapStatus().bound.southwest;
        mHouseRequest.startLongitude = southwest.longitude;
        mHouseRequest.endLongitude = northeast.longitude;
        mHouseRequest.startLatitude = southwest.latitude;
        mHouseRequest.endLatitude = northeast.latitude;

        isFirstLoad = false;
    }

    /**
     * Receives location fixes from the client started by locationMap.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The dot's accuracy circle comes from the fix radius; the direction is always 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // On a fix it centres at zoom 18 and stops the client, so one tap gives one recentre.
            // Zoom 18 is above 16, so the end of the move switches to village markers.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                if (mLocClient != null)
                    mLocClient.stop();
                mLocClient = null;
                // Set back to true so the next locate tap, which makes a new client, centres
                // again.
                isFirstLoc = true;
            }
        }

        /**
         * Not marked as an override; it does nothing.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Stops location updates, then destroys the map view and recycles every marker icon still
     * tracked.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
        mMapView.onDestroy();
        for (BitmapDescriptor bitmapDescriptor : bitmapDescriptors) {
            bitmapDescriptor.recycle();
        }
        for (Marker marker : markers) {

        }
        markers.clear();
        bitmapDescriptors.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the fragment's resume and pause forwarded to it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    /**
     * Decides, at the end of each map movement, whether to fetch counts again or switch the level.
     * If the zoom did not change (a pan) and the view has moved past the last queried rectangle on
     * any side, it posts a fresh query and returns. Otherwise the zoom picks the level: 14 or
     * below is district, above 14 up to 16 is business area, above 16 is village. For example,
     * zoom 15.5 gives business area.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        float zoom = mapStatus.zoom;
        LogUtils.d("CESHI", "zoom==" + zoom);
        // The Double bounds on the request are checked for null first, because they are unboxed in
        // the comparison below.
        if (lastZoom != 0 && lastZoom == zoom && mHouseRequest != null && mHouseRequest.startLatitude != null && mHouseRequest.endLatitude != null) {
            LatLngBounds bound = mapStatus.bound;
            Log.d("CESHI", "LatLngBounds" + bound.southwest.latitude + " --" + bound.southwest.longitude);
            Log.d("CESHI", "mHouseRequest.startLatitude" + mHouseRequest.startLatitude + " mHouseRequest.endLatitude" + mHouseRequest.endLatitude);
            // Example: last query covered latitudes 31.20 to 31.26; a pan that puts the south-west
            // latitude at 31.19 makes 31.20 > 31.19 true, so counts are fetched again.
            if (mHouseRequest.startLatitude > bound.southwest.latitude || mHouseRequest.endLatitude < bound.northeast.latitude ||
                    mHouseRequest.startLongitude > bound.southwest.longitude || mHouseRequest.endLongitude < bound.northeast.longitude) {
                mMapView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("CESHI", "getCountHouseData");
                        getCountHouseData();
                    }
                });
                return;
            }
        }
        // Stored before the level check, so a zoom change that keeps the same level still counts
        // as the new baseline for the next pan check.
        lastZoom = zoom;
        if (zoom <= 14) {
            // If the level is unchanged there is nothing to redraw, so markers stay as they are.
            if (TextUtils.equals(mHouseRequest.countLevel, COUNTLEVEL_DISTRICT))
                return;
            mHouseRequest.countLevel = COUNTLEVEL_DISTRICT;
            // A cached list is redrawn without a network call; otherwise the level is fetched for
            // the current bounds.
            if (mHouseDistrictList != null) {
                clearOverlay();
                setHouseMapData(mHouseDistrictList);
            } else {
                getCountHouseData();
            }
        } else if (zoom > 14 && zoom <= 16) {
            if (TextUtils.equals(mHouseRequest.countLevel, COUNTLEVEL_BIZ_AREA)) {
                return;
            }
            mHouseRequest.countLevel = COUNTLEVEL_BIZ_AREA;
            if (mHouseAreaList != null) {
                clearOverlay();
                setHouseMapData(mHouseAreaList);
            } else {
                getCountHouseData();
            }
        } else if (zoom > 16) {
            if (TextUtils.equals(mHouseRequest.countLevel, COUNTLEVEL_VILLAGE)) {
                return;
            }
            mHouseRequest.countLevel = COUNTLEVEL_VILLAGE;
            if (mHouseVillageList != null) {
                clearOverlay();
                setHouseMapVillageData(mHouseVillageList);
            } else
                getCountHouseData();
        }
    }

    /**
     * Turns a marker tap into a step deeper. The marker's index in markers gives the entry in the
     * current level's list. Districts zoom to 15 and show business areas, business areas zoom to
     * 17 and show villages, and a village is highlighted and its details are loaded.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        int i = markers.indexOf(marker);
        if (TextUtils.equals(mHouseRequest.countLevel, COUNTLEVEL_DISTRICT)) {
            HMCountHouseResponses hmCountHouseResponses = mHouseDistrictList.get(i);
            ms = new MapStatus.Builder().target(new LatLng(hmCountHouseResponses.latitude, hmCountHouseResponses.longitude)).zoom(15).build();
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            // countLevel is set before the animation ends, so when onMapStatusChangeFinish sees
            // zoom 15 (business area) it finds the level already set and returns without drawing
            // again.
            mHouseRequest.countLevel = COUNTLEVEL_BIZ_AREA;
            if (mHouseAreaList != null) {
                clearOverlay();
                setHouseMapData(mHouseAreaList);
            } else
                getCountHouseData();

        } else if (TextUtils.equals(mHouseRequest.countLevel, COUNTLEVEL_BIZ_AREA)) {
            HMCountHouseResponses hmCountHouseResponses = mHouseAreaList.get(i);
            ms = new MapStatus.Builder().target(new LatLng(hmCountHouseResponses.latitude, hmCountHouseResponses.longitude)).zoom(17).build();
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            // Zoom 17 is above 16, so the later end of the movement likewise finds the village
            // level already set.
            mHouseRequest.countLevel = COUNTLEVEL_VILLAGE;
            if (mHouseVillageList != null) {
                clearOverlay();
                setHouseMapVillageData(mHouseVillageList);
            } else {
                getCountHouseData();
            }

        } else {
            mSelectMarker = marker;
            mSelectMarkerRes = mHouseVillageList.get(i);
            ms = new MapStatus.Builder().target(new LatLng(mSelectMarkerRes.latitude, mSelectMarkerRes.longitude)).zoom(17).build();

            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            //对小区进行标记处理
            //修改图标
            mSelectMarker.setIcon(check(mSelectMarkerRes.recordCount, true));
            getVillageInfor(mSelectMarkerRes.itemId);
        }
        return false;
    }

    /**
     * Builds a village marker icon with the count text, with the selected background when isSelect
     * is true.
     */
    private BitmapDescriptor check(Long recordCount, boolean isSelect) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_village_map_sign, null);
        if (isSelect) {
            view.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.map_village_sign_select));
        }
        TextView salesCount = (TextView) view.findViewById(R.id.item_honse_map_village_sales_count);
        salesCount.setText(Long.toString(recordCount) + "套");
        //创建bitmap
        Bitmap bitmap = getViewBitmap(view);
        //构建BitmapDescriptor
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Loads a village's details and, when they arrive, its first page of houses. The village id
     * stays on mNRequest, where the dialog's refresh and load listeners read it again.
     */
    private void getVillageInfor(int villageId) {
        if (mNRequest == null)
            mNRequest = new NormalRequests();
        mNRequest.villageId = villageId;
        String url = "http://api.houses.example/browse/village/selectVillageBaseInfo";
        OkHttpHelper.getInstance().post(
                url,
                mNRequest, new AnbCallBack<HoseMapVillageInfor>(getActivity(), mProgressDialog) {
                    @Override
                    protected void httpOnReponse(HoseMapVillageInfor hoseMapVillageInfor) {
                        villageInfor = hoseMapVillageInfor;
                        // villageInfor is set before the house list is asked for, because
                        // createDialog reads it as soon as the first page arrives.
                        getHouseList(mNRequest.villageId);
                    }

                    @Override
                    protected void onNetError() {

                    }

                    @Override
                    public void onFailOrError(Exception e) {

                    }
                });
    }

    //获取某房源列表
    private void getHouseList(int villageId) {
        // Loads one page of houses for a village; page 1 is sent as a null page, other pages as
        // their number.
        if (mHVRequests == null) {
            mHVRequests = new NewHouseListRequests();
        }
        if (mCurrentPage == 1) {
            mHVRequests.currentPage = null;
        } else {
            mHVRequests.currentPage = mCurrentPage;
        }
        mHVRequests.setUserId(0);
        mHVRequests.cityId = Configs.SH_CITY_ID;
        mHVRequests.villageId = villageId;
        String url = "http://api.houses.example/browse/house/searchList";
        OkHttpHelper.getInstance().post(
                url,
                mHVRequests,
                new AnbCallBack<HSResponses>(getActivity(), mProgressDialog) {
                    @Override
                    protected void httpOnReponse(HSResponses hsResponses) {
                        List<HSInfor> list = hsResponses.list;
                        if (mCurrentPage == 1) {
                            if (hsInfors.size() == 0 && isFirst) {
                                isFirst = !isFirst;
                                if (list != null)
                                    hsInfors.addAll(list);
                                // mTotalPage is only taken from the first response; later pages
                                // are compared with this value.
                                PageInfor pageInfor = hsResponses.page;
                                mTotalPage = pageInfor.totalPage;
                                createDialog();
                            } else {
                                hsInfors.clear();
                                if (list != null)
                                    hsInfors.addAll(list);
                                if (mHMVAdapter != null)
                                    mHMVAdapter.notifyDataSetChanged();
                                mLv_content.onRefreshComplete();
                            }
                        } else if (mCurrentPage > 1) {
                            if (list != null)
                                hsInfors.addAll(list);
                            if (mHMVAdapter != null)
                                mHMVAdapter.notifyDataSetChanged();
                            mLv_content.onLoadComplete();
                        }
                        // On the last page the list gets a result size of 1; on other pages it
                        // gets the number of rows just received, or 0 when none came.
                        if (mCurrentPage == mTotalPage) {
                            mLv_content.setResultSize(1);
                        } else {
                            mLv_content.setResultSize(list == null ? 0 : list.size());
                        }
                    }

                    @Override
                    protected void emptData() {
                        createDialog();
                    }

                    @Override
                    protected void onNetError() {
                        setNetwork();
                        // Takes back the page increment made in onLoad, so the next load asks for
                        // the same page; for example, a failed page 3 sets the counter back to 2
                        // and the next load asks for 3 again.
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                            mLv_content.onLoadComplete();
                        }
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                        if (mCurrentPage > 1) {
                            mCurrentPage--;
                            mLv_content.onLoadComplete();
                        }
                    }
                });
    }

    //创建Dialog
    private void createDialog() {
        View view = View.inflate(getActivity(), R.layout.layout_house_map, null);
        TextView mTv_villageName = (TextView) view.findViewById(R.id.tv_house_map_village_name);
        TextView mTv_villageDesc = (TextView) view.findViewById(R.id.tv_house_map_village_des);
        CheckBox mCb_collect = (CheckBox) view.findViewById(R.id.cb_house_map_collect);
        // Kept in a field so changCollect can set the box back when a collect request fails.
        mCollectBox = mCb_collect;
        mLv_content = (AutoListView) view.findViewById(R.id.dialog_lv_map_house);
        mTv_villageName.setText(villageInfor.villageNm);
        // The description joins build year, followers and sales count with fixed Chinese text
        // between them.
        mTv_villageDesc.setText(villageInfor.buildingYear + "年建造" + "·" + villageInfor.followNumb + "人关注·近6个月成交" + villageInfor.salesCount + "套");
        //初始化收藏状态
        if (villageInfor.isCollection == 0) {
            mCb_collect.setChecked(false);
        } else {
            mCb_collect.setChecked(true);
        }
        mTv_villageName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnbUtils.getContext(), VillageHtmlActivity.class);
                intent.putExtra("villageID", villageInfor.villageId);
                startActivity(intent);
            }
        });
        // The adapter is made here only when null; the dismiss listener sets it to null, so each
        // dialog gets a fresh adapter over the same hsInfors list.
        if (mHMVAdapter == null)
            mHMVAdapter = new HouseMapVillageAdapter(hsInfors);
        mLv_content.setAdapter(mHMVAdapter);
        mLv_content.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                getHouseList(mNRequest.villageId);
            }
        });
        //加载
        mLv_content.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                mCurrentPage++;
                getHouseList(mNRequest.villageId);
            }
        });
        mLv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and hsInfors.size()+1 are not data rows, and the rest are shifted by
                // one, so position 1 opens hsInfors[0].
                if (position == 0 || position == hsInfors.size() + 1) {
                    return;
                }
                HSInfor hsInfor = hsInfors.get(position - 1);
                Intent intent = new Intent(AnbUtils.getContext(), HouseHtmlActivity.class);
                // deployId is sent both as "houseId" and as "deployId".
                intent.putExtra("houseId", hsInfor.deployId);
                intent.putExtra("villageID", hsInfor.villageId);
                intent.putExtra("deployId", hsInfor.deployId);
                startActivity(intent);
            }
        });
        mCb_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // With no local user the box is set back to the stored state; that setChecked
                // fires this listener once more, which again finds no user and sets the same
                // value, which is not reported again, so it stops there.
                UserBean userBean = UserGreenDaoHelp.listSelfUser();
                if (userBean == null) {
                    ToastUtil.toast("请先登录");
                    if (villageInfor.isCollection == 0) {
                        mCb_collect.setChecked(false);
                    } else {
                        mCb_collect.setChecked(true);
                    }
                    return;
                }
                // Only two changes call the server: collecting an uncollected village or removing
                // a collected one. Any other pair, such as the reset that changCollect does after
                // a failure, does nothing.
                if (villageInfor.isCollection == 0 && isChecked) {
                    saveCollect(villageInfor.villageId);
                } else if (villageInfor.isCollection == 1 && !isChecked) {
                    delCollect(villageInfor.uchId);
                }
            }
        });
        final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // Sits at the bottom-left at full width; the view's minimum width is also set to the
        // screen width so the content fills it.
        windowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(screenWidth);
        dialog.onWindowAttributesChanged(windowParams);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // The later call wins, so touching outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSelectMarker.setIcon(check(mSelectMarkerRes.recordCount, false));
                mHMVAdapter = null;
                mCurrentPage = 1;
                mTotalPage = 0;
                hsInfors.clear();
                isFirst = true;
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_choice_house_area:
                if (mAreaPupop == null) {
                    mAreaPupop = createAreaPupop();
                }
                Tools.showPopupForHW(getActivity(), mAreaPupop, mCb_area);
                break;
            case R.id.cb_choice_house_saleprice:
                if (mPriceList == null) {
                    getPriceList();
                } else {
                    if (houseSalePrice == null) {
                        houseSalePrice = createHouseSalePrice();
                    }
                    Tools.showPopupForHW(getActivity(), houseSalePrice, mCb_salePrice);
                }
                break;
            case R.id.cb_choice_house_type:
                if (mTypeList == null) {
                    getHouseTypeList();
                } else {
                    if (mTypePopup == null)
                        mTypePopup = createTypePopup();
                    Tools.showPopupForHW(getActivity(), mTypePopup, mCb_type);
                }

                break;
            case R.id.cb_choice_house_more:
                if ((mAreaList == null) || (mBuildAgeList == null) || (mHouseFloorList == null) || (mDecoration == null)) {
                    getHouseInfor();
                } else {
                    if (mMorePopup == null)
                        mMorePopup = CreateMorePopup();
                    Tools.showPopupForHW(getActivity(), mMorePopup, mCb_more);
                }
                break;
            case R.id.iv_map_house_dingwei:
                locationMap();
                break;
        }
    }

    /**
     * Renders a view that was never attached into a bitmap: an UNSPECIFIED measure gives its
     * natural size, a layout at that size, then the drawing cache is copied into a new bitmap so
     * the cache can be destroyed.
     */
    private Bitmap getViewBitmap(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(true));
        new BitmapDrawable(null, bitmap);

        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    //创建区域弹出框
    private PopupWindow createAreaPupop() {
        View areaView = null;
        PopupWindow areaPopup = null;
        try {
            if (cityAreaResponsesList == null) {
                String string = AnbAssetsManager.getInstance().getAssets("sharea.json");
                JSONObject jsonObject = new JSONObject(string);
                String value = jsonObject.getString("data");
                cityAreaResponsesList = GsonUtils.gson().fromJson(value, new TypeToken<List<CityAreaResponses>>() {
                }.getType());
                // One "不限" entry with a null adcode is shared by every district's sub-list and by
                // the top of the list, so choosing it gives no plate or no district.
                CityAreaResponses cityAreaResponses = new CityAreaResponses();
                cityAreaResponses.adcode = null;
                cityAreaResponses.name = "不限";
                for (CityAreaResponses cityAreaResponses1 : cityAreaResponsesList) {
                    cityAreaResponses1.subAddress.add(0, cityAreaResponses);
                }
                cityAreaResponsesList.add(0, cityAreaResponses);
            }
            areaView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_select_area, null);
            areaPopup = new PopupWindow(areaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            areaPopup.setTouchable(true);
            areaPopup.setOutsideTouchable(true);
            areaPopup.setFocusable(true);
            areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mCb_area.setChecked(false);
                }
            });
            View view = areaView.findViewById(R.id.view_popup_area_empty);
            LinearLayout content = (LinearLayout) areaView.findViewById(R.id.ll_select_area_content);
            // The content takes the full screen width and a height of 0.7 times that width; on a
            // 1080-pixel-wide screen that is 756 pixels.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenTools.instance(getActivity())
                    .getScreenWidth(), (int) (ScreenTools.instance(getActivity())
                    .getScreenWidth() * 0.7));
            content.setLayoutParams(layoutParams);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAreaPupop.dismiss();
                    mCb_area.setChecked(false);
                }
            });
            TextView areaTitle = (TextView) areaView.findViewById(R.id.tv_popup_area);
            areaTitle.setText("区域");
            lv_cityArea = (ListView) areaView
                    .findViewById(R.id.lv_popup_city_area);
            lv_cityAreaAdress = (ListView) areaView
                    .findViewById(R.id.lv_popup_city_area_address);
            lv_cityAreaAdress.setVisibility(View.GONE);
            if (mALAdapter == null) {
                mALAdapter = new AreaListAdapter(cityAreaResponsesList, 2);
            }
            lv_cityArea.setAdapter(mALAdapter);
            lv_cityArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    // Sets the old highlighted row back to clickable and marks the new one, so
                    // only one district row is highlighted at a time.
                    workDistrictId = cityAreaResponsesList.get(position).adcode;
                    if (lastClickItem >= 0)
                        cityAreaResponsesList.get(lastClickItem).clickAble = true;
                    lastClickItem = position;
                    cityAreaResponsesList.get(position).clickAble = false;
                    mALAdapter.notifyDataSetChanged();
                    if (subAddress == null)
                        subAddress = new ArrayList<CityAreaResponses>();
                    List<CityAreaResponses> list = cityAreaResponsesList
                            .get(position).subAddress;
                    subAddress.clear();
                    // The top "不限" row without a sub-list clears both district and plate filters
                    // and fetches again right away, without opening the second column.
                    if (position == 0 && list == null) {
                        mAreaPupop.dismiss();
                        mCb_area.setChecked(false);
                        mHouseRequest.districtId = null;
                        mHouseRequest.plateId = null;
                        getCountHouseData();
                        lv_cityAreaAdress.setVisibility(View.GONE);
                    } else {
                        subAddress.addAll(list);
                        lv_cityAreaAdress.setVisibility(View.VISIBLE);
                        // The adapter over subAddress is made on first use only; later picks
                        // refill subAddress in place and notify.
                        if (areaListAdapter == null) {
                            areaListAdapter = new AreaListAdapter(
                                    subAddress, 1);
                            lv_cityAreaAdress.setAdapter(areaListAdapter);
                        } else {
                            areaListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            lv_cityAreaAdress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The plate's "不限" entry has a null adcode, so TextUtils.isEmpty is true and
                    // only the district filter is applied.
                    workPlateId = subAddress.get(position).adcode;
                    mAreaPupop.dismiss();
                    mCb_area.setChecked(false);
                    mHouseRequest.districtId = Integer.parseInt(workDistrictId);
                    if (TextUtils.isEmpty(workPlateId)) {
                        mHouseRequest.plateId = null;
                    } else {
                        mHouseRequest.plateId = Integer.parseInt(workPlateId);
                    }
                    getCountHouseData();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return areaPopup;
    }

    // 创建售价弹出框
    private PopupWindow createHouseSalePrice() {
        View priceView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_popup_select_house_sale_price, null);
        PopupWindow pricePopup = new PopupWindow(priceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pricePopup.setTouchable(true);
        pricePopup.setOutsideTouchable(true);
        pricePopup.setFocusable(true);
        pricePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mCb_salePrice.setChecked(false);
            }
        });
        View view = priceView.findViewById(R.id.view_layout_popup_select_price);
        ListView mLv_price = (ListView) priceView.findViewById(R.id.lv_house_saleprice);
        if (mPriceListAdapter == null)
            mPriceListAdapter = new CodeListAdapter(mPriceList);
        mLv_price.setAdapter(mPriceListAdapter);
        // The price list is as wide as the screen and 0.6 times that width high.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenTools.instance(getActivity()).getScreenWidth(), (int) (ScreenTools.instance(getActivity()).getScreenWidth() * 0.6));
        mLv_price.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                houseSalePrice.dismiss();
                mCb_salePrice.setChecked(false);
            }
        });
        mLv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "不限" entry put in by cotantHttp, so it clears both bounds.
                if (position == 0) {
                    mHouseRequest.startAmount = null;
                    mHouseRequest.endAmout = null;
                } else {
                    // A remark is split on "-" into the two bounds; a remark such as "200-300"
                    // gives 200.0 and 300.0, used as they are.
                    String[] price = mPriceList.get(position).remark.split("-");
                    mHouseRequest.startAmount = Double.parseDouble(price[0]);
                    mHouseRequest.endAmout = Double.parseDouble(price[1]);
                }
                // Dismissing fires the popup's dismiss listener, which unchecks the price button.
                houseSalePrice.dismiss();
                getCountHouseData();
            }
        });
        mEt_startPrice = (EditText) priceView.findViewById(R.id.et_popup_price_start);
        mEt_endPrice = (EditText) priceView.findViewById(R.id.et_popup_price_end);

        Button mBt_confirm = (Button) priceView.findViewById(R.id.bt_popup_price_confirm);
        mBt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startPrice = mEt_startPrice.getText().toString().trim();
                String endPrice = mEt_endPrice.getText().toString().trim();
                if (TextUtils.isEmpty(startPrice)) {
                    mHouseRequest.startAmount = null;
                    if (TextUtils.isEmpty(endPrice)) {
                        mHouseRequest.endAmout = null;
                    } else {
                        double endPrices = Double.parseDouble(endPrice) * 10000;
                        mHouseRequest.endAmout = endPrices;
                    }
                } else {
                    if (TextUtils.isEmpty(endPrice)) {
                        mHouseRequest.endAmout = null;
                        if (TextUtils.isEmpty(startPrice)) {
                            mHouseRequest.startAmount = null;
                        } else {
                            double startsPrices = Double.parseDouble(startPrice) * 10000;
                            mHouseRequest.startAmount = startsPrices;
                        }
                    } else {
                        double endPrices = Double.parseDouble(endPrice) * 10000;
                        mHouseRequest.endAmout = endPrices;
                        double startsPrices = Double.parseDouble(startPrice) * 10000;
                        mHouseRequest.startAmount = startsPrices;
                    }
                }
                houseSalePrice.dismiss();
                mCb_salePrice.setChecked(false);
                getCountHouseData();
            }
        });
        return pricePopup;
    }

    // 创建类型弹出框
    private PopupWindow createTypePopup() {
        View typeView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_popup_select_company_type_auth, null);
        PopupWindow typePopup = new PopupWindow(typeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        typePopup.setTouchable(true);
        typePopup.setOutsideTouchable(true);
        typePopup.setFocusable(true);
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mCb_type.setChecked(false);
            }
        });
        View view = typeView.findViewById(R.id.view_layout_popup_select_company_empt);
        ListView mLv_companyList = (ListView) typeView.findViewById(R.id.lv_layout_popup_select_company);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypePopup.dismiss();
                mCb_type.setChecked(false);
            }
        });
        if (mTypeAdapter == null)
            mTypeAdapter = new CodeListAdapter(mTypeList);
        mLv_companyList.setAdapter(mTypeAdapter);
        mLv_companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mHouseRequest.rooms = null;
                } else {
                    String remark = mTypeList.get(position).remark;
                    mHouseRequest.rooms = Integer.parseInt(remark);
                }
                mTypePopup.dismiss();
                getCountHouseData();
            }
        });
        return typePopup;
    }

    /**
     * Both single-list filters share codeListRequest; only the codeKey and the model number passed
     * to cotantHttp differ.
     */
    private void getPriceList() {
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "searchTotalAmt";
        cotantHttp(1);
    }

    private void getHouseTypeList() {
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "searchRooms";
        cotantHttp(2);
    }

    /**
     * Fetches one code list and acts by model: 1 stores prices and 2 stores room types, each with
     * a "不限" row at index 0, then shows its popup. Models 3 to 6 form a chain: area, then building
     * age, then floor, then decoration, with each success changing the shared codeKey and asking
     * for the next list. Only model 6 opens the "more" popup.
     */
    private void cotantHttp(final int model) {
        OkHttpHelper.getInstance().post("http://api.houses.example/browse/code/getcode", codeListRequest, new AnbCallBack(getActivity(), mProgressDialog) {
            @Override
            protected void onNetError() {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // setNetwork is called here only on network errors, not on other failures.
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            protected void httpOnReponse(Object data) {

            }

            @Override
            public void onSuccess(Response response, String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String data = jsonObj.getString("data");
                    List<CodeListReponses> listReponses = GsonUtils.gson()
                            .fromJson(
                                    data,
                                    new TypeToken<List<CodeListReponses>>() {
                                    }.getType());
                    CodeListReponses codeReponses = new CodeListReponses();
                    codeReponses.codeValue = "不限";
                    // In cases 3 to 5 the progress dialog stays open, so it remains visible across
                    // the whole chain until case 6 or an error closes it.
                    switch (model) {
                        case 1:
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mPriceList = listReponses;
                            mPriceList.add(0, codeReponses);
                            if (houseSalePrice == null)
                                houseSalePrice = createHouseSalePrice();
                            Tools.showPopupForHW(getActivity(), houseSalePrice, mCb_salePrice);
                            break;
                        case 2:
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mTypeList = listReponses;
                            mTypeList.add(0, codeReponses);
                            if (mTypePopup == null)
                                mTypePopup = createTypePopup();
                            Tools.showPopupForHW(getActivity(), mTypePopup, mCb_type);
                            break;
                        case 3:
                            // The "more" lists get no "不限" row; there, a selection is cleared by
                            // tapping the selected cell again.
                            mAreaList = listReponses;
                            codeListRequest.codeKey = "searchBuildingAge";
                            cotantHttp(4);
                            break;
                        case 4:
                            mBuildAgeList = listReponses;
                            codeListRequest.codeKey = "houseFloor";
                            cotantHttp(5);
                            break;
                        case 5:
                            mHouseFloorList = listReponses;
                            codeListRequest.codeKey = "searchDecoration";
                            cotantHttp(6);
                            break;
                        case 6:
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mDecoration = listReponses;
                            if (mMorePopup == null)
                                mMorePopup = CreateMorePopup();
                            Tools.showPopupForHW(getActivity(), mMorePopup, mCb_more);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Starts the four-request chain with the area list.
     */
    private void getHouseInfor() {
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "searchArea";
        cotantHttp(3);
    }

    //更多操作
    private PopupWindow CreateMorePopup() {
        View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_select_more, null);
        PopupWindow morePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mCb_more.setChecked(false);
            }
        });
        GridViewForScrollView gv_area = (GridViewForScrollView) moreView.findViewById(R.id.gv_popup_select_more_area);
        GridViewForScrollView gv_buildAge = (GridViewForScrollView) moreView.findViewById(R.id.gv_popup_select_more_buildAge);
        GridViewForScrollView gv_floor = (GridViewForScrollView) moreView.findViewById(R.id.gv_popup_select_more_floor);
        GridViewForScrollView gv_dec = (GridViewForScrollView) moreView.findViewById(R.id.gv_popup_select_more_dec);
        TextView tv_canel = (TextView) moreView.findViewById(R.id.tv_popup_select_more_canel);
        TextView tv_confirm = (TextView) moreView.findViewById(R.id.tv_popup_select_more_confirm);
        if (mAreaAdapter == null)
            mAreaAdapter = new MoreAreaGridAdapter(mAreaList);
        gv_area.setAdapter(mAreaAdapter);
        if (mBuildAgeAdapter == null)
            mBuildAgeAdapter = new MoreAreaGridAdapter(mBuildAgeList);
        gv_buildAge.setAdapter(mBuildAgeAdapter);
        if (mFloorAdapter == null)
            mFloorAdapter = new MoreAreaGridAdapter(mHouseFloorList);
        gv_floor.setAdapter(mFloorAdapter);
        if (mDecAdapter == null)
            mDecAdapter = new MoreAreaGridAdapter(mDecoration);
        gv_dec.setAdapter(mDecAdapter);
        gv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the selection: with lastSelectArea 2, tapping 2 again clears it and the
                // area bounds; tapping 3 clears 2, selects 3 and parses its "a-b" remark into
                // startArea and endArea.
                if (lastSelectArea >= 0)
                    mAreaList.get(lastSelectArea).isSelect = false;
                if (lastSelectArea == position) {
                    mAreaList.get(lastSelectArea).isSelect = false;
                    mHouseRequest.startArea = null;
                    mHouseRequest.endArea = null;
                    lastSelectArea = -1;
                } else {
                    lastSelectArea = position;
                    mAreaList.get(position).isSelect = true;
                    String[] area = mAreaList.get(position).remark.split("-");
                    mHouseRequest.startArea = Double.parseDouble(area[0]);
                    mHouseRequest.endArea = Double.parseDouble(area[1]);
                }
                mAreaAdapter.notifyDataSetChanged();
            }
        });
        gv_buildAge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (lastBuildAge >= 0)
                    mBuildAgeList.get(lastBuildAge).isSelect = false;
                // Same toggle as the area grid, but the remark's two parts are parsed as ints for
                // the building-age bounds.
                if (lastBuildAge == position) {
                    mBuildAgeList.get(lastBuildAge).isSelect = false;
                    mHouseRequest.startBuildingAge = null;
                    mHouseRequest.endBuildingAge = null;
                    lastBuildAge = -1;
                } else {
                    lastBuildAge = position;
                    mBuildAgeList.get(position).isSelect = true;
                    String[] buildAge = mBuildAgeList.get(position).remark.split("-");
                    mHouseRequest.startBuildingAge = Integer
                            .parseInt(buildAge[0]);
                    mHouseRequest.endBuildingAge = Integer
                            .parseInt(buildAge[1]);
                }
                mBuildAgeAdapter.notifyDataSetChanged();
            }
        });
        gv_floor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (lastFloor >= 0)
                    mHouseFloorList.get(lastFloor).isSelect = false;
                // A floor remark is a single number parsed to int; tapping the selected cell again
                // clears it.
                if (lastFloor == position) {
                    mHouseFloorList.get(lastFloor).isSelect = false;
                    mHouseRequest.floor = null;
                    lastFloor = -1;
                } else {
                    lastFloor = position;
                    mHouseFloorList.get(position).isSelect = true;
                    String remark = mHouseFloorList.get(position).remark;
                    mHouseRequest.floor = Integer.parseInt(remark);
                }
                mFloorAdapter.notifyDataSetChanged();
            }
        });
        gv_dec.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (lastDec >= 0)
                    mDecoration.get(lastDec).isSelect = false;
                // Decoration stores the remark as an int id; tapping the selected cell again
                // clears it.
                if (lastDec == position) {
                    mDecoration.get(lastDec).isSelect = false;
                    mHouseRequest.decorationConditionId = null;
                    lastDec = -1;
                } else {
                    lastDec = position;
                    mDecoration.get(position).isSelect = true;
                    String remark = mDecoration.get(position).remark;
                    mHouseRequest.decorationConditionId = Integer.parseInt(remark);
                }
                mDecAdapter.notifyDataSetChanged();
            }
        });
        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMorePopup.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMorePopup.dismiss();
                getCountHouseData();
            }
        });
        return morePopup;
    }

    /**
     * Removing a collection is done by the collection id from the village details; saving is done
     * by village id.
     */
    private void delCollect(Integer uchId) {
        SaveCollectionRequests saveCollectionRequests = new SaveCollectionRequests();
        saveCollectionRequests.uchId = uchId;
        changCollect("http://api.houses.example/user/collection/deleteCollection", saveCollectionRequests, 1);
    }

    private void saveCollect(Integer villageId) {
        SaveCollectionRequests saveCollectionRequests = new SaveCollectionRequests();
        saveCollectionRequests.villageId = villageId;
        changCollect("http://api.houses.example/user/collection/saveCollection", saveCollectionRequests, 2);
    }

    /**
     * Sends a collect change; model 1 is a delete and 2 is a save. On success the local flag
     * becomes 0 or 1 to match, so the next toggle takes the right branch. On failure the box is
     * set back from the unchanged flag, which matches neither send case in the collect listener,
     * so no new request is made.
     */
    private void changCollect(String url, Requests requests, final int model) {
        OkHttpHelper.getInstance().post(url, requests, new AnbCallBack() {
            @Override
            protected void httpOnReponse(Object data) {
                villageInfor.isCollection = model == 1 ? 0 : 1;
                if (model == 1) {
                    ToastUtil.toast("删除成功");
                } else {
                    ToastUtil.toast("保存成功");
                }
            }

            @Override
            protected void onNetError() {
                ToastUtil.toast("网络差，请稍后再试");
                mCollectBox.setChecked(villageInfor.isCollection != 0);
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("网络差，请稍后再试");
                mCollectBox.setChecked(villageInfor.isCollection != 0);
            }
        });
    }
}
