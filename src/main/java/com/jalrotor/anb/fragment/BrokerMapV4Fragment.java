/*
 * Shows broker counts on a Baidu map of one city and lets the user filter them and drill into
 * them. Each filter popup (area, work age, company, certification) writes into the shared
 * mBrokerRequest and then calls getBrokerInfor. That method clears the map, sends the current
 * viewport and filters, and hands the returned counts to a background thread that renders each
 * count as a bitmap marker. Finished map gestures and marker taps choose the count level from the
 * zoom. A tap at village level loads that village's details, then its broker list, and shows both
 * in a bottom dialog with paging and a collect toggle.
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
import com.jalrotor.anb.View.nineimg.ScreenTools;
import com.jalrotor.anb.activity.html.VillageHtmlActivity;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.adapter.AreaListAdapter;
import com.jalrotor.anb.adapter.BrokerFragmentListAdapter;
import com.jalrotor.anb.adapter.CodeListAdapter;
import com.jalrotor.anb.adapter.CompanyListAdapter;
import com.jalrotor.anb.base.bean.PageInfor;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.base.fragment.BaseV4Fragment;
import com.jalrotor.anb.common.Configs;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.manager.AnbAssetsManager;
import com.jalrotor.anb.model.BrokerInfor;
import com.jalrotor.anb.model.BrokerListRequests;
import com.jalrotor.anb.model.BrokerListResponses;
import com.jalrotor.anb.model.CityAreaResponses;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.CodeListRequest;
import com.jalrotor.anb.model.CompanyListRequests;
import com.jalrotor.anb.model.CompanyListResponses;
import com.jalrotor.anb.model.HMCountHouseRequests;
import com.jalrotor.anb.model.HMCountHouseResponses;
import com.jalrotor.anb.model.HoseMapVillageInfor;
import com.jalrotor.anb.model.SaveCollectionRequests;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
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
 * 经纪人搜索
 */
public class BrokerMapV4Fragment extends BaseV4Fragment implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapRenderCallback {


    /**
     * Map of broker counts drawn at one of three levels (district, biz area, village), chosen by
     * zoom and kept in mBrokerRequest.countLevel. Each request drops the lists of all levels and
     * keeps only its own response, so switching to another level requests again.
     */
    private BaiduMap mBaiduMap;
    /**
     * Filter toggles; each popup's dismiss listener unchecks its own toggle, so a toggle is
     * cleared whenever its popup closes.
     */
    private CheckBox mCb_area;
    private CheckBox mCb_workAge;
    private PopupWindow mAreaPupop;
    private ListView lv_cityArea;
    private ListView lv_cityAreaAdress;
    private AreaListAdapter mALAdapter;
    /**
     * Districts parsed once from a bundled asset, with a shared "不限" entry inserted at index 0
     * here and at the head of every district's subAddress list.
     */
    private List<CityAreaResponses> cityAreaResponsesList;
    /**
     * Backing list of the plate list view; areaListAdapter is bound to this same instance, so it
     * is cleared and refilled from the tapped district's subAddress instead of being replaced.
     */
    private List<CityAreaResponses> subAddress;
    /**
     * Held as the adcode string and parsed to an int only when a plate is chosen; it is null after
     * the "不限" district is tapped.
     */
    private String workDistrictId;//选择区域后的区域id
    private AreaListAdapter areaListAdapter;
    private PopupWindow workAgePupop;
    /**
     * Shared by getWorkAgeList and getAuthList; each one overwrites codeKey just before posting.
     */
    private CodeListRequest mCodeRequest;
    /**
     * Null until the work-age codes arrive, and onClick uses that null to decide whether to fetch
     * first. Row 0 is the "不限" entry; the other rows carry a remark of the form start-end that is
     * split into a year range.
     */
    private List<CodeListReponses> codeListReponses;
    private EditText mEt_workAgeStart;
    private EditText mEt_workAgeEnd;
    /**
     * Typed work-age bounds; an empty field becomes 0, which getBrokerListFromWorkAge sends as no
     * bound.
     */
    private int startPractiseYears;
    private int endPractiseYears;
    private CheckBox mCb_company;
    private PopupWindow mCompanyPopup;
    private List<CompanyListResponses> companyListResponsesList;
    private CompanyListRequests companyListRequests;
    private CodeListAdapter codeListAdapter;
    private CompanyListAdapter companyListAdapter;
    private CheckBox mCb_auth;
    private PopupWindow mAuthPopup;
    private CodeListAdapter mAuthAdapter;
    private List<CodeListReponses> mAuthList;
    private BrokerListRequests mRequests;
    /**
     * The single object for count queries. Filters, viewport bounds and countLevel all accumulate
     * on it, so each new query keeps every filter set earlier until that filter is cleared.
     */
    private HMCountHouseRequests mBrokerRequest;
    private List<HMCountHouseResponses> mBrokerDistrictList;//区域集合
    private List<HMCountHouseResponses> mBrokerAreaList;//板块集合
    private List<HMCountHouseResponses> mBrokerVillageList;//小区集合
    /**
     * Index of the highlighted district in cityAreaResponsesList, or -1 before any tap; that
     * district's clickAble flag is restored when another district is picked.
     */
    private int lastClickItem = -1;
    private int lastSelectWorkAge = -1;//上次选择工作年限条目
    private int lastSelectCompany = -1;//上次选择公司条目
    private float lastZoom = 0;//手势放大或缩小后的缩放比
    /**
     * Stays true until onMapRenderFinished first stores the viewport; while it is true,
     * getBrokerInfor posts without overwriting the bounds.
     */
    private boolean isFirstLoad = true;

    /**
     * Parallel to markers, holding one descriptor per added marker. Both are recycled in
     * clearOverlay and onDestroy; onDestroy sets both lists to null, which addMarker and
     * clearOverlay treat as the screen being gone.
     */
    private List<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();//创建标记的集合
    /**
     * Markers are appended in the same order as the list they were drawn from, so onMarkerClick
     * can map a marker back to its data entry by indexOf.
     */
    private List<Marker> markers = new ArrayList<Marker>();//创建标记的集合
    /**
     * Advanced by clearOverlay. A marker thread started under an older value stops adding.
     */
    private int mDrawGeneration = 0;
    private MapView mMapView;
    private int lastSelectAuth = -1;//上次选择的认证条目
    private Marker mSelectMarker;//上一次选择的marker
    private HMCountHouseResponses mSelectMarkerRes;//上一次选择的marker信息
    /**
     * 1-based page of the broker list in the dialog. Page 1 is sent as null, and a failed load of
     * a later page steps the counter back.
     */
    private int mCurrentPage = 1;
    private int mTotalPage = 0;
    /**
     * True while the next page-1 reply should open the dialog instead of refreshing one that is
     * already open; it is reset when the dialog is dismissed.
     */
    private boolean isFirst = true;

    private AutoListView mLv_content;
    /**
     * Rows of the dialog list; the adapter wraps this same list, so it is cleared and refilled
     * rather than reassigned.
     */
    private List<BrokerInfor> brokerInfors = new ArrayList<>();
    private BrokerFragmentListAdapter mBFLAdapter;
    private NormalRequests mNRequest;
    /**
     * Details of the last tapped village. The dialog and the collect toggle read isCollection from
     * it, and changCollect updates that field after a successful change.
     */
    private HoseMapVillageInfor villageInfor;
    private CheckBox mCollectBox;
    private ImageView mIv_location;
    LocationClient mLocClient;
    private boolean isFirstLoc = true;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Last map status built for an animated move; it is reassigned on each zoom-in from a marker
     * tap.
     */
    private MapStatus ms;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so the inflater does not apply the root's layout attributes.
        return inflater.inflate(R.layout.fragment_map_village, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCb_area = (CheckBox) mView.findViewById(R.id.cb_brokerFragment_area);
        mCb_workAge = (CheckBox) mView.findViewById(R.id.cb_brokerFragment_workage);
        mCb_company = (CheckBox) mView.findViewById(R.id.cb_brokerFragment_company);
        mCb_auth = (CheckBox) mView.findViewById(R.id.cb_brokerFragment_auth);
        mIv_location = (ImageView) mView.findViewById(R.id.iv_map_broker_dingwei);
        mMapView = (MapView) mView.findViewById(R.id.bmapView);
        // Starts centred on a fixed point at zoom 12. That zoom falls in the district band (zoom
        // <= 14), which matches the level initData requests.
        ms = new MapStatus.Builder().target(new com.baidu.mapapi.model.LatLng(31.2376606715, 121.4791762225)).zoom(12).build();
        mBaiduMap = mMapView.getMap();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        mMapView.showZoomControls(false);
    }

    @Override
    protected void initListener() {
        mCb_area.setOnClickListener(this);
        mCb_workAge.setOnClickListener(this);
        mCb_company.setOnClickListener(this);
        mCb_auth.setOnClickListener(this);
        mIv_location.setOnClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        // The render callback supplies the first viewport bounds; until it runs, getBrokerInfor
        // posts without them.
        mBaiduMap.setOnMapRenderCallbadk(this);
    }

    @Override
    protected void initData() {
        // Reuses an existing request if there is one, then resets city, level and userId. Other
        // filters left on an older instance stay set. The first call comes before the map has
        // rendered, so isFirstLoad stops it from reading bounds.
        if (mBrokerRequest == null) {
            mBrokerRequest = new HMCountHouseRequests();
        }
        mBrokerRequest.cityId = Configs.SH_CITY_ID;
        mBrokerRequest.countLevel = COUNTLEVEL_DISTRICT;
        mBrokerRequest.userId = null;
        getBrokerInfor();
    }

    /**
     * 访问服务器获取经纪人信息
     */
    private void getBrokerInfor() {
        // clearOverlay also advances the draw generation, so any marker thread still drawing an
        // earlier result stops at its next add.
        clearOverlay();
        mBrokerDistrictList = null;
        mBrokerAreaList = null;
        mBrokerVillageList = null;
        // Sends the visible rectangle: the south-west corner gives the start and the north-east
        // corner the end of both longitude and latitude. onMapStatusChangeFinish later compares
        // new viewports against these stored values.
        if (!isFirstLoad) {
            com.baidu.mapapi.model.LatLng northeast = mBaiduMap.getMapStatus().bound.northeast;//东北角
            com.baidu.mapapi.model.LatLng southwest = mBaiduMap.getMapStatus().bound.southwest;//西南角
            mBrokerRequest.startLongitude = southwest.longitude;
            mBrokerRequest.endLongitude = northeast.longitude;
            mBrokerRequest.startLatitude = southwest.latitude;
            mBrokerRequest.endLatitude = northeast.latitude;
        }
        // The progress dialog is passed to the callback; each branch below dismisses it if it is
        // still showing.
        OkHttpHelper.getInstance().post("http://api.brokermap.example/browse/broker/countBroker", mBrokerRequest, new AnbCallBack(getActivity(), mProgressDialog) {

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

            @Override
            protected void httpOnReponse(Object o) {

            }

            @Override
            public void onSuccess(Response response, String json) {
                try {
                    // Parsed in two steps: org.json pulls the "data" field out as text, then Gson
                    // turns that text into a list of count entries.
                    JSONObject jo = new JSONObject(json);
                    String string = jo.getString("data");
                    List<HMCountHouseResponses> houseList = GsonUtils.gson().fromJson(string, new TypeToken<List<HMCountHouseResponses>>() {
                    }.getType());

                    // The level is read from mBrokerRequest when the reply arrives, so the result
                    // is stored and drawn under whatever countLevel holds at that moment.
                    if (TextUtils.equals(mBrokerRequest.countLevel, COUNTLEVEL_DISTRICT)) {//切换到区域视图

                        if (mBrokerDistrictList == null) {
                            mBrokerDistrictList = new ArrayList<>();
                        }

                        // The list is cleared and refilled. A null "data" list leaves it
                        // empty, so the level still counts as cached.
                        mBrokerDistrictList.clear();
                        if (houseList != null) {
                            mBrokerDistrictList.addAll(houseList);
                        }
                        setHouseMapData(mBrokerDistrictList);
                    } else if (TextUtils.equals(mBrokerRequest.countLevel, COUNTLEVEL_BIZ_AREA)) {//切换到板块视图

                        if (mBrokerAreaList == null) {
                            mBrokerAreaList = new ArrayList<>();
                        }
                        mBrokerAreaList.clear();
                        if (houseList != null) {
                            mBrokerAreaList.addAll(houseList);
                        }

                        setHouseMapData(mBrokerAreaList);
                    } else {

                        if (mBrokerVillageList == null) {
                            mBrokerVillageList = new ArrayList<>();
                        }

                        mBrokerVillageList.clear();
                        if (houseList != null) {
                            mBrokerVillageList.addAll(houseList);
                        }
                        setHouseMapVillageData(mBrokerVillageList);
                    }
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
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the four filter toggles, the locate button, and the confirm button inside the
        // work-age popup, which also points its listener here.
        switch (view.getId()) {
            case R.id.cb_brokerFragment_area:
                // The area popup needs no server data because its districts come from a bundled
                // asset, so it is built on first use and then reused.
                if (mAreaPupop == null) {
                    mAreaPupop = createAreaPupop();
                }

                Tools.showPopupForHW(getActivity(), mAreaPupop, mCb_area);
                break;
            case R.id.cb_brokerFragment_company:

                // A null list means the companies were never fetched. getCompanyInfor builds and
                // shows the popup when the reply arrives, so for this tap the popup appears only
                // after the request completes.
                if (companyListResponsesList == null) {
                    getCompanyInfor();
                } else {

                    if (mCompanyPopup == null) {
                        mCompanyPopup = createCompany();
                    }
                    Tools.showPopupForHW(getActivity(), mCompanyPopup, mCb_company);
                }

                break;
            case R.id.cb_brokerFragment_workage:
                // Same fetch-then-show pattern as the company filter, using the code list
                // requested with the key searchNeverAge.
                if (codeListReponses == null) {
                    getWorkAgeList();
                } else {
                    if (workAgePupop == null) {
                        workAgePupop = createWorkAgePupop();
                    }
                    Tools.showPopupForHW(getActivity(), workAgePupop, mCb_workAge);
                }
                break;
            case R.id.cb_brokerFragment_auth:
                // mAuthList is created only in getAuthList's success path, so every tap fetches
                // again until one reply has been handled.
                if (mAuthList == null) {
                    getAuthList();
                } else {
                    if (mAuthPopup == null) {
                        mAuthPopup = createAuthPopup();
                    }
                    Tools.showPopupForHW(getActivity(), mAuthPopup, mCb_auth);

                }
                break;
            case R.id.iv_map_broker_dingwei:
                locationMap();
                break;

            case R.id.bt_popup_workage_confirm:
                // Each field is trimmed, and an empty one becomes 0. For example, start "" and end
                // "10" send no lower bound and 10 as the upper bound.
                String start = mEt_workAgeStart.getText().toString().trim();
                String end = mEt_workAgeEnd.getText().toString().trim();
                if (TextUtils.isEmpty(start)) {
                    startPractiseYears = 0;
                } else {
                    startPractiseYears = Integer.parseInt(start);
                }

                if (TextUtils.isEmpty(end)) {
                    endPractiseYears = 0;
                } else {
                    endPractiseYears = Integer.parseInt(end);
                }

                getBrokerListFromWorkAge(startPractiseYears, endPractiseYears);
                break;
        }
    }


    /**
     * 设置小区地图标记
     *
     * @param mHouseVillageList
     */
    private void setHouseMapVillageData(List<HMCountHouseResponses> mHouseVillageList) {
        // The generation is captured on the calling thread before the worker starts. If
        // clearOverlay runs first, addMarker sees the mismatch and the worker stops at its first
        // marker.
        final int generation = mDrawGeneration;

        // Each marker is rendered on a worker thread: a layout is inflated, filled with the count
        // followed by "人", drawn to a bitmap and wrapped in a descriptor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mHouseVillageList.size(); i++) {
                    HMCountHouseResponses hmCountHouseResponses = mHouseVillageList.get(i);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_village_map_sign, null);
                    TextView salesCount = (TextView) view.findViewById(R.id.item_honse_map_village_sales_count);
                    salesCount.setText(Long.toString(hmCountHouseResponses.recordCount) + "人");
                    Bitmap bitmap = getViewBitmap(view);
                    BitmapDescriptor bit = BitmapDescriptorFactory.fromBitmap(bitmap);

                    // A false return means a newer drawing or onDestroy has taken over; the worker
                    // exits, and addMarker has already recycled this descriptor.
                    if (!addMarker(generation, bit, hmCountHouseResponses, i)) return;
                }
            }
        }).start();
    }


    // Adds one marker, unless clearOverlay started a newer drawing or the screen is gone.
    private synchronized boolean addMarker(int generation, BitmapDescriptor bit, HMCountHouseResponses hmCountHouseResponses, int i) {
        // The check and the add both run under the fragment's lock, the same lock clearOverlay and
        // onDestroy take. So no marker from an older generation can be added after the lists were
        // cleared.
        if (generation != mDrawGeneration || markers == null) {
            // A descriptor that will not be shown is recycled here, because no list will hold it
            // for later recycling.
            bit.recycle();
            return false;
        }
        // Kept so that clearOverlay and onDestroy can recycle it together with its marker.
        bitmapDescriptors.add(bit);
        //创建标记,地理坐标点,需要高图标对象
        LatLng latLng = new LatLng(hmCountHouseResponses.latitude, hmCountHouseResponses.longitude);
        // The z index is the entry's position in its list, so the overlap order of markers follows
        // the response order.
        MarkerOptions options = new MarkerOptions().position(latLng).icon(bit).zIndex(i);
        Marker marker = (Marker) mBaiduMap.addOverlay(options);
        markers.add(marker);
        return true;
    }

    /**
     * 设置地图标记
     *
     * @param houseMapData
     */
    private void setHouseMapData(List<HMCountHouseResponses> houseMapData) {
        final int generation = mDrawGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Same pipeline as setHouseMapVillageData, but with a layout that shows the
                // entry's name as well as its count; used for the district and biz-area levels.
                for (int i = 0; i < houseMapData.size(); i++) {
                    HMCountHouseResponses hmCountHouseResponses = houseMapData.get(i);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_house_map_sign, null);

                    TextView areaName = (TextView) view.findViewById(R.id.item_honse_map_district_name);
                    areaName.setText(hmCountHouseResponses.name);

                    TextView salesCount = (TextView) view.findViewById(R.id.item_honse_map_district_sales_count);

                    salesCount.setText(Long.toString(hmCountHouseResponses.recordCount) + "人");

                    Bitmap bitmap = getViewBitmap(view);
                    BitmapDescriptor bit = BitmapDescriptorFactory.fromBitmap(bitmap);
                    if (!addMarker(generation, bit, hmCountHouseResponses, i)) return;
                }
            }
        }).start();

    }


    /**
     * 将一个view转换成bitmap
     *
     * @param v
     * @return
     */
    private Bitmap getViewBitmap(View v) {
        // The view is never attached, so it is measured with UNSPECIFIED specs to take its natural
        // size and then laid out at the origin before its drawing cache can be produced.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.setDrawingCacheEnabled(true);
        // A new bitmap is created from the cache before the cache is destroyed and caching is
        // switched off again.
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(true));
        new BitmapDrawable(null, bitmap);
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 清除所有的覆盖物
     */
    public void clearOverlay() {
        synchronized (this) {
            // The generation is advanced before the null check, so a running marker thread's next
            // addMarker fails whether or not the lists still exist.
            mDrawGeneration++;
            // markers is null only after onDestroy, and in that case nothing on the map is
            // touched.
            if (markers == null) {
                return;
            }
            // mBaiduMap.clear removes every overlay from the map, including the location layer's
            // data, after which the descriptors are recycled and both lists emptied.
            mBaiduMap.clear();
            for (Marker marker : markers) {}
            for (BitmapDescriptor bitmapDescriptor : bitmapDescriptors) {
                bitmapDescriptor.recycle();
            }
            bitmapDescriptors.clear();
            markers.clear();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed with the fragment, and a running location client is stopped so
        // that no more fixes arrive.
        mMapView.onDestroy();
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
        // Runs under the same lock as addMarker. The generation bump stops marker threads, and
        // setting both lists to null makes any later addMarker or clearOverlay return early.
        synchronized (this) {
            mDrawGeneration++;
            for (BitmapDescriptor bitmapDescriptor : bitmapDescriptors) {
                bitmapDescriptor.recycle();
            }

            for (Marker marker : markers) {}
            markers = null;
            bitmapDescriptors = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view follows the fragment's resume and pause.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 根据工作年限查找经纪人
     *
     * @param start 工作年限开始
     * @param end   工作年限结束
     */
    private void getBrokerListFromWorkAge(int start, int end) {
        // Reached only from the work-age popup's list or its confirm button, so the popup already
        // exists and is closed before the reload.
        workAgePupop.dismiss();
        mBrokerRequest.startPractiseYears = start;
        mBrokerRequest.endPractiseYears = end;
        // Zero on either side means no bound and is sent as null. For example, (0, 10) sends only
        // endPractiseYears = 10.
        if (start == 0) {
            mBrokerRequest.startPractiseYears = null;
        }

        if (end == 0) {
            mBrokerRequest.endPractiseYears = null;
        }

        getBrokerInfor();
    }

    /**
     * 创建区域筛选popup
     */
    private PopupWindow createAreaPupop() {
        try {
            // The asset is parsed once and kept. One shared "不限" entry with a null adcode is put
            // at index 0 of the district list and of every district's subAddress, so index 0 means
            // no limit at both levels.
            if (cityAreaResponsesList == null) {
                String assets = AnbAssetsManager.getInstance().getAssets("sharea.json");
                JSONObject jo = new JSONObject(assets);
                String json = jo.getString("data");
                cityAreaResponsesList = GsonUtils.gson().fromJson(json, new TypeToken<List<CityAreaResponses>>() {
                }.getType());
                CityAreaResponses cityAreaResponses = new CityAreaResponses();
                cityAreaResponses.adcode = null;
                cityAreaResponses.name = "不限";
                //给cityAreaResponsesList中添加条目
                for (CityAreaResponses cityAreaResponses1 : cityAreaResponsesList) {
                    cityAreaResponses1.subAddress.add(0, cityAreaResponses);
                }
                cityAreaResponsesList.add(0, cityAreaResponses);
            }

            View areaView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_select_area, null);
            PopupWindow areaPopup = new PopupWindow(areaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            areaPopup.setTouchable(true);
            areaPopup.setOutsideTouchable(true);
            areaPopup.setFocusable(true);//获取焦点
            areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mCb_area.setChecked(false);
                }
            });
            View view = areaView.findViewById(R.id.view_popup_area_empty);
            LinearLayout content = (LinearLayout) areaView.findViewById(R.id.ll_select_area_content);
            // The content panel is as wide as the screen and 0.7 of that width tall; for example,
            // a 1080 px screen gives a panel 756 px tall.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenTools.instance(getActivity()).getScreenWidth(), (int) (ScreenTools.instance(getActivity()).getScreenWidth() * 0.7));
            content.setLayoutParams(layoutParams);
            // Tapping the empty area outside the panel closes the popup and clears the toggle.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAreaPupop.dismiss();
                    mCb_area.setChecked(false);
                }
            });
            TextView tv_area = (TextView) areaView.findViewById(R.id.tv_popup_area);//区域
            tv_area.setText("区域");
            lv_cityArea = (ListView) areaView.findViewById(R.id.lv_popup_city_area);
            lv_cityAreaAdress = (ListView) areaView.findViewById(R.id.lv_popup_city_area_address);
            // The plate list stays hidden until a district other than "不限" is tapped.
            lv_cityAreaAdress.setVisibility(View.GONE);

            // The adapter is reused across popup builds. It wraps cityAreaResponsesList, whose
            // clickAble flags mark the current district.
            if (mALAdapter == null) {
                mALAdapter = new AreaListAdapter(cityAreaResponsesList, 2);
            }
            lv_cityArea.setAdapter(mALAdapter);
            lv_cityArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Stores the tapped district's adcode for the plate handler, which sends it
                    // together with the plate. Because of the inserted entry, index 0 stores null.
                    workDistrictId = cityAreaResponsesList.get(i).adcode;
                    if (lastClickItem >= 0) {
                        cityAreaResponsesList.get(lastClickItem).clickAble = true;
                    }
                    lastClickItem = i;
                    cityAreaResponsesList.get(i).clickAble = false;
                    mALAdapter.notifyDataSetChanged();
                    if (subAddress == null) {
                        subAddress = new ArrayList<>();
                    }
                    List<CityAreaResponses> list = cityAreaResponsesList.get(i).subAddress;
                    subAddress.clear();
                    // Index 0 is "不限": it clears both the district and plate filters and reloads
                    // at once instead of showing plates.
                    if (i == 0) {
                        mAreaPupop.dismiss();
                        mCb_area.setChecked(false);
                        mBrokerRequest.districtId = null;
                        mBrokerRequest.plateId = null;
                        getBrokerInfor();
                        lv_cityAreaAdress.setVisibility(View.GONE);
                    } else {
                        subAddress.addAll(list);
                        lv_cityAreaAdress.setVisibility(View.VISIBLE);
                        // The plate adapter is created once around subAddress. Since subAddress is
                        // the same list refilled on each tap, later taps only need
                        // notifyDataSetChanged.
                        if (areaListAdapter == null) {
                            areaListAdapter = new AreaListAdapter(subAddress, 1);
                            lv_cityAreaAdress.setAdapter(areaListAdapter);
                        } else {
                            areaListAdapter.notifyDataSetChanged();
                        }
                    }

                }
            });

            lv_cityAreaAdress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Picking a plate is what applies the district filter as well. Row 0 of every
                    // plate list is the shared "不限" entry with a null adcode, which sends the
                    // district alone with plateId null.
                    String workPlateId = subAddress.get(i).adcode;
                    mAreaPupop.dismiss();
                    mCb_area.setChecked(false);
                    mBrokerRequest.districtId = Integer.parseInt(workDistrictId);
                    if (TextUtils.isEmpty(workPlateId)) {
                        mBrokerRequest.plateId = null;
                    } else {
                        mBrokerRequest.plateId = Integer.parseInt(workPlateId);
                    }
                    getBrokerInfor();


                }
            });

            return areaPopup;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建工作年限popup
     *
     * @return
     */
    private PopupWindow createWorkAgePupop() {
        View workAgeView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_select_workage, null);
        View view = workAgeView.findViewById(R.id.view_layout_popup_select_workAge_Content);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workAgePupop.dismiss();
                mCb_workAge.setChecked(false);
            }
        });
        // Rows come from codeListReponses, each with a selection flag; lastSelectWorkAge tracks
        // which row is selected.
        ListView mLv_workAge = (ListView) workAgeView.findViewById(R.id.lv_popup_workage);
        if (codeListAdapter == null) {
            codeListAdapter = new CodeListAdapter(codeListReponses);
        }
        mLv_workAge.setAdapter(codeListAdapter);
        mLv_workAge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mCb_workAge.setChecked(false);
                // Tapping the selected row again clears it and the filter; tapping another row
                // moves the selection. Row 0 and a cleared selection both send (0, 0), which
                // removes both bounds. Other rows split their remark on "-", so "3-5" gives 3 to 5
                // years.
                if (lastSelectWorkAge >= 0) {
                    codeListReponses.get(lastSelectWorkAge).isSelect = false;
                }
                if (lastSelectWorkAge == i) {
                    codeListReponses.get(lastSelectWorkAge).isSelect = false;
                    getBrokerListFromWorkAge(0, 0);
                    lastSelectWorkAge = -1;
                } else {
                    codeListReponses.get(i).isSelect = true;
                    lastSelectWorkAge = i;
                    if (i == 0) {
                        getBrokerListFromWorkAge(0, 0);
                    } else {
                        String remark = codeListReponses.get(i).remark;
                        String[] price = remark.split("-");
                        getBrokerListFromWorkAge(Integer.parseInt(price[0]), Integer.parseInt(price[1]));
                    }
                }

                codeListAdapter.notifyDataSetChanged();
            }
        });
        // The typed range fields are read in onClick when confirm is pressed, which is why the
        // button's listener is the fragment itself.
        mEt_workAgeStart = (EditText) workAgeView.findViewById(R.id.et_popup_workage_start);
        mEt_workAgeEnd = (EditText) workAgeView.findViewById(R.id.et_popup_workage_end);
        Button WorkAgeConfirm = (Button) workAgeView.findViewById(R.id.bt_popup_workage_confirm);
        WorkAgeConfirm.setOnClickListener(this);
        PopupWindow workAgePop = new PopupWindow(workAgeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        workAgePop.setTouchable(true);
        workAgePop.setOutsideTouchable(true);
        workAgePop.setFocusable(true);
        workAgePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCb_workAge.setChecked(false);
            }
        });
        return workAgePop;
    }

    /**
     * 从服务器获取经纪人工作年限信息
     */
    private void getWorkAgeList() {
        if (mCodeRequest == null) {
            mCodeRequest = new CodeListRequest();
        }
        // codeKey is set on the shared request just before posting, because getAuthList reuses the
        // same object with a different key.
        mCodeRequest.codeKey = "searchNeverAge";
        OkHttpHelper.getInstance().post("http://api.brokermap.example/browse/code/getcode", mCodeRequest, new AnbCallBack(getActivity(), mProgressDialog) {
            @Override
            protected void onNetError() {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            protected void httpOnReponse(Object o) {

            }

            @Override
            public void onSuccess(Response response, String json) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    String string = jo.getString("data");
                    // After parsing, a "不限" entry is prepended so that row 0 means no limit. The
                    // popup is then built if needed and shown, completing the tap that started the
                    // fetch.
                    codeListReponses = GsonUtils.gson().fromJson(string, new TypeToken<List<CodeListReponses>>() {
                    }.getType());
                    CodeListReponses codeReponses = new CodeListReponses();
                    codeReponses.codeValue = "不限";
                    codeListReponses.add(0, codeReponses);
                    if (workAgePupop == null) {
                        workAgePupop = createWorkAgePupop();
                    }
                    Tools.showPopupForHW(getActivity(), workAgePupop, mCb_workAge);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 创建公司筛选popup
     *
     * @return
     */
    private PopupWindow createCompany() {
        View companyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_select_company_type_auth, null);
        PopupWindow companyPopup = new PopupWindow(companyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        companyPopup.setTouchable(true);
        companyPopup.setOutsideTouchable(true);
        companyPopup.setFocusable(true);
        companyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCb_company.setChecked(false);
            }
        });
        View view = companyView.findViewById(R.id.view_layout_popup_select_company_empt);
        ListView mLv_companyList = (ListView) companyView.findViewById(R.id.lv_layout_popup_select_company);

        // The company list is sized like the area panel: screen width wide and 0.7 of that width
        // tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenTools.instance(getActivity()).getScreenWidth(), (int) (ScreenTools.instance(getActivity()).getScreenWidth() * 0.7));
        mLv_companyList.setLayoutParams(layoutParams);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCompanyPopup.dismiss();
                mCb_company.setChecked(false);
            }
        });
        if (companyListAdapter == null) {
            companyListAdapter = new CompanyListAdapter(companyListResponsesList);
        }
        mLv_companyList.setAdapter(companyListAdapter);
        mLv_companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Same toggle rule as the work-age list. Re-tapping the selected company or
                // tapping row 0 clears companyId, and any other row sends that company's id. Then
                // the popup closes and the counts reload.
                if (lastSelectCompany >= 0) {
                    companyListResponsesList.get(lastSelectCompany).isSelect = false;
                }
                if (lastSelectCompany == i) {
                    companyListResponsesList.get(lastSelectCompany).isSelect = false;
                    mBrokerRequest.companyId = null;
                    lastSelectCompany = -1;
                } else {
                    companyListResponsesList.get(i).isSelect = true;
                    lastSelectCompany = i;
                    if (i == 0) {
                        mBrokerRequest.companyId = null;
                    } else {
                        mBrokerRequest.companyId = companyListResponsesList.get(i).companyId;
                    }
                }

                companyListAdapter.notifyDataSetChanged();
                mCompanyPopup.dismiss();
                getBrokerInfor();
            }
        });

        return companyPopup;
    }

    /**
     * 从服务器获取公司信息
     */
    private void getCompanyInfor() {
        if (companyListRequests == null) {
            // Created once and sent without any fields set.
            companyListRequests = new CompanyListRequests();
        }
        OkHttpHelper.getInstance().post("http://api.brokermap.example/base/company/getList", companyListRequests, new AnbCallBack(getActivity(), mProgressDialog) {
            @Override
            protected void onNetError() {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

            }

            @Override
            protected void httpOnReponse(Object o) {

            }

            @Override
            public void onSuccess(Response response, String json) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    String string = jo.getString("data");
                    companyListResponsesList = GsonUtils.gson().fromJson(string, new TypeToken<List<CompanyListResponses>>() {
                    }.getType());
                    CompanyListResponses companyListResponses = new CompanyListResponses();
                    companyListResponses.companyNm = "不限";
                    // Row 0 is the "不限" entry added after parsing, matching the index-0 check in
                    // the list's click handler.
                    companyListResponsesList.add(0, companyListResponses);
                    if (mCompanyPopup == null) {
                        mCompanyPopup = createCompany();
                    }

                    Tools.showPopupForHW(getActivity(), mCompanyPopup, mCb_company);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Builds the certification filter from the same layout as the company popup, backed by
     * mAuthList through a CodeListAdapter. A row's remark text is parsed as the auditStatus
     * integer.
     */
    private PopupWindow createAuthPopup() {
        View authView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_select_company_type_auth, null);
        PopupWindow authPopup = new PopupWindow(authView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        authPopup.setTouchable(true);
        authPopup.setOutsideTouchable(true);
        authPopup.setFocusable(true);
        authPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCb_auth.setChecked(false);
            }
        });
        View view = authView.findViewById(R.id.view_layout_popup_select_company_empt);
        ListView mLv_authList = (ListView) authView.findViewById(R.id.lv_layout_popup_select_company);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAuthPopup.dismiss();
                mCb_auth.setChecked(false);
            }
        });
        if (mAuthAdapter == null) {
            mAuthAdapter = new CodeListAdapter(mAuthList);
        }
        mLv_authList.setAdapter(mAuthAdapter);
        mLv_authList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggle rule as for companies: a re-tap or row 0 clears auditStatus; otherwise
                // the row's remark is parsed as an integer, so remark "2" sends auditStatus 2.
                if (lastSelectAuth >= 0) {
                    mAuthList.get(lastSelectAuth).isSelect = false;
                }
                if (lastSelectAuth == i) {
                    mAuthList.get(lastSelectAuth).isSelect = false;
                    mBrokerRequest.auditStatus = null;
                    lastSelectAuth = -1;
                } else {
                    mAuthList.get(i).isSelect = true;
                    lastSelectAuth = i;
                    if (i == 0) {
                        mBrokerRequest.auditStatus = null;
                    } else {
                        String remark = mAuthList.get(i).remark;
                        mBrokerRequest.auditStatus = Integer.parseInt(remark);
                    }
                }

                mAuthAdapter.notifyDataSetChanged();
                mAuthPopup.dismiss();
                getBrokerInfor();
            }
        });

        return authPopup;
    }

    private void getAuthList() {
        if (mCodeRequest == null) {
            mCodeRequest = new CodeListRequest();
        }
        mCodeRequest.codeKey = "brokerCertificationStatus";
        OkHttpHelper.getInstance().post("http://api.brokermap.example/browse/code/getcode", mCodeRequest, new AnbCallBack(getActivity(), mProgressDialog) {
            @Override
            protected void onNetError() {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            protected void httpOnReponse(Object o) {

            }

            @Override
            public void onSuccess(Response response, String json) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    String string = jo.getString("data");
                    List<CodeListReponses> authList = GsonUtils.gson().fromJson(string, new TypeToken<List<CodeListReponses>>() {
                    }.getType());
                    // The list is built by appending: first a "不限" entry, then only the parsed
                    // entries whose codeKey is 3. After this, mAuthList is non-null, so later taps
                    // reuse it instead of fetching.
                    if (mAuthList == null) {
                        mAuthList = new ArrayList<>();
                    }
                    CodeListReponses codeReponses = new CodeListReponses();
                    codeReponses.codeValue = "不限";
                    mAuthList.add(codeReponses);
                    for (CodeListReponses codeListReponses : authList) {
                        if (codeListReponses.codeKey == 3) {
                            mAuthList.add(codeListReponses);
                        }

                    }
                    if (mAuthPopup == null) {
                        mAuthPopup = createAuthPopup();
                    }
                    Tools.showPopupForHW(getActivity(), mAuthPopup, mCb_auth);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    /**
     * 地图放大缩小时触发
     *
     * @param mapStatus
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * 地图状态改变结束时，视野移出已请求范围则重新请求，否则按缩放级别切换视图
     *
     * @param mapStatus
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Runs after each gesture or animation ends. If the zoom equals the last finished zoom,
        // the change was a pan: when the viewport reaches past any side of the rectangle last
        // sent, counts are refetched and the level check is skipped. Otherwise the zoom picks the
        // level.
        float zoom = mapStatus.zoom;
        LogUtils.d("CESHI", "zoom==" + zoom);
        // lastZoom is 0 until the first finished change, so that first change goes straight to the
        // level check.
        if (lastZoom != 0 && lastZoom == zoom && mBrokerRequest != null) {
            //判断地图移动到之前没有访问过的区域,访问相应的区域的经纪人数据
            LatLngBounds bound = mapStatus.bound;//当前放大区域经纬度的矩形方法
            Log.d("CESHI", "LatLngBounds" + bound.southwest.latitude + " --" + bound.southwest.longitude);
            // For example, a stored startLatitude of 31.10 and a new south-west latitude of 31.05
            // mean the view reaches below the fetched area, so a reload is posted.
            if (mBrokerRequest.startLatitude > bound.southwest.latitude || mBrokerRequest.endLatitude < bound.northeast.latitude || mBrokerRequest.startLongitude > bound.southwest.longitude || mBrokerRequest.endLongitude < bound.northeast.longitude) {
                HttpManager.getInstance().httpNet(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("CESHI", "getCountHouseData");
                        getBrokerInfor();
                    }
                });
                return;
            }
        }

        // Updated only on the level-check path; a pan that triggers a reload returns before this
        // line.
        lastZoom = zoom;

        // Zoom bands: up to 14 shows districts, above 14 up to 16 biz areas, and above 16
        // villages, so zoom 15.5 selects biz_area. Nothing happens while the level stays the same,
        // and a cached list for the new level is redrawn without a request.
        if (zoom <= 14) {
            if (!TextUtils.equals(mBrokerRequest.countLevel, COUNTLEVEL_DISTRICT)) {//切换到区域视图
                mBrokerRequest.countLevel = COUNTLEVEL_DISTRICT;
                if (mBrokerDistrictList != null) {
                    clearOverlay();
                    setHouseMapData(mBrokerDistrictList);
                } else {
                    getBrokerInfor();
                }

            }

        } else if (zoom > 14 && zoom <= 16) {//切换到板块视图
            if (!TextUtils.equals(mBrokerRequest.countLevel, COUNTLEVEL_BIZ_AREA)) {
                mBrokerRequest.countLevel = COUNTLEVEL_BIZ_AREA;
                if (mBrokerAreaList != null) {
                    clearOverlay();
                    setHouseMapData(mBrokerAreaList);
                } else {
                    getBrokerInfor();
                }
            }
        } else if (zoom > 16) {//切换到小区视图
            if (!TextUtils.equals(mBrokerRequest.countLevel, COUNTLEVEL_VILLAGE)) {
                mBrokerRequest.countLevel = COUNTLEVEL_VILLAGE;
                if (mBrokerVillageList != null) {
                    clearOverlay();
                    setHouseMapVillageData(mBrokerVillageList);
                } else {
                    getBrokerInfor();
                }

            }

        }
    }

    /**
     * 点击地图标记
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker's position in markers is the index of its entry in the current level's list,
        // because both were filled in the same order.
        int i = markers.indexOf(marker);

        // District tap: animates to zoom 15 on that district, which lies in the biz-area band, and
        // switches to biz areas, drawing the cached list or fetching it.
        if (TextUtils.equals(mBrokerRequest.countLevel, COUNTLEVEL_DISTRICT)) {//切换到区域视图,根据点击的位置,显示相应的板块视图集合

            HMCountHouseResponses hmCountHouseResponses = mBrokerDistrictList.get(i);
            ms = new MapStatus.Builder().target(new LatLng(hmCountHouseResponses.latitude, hmCountHouseResponses.longitude)).zoom(15).build();
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            mBrokerRequest.countLevel = COUNTLEVEL_BIZ_AREA;
            if (mBrokerAreaList != null) {
                clearOverlay();
                setHouseMapData(mBrokerAreaList);
            } else {
                getBrokerInfor();
            }
        } else if (TextUtils.equals(mBrokerRequest.countLevel, COUNTLEVEL_BIZ_AREA)) {//切换到板块视图,根据点击的位置,显示相应的小区视图集合
            HMCountHouseResponses hmCountHouseResponses = mBrokerAreaList.get(i);
            ms = new MapStatus.Builder().target(new LatLng(hmCountHouseResponses.latitude, hmCountHouseResponses.longitude)).zoom(17).build();
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            mBrokerRequest.countLevel = COUNTLEVEL_VILLAGE;
            if (mBrokerVillageList != null) {
                clearOverlay();
                setHouseMapVillageData(mBrokerVillageList);
            } else {
                getBrokerInfor();
            }
        } else {//切换到小区视图,根据点击的位置,显示该小区的经纪人
            // Village tap: the marker and its entry are remembered so the dialog's dismiss
            // listener can restore the unselected icon. The icon is then swapped for the selected
            // style and the village's details are requested.
            mSelectMarker = marker;
            mSelectMarkerRes = mBrokerVillageList.get(i);
            ms = new MapStatus.Builder().target(new LatLng(mSelectMarkerRes.latitude, mSelectMarkerRes.longitude)).zoom(17).build();
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            marker.setIcon(check(mSelectMarkerRes.recordCount, true));
            getVillageInfor(mSelectMarkerRes.itemId);


        }
        return false;
    }


    /**
     * Renders a village marker icon for a count, adding the selected background when isSelect is
     * true; used to swap the icon on selection and swap it back when the dialog is dismissed.
     */
    private BitmapDescriptor check(Long recordCount, boolean isSelect) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_village_map_sign, null);
        if (isSelect) {
            view.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.map_village_sign_select));
        }
        TextView salesCount = (TextView) view.findViewById(R.id.item_honse_map_village_sales_count);
        salesCount.setText(Long.toString(recordCount) + "人");
        Bitmap bitmap = getViewBitmap(view);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * 获取小区信息
     *
     * @param itemId
     */
    private void getVillageInfor(int itemId) {
        // mNRequest keeps the village id that getBrokerList reads for its query, so the detail
        // request has to come before the list request.
        if (mNRequest == null) {
            mNRequest = new NormalRequests();
        }

        mNRequest.villageId = itemId;
        OkHttpHelper.getInstance().post("http://api.brokermap.example/browse/village/selectVillageBaseInfo", mNRequest, new AnbCallBack<HoseMapVillageInfor>(getActivity(), mProgressDialog) {
            @Override
            protected void onNetError() {

            }

            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(HoseMapVillageInfor hoseMapVillageInfor) {
                // The broker list is requested only after a parsed reply; the error overrides here
                // do nothing.
                villageInfor = hoseMapVillageInfor;
                getBrokerList();
            }
        });
    }

    /**
     * 获取经纪人列表
     */
    private void getBrokerList() {
        if (mRequests == null) {
            mRequests = new BrokerListRequests();
        }
        mRequests.setWorkCityId(Configs.SH_CITY_ID);
        mRequests.setUserId(0);
        mRequests.setVillageId(mNRequest.villageId);
        // Page 1 is sent as null, and later pages as their number.
        mRequests.setCurrentPage(mCurrentPage == 1 ? null : mCurrentPage);

        OkHttpHelper.getInstance().post("http://api.brokermap.example/browse/broker/searchList", mRequests, new AnbCallBack<BrokerListResponses>(getActivity(), mProgressDialog) {
            @Override
            protected void onNetError() {
                // A failed load of a later page undoes the increment made in onLoad and ends the
                // loading footer, so the next scroll asks for the same page again.
                setNetwork();
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                    mLv_content.onLoadComplete();
                }
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("网络差，请稍后再试");
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                    mLv_content.onLoadComplete();
                }
            }

            @Override
            protected void emptData() {
                // When the callback reports empty data, the dialog is still created, showing the
                // village details and whatever rows brokerInfors holds.
                createDialog();
            }

            @Override
            protected void httpOnReponse(BrokerListResponses brokerListResponses) {
                List<BrokerInfor> list = brokerListResponses.list;
                // A page-1 reply while the rows are empty and isFirst is set is the first load for
                // this village: the rows are filled, the page count is stored and the dialog is
                // created. A page-1 reply with the dialog already open is a pull-to-refresh and
                // replaces the rows.
                if (mCurrentPage == 1) {
                    if ((brokerInfors.size() == 0) && isFirst) {//第一次去加载数据
                        isFirst = isFirst ? false : true;
                        if (list != null) {
                            brokerInfors.addAll(list);
                        }
                        PageInfor pageInfor = brokerListResponses.page;
                        mTotalPage = pageInfor.totalPage;
                        LogUtils.d("CESHI", "第一次加载数据");
                        createDialog();

                    } else {
                        brokerInfors.clear();
                        if (list != null) {
                            brokerInfors.addAll(list);
                        }
                        if (mBFLAdapter != null) {
                            mBFLAdapter.notifyDataSetChanged();
                        }
                        mLv_content.onRefreshComplete();
                    }
                } else if (mCurrentPage > 1) {
                    brokerInfors.addAll(list);
                    mBFLAdapter.notifyDataSetChanged();
                    mLv_content.onLoadComplete();
                }
                if (mTotalPage == mCurrentPage) {
                    mLv_content.setResultSize(list.size() - 1);
                } else {
                    mLv_content.setResultSize(list.size());
                }
            }

        });
    }

    /**
     * Builds the bottom sheet for the tapped village from villageInfor and the broker rows. The
     * collect box reflects isCollection, the name opens the village page, and the list refreshes
     * from page 1 or loads the next page.
     */
    private void createDialog() {
        View view = View.inflate(getActivity(), R.layout.layout_house_map, null);
        TextView mTv_villageName = (TextView) view.findViewById(R.id.tv_house_map_village_name);
        TextView mTv_villageDesc = (TextView) view.findViewById(R.id.tv_house_map_village_des);
        final CheckBox mCb_collect = (CheckBox) view.findViewById(R.id.cb_house_map_collect);
        mCollectBox = mCb_collect;
        mLv_content = (AutoListView) view.findViewById(R.id.dialog_lv_map_house);
        mTv_villageName.setText(villageInfor.villageNm);
        // Built from build year, follower count and recent sales; for example 2005, 12 and 3 give
        // "2005年建造·12人关注·近6个月成交3套".
        mTv_villageDesc.setText(villageInfor.buildingYear + "年建造·" + villageInfor.followNumb + "人关注·近6个月成交" + villageInfor.salesCount + "套");
        if (villageInfor.isCollection == 0) {
            mCb_collect.setChecked(false);
        } else {
            mCb_collect.setChecked(true);
        }
        // A guest is asked to log in and the box is set back to the stored state. A logged-in user
        // collects when isCollection is 0 and the box turns on, and removes when it is 1 and the
        // box turns off. Other combinations, such as a reset after a failure, send nothing.
        mCb_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UserBean userBean = UserGreenDaoHelp.listSelfUser();
                if (userBean == null) {
                    ToastUtil.toast("请先登录");
                    if (villageInfor.isCollection == 0) {
                        mCb_collect.setChecked(false);
                    } else {
                        mCb_collect.setChecked(true);
                    }
                } else {
                    if (villageInfor.isCollection == 0) {
                        if (b) {//点击收藏
                            saveCollect(villageInfor.villageId);
                        }
                    } else if (villageInfor.isCollection == 1) {
                        if (!b) {//取消收藏
                            delCollect(villageInfor.uchId);
                        }
                    }
                }
            }
        });
        mTv_villageName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AnbUtils.getContext(), VillageHtmlActivity.class);
                intent.putExtra("villageID", villageInfor.villageId);
                startActivity(intent);
            }
        });

        if (brokerInfors == null) {
            brokerInfors = new ArrayList<>();
        }
        if (mBFLAdapter == null) {
            mBFLAdapter = new BrokerFragmentListAdapter(brokerInfors);
        }
        mLv_content.setAdapter(mBFLAdapter);
        mLv_content.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                getBrokerList();
            }
        });
        mLv_content.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                mCurrentPage++;
                getBrokerList();
            }
        });
        mLv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 跳过头部和底部条目
                if (i == brokerInfors.size() + 1 || i == 0) {
                    return;
                } else {
                    // List positions are shifted by one for the header, so position 3 opens
                    // brokerInfors.get(2).
                    Intent intent = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
                    intent.putExtra("friendUserId", brokerInfors.get(i - 1).userId);
                    startActivity(intent);
                }
            }
        });

        Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        // The dialog is anchored to the bottom left, full width and wrap-content height, and the
        // content view's minimum width is set to the screen width.
        localLayoutParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.LEFT;// 显示在底部靠左
        localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置宽度
        localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 设置高度

        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度（像素）

        view.setMinimumWidth(width); // 设置宽度属性
        dialog.onWindowAttributesChanged(localLayoutParams);

        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The later setCanceledOnTouchOutside(true) is the one that takes effect, so either a tap
        // outside or back closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissing restores the unselected marker icon and drops the adapter so the next
                // dialog creates a new one. It also resets paging and isFirst, so the next
                // village's page-1 reply opens a dialog again.
                mSelectMarker.setIcon(check(mSelectMarkerRes.recordCount, false));
                mBFLAdapter = null;
                mCurrentPage = 1;
                mTotalPage = 0;
                brokerInfors.clear();
                isFirst = true;
            }
        });
        dialog.show();
    }

    /**
     * 取消收藏
     */
    private void delCollect(Integer uchId) {

        // Removing sends the collection's uchId with model 1; saving sends the village id with
        // model 2.
        SaveCollectionRequests saveCollectionRequests = new SaveCollectionRequests();
        saveCollectionRequests.uchId = uchId;
        changCollect("http://api.brokermap.example/user/collection/deleteCollection", saveCollectionRequests, 1);
    }

    /**
     * 点击收藏
     */
    private void saveCollect(Integer villageId) {

        SaveCollectionRequests saveCollectionRequests = new SaveCollectionRequests();
        saveCollectionRequests.villageId = villageId;
        changCollect("http://api.brokermap.example/user/collection/saveCollection", saveCollectionRequests, 2);
    }


    /**
     * Posts a collection change. On success isCollection follows model: 1 sets it to 0 and 2 sets
     * it to 1. On any failure the box is set back to the stored state, which fires the change
     * listener with a value that sends no request.
     */
    private void changCollect(String url, Requests requests, final int model) {
        OkHttpHelper.getInstance().post(url, requests, new AnbCallBack() {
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

            @Override
            protected void httpOnReponse(Object o) {
                villageInfor.isCollection = model == 1 ? 0 : 1;
                if (model == 1) {
                    ToastUtil.toast("删除成功");
                } else {
                    ToastUtil.toast("保存成功");
                }

            }
        });
    }

    /**
     * Each tap enables the location layer and starts a new client, stopping any previous one. The
     * client uses GPS, bd09ll coordinates and a 1000 ms scan span, and the listener stops it after
     * the first fix.
     */
    private void locationMap() {
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 第一次加载，完成时调用，此时地图显示视图已经知道，第一次加载地图的时候取得当前区域的经纬度坐标
     */

    @Override
    public void onMapRenderFinished() {
        // Copies the current viewport into the request as the fetched rectangle and clears
        // isFirstLoad, so later getBrokerInfor calls read live bounds from the map.
        com.baidu.mapapi.model.LatLng northeast = mBaiduMap.getMapStatus().bound.northeast;
        com.baidu.mapapi.model.LatLng southwest = mBaiduMap.getMapStatus().bound.southwest;
        mBrokerRequest.startLongitude = southwest.longitude;
        mBrokerRequest.endLongitude = northeast.longitude;
        mBrokerRequest.startLatitude = southwest.latitude;
        mBrokerRequest.endLatitude = northeast.latitude;
        isFirstLoad = false;
    }

    /**
     * The three countLevel values; each one decides which cached list a reply fills and which
     * marker layout draws it.
     */
    private final String COUNTLEVEL_DISTRICT = "district";//区域视图
    private final String COUNTLEVEL_BIZ_AREA = "biz_area";//板块视图
    private final String COUNTLEVEL_VILLAGE = "village";//小区视图

    /**
     * Receives fixes from the location client. Each fix is shown as the my-location dot. The first
     * one also centres the map at zoom 18, in the village band, then stops and drops the client
     * and resets isFirstLoc, so the next locate tap centres again.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Accuracy is the fix radius, while the heading is a constant rather than a value
            // taken from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
                mLocClient.stop();
                mLocClient = null;
                isFirstLoc = true;
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
