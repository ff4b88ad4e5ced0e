/*
 * Drives a filterable, paged list of residential communities, with subclasses supplying the data
 * URL, the initial search keyword, and how results, empty results and sort choices are shown. Four
 * filter rows (area, average price, type, building age) each open a popup that is built on first
 * use and then reused. The area options come from a bundled JSON asset parsed on a worker thread,
 * while the other three and the sort options come from one code-table endpoint, chosen by a model
 * code in cotantHttp. Every confirmed choice writes into the shared mNVillageListRequest, resets
 * mCurrentPage to 1 and calls getVillageList, which posts the request and hands the page to the
 * subclass.
 */
package com.jalrotor.anb.housingResources.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrotor.anb.AnbApplication;
import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.activity.html.VillageHtmlActivity;
import com.jalrotor.anb.base.bean.PageResponse;
import com.jalrotor.anb.base.fragment.BaseV4Fragment;
import com.jalrotor.anb.common.Configs;
import com.jalrotor.anb.dialog.SelectHouseSortDialog;
import com.jalrotor.anb.inter.OnClickItemListener;
import com.jalrotor.anb.manager.AnbAssetsManager;
import com.jalrotor.anb.model.CityAreaResponses;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.CodeListRequest;
import com.jalrotor.anb.model.selectlist.NewVillageInfor;
import com.jalrotor.anb.model.selectlist.NewVillageListRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.popupwindow.OnSelectAddressListener;
import com.jalrotor.anb.popupwindow.OnSelectPriceListener;
import com.jalrotor.anb.popupwindow.SelectAreaPopup;
import com.jalrotor.anb.popupwindow.SelectNormalPopup;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.Tools;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement setVillageDataUrl, setSearchHint, setVillageDataView, setEmptyDataView and
 * selectVillageSort; initData calls setSearchHint, so its value is in place before the first list
 * request.
 */
public abstract class NewVillageBaseV4Fragment extends BaseV4Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = NewVillageBaseV4Fragment.class.getSimpleName();

    protected AutoListView mLv_village;//小区列表

    private RelativeLayout mRl_area, mRl_price, mRl_type, mRl_houseAge;//区域，均价，类型，房龄

    private CheckBox mCb_area, mCb_price, mCb_type, mCb_houseAge;//区域，均价，类型，房龄图标

    protected ImageView mIv_sort;

    /**
     * These four flags record which filter popup this class treats as open; each select method
     * that sets its own flag clears the other three, and dimissAllPop clears all four, so at most
     * one is true at a time.
     */
    private boolean isAreaPopupShowing;//区域popup是否展示(false-不显示，true-显示)
    private boolean isPricePopupShowing;//均价popup是否展示(false-不显示，true-显示)
    private boolean isHouseTypePopupShowing;//房型popup是否展示(false-不显示，true-显示)
    private boolean isHouseBuildingAgePopupShowing;//房龄popup是否展示(false-不显示，true-显示)
    /**
     * Each popup is created on its first display and reused afterwards, so it keeps the option
     * list it was constructed with.
     */
    private SelectAreaPopup selectAreaPopup;//地址选择
    private SelectNormalPopup selectpricePopup;//均价选择
    private SelectNormalPopup selectHouseTypePopup;//房型选择
    private SelectNormalPopup selectBuildingAgePopup;//房龄选择

    //选择排序
    private SelectHouseSortDialog selectHouseSortDialog;

    /**
     * Null until getAreaData has parsed the asset; once it is non-null, selectArea shows the popup
     * directly instead of loading again.
     */
    private List<CityAreaResponses> cityAreaResponsesList;//城市区域信息
    /**
     * Each list stays null until its code-table request succeeds, which is what makes the next tap
     * fetch it; once loaded, it starts with a prepended "不限" entry, or with "默认排序" for the sort
     * list.
     */
    private List<CodeListReponses> mPriceList, mTypeList, mBuildAgeList, mSortList;//均价，房型，房龄，排序码表

    /**
     * Not filled in this class; onItemClick indexes into it, so subclasses keep it in step with
     * the rows shown by mLv_village.
     */
    protected List<NewVillageInfor> villageInforLists;

    //选择均价，房型，房龄，排序用到码表接口
    private CodeListRequest codeListRequest;
    /**
     * Holds every active filter plus the page and location; initData creates it, the popup
     * listeners and onActivityResult edit it, and getVillageList posts it, so a filter persists
     * across requests until a "不限" choice clears it.
     */
    protected NewVillageListRequests mNVillageListRequest;

    /**
     * One-based page number that getVillageList copies into the request; each new filter or search
     * sets it back to 1, while moving to later pages is left to subclasses through this protected
     * field.
     */
    protected int mCurrentPage = 1;//页码


    @Override
    protected View setContentView(LayoutInflater mInflater, ViewGroup container) {
        // Inflated with a null parent, so no container is used to apply the root view's layout
        // params.
        return mInflater.inflate(R.layout.fragment_new_village_hot_near, null);
    }

    /**
     * The filter rows are looked up first, then the list and the sort icon, before the base loader
     * state is created.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        //弹出展示
        initSelectView();

        //小区列表展示
        mLv_village = (AutoListView) mView.findViewById(R.id.alv_new_village);

        //排序
        mIv_sort = (ImageView) mView.findViewById(R.id.iv_new_village_sort);

        createLoaderState();
    }

    /**
     * 弹出框展示
     */
    private void initSelectView() {
        //区域
        mRl_area = (RelativeLayout) mView.findViewById(R.id.rl_new_village_area);
        mCb_area = (CheckBox) mView.findViewById(R.id.cb_new_village_area);

        //均价
        mRl_price = (RelativeLayout) mView.findViewById(R.id.rl_new_village_price);
        mCb_price = (CheckBox) mView.findViewById(R.id.cb_new_village_price);

        //类型
        mRl_type = (RelativeLayout) mView.findViewById(R.id.rl_new_village_type);
        mCb_type = (CheckBox) mView.findViewById(R.id.cb_new_village_type);

        //房龄
        mRl_houseAge = (RelativeLayout) mView.findViewById(R.id.rl_new_village_house_age);
        mCb_houseAge = (CheckBox) mView.findViewById(R.id.cb_new_village_house_age);
    }

    /**
     * Runs after initView, since it uses the views found there, along with the base class's
     * mLl_refresh retry view.
     */
    @Override
    protected void initListener() {
        //筛选器
        mRl_area.setOnClickListener(this);
        mRl_price.setOnClickListener(this);
        mRl_type.setOnClickListener(this);
        mRl_houseAge.setOnClickListener(this);

        //重试
        mLl_refresh.setOnClickListener(this);
        //排序
        mIv_sort.setOnClickListener(this);
        //listview点击事件
        mLv_village.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the four filter rows and the sort icon open their selectors, and
        // the load-error retry id reloads through refreshView.
        switch (view.getId()) {
            case R.id.rl_new_village_area://选择地区
                selectArea();
                break;
            case R.id.rl_new_village_price://均价
                selectPrice();
                break;
            case R.id.rl_new_village_type://房型
                selectType();
                break;
            case R.id.rl_new_village_house_age://房龄
                selectHouseAge();
                break;
            case R.id.iv_new_village_sort:
                selectVillageSort();
                break;
            case R.id.ll_load_error_refresh://重试
                refreshView();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏所有popup
     *
     * @return 是否有popup被隐藏
     */
    public boolean dimissAllPop() {
        // Only popups whose flag is set are dismissed, and the return value reports whether at
        // least one was. The flags are then cleared unconditionally, so the next tap on any row
        // takes the opening branch.
        boolean isShow = false;
        if (selectAreaPopup != null && isAreaPopupShowing) {
            selectAreaPopup.dismiss();
            isShow = true;
        }
        if (selectpricePopup != null && isPricePopupShowing) {
            selectpricePopup.dismiss();
            isShow = true;
        }
        if (selectHouseTypePopup != null && isHouseTypePopupShowing) {
            selectHouseTypePopup.dismiss();
            isShow = true;
        }
        if (selectBuildingAgePopup != null && isHouseBuildingAgePopupShowing) {
            selectBuildingAgePopup.dismiss();
            isShow = true;
        }
        isAreaPopupShowing = false;
        isPricePopupShowing = false;
        isHouseTypePopupShowing = false;
        isHouseBuildingAgePopupShowing = false;
        return isShow;
    }

    /**
     * Reloads with the current filters and the current mCurrentPage; being protected, subclasses
     * can change what a retry does.
     */
    protected void refreshView() {
        getVillageList();
    }

    @Override
    protected void initData() {
        // An existing request object is reused, so filters already set survive another initData
        // call, while user id, city and keyword are overwritten.
        if (mNVillageListRequest == null) {
            mNVillageListRequest = new NewVillageListRequests();
        }
        mNVillageListRequest.setUserId(0);
        mNVillageListRequest.cityId = Configs.SH_CITY_ID;
        // The subclass's search hint becomes the likeVillageAddress keyword sent with the first
        // list request.
        mNVillageListRequest.likeVillageAddress = setSearchHint();
    }

    /**
     * 区域选择
     * 下拉-加载码表
     */
    private void selectArea() {
        // A tap while the flag says open only clears the flag. The opening branch toggles the
        // row's checkbox and disables the row, and the popup listener re-enables the row on select
        // or dismiss.
        if (selectAreaPopup != null && isAreaPopupShowing) {
            isAreaPopupShowing = false;
        } else {
            isAreaPopupShowing = true;
            //重置其他popup显示状态
            isPricePopupShowing = false;
            isHouseTypePopupShowing = false;
            isHouseBuildingAgePopupShowing = false;
            mCb_area.setChecked(!mCb_area.isChecked());
            mRl_area.setClickable(false);
            // The first tap parses the area asset asynchronously and shows the popup when that
            // finishes; later taps show it straight away.
            if (cityAreaResponsesList == null) {
                getAreaData();
            } else {
                showAddressPopup();
            }
        }
    }

    private void showAddressPopup() {
        if (selectAreaPopup == null) {
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            View areaView = mInflater.inflate(R.layout.layout_popup_select_area, null);
            selectAreaPopup = new SelectAreaPopup(areaView, getActivity(), cityAreaResponsesList);
            // The select callback receives a district and an optional plate. A null adcode or the
            // "不限" name on the district clears district and plate together, while "不限" on the
            // plate clears only the plate. For example, district adcode "12" with plate adcode
            // "34" gives districtId 12 and plateId 34, and the label shows the plate name.
            selectAreaPopup.setOnClickDismissListener(new OnSelectAddressListener() {
                @Override
                public void selectAddress(CityAreaResponses districtResponses, CityAreaResponses plateBean) {
                    mRl_area.setClickable(true);
                    mCb_area.setChecked(false);
                    if (districtResponses != null) {
                        // Integer.parseInt throws NumberFormatException inside the listener if an
                        // adcode is not numeric.
                        if (districtResponses.adcode != null && !TextUtils.equals("不限", districtResponses.name)) {
                            if (districtResponses.adcode != null)
                                mNVillageListRequest.districtId = Integer.parseInt(districtResponses.adcode);
                        } else {
                            mNVillageListRequest.districtId = null;
                            mNVillageListRequest.plateId = null;
                        }
                    }
                    if (plateBean != null) {
                        if (plateBean.adcode != null && !TextUtils.equals("不限", plateBean.name)) {
                            if (plateBean.adcode != null)
                                mNVillageListRequest.plateId = Integer.parseInt(plateBean.adcode);
                        } else {
                            mNVillageListRequest.plateId = null;
                        }
                    }
                    // The label follows the most specific active filter: plate name first, then
                    // district name, else the default "区域" text.
                    if (mNVillageListRequest.plateId != null){
                        mCb_area.setText(plateBean.name);
                    } else if (mNVillageListRequest.districtId != null){
                        mCb_area.setText(districtResponses.name);
                    } else {
                        mCb_area.setText("区域");
                    }
                    //再次筛选后，页数置为第一页
                    mCurrentPage = 1;
                    // A confirmed area choice restarts at page one before reloading.
                    getVillageList();
                }

                @Override
                public void popupDismiss() {
                    mRl_area.setClickable(true);
                    mCb_area.setChecked(false);
                }
            });
        }
        //popup显示
        Tools.showPopupForHW(getActivity(), selectAreaPopup, 0, 2, mRl_area);
    }

    private void getAreaData() {
        // The dialog shown here is dismissed in the main-thread runnable once parsing succeeds,
        // right before the popup is built.
        mProgressDialog.show();
        // Reading the asset and parsing the JSON run on a new plain thread; only the dismiss and
        // the popup display are posted back through AnbUtils.runInMainThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String mJson = AnbAssetsManager.getInstance().getAssets("sharea.json");
                    JSONObject object = new JSONObject(mJson);
                    String data = object.getString("data");
                    // The asset's top-level "data" field is read as a string, and Gson maps it to
                    // the list of districts.
                    cityAreaResponsesList = GsonUtils.gson().fromJson(data, new TypeToken<List<CityAreaResponses>>() {
                    }.getType());
                    //添加一个不限
                    CityAreaResponses areaResponses = new CityAreaResponses();
                    // A null adcode together with the "不限" name is what the select listener treats
                    // as no filter.
                    areaResponses.adcode = null;
                    areaResponses.name = "不限";
                    // The same "不限" instance is inserted at index 0 of every district's subAddress
                    // list and of the district list itself, so each level offers the no-limit
                    // choice first.
                    for (CityAreaResponses areaData :  cityAreaResponsesList){
                        areaData.subAddress.add(0,areaResponses);
                    }
                    cityAreaResponsesList.add(0,areaResponses);
                    AnbUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            showAddressPopup();
                        }
                    });

                } catch (Exception e) {
                    // Any failure while reading or parsing is only logged, and no popup is shown.
                    LogUtils.d(TAG, e.toString());
                }
            }
        }).start();
    }

    /**
     * 均价选择
     * 下拉-数据变动或者是第一次，加载均价数据，有数据直接显示popup
     */
    private void selectPrice() {
        // Follows the same toggle pattern as selectArea, with price as the one flag left set.
        if (selectpricePopup != null && isPricePopupShowing) {
            isPricePopupShowing = false;
        } else {
            isAreaPopupShowing = false;
            isPricePopupShowing = true;
            //重置其他popup显示状态
            isHouseTypePopupShowing = false;
            isHouseBuildingAgePopupShowing = false;
            mCb_price.setChecked(!mCb_price.isChecked());
            mRl_price.setClickable(false);
            // A null list means the code table was never fetched, so the popup appears only after
            // cotantHttp(1) succeeds.
            if (mPriceList == null) {
                getHousePriceData();
            } else {
                showHousePrice();
            }
        }
    }

    private void getHousePriceData() {
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        // codeListRequest is shared by all four code-table fetches; each fetch sets its own
        // codeKey just before posting, and the model number tells the callback which list to fill.
        codeListRequest.codeKey = "searchSalesPrice";
        cotantHttp(1);
    }

    private void showHousePrice() {
        if (selectpricePopup == null) {
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            View areaView = mInflater.inflate(R.layout.layout_popup_select_area, null);
            selectpricePopup = new SelectNormalPopup(areaView, getActivity(), mPriceList, 5);
            selectpricePopup.setOnSelectPriceListener(new OnSelectPriceListener() {
                @Override
                public void selectPrice(CodeListReponses selectAddress) {
                    mRl_price.setClickable(true);
                    mCb_price.setChecked(false);
                    //再次筛选后，页数置为第一页
                    mCurrentPage = 1;
                    // "不限" clears both price bounds; otherwise the remark holds a range split on
                    // "-". For example, remark "20000-30000" gives startPrice 20000.0 and endPrice
                    // 30000.0. Remark "50000-" splits to a single element, because String.split
                    // drops trailing empty strings, so endPrice becomes null and only a lower
                    // bound is sent.
                    if (selectAddress != null) {
                        if (TextUtils.equals("不限", selectAddress.codeValue)) {
                            mNVillageListRequest.startPrice = null;
                            mNVillageListRequest.endPrice = null;
                            mCb_price.setText("均价");
                        } else if (selectAddress.remark != null && selectAddress.remark.contains("-")) {
                            String[] priceValue = selectAddress.remark.split("-");
                            if (priceValue.length > 0)
                                mNVillageListRequest.startPrice = Double.parseDouble(priceValue[0]);
                            if (priceValue.length > 1)
                                mNVillageListRequest.endPrice = Double.parseDouble(priceValue[1]);
                            else
                                mNVillageListRequest.endPrice = null;
                            mCb_price.setText(selectAddress.codeValue);
                        }
                    }

                    getVillageList();
                }

                @Override
                public void popupDismiss() {
                    mRl_price.setClickable(true);
                    mCb_price.setChecked(false);
                }
            });
        }
        //popup显示
        Tools.showPopupForHW(getActivity(), selectpricePopup, 0, 2, mRl_price);
    }

    /**
     * 房型选择
     * 下拉-加载房型数据，有数据直接显示popu
     */
    private void selectType() {
        if (selectHouseTypePopup != null && isHouseTypePopupShowing) {
            isHouseTypePopupShowing = false;
        } else {
            isAreaPopupShowing = false;
            isPricePopupShowing = false;
            isHouseTypePopupShowing = true;
            //重置其他popup显示状态
            isHouseBuildingAgePopupShowing = false;
            mCb_type.setChecked(!mCb_type.isChecked());
            mRl_type.setClickable(false);
            // The type table is fetched on the first open only; later opens reuse mTypeList.
            if (mTypeList == null) {
                getHouseTypeData();
            } else {
                showHouseType();
            }
        }
    }

    private void getHouseTypeData() {
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        // Type options use the "basePropertyType" key and callback model 2.
        codeListRequest.codeKey = "basePropertyType";
        cotantHttp(2);
    }

    private void showHouseType() {
        if (selectHouseTypePopup == null) {
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            View areaView = mInflater.inflate(R.layout.layout_popup_select_area, null);
            selectHouseTypePopup = new SelectNormalPopup(areaView, getActivity(), mTypeList, 3);
            selectHouseTypePopup.setOnSelectPriceListener(new OnSelectPriceListener() {
                @Override
                public void selectPrice(CodeListReponses selectAddress) {
                    mRl_type.setClickable(true);
                    mCb_type.setChecked(false);
                    if (selectAddress != null) {
                        if (TextUtils.equals("不限", selectAddress.codeValue)) {
                            mNVillageListRequest.propertyTypeId = null;
                            mCb_type.setText("类型");
                        } else if (selectAddress.remark != null) {
                            mNVillageListRequest.propertyTypeId = Integer.parseInt(selectAddress.remark);
                            mCb_type.setText(selectAddress.codeValue);
                        }
                    }
                    //再次筛选后，页数置为第一页
                    mCurrentPage = 1;
                    getVillageList();
                }

                @Override
                public void popupDismiss() {
                    mRl_type.setClickable(true);
                    mCb_type.setChecked(false);
                }
            });
        }
        //popup显示
        Tools.showPopupForHW(getActivity(), selectHouseTypePopup, 0, 2, mRl_type);
    }

    /**
     * 方龄选择
     * 下拉-加载数据，有数据直接显示popup
     */
    private void selectHouseAge() {
        // This branch toggles the checkbox as the others do, but does not call setClickable(false)
        // on the row.
        if (selectBuildingAgePopup != null && isHouseBuildingAgePopupShowing) {
            isHouseBuildingAgePopupShowing = false;
        } else {
            isAreaPopupShowing = false;
            isPricePopupShowing = false;
            isHouseTypePopupShowing = false;
            isHouseBuildingAgePopupShowing = true;
            mCb_houseAge.setChecked(!mCb_houseAge.isChecked());
            if (mBuildAgeList == null) {
                getBuildAgeList();
            } else {
                showBuildingAge();
            }
        }
    }

    private void getBuildAgeList(){
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        // Building-age options use the "searchBuildingAge" key and callback model 3.
        codeListRequest.codeKey = "searchBuildingAge";
        cotantHttp(3);
    }

    private void showBuildingAge(){
        if (selectBuildingAgePopup == null) {
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            View areaView = mInflater.inflate(R.layout.layout_popup_select_area, null);
            selectBuildingAgePopup = new SelectNormalPopup(areaView, getActivity(), mBuildAgeList, 4);
            selectBuildingAgePopup.setOnSelectPriceListener(new OnSelectPriceListener() {
                @Override
                public void selectPrice(CodeListReponses selectAddress) {
                    mRl_houseAge.setClickable(true);
                    mCb_houseAge.setChecked(false);
                    if (selectAddress != null) {
                        if (TextUtils.equals("不限", selectAddress.codeValue)) {
                            mNVillageListRequest.startBuildingAge = null;
                            mNVillageListRequest.endBuildingAge = null;
                            mCb_houseAge.setText("房龄");
                        } else if (selectAddress.remark != null && selectAddress.remark.contains("-")) {
                            String[] remark = selectAddress.remark.split("-");
                            if (remark.length > 0)
                                mNVillageListRequest.startBuildingAge = Integer.parseInt(remark[0]);
                            if (remark.length > 1)
                                mNVillageListRequest.endBuildingAge = Integer.parseInt(remark[1]);
                            mCb_houseAge.setText(selectAddress.codeValue);
                        }
                    }
                    //再次筛选后，页数置为第一页
                    mCurrentPage = 1;
                    getVillageList();
                }

                @Override
                public void popupDismiss() {
                    mRl_houseAge.setClickable(true);
                    mCb_houseAge.setChecked(false);
                }
            });
        }
        //popup显示
        Tools.showPopupForHW(getActivity(), selectBuildingAgePopup, 0, 2, mRl_houseAge);
    }

    /**
     * fragment状态改变（最小化）时候事件处理
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Open popups are closed and every showing flag is reset before the state is saved.
        dimissAllPop();
        super.onSaveInstanceState(outState);
    }

    /**
     * 按Home键，返回键，栈顶对栈底
     */
    @Override
    public void onPause() {
        // Leaving the screen closes any open filter popup and clears the flags, so on return the
        // next tap on a row opens rather than closes.
        super.onPause();
        dimissAllPop();
    }

    private void selectVillageSort() {
        // Sort has no showing flag: the options are fetched once with model 8, and the dialog is
        // then reused.
        if (mSortList == null) {
            getVillageSortData();
        } else {
            showSortDialog();
        }
    }

    private void getVillageSortData() {
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        // Sort options use the "villageSort" key and callback model 8.
        codeListRequest.codeKey = "villageSort";
        cotantHttp(8);
    }

    private void showSortDialog() {
        if (selectHouseSortDialog == null) {
            selectHouseSortDialog = new SelectHouseSortDialog(getActivity(), mSortList);
            // The chosen item is handed to the subclass's selectVillageSort.
            selectHouseSortDialog.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void clickItem(CodeListReponses item) {
                    selectVillageSort(item);
                }
            });
        }
        selectHouseSortDialog.show();
    }

    /**
     * Posts codeListRequest with whatever codeKey the caller set; model chooses the list to fill
     * on success and the row to restore on failure.
     */
    private void cotantHttp(final int model) {
        OkHttpHelper.getInstance().post("http://api.housing.example/browse/code/getcode", codeListRequest, new AnbCallBack(getActivity(), mProgressDialog) {

            @Override
            protected void onNetError() {
                // On a network error the progress dialog is closed, the base setNetwork runs, and
                // restoreCodeRow resets the row for models 1 and 2.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                setNetwork();
                restoreCodeRow(model);
            }

            @Override
            public void onFailOrError(Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                restoreCodeRow(model);
            }

            // Left empty because onSuccess is overridden to parse the raw JSON here.
            @Override
            protected void httpOnReponse(Object navigationComment) {
            }

            @Override
            public void onSuccess(Response response, String responseJson) {
                LogUtils.d(TAG, responseJson);
                try {
                    // The response's "data" field is read as a string and Gson maps it to
                    // CodeListReponses; a missing field throws JSONException, which is only
                    // printed.
                    JSONObject object = new JSONObject(responseJson);
                    String data = object.getString("data");
                    List<CodeListReponses> codeList = GsonUtils.gson().fromJson(data, new TypeToken<List<CodeListReponses>>() {
                    }.getType());
                    //添加一个不限
                    CodeListReponses codeListReponses = new CodeListReponses();
                    codeListReponses.codeValue = "不限";
                    switch (model) {
                        case 1://获取均价
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mPriceList = codeList;
                            mPriceList.add(0, codeListReponses);
                            showHousePrice();
                            break;
                        case 2://获取房型
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mTypeList = codeList;
                            mTypeList.add(0, codeListReponses);
                            showHouseType();
                            break;
                        case 3://获取房龄
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mBuildAgeList = codeList;
                            mBuildAgeList.add(0, codeListReponses);
                            showBuildingAge();
                            break;
                        case 8://查询排序
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            // Only the sort branch checks for a null list; it prepends a "默认排序"
                            // entry whose remark is null.
                            if (codeList != null) {
                                mSortList = codeList;
                                CodeListReponses codeList1 = new CodeListReponses();
                                codeList1.codeValue = "默认排序";
                                codeList1.remark = null;
                                mSortList.add(0, codeList1);
                                showSortDialog();
                            } else {
                                LogUtils.d(TAG, "码表数据异常！");
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Re-enables and unchecks the price row for model 1 and the type row for model 2; any other
     * model changes nothing.
     */
    private void restoreCodeRow(int model) {
        if (model == 1) {
            mRl_price.setClickable(true);
            mCb_price.setChecked(false);
        } else if (model == 2) {
            mRl_type.setClickable(true);
            mCb_type.setChecked(false);
        }
    }

    /**
     * Receives the option picked in the sort dialog, including the "默认排序" entry whose remark is
     * null.
     */
    protected abstract void selectVillageSort(CodeListReponses item);

    /**
     * 搜索框提示
     */
    protected abstract String setSearchHint();

    /**
     * 小区数据请求地址
     */
    protected abstract String setVillageDataUrl();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent skips all handling and goes straight to the super call.
        if (data != null) {
            switch (requestCode) {
                case 3001:
                    //查询结果
                    String searchInfor = data.getStringExtra("searchInfor");
                    // An empty search result keeps the previous keyword, but the list is still
                    // reloaded from page one.
                    if (!TextUtils.isEmpty(searchInfor)) {
                        mNVillageListRequest.likeVillageAddress = searchInfor;
                    }
                    //再次筛选后，页数置为第一页
                    mCurrentPage = 1;
                    getVillageList();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each page request is built from the stored filters, the current page and the
     * application-wide latitude and longitude, then posted to the URL the subclass returns.
     */
    protected void getVillageList() {
        LogUtils.d("SWH", "getVillageList mCurrentPage=" + mCurrentPage);
        mNVillageListRequest.currentPage = mCurrentPage;
        mNVillageListRequest.latitude = AnbApplication.latitude;
        mNVillageListRequest.longitude = AnbApplication.longitude;
        // The loader helpers receive mLv_village to switch its state: error on network or other
        // failures, no-data on an empty page, and success before the page is passed to
        // setVillageDataView.
        OkHttpHelper.getInstance().post(setVillageDataUrl(), mNVillageListRequest, new AnbCallBack<PageResponse<NewVillageInfor>>(getActivity(), mProgressDialog) {

            @Override
            protected void onNetError() {
                loaderError(mLv_village);
            }

            @Override
            public void onFailOrError(Exception e) {
                loaderError(mLv_village);
            }

            @Override
            protected void emptData() {
                loaderNoData(mLv_village);
                setEmptyDataView();
            }

            @Override
            protected void httpOnReponse(PageResponse<NewVillageInfor> response) {
                loaderSuccess(mLv_village);
                setVillageDataView(response);
            }
        });
    }


    /**
     * 小区数据展示
     */
    protected abstract void setVillageDataView(PageResponse<NewVillageInfor> response);

    /**
     * 空数据视图处理
     */
    protected abstract void setEmptyDataView();


    /**
     * listview控件点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and position size+1 are skipped and the rest are shifted down by one,
        // matching a list with one extra row before and one after the data. With 10 communities,
        // positions 1 to 10 map to indexes 0 to 9, and position 11 is ignored.
        if (position != 0 && position != villageInforLists.size() + 1) {
            // 如果lv设置addheadview则这里删除-1
            NewVillageInfor villageinfor = villageInforLists.get(position - 1);
            // Opens the detail page, passing the community's villageId under the "villageID"
            // extra.
            Intent intent = new Intent(AnbUtils.getContext(), VillageHtmlActivity.class);
            intent.putExtra("villageID",villageinfor.villageId);
            startActivity(intent);
        }
    }
}
