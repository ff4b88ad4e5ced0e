/*
 * Shows a paged, filterable list of residential villages loaded from the server, with four
 * dropdown filters (area, total price, property type, building age) and a separate search screen.
 * Every filter, search or refresh writes into the one shared VillageRequest mRequests, sets
 * mCurrentPage back to 1 and calls getVillageList, whose callback fills, replaces or appends to
 * villageInfors. Each filter's option list is fetched only on the first tap of its checkbox; the
 * response is cached in a field, gets a "不限" entry at index 0, and is shown in a popup that is
 * built once and then reused. Selection state is kept twice: as flags on the option objects and as
 * the lastClickItem / lastSelect* indexes. Tapping a row opens the detail page for that village
 * id.
 */
package com.jalrotor.anb.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.View.nineimg.ScreenTools;
import com.jalrotor.anb.activity.html.VillageHtmlActivity;
import com.jalrotor.anb.adapter.AreaListAdapter;
import com.jalrotor.anb.adapter.CodeListAdapter;
import com.jalrotor.anb.adapter.VillageListAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.model.CityAreaRequests;
import com.jalrotor.anb.model.CityAreaResponses;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.CodeListRequest;
import com.jalrotor.anb.model.VillageInfor;
import com.jalrotor.anb.model.VillageRequest;
import com.jalrotor.anb.model.VillageResponses;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区列表
 */
public class VillageListActivity extends NewWhiteStatusBaseActivity implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener, AdapterView.OnItemClickListener {
    
    /**
     * Pull-to-refresh list that also loads more pages; this activity receives its onLoad and
     * onRefresh callbacks once setDataView has attached them.
     */
    private AutoListView mLv_villageList;
    private CheckBox mCb_area;
    private CheckBox mCb_price;
    private CheckBox mCb_type;
    private CheckBox mCb_buildAge;
    private ImageView mIv_back;
    private PopupWindow mAreaPupop;
    private ListView lv_cityArea;
    private ListView lv_cityAreaAdress;
    /**
     * Null until the first district fetch succeeds, and onClick treats null as "not fetched yet".
     * After the fetch, index 0 holds the added "不限" entry.
     */
    private List<CityAreaResponses> cityAreaResponsesList;
    /**
     * Backing list for the right-hand plate list. It is cleared and refilled in place, so
     * areaListAdapter, which is built once over this same list, shows the new plates after
     * notifyDataSetChanged.
     */
    private List<CityAreaResponses> subAddress;
    private PopupWindow houseSalePrice;
    /**
     * Like mTypeList and mBuildAgeList, this stays null until its code list is fetched, and index
     * 0 is the prepended "不限" option.
     */
    private List<CodeListReponses> mPriceList;
    private CodeListAdapter mPriceListAdapter;
    private EditText mEt_startPrice;
    private EditText mEt_endPrice;
    private List<CodeListReponses> mTypeList;
    private CodeListAdapter mTypeAdapter;
    private PopupWindow mTypePopup;
    private List<CodeListReponses> mBuildAgeList;
    private CodeListAdapter mBuildAdapter;
    private PopupWindow mBuildAgePopup;
    /**
     * Parent code sent as pcode when the districts are fetched; nothing in this class changes it.
     */
    private String workCityId = "31010000";
    /**
     * Adcode of the most recently tapped district; it is null for "不限". It is kept between taps so
     * that the plate click can parse it into districtId.
     */
    private String workDistrictId;
    private String workPlateId;
    /**
     * Index of the district row whose clickAble flag is currently false; -1 means none. The next
     * district tap sets that row's flag back to true.
     */
    private int lastClickItem = -1;
    /**
     * Index of the checked price option, -1 when none. Tapping the same index a second time clears
     * the filter. lastSelectType and lastSelectBuildAge follow the same rule.
     */
    private int lastSelectPrice = -1;
    private int lastSelectType = -1;
    private int lastSelectBuildAge = -1;
    private AreaListAdapter mALAdapter;
    private AreaListAdapter areaListAdapter;
    /**
     * This exact list instance is handed to VillageListAdapter and is never reassigned, only
     * cleared and refilled, so notifyDataSetChanged is enough to update the rows.
     */
    private List<VillageInfor> villageInfors = new ArrayList<>();
    /**
     * 1-based page counter. Page 1 is sent to the server as a null currentPage, and every filter
     * or search change resets the counter to 1.
     */
    private int mCurrentPage = 1;
    private VillageListAdapter mVLAdapter;
    /**
     * Holds every active filter at once. Each popup writes only its own fields, so the other
     * filters stay in place across reloads, refreshes and paging.
     */
    private VillageRequest mRequests;
    /**
     * Total page count from the latest response. It is compared with mCurrentPage to choose the
     * value passed to setResultSize.
     */
    private int mTotalPage;
    /**
     * One request object shared by the three code-list fetches; its codeKey is overwritten just
     * before each call to cotantHttp.
     */
    private CodeListRequest codeListRequest;
    private String mSearchInfor;
    private TextView mTv_search;
    
    /**
     * Stays true until the first page-1 response arrives with villageInfors still empty. That
     * branch installs the adapter; every later page-1 response replaces the rows instead.
     */
    private boolean isFirst = true;
    /**
     * Request code used to pick out the search screen's result in onActivityResult.
     */
    private static final int REQUEST_SEARCH_CODE = 23;
    
    @Override
    protected Object setTitle() {
        return null;
    }
    
    @Override
    protected void setView() {
        setContentView(R.layout.activity_village_list);
    }
    
    @Override
    protected void initIntent() {
        // Optional launch text; when it is absent the value is null and initData adds no address
        // filter.
        mSearchInfor = getIntent().getStringExtra("searchInfor");
    }
    
    @Override
    protected void initParams(Bundle savedInstanceState) {
        mLv_villageList = findViewById(R.id.alv_villageListAct_listview);
        // The request object is created only when it is missing, but userId is cleared to null
        // every time this method runs.
        if (mRequests == null)
            mRequests = new VillageRequest();
        mRequests.setUserId(null);
        mCb_area = findViewById(R.id.cb_villageAct_area);
        mCb_price = findViewById(R.id.cb_villageAct_price);
        mCb_type = findViewById(R.id.cb_villageAct_type);
        mCb_buildAge = findViewById(R.id.cb_villageAct_buildAge);
        mIv_back = findViewById(R.id.iv_houseAct_back);
        mTv_search = findViewById(R.id.tv_houseAct_search);
        
        //父类创建状态View
        createLoaderState();
        //父类方法绘制状态View
        loaderIng(mLv_villageList);
    }
    
    @Override
    protected void initListener() {
        // Clicks on the checkboxes, the back icon, the search text and the inherited error-state
        // refresh view (ll_load_error_refresh) all go through this class's onClick switch.
        mCb_area.setOnClickListener(this);
        mCb_price.setOnClickListener(this);
        mCb_type.setOnClickListener(this);
        mCb_buildAge.setOnClickListener(this);
        mIv_back.setOnClickListener(this);
        mTv_search.setOnClickListener(this);
        mLv_villageList.setOnItemClickListener(this);
        mLl_refresh.setOnClickListener(this);
        
    }
    
    @Override
    protected void initData() {
        
        // Page 1 is always requested without a page number; getVillageList applies the same rule
        // again before it sends the request.
        if (mCurrentPage == 1) {
            mRequests.currentPage = null;
        }
        // The search text (from the launch, or the latest search) is the address filter.
        if (mSearchInfor != null) {
            mRequests.likeVillageAddress = mSearchInfor;
        }
        getVillageList();
        
    }
    
    private void getVillageList() {
        // Example: after two onLoad calls mCurrentPage is 3, so currentPage is sent as 3; after a
        // refresh it is 1 and is sent as null.
        mRequests.currentPage = mCurrentPage == 1 ? null : mCurrentPage;
        OkHttpHelper.getInstance().post("http://api.village-app.example/browse/village/searchList", mRequests, new AnbCallBack<VillageResponses>(this, mProgress) {
            // A failed later page ends loading but keeps its page number: the retry and
            // setNetWorkBack request that same page again.
            @Override
            protected void onNetError() {
                if (mCurrentPage > 1) {
                    mLv_villageList.onLoadComplete();
                }
                // Shows the error state in place of the list; setNetwork is then called on the
                // base class for the network-specific case.
                loaderError(mLv_villageList);
                setNetwork();
            }
            
            @Override
            public void onFailOrError(Exception e) {
                if (mCurrentPage > 1) {
                    mLv_villageList.onLoadComplete();
                }
                loaderError(mLv_villageList);
            }
            
            @Override
            protected void emptData() {
                // Runs the base empty-data handling and then shows the no-data state over the
                // list.
                super.emptData();
                loaderNoData(mLv_villageList);
            }
            
            @Override
            protected void httpOnReponse(VillageResponses villageResponses) {
                // Chooses among three cases: the first page-1 load, any later page-1 load
                // (refresh, filter or search), and appending a later page.
                loaderSuccess(mLv_villageList);
                List<VillageInfor> list = villageResponses.list;
                if (mCurrentPage == 1) {
                    // This branch runs only once. It fills the list, records totalPage, shows the
                    // no-data state when the result is empty, and calls setDataView to create the
                    // adapter and attach the paging listeners.
                    if (villageInfors.size() == 0 && isFirst) {
                        isFirst = false;
                        if (list != null) {
                            villageInfors.addAll(list);
                        }
                        // Reads page.totalPage directly from the response, so the response must
                        // carry a page object here and in the two branches below.
                        mTotalPage = villageResponses.page.totalPage;
                        if (villageInfors.size() == 0) {
                            loaderNoData(mLv_villageList);
                        }
                        setDataView();
                    } else {
                        // Clearing and refilling the same list, rather than replacing it, keeps it
                        // shared with the adapter that is already installed.
                        villageInfors.clear();
                        if (list != null) {
                            villageInfors.addAll(list);
                            mLv_villageList.setResultSize(list.size());
                        }
                        mTotalPage = villageResponses.page.totalPage;
                        if (mVLAdapter != null) {
                            mVLAdapter.notifyDataSetChanged();
                        }
                        // Ends the pull-refresh indicator. This also runs when the reload came
                        // from a filter, search or area choice instead of a pull gesture.
                        mLv_villageList.onRefreshComplete();
                    }
                } else if (mCurrentPage > 1) {
                    // A later page is appended below the rows already loaded, and then the
                    // load-more indicator is ended.
                    if (list != null) {
                        villageInfors.addAll(list);
                    }
                    mVLAdapter.notifyDataSetChanged();
                    mLv_villageList.onLoadComplete();
                }
                // Example: with totalPage 3, page 3 always passes 1, while page 2 returning 20
                // items passes 20. A null list passes 0.
                if (mTotalPage == mCurrentPage) {
                    mLv_villageList.setResultSize(1);
                } else {
                    mLv_villageList.setResultSize(list == null ? 0 : list.size());
                }
            }
        });
    }
    
    /**
     * 设置数据和点击事件
     */
    
    private void setDataView() {
        // The adapter is created once over villageInfors. The load and refresh listeners are
        // attached only here, so paging and pull-to-refresh start working only after the first
        // successful page-1 response.
        if (mVLAdapter == null)
            mVLAdapter = new VillageListAdapter(villageInfors);
        mLv_villageList.setAdapter(mVLAdapter);
        mLv_villageList.setOnLoadListener(this);
        mLv_villageList.setOnRefreshListener(this);
        
    }
    
    
    @Override
    protected void setNetWorkBack() {
        // Reloads with the current page number and the filters already stored in mRequests.
        super.setNetWorkBack();
        initData();
    }
    
    @Override
    public void onLoad() {
        // The page is incremented before the reload, so a failure leaves mCurrentPage on the page
        // that failed, as the callback comment describes.
        LogUtils.d("CESHI", "onLoad");
        mCurrentPage++;
        mRequests.currentPage = mCurrentPage;
        initData();
    }
    
    @Override
    public void onRefresh() {
        LogUtils.d("CESHI", "onRefresh");
        // Only the page counter is reset; the filters and search text stay in mRequests.
        mCurrentPage = 1;
        initData();
    }
    
    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id picks the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_houseAct_back:
                finish();
                break;
            case R.id.tv_houseAct_search:
                toSearchAct();
                break;
            case R.id.cb_villageAct_area:
                // On the first tap the options are fetched and the popup is shown from the network
                // callback. Later taps reuse the cached list and popup. The other three filters
                // follow the same pattern.
                if (cityAreaResponsesList == null) {
                    getAreaList();
                } else {
                    if (mAreaPupop == null) {
                        mAreaPupop = createAreaPupop();
                    }
                    mAreaPupop.showAsDropDown(mCb_area);
                }
                break;
            case R.id.cb_villageAct_price:
                if (mPriceList == null) {
                    getPriceList();
                } else {
                    if (houseSalePrice == null) {
                        houseSalePrice = createHouseSalePrice();
                    }
                    houseSalePrice.showAsDropDown(mCb_price);
                }
                break;
            case R.id.cb_villageAct_type:
                if (mTypeList == null) {
                    getHouseTypeList();
                } else {
                    if (mTypePopup == null) {
                        mTypePopup = createTypePopup();
                    }
                    mTypePopup.showAsDropDown(mCb_type);
                }
                break;
            case R.id.cb_villageAct_buildAge:
                if (mBuildAgeList == null) {
                    getBuildAgeList();
                } else {
                    if (mBuildAgePopup == null) {
                        mBuildAgePopup = createBuildAgePopup();
                    }
                    mBuildAgePopup.showAsDropDown(mCb_buildAge);
                }
                break;
            // The error-state retry button reloads the current page with the current filters.
            case R.id.ll_load_error_refresh:
                initData();
                break;
            default:
                break;
        }
    }
    
    /**
     * 去搜索页面
     */
    private void toSearchAct() {
        // Opens the search screen in village mode. Its reply comes back to onActivityResult under
        // REQUEST_SEARCH_CODE.
        Intent intent = new Intent(AnbUtils.getContext(), SearchActivity.class);
        intent.putExtra("model", SearchActivity.VILLAGE_ACT_CODE);
        startActivityForResult(intent, REQUEST_SEARCH_CODE);
        
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs whenever the search screen returns an intent for this request code; a null intent
        // leaves the list unchanged.
        if (requestCode == REQUEST_SEARCH_CODE && data != null) {
            String search = data.getStringExtra("searchInfor");
            // An empty or missing search shows the placeholder hint, and that empty or null value
            // still replaces the address filter.
            if (!TextUtils.isEmpty(search)) {
                mTv_search.setText(search);
            } else {
                mTv_search.setText("请输入小区或者板块");
            }
            LogUtils.d("CESHI", search);
            // Storing the text in mSearchInfor as well means a later initData (refresh, retry or
            // network back) keeps applying it.
            mRequests.likeVillageAddress = mSearchInfor = search;
            LogUtils.d("CESHI", mRequests.toString());
            mCurrentPage = 1;
            // Reloads page 1 directly; all other filters already in mRequests stay applied.
            getVillageList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    /**
     * 获取区域列表集合
     */
    private void getAreaList() {
        // Fetches the districts of workCityId together with their plates. The parsing happens in
        // onSuccess from the raw JSON, and the typed httpOnReponse is left empty.
        CityAreaRequests requests = new CityAreaRequests();
        requests.pcode = workCityId;
        OkHttpHelper.getInstance().post("http://api.village-app.example/base/address/selectCityBizArea", requests, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                if (mProgress.isShowing()) mProgress.dismiss();
                setNetwork();
            }
            
            @Override
            public void onFailOrError(Exception e) {
                if (mProgress.isShowing()) mProgress.dismiss();
            }
            
            @Override
            protected void httpOnReponse(Object o) {
                
            }
            
            @Override
            public void onSuccess(Response response, String reponseString) {
                if (mProgress.isShowing()) mProgress.dismiss();
                LogUtils.d("CESHI", reponseString);
                try {
                    
                    JSONObject object = new JSONObject(reponseString);
                    String data = object.getString("data");
                    // Parses the "data" field as a list of districts, each of which carries its
                    // own subAddress list of plates.
                    cityAreaResponsesList = GsonUtils.gson().fromJson(data, new TypeToken<List<CityAreaResponses>>() {
                    }.getType());
                    // "不限" 选项放在每个列表的首位
                    CityAreaResponses cityAreaResponses = new CityAreaResponses();
                    // One single "不限" object with a null adcode is inserted both at index 0 of
                    // every district's plate list and at index 0 of the district list.
                    cityAreaResponses.adcode = null;
                    cityAreaResponses.name = "不限";
                    for (CityAreaResponses district : cityAreaResponsesList) {
                        // Every district returned must have a non-null subAddress list for this
                        // insertion.
                        district.subAddress.add(0, cityAreaResponses);
                    }
                    cityAreaResponsesList.add(0, cityAreaResponses);
                    
                    if (mAreaPupop == null) {
                        mAreaPupop = createAreaPupop();
                    }
                    mAreaPupop.showAsDropDown(mCb_area);
                    
                } catch (JSONException e) {
                    // On a JSON error the exception is only printed. If "data" is missing,
                    // cityAreaResponsesList stays null, so the next tap fetches again.
                    e.printStackTrace();
                }
                
                
            }
        });
    }
    
    /*
    区域筛选创建
     */
    private PopupWindow createAreaPupop() {
        // Builds a full-screen, focusable popup that closes on outside touches; closing it by any
        // path unchecks the area checkbox.
        View areaView = LayoutInflater.from(this).inflate(R.layout.layout_popup_select_area, null);
        PopupWindow areaPopup = new PopupWindow(areaView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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
        LinearLayout layout = areaView.findViewById(R.id.ll_select_area_content);
        // The content is as wide as the screen and 70% of that width in height. Example: width
        // 1080 gives a height of 756 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenTools.instance(this).getScreenWidth(), (int) (ScreenTools.instance(this).getScreenWidth() * 0.7));
        layout.setLayoutParams(layoutParams);
        // The empty view outside the content acts as a tap-to-close area.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAreaPupop.dismiss();
                mCb_area.setChecked(false);
                
            }
        });
        TextView mTvTitle = areaView.findViewById(R.id.tv_popup_area);
        mTvTitle.setText("区域");
        lv_cityArea = areaView.findViewById(R.id.lv_popup_city_area);
        lv_cityAreaAdress = areaView.findViewById(R.id.lv_popup_city_area_address);
        // The plate list stays hidden until a district other than "不限" is chosen.
        lv_cityAreaAdress.setVisibility(View.GONE);
        if (mALAdapter == null) {
            mALAdapter = new AreaListAdapter(cityAreaResponsesList, 2);
        }
        lv_cityArea.setAdapter(mALAdapter);
        lv_cityArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Records the tapped district's adcode, turns the previous row's clickAble flag
                // back on and turns it off for the tapped row, then refreshes the district list.
                workDistrictId = cityAreaResponsesList.get(position).adcode;
                if (lastClickItem >= 0) {
                    cityAreaResponsesList.get(lastClickItem).clickAble = true;
                }
                lastClickItem = position;
                cityAreaResponsesList.get(position).clickAble = false;
                
                mALAdapter.notifyDataSetChanged();
                if (subAddress == null) {
                    subAddress = new ArrayList<>();
                }
                List<CityAreaResponses> subAddressResponse = cityAreaResponsesList.get(position).subAddress;
                subAddress.clear();
                
                // Index 0 is "不限": both district and plate filters are cleared and page 1 reloads
                // at once, without a plate step.
                if (position == 0) {
                    mAreaPupop.dismiss();
                    mCb_area.setChecked(false);
                    mRequests.districtId = null;
                    mRequests.plateId = null;
                    
                    mCurrentPage = 1;
                    
                    getVillageList();
                    lv_cityAreaAdress.setVisibility(View.GONE);
                    
                }
                
                else {
                    // Any other district only fills the plate list; nothing reloads until a plate
                    // is tapped.
                    subAddress.addAll(subAddressResponse);
                    lv_cityAreaAdress.setVisibility(View.VISIBLE);
                    // The adapter is attached on first use and afterwards only notified, because
                    // it already holds the same subAddress list.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The district id comes from the last district tap. Example: adcode "101" gives
                // districtId 101. Plate 0 ("不限") has a null adcode, which leaves plateId null, so
                // the filter covers the whole district.
                workPlateId = subAddress.get(position).adcode;
                mAreaPupop.dismiss();
                mCb_area.setChecked(false);
                // 设置 区域
                mRequests.districtId = Integer.parseInt(workDistrictId);
                //设置子板块
                if (TextUtils.isEmpty(workPlateId)) {
                    mRequests.plateId = null;
                } else {
                    mRequests.plateId = Integer.parseInt(workPlateId);
                }
                
                mCurrentPage = 1;
                getVillageList();
            }
        });
        return areaPopup;
    }
    
    /*
    创建 房屋总价弹框
     */
    private PopupWindow createHouseSalePrice() {
        View priceView = LayoutInflater.from(this).inflate(R.layout.layout_popup_select_house_sale_price, null);
        PopupWindow pricePopup = new PopupWindow(priceView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pricePopup.setTouchable(true);
        pricePopup.setOutsideTouchable(true);
        pricePopup.setFocusable(true);
        pricePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCb_price.setChecked(false);
            }
        });
        View view = priceView.findViewById(R.id.view_layout_popup_select_price);
        ListView mLv_price = priceView.findViewById(R.id.lv_house_saleprice);
        if (mPriceListAdapter == null)
            mPriceListAdapter = new CodeListAdapter(mPriceList);
        mLv_price.setAdapter(mPriceListAdapter);
        // The price list is as wide as the screen and 60% of that width in height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenTools.instance(this).getScreenWidth(), (int) (ScreenTools.instance(this).getScreenWidth() * 0.6));
        mLv_price.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                houseSalePrice.dismiss();
                mCb_price.setChecked(false);
            }
        });
        mLv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the old checked flag first. Tapping the same index unchecks it and clears
                // both bounds; index 0 clears the bounds but stays checked; any other index splits
                // its remark "a-b" into the bounds. Example: "100-200" gives 100.0 and 200.0.
                // Bounds taken from the remark are used as given, while typed bounds below are
                // multiplied by 10000.
                if (lastSelectPrice >= 0) {
                    mPriceList.get(lastSelectPrice).isSelect = false;
                }
                if (lastSelectPrice == position) {
                    // 点第二次取消选中状态
                    mPriceList.get(lastSelectPrice).isSelect = false;
                    mRequests.startPrice = null;
                    mRequests.endPrice = null;
                    lastSelectPrice = -1;
                } else {
                    mPriceList.get(position).isSelect = true;
                    lastSelectPrice = position;
                    if (position == 0) {
                        mRequests.startPrice = null;
                        mRequests.endPrice = null;
                    } else {
                        String[] price = mPriceList.get(position).remark.split("-");
                        mRequests.startPrice = Double.parseDouble(price[0]);
                        mRequests.endPrice = Double.parseDouble(price[1]);
                    }
                }
                mPriceListAdapter.notifyDataSetChanged();
                // Closing through the houseSalePrice field works because the popup returned here
                // is stored in that field before it is ever shown.
                houseSalePrice.dismiss();
                mCurrentPage = 1;
                getVillageList();
            }
        });
        mEt_startPrice = priceView.findViewById(R.id.et_popup_price_start);
        mEt_endPrice = priceView.findViewById(R.id.et_popup_price_end);
        Button mBt_confirm = priceView.findViewById(R.id.bt_popup_price_confirm);
        mBt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button writes the typed bounds into the request, closes the popup and
                // reloads. An empty field clears its own bound.
                String startPrice = mEt_startPrice.getText().toString().trim();
                String endPrice = mEt_endPrice.getText().toString().trim();
                // Each bound is set only from its own field. Example: start "" and end "300" give
                // startPrice null and endPrice 3000000.0; start "50" and end "300" give 500000.0
                // and 3000000.0.
                if (TextUtils.isEmpty(startPrice)) {
                    mRequests.startPrice = null;
                    if (TextUtils.isEmpty(endPrice)) {
                        mRequests.endPrice = null;
                    } else {
                        mRequests.endPrice = Double.parseDouble(endPrice) * 10000;
                    }
                } else {
                    if (TextUtils.isEmpty(endPrice)) {
                        mRequests.endPrice = null;
                        if (TextUtils.isEmpty(startPrice)) {
                            mRequests.startPrice = null;
                        } else {
                            mRequests.startPrice = Double.parseDouble(startPrice) * 10000;
                        }
                    } else {
                        mRequests.endPrice = Double.parseDouble(endPrice) * 10000;
                        mRequests.startPrice = Double.parseDouble(startPrice) * 10000;
                    }
                }
                houseSalePrice.dismiss();
                mCb_price.setChecked(false);
                mCurrentPage = 1;
                getVillageList();
            }
        });
        return pricePopup;
    }
    
    /*
    类型筛选创建
     */
    private PopupWindow createTypePopup() {
        // Uses the same layout as the building-age popup, so both popups use the same view ids.
        View typeView = LayoutInflater.from(this).inflate(R.layout.layout_popup_select_company_type_auth, null);
        PopupWindow typePopup = new PopupWindow(typeView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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
        ListView mLv_TypeList = typeView.findViewById(R.id.lv_layout_popup_select_company);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTypePopup.dismiss();
                mCb_type.setChecked(false);
            }
        });
        if (mTypeAdapter == null)
            mTypeAdapter = new CodeListAdapter(mTypeList);
        mLv_TypeList.setAdapter(mTypeAdapter);
        mLv_TypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle rule as the price list. A checked option other than index 0 sends
                // its remark, parsed as an integer, as propertyTypeId.
                if (lastSelectType >= 0)
                    mTypeList.get(lastSelectType).isSelect = false;
                if (lastSelectType == position) {
                    mTypeList.get(lastSelectType).isSelect = false;
                    mRequests.propertyTypeId = null;
                    lastSelectType = -1;
                } else {
                    mTypeList.get(position).isSelect = true;
                    lastSelectType = position;
                    if (position == 0) {
                        mRequests.propertyTypeId = null;
                    } else {
                        String remark = mTypeList.get(position).remark;
                        mRequests.propertyTypeId = Integer.parseInt(remark);
                    }
                }
                mTypeAdapter.notifyDataSetChanged();
                mTypePopup.dismiss();
                mCurrentPage = 1;
                getVillageList();
                
            }
        });
        return typePopup;
    }
    
    /*
    房屋年龄筛选创建
     */
    private PopupWindow createBuildAgePopup() {
        // Same structure as the type popup, but with the building-age options and their state.
        View builAgeView = LayoutInflater.from(this).inflate(R.layout.layout_popup_select_company_type_auth, null);
        PopupWindow buildAgePopup = new PopupWindow(builAgeView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        buildAgePopup.setTouchable(true);
        buildAgePopup.setOutsideTouchable(true);
        buildAgePopup.setFocusable(true);
        buildAgePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCb_buildAge.setChecked(false);
            }
        });
        View view = builAgeView.findViewById(R.id.view_layout_popup_select_company_empt);
        ListView mLv_TypeList = builAgeView.findViewById(R.id.lv_layout_popup_select_company);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBuildAgePopup.dismiss();
                mCb_buildAge.setChecked(false);
            }
        });
        if (mBuildAdapter == null)
            mBuildAdapter = new CodeListAdapter(mBuildAgeList);
        mLv_TypeList.setAdapter(mBuildAdapter);
        mLv_TypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle rule as the price list. The remark "a-b" is split into integer
                // bounds; example: "5-10" gives startBuildingAge 5 and endBuildingAge 10.
                if (lastSelectBuildAge >= 0) {
                    mBuildAgeList.get(lastSelectBuildAge).isSelect = false;
                }
                if (lastSelectBuildAge == position) {
                    mBuildAgeList.get(lastSelectBuildAge).isSelect = false;
                    mRequests.startBuildingAge = null;
                    mRequests.endBuildingAge = null;
                    lastSelectBuildAge = -1;
                } else {
                    mBuildAgeList.get(position).isSelect = true;
                    lastSelectBuildAge = position;
                    if (position == 0) {
                        mRequests.startBuildingAge = null;
                        mRequests.endBuildingAge = null;
                    } else {
                        String[] buildAge = mBuildAgeList.get(position).remark.split("-");
                        mRequests.startBuildingAge = Integer.parseInt(buildAge[0]);
                        mRequests.endBuildingAge = Integer.parseInt(buildAge[1]);
                    }
                }
                mBuildAdapter.notifyDataSetChanged();
                mBuildAgePopup.dismiss();
                mCurrentPage = 1;
                getVillageList();
                
            }
        });
        return buildAgePopup;
    }
    
    /**
     * Sets the code key for the total-price options and fetches them as model 1. The type and
     * building-age getters below do the same with models 2 and 3.
     */
    private void getPriceList() {
        if (codeListRequest == null)
            codeListRequest = new CodeListRequest();
        codeListRequest.codeKey = "searchSalesPrice";
        cotantHttp(1);
    }
    
    private void getHouseTypeList() {
        if (codeListRequest == null)
            codeListRequest = new CodeListRequest();
        codeListRequest.codeKey = "basePropertyType";
        cotantHttp(2);
        
    }
    
    private void getBuildAgeList() {
        if (codeListRequest == null)
            codeListRequest = new CodeListRequest();
        codeListRequest.codeKey = "searchBuildingAge";
        cotantHttp(3);
    }
    
    /*
       model = 1 获取房屋总价列表
       model = 2 获取房屋类型列表
       model = 3 获取房屋楼龄列表
        */
    private void cotantHttp(final int model) {
        // The model argument decides which cache field is filled and which popup is created and
        // shown. The three getters can share one codeListRequest because each sets codeKey right
        // before calling here.
        OkHttpHelper.getInstance().post("http://api.village-app.example/browse/code/getcode", codeListRequest, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                if (mProgress.isShowing()) mProgress.dismiss();
                setNetwork();
            }
            
            @Override
            public void onFailOrError(Exception e) {
                if (mProgress.isShowing()) mProgress.dismiss();
            }
            
            @Override
            protected void httpOnReponse(Object o) {
                
            }
            
            @Override
            public void onSuccess(Response response, String reponseString) {
                LogUtils.d(VillageListActivity.TAG, reponseString);
                try {
                    JSONObject object = new JSONObject(reponseString);
                    String data = object.getString("data");
                    List<CodeListReponses> listReponses = GsonUtils.gson().fromJson(data, new TypeToken<List<CodeListReponses>>() {
                    }.getType());
                    // A fresh "不限" entry that has only codeValue set is prepended, so index 0 is
                    // always "no limit", matching the position 0 checks in the three popups.
                    CodeListReponses codeReponses = new CodeListReponses();
                    codeReponses.codeValue = "不限";
                    switch (model) {
                        case 1:
                            // The cached list is the parsed list itself with "不限" added; the popup
                            // is created on first use and shown under its checkbox.
                            if (mProgress.isShowing()) mProgress.dismiss();
                            mPriceList = listReponses;
                            mPriceList.add(0, codeReponses);
                            
                            if (houseSalePrice == null) {
                                houseSalePrice = createHouseSalePrice();
                            }
                            houseSalePrice.showAsDropDown(mCb_price);
                            break;
                        case 2:
                            if (mProgress.isShowing()) mProgress.dismiss();
                            mTypeList = listReponses;
                            mTypeList.add(0, codeReponses);
                            
                            if (mTypePopup == null) mTypePopup = createTypePopup();
                            mTypePopup.showAsDropDown(mCb_type);
                            
                            break;
                        case 3:
                            if (mProgress.isShowing()) mProgress.dismiss();
                            mBuildAgeList = listReponses;
                            mBuildAgeList.add(0, codeReponses);
                            
                            if (mBuildAgePopup == null)
                                mBuildAgePopup = createBuildAgePopup();
                            mBuildAgePopup.showAsDropDown(mCb_buildAge);
                            break;
                        default:
                            break;
                    }
                    
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                
            }
        });
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and villageInfors.size() + 1 are ignored, and every other position is
        // shifted down by one. Example: with 10 villages, position 3 opens index 2 and position 11
        // does nothing.
        if (position == 0 || position == villageInfors.size() + 1) {
            return;
        }
        VillageInfor inforResponses = villageInfors.get(position - 1);
        Intent intent = new Intent(AnbUtils.getContext(), VillageHtmlActivity.class);
        // The detail screen receives only the village id, under the key "villageID".
        intent.putExtra("villageID", inforResponses.villageId);
        startActivity(intent);
    }
}
