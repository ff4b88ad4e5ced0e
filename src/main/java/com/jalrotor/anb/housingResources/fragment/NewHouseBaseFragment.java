/*
 * Shows a paged, filterable list of new-house listings in a pull-to-refresh list and opens a
 * detail page when an item is tapped. Every search goes through getHouseList, which posts the
 * shared mNHouseListRequest for mCurrentPage. checkHouseListData then either replaces the list
 * (page 1) or appends to it (later pages). Four filter headers and a sort icon each load their
 * option list once, from cotantHttp or a bundled asset, and cache it. They then show a popup whose
 * choice writes into mNHouseListRequest, resets to page 1 and searches again; the
 * is...PopupShowing flags record which filter popup counts as open.
 */
package com.jalrotor.anb.housingResources.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.activity.html.HouseHtmlActivity;
import com.jalrotor.anb.base.bean.PageResponse;
import com.jalrotor.anb.common.Configs;
import com.jalrotor.anb.dialog.SelectHouseSortDialog;
import com.jalrotor.anb.housingResources.BaseFragment;
import com.jalrotor.anb.housingResources.adapter.NewHouseListAdapter;
import com.jalrotor.anb.inter.OnClickItemListener;
import com.jalrotor.anb.manager.AnbAssetsManager;
import com.jalrotor.anb.model.CityAreaResponses;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.CodeListRequest;
import com.jalrotor.anb.model.selectlist.NewHouseInfor;
import com.jalrotor.anb.model.selectlist.NewHouseListRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.popupwindow.OnSelectAddressListener;
import com.jalrotor.anb.popupwindow.OnSelectHouseMoreListener;
import com.jalrotor.anb.popupwindow.OnSelectPriceListener;
import com.jalrotor.anb.popupwindow.SelectAreaPopup;
import com.jalrotor.anb.popupwindow.SelectHouseMorePopup;
import com.jalrotor.anb.popupwindow.SelectNormalPopup;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.Tools;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply setExclusive and setSearchAddress, which initData copies into the
 * request. The base class owns the request, the paging state and all filter popups, and it listens
 * to its own views for clicks, load-more, pull-to-refresh and item taps.
 */
public abstract class NewHouseBaseFragment extends BaseFragment implements View.OnClickListener, AutoListView.OnLoadListener, AutoListView.OnRefreshListener, AdapterView.OnItemClickListener {

    private static final String TAG = NewHouseBaseFragment.class.getSimpleName();
    /**
     * Shared search criteria. They are created in initData, each filter callback edits their
     * fields, and getHouseList sends them, so a filter picked earlier stays in force for later
     * searches until it is cleared.
     */
    protected NewHouseListRequests mNHouseListRequest;
    /**
     * Backing list for the adapter. After the adapter is built the list is only cleared and
     * refilled, never reassigned, so the adapter keeps seeing the same instance.
     */
    private List<NewHouseInfor> mHouseInfor;
    private NewHouseListAdapter mHouseListAdapter;
    /**
     * Page count taken from the last page-1 response; checkHouseListData compares mCurrentPage
     * with it to detect the last page.
     */
    private int mTotalPage = 0;
    /**
     * 1-based page to fetch. onLoad increments it before fetching, and the error callbacks step it
     * back so a failed load-more can be retried on the same page.
     */
    protected int mCurrentPage = 1;
    /**
     * Stays true until the first page-1 success, which builds and attaches the adapter through
     * setDataView; later page-1 results only notify that adapter.
     */
    private boolean isFirst = true;


    protected RelativeLayout mRl_area;
    protected CheckBox mCb_area;

    protected RelativeLayout mRl_price;
    protected CheckBox mCb_price;

    protected RelativeLayout mRl_type;
    protected CheckBox mCb_type;

    protected RelativeLayout mRl_houseAge;
    protected CheckBox mCb_houseMore;


    protected AutoListView mLv_house;
    private LinearLayout mLl_content;
    private LinearLayout mLl_hint;
    private ImageView mIv_sort;

    //弹框显示状态
    private boolean isAreaPopupShowing = false;
    private boolean isPricePopupShowing = false;
    private boolean isHouseTypePopupShowing = false;
    private boolean isHouseMorePopupShowing = false;
    /**
     * Districts, each carrying its plates in subAddress, read from a bundled asset by getAreaData.
     * The list stays null until the first area tap, and that null is what triggers the load.
     */
    private List<CityAreaResponses> cityAreaResponsesList;
    //价格
    private List<CodeListReponses> mPriceList;
    private List<CodeListReponses> mTypeList;
    private List<CodeListReponses> mAreaList;
    private List<CodeListReponses> mBuildAgeList;
    private List<CodeListReponses> mHouseFloorList;
    private List<CodeListReponses> mOrientation;
    private List<CodeListReponses> mDecoration;

    /**
     * Sort options fetched with cotantHttp(8). The first entry is a local default with a null
     * remark, which clears searchSort when chosen.
     */
    private List<CodeListReponses> mSortList;


    /**
     * The popups and the sort dialog are built lazily on first show and reused afterwards, each
     * keeping the option list it was created with.
     */
    private SelectAreaPopup selectAreaPopup;
    private SelectNormalPopup selectpricePopup;
    private SelectNormalPopup selectHouseTypePopup;
    private SelectHouseMorePopup houseMorePopup;
    /**
     * One request object reused by every code-list fetch. Only codeKey is changed before each
     * fetch, and the chain for the "more" lists rewrites it between steps.
     */
    protected CodeListRequest codeListRequest;
    private SelectHouseSortDialog selectHouseSortDialog;


    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_good_only_house, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Looks up the filter headers, then the list, content, empty-hint and sort views; all of
        // these lookups go through mView, so the layout must already be inflated.
        initSelectView();
        mLv_house = (AutoListView) mView.findViewById(R.id.alv_new_house);
        mLl_content = (LinearLayout) mView.findViewById(R.id.ll_houseContent);
        mLl_hint = (LinearLayout) mView.findViewById(R.id.ll_Villagehouse_hintempt);
        mIv_sort = (ImageView) mView.findViewById(R.id.iv_new_house_sort);
        createLoaderState();

    }


    @Override
    protected void initData() {
        // An existing request is kept, so filters already set survive a repeated initData; only
        // the fields below are overwritten.
        if (mNHouseListRequest == null) {
            mNHouseListRequest = new NewHouseListRequests();
        }
        mNHouseListRequest.setUserId(0);
        // The city is fixed to Configs.SH_CITY_ID, while the exclusive flag and the address come
        // from the subclass hooks.
        mNHouseListRequest.cityId = Configs.SH_CITY_ID;
        mNHouseListRequest.isExclusive = setExclusive();
        mNHouseListRequest.likeVillageAddress = setSearchAddress();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is created on the thread running onResume, the main thread, so the delayed
        // fetch also runs there.
        Handler handler = new Handler();
        //延迟一秒刷新数据
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every resume reloads page 1 with the current filters after one second, so
                // returning to the screen replaces any extra pages that were loaded.
                mCurrentPage = 1;
                getHouseList();
            }
        }, 1000);
    }

    protected void getHouseList() {
        // Page and village are written into the shared request just before sending. villageId is
        // always cleared, so it never narrows this list.
        mNHouseListRequest.currentPage = mCurrentPage;
        mNHouseListRequest.villageId = null;
        OkHttpHelper.getInstance().post("http://api.housing.example/browse/house/searchList2", mNHouseListRequest, new AnbCallBack<PageResponse<NewHouseInfor>>(getActivity(), mProgressDialog) {


            @Override
            protected void onNetError() {
                // A failed load-more gives its page back (page 3 fails, mCurrentPage returns to 2)
                // and closes the footer, while a failed page 1 closes the refresh header. Either
                // way the content area switches to the error state.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                    mLv_house.onLoadComplete();
                } else {
                    mLv_house.onRefreshComplete();
                }
                loaderError(mLl_content);
            }

            @Override
            public void onFailOrError(Exception e) {
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                    mLv_house.onLoadComplete();
                } else {
                    mLv_house.onRefreshComplete();
                }
                loaderError(mLl_content);
            }

            @Override
            protected void emptData() {
                // An empty later page only ends loading. An empty page 1 may arrive before any
                // page has loaded, so a list instance is created to clear. The adapter is only
                // notified if it already exists.
                if (mCurrentPage > 1) {
                    mLv_house.onLoadComplete();
                    mLv_house.setResultSize(0);
                    return;
                }
                if (mHouseInfor == null) {
                    mHouseInfor = new ArrayList<>();
                }
                mHouseInfor.clear();
                if(mHouseListAdapter!=null){
                    mHouseListAdapter.notifyDataSetChanged();
                }
                loaderNoData(mLl_content);
            }

            @Override
            protected void httpOnReponse(PageResponse<NewHouseInfor> newHouseInforPageResponse) {
                // Every successful body goes through checkHouseListData, which ignores a null body
                // or a null list.
                checkHouseListData(newHouseInforPageResponse);

            }
        });
    }

    /**
     * Applies a successful page. Page 1 replaces the list, and later pages append to it. The first
     * page-1 success also builds the adapter and wires up paging. Later page-1 results, from a
     * refresh or a new filter, just notify the adapter and close the refresh header.
     */
    private void checkHouseListData(PageResponse<NewHouseInfor> houseList) {
        //网络请求成果
        if (houseList != null) {
            List<NewHouseInfor> list = houseList.list;
            // A response without a list changes nothing, and the list view's refresh or load state
            // is left as it was.
            if (list != null) {
                //正常数据或者筛选
                if (mCurrentPage == 1) {
                    loaderSuccess(mLl_content);
                    //正常
                    if (isFirst) {
                        isFirst = false;
                        if (mHouseInfor == null) {
                            mHouseInfor = new ArrayList<>();
                        }
                        mHouseInfor.clear();
                        // Total pages are read only from page-1 responses; load-more keeps the
                        // value from the last page 1.
                        mTotalPage = houseList.page.totalPage;
                        mHouseInfor.addAll(list);
                        setDataView();
                    } else {
                        if (mHouseInfor == null) {
                            mHouseInfor = new ArrayList<>();
                        }
                        mHouseInfor.clear();
                        mTotalPage = houseList.page.totalPage;
                        mHouseInfor.addAll(list);
                        //筛选
                        if (mHouseListAdapter != null) {
                            mHouseListAdapter.notifyDataSetChanged();
                        }
                        mLv_house.onRefreshComplete();
                    }

                } else {//加载更多数据
                    // mHouseInfor exists here, because onLoad is only registered in setDataView,
                    // after a page-1 success has created the list.
                    mHouseInfor.addAll(list);
                    if (mHouseListAdapter != null) {
                        mHouseListAdapter.notifyDataSetChanged();
                    }
                    mLv_house.onLoadComplete();
                }

                // On the last page the size passed is 1, whatever the page held. Otherwise it is
                // the page's item count; for example, page 2 of 5 holding 10 items passes 10. The
                // test needs mTotalPage from an earlier page 1.
                if (mCurrentPage == mTotalPage) {
                    mLv_house.setResultSize(1);
                } else {
                    mLv_house.setResultSize(list.size());
                }
            }
        }
    }

    /**
     * Called only on the first page-1 success. It binds the adapter to mHouseInfor and registers
     * this fragment for load-more and pull-to-refresh, so neither gesture can fetch before data
     * has arrived.
     */
    private void setDataView() {
        if (mHouseListAdapter == null) {
            mHouseListAdapter = new NewHouseListAdapter(mHouseInfor);
        }
        mLv_house.setAdapter(mHouseListAdapter);
        mLv_house.setPageSize(10);
        mLv_house.setOnLoadListener(this);
        mLv_house.setOnRefreshListener(this);

    }

    @Override
    public void onLoad() {
        // Moves to the next page before fetching; a failed fetch steps it back in the error
        // callbacks.
        mCurrentPage++;
        getHouseList();
    }

    @Override
    public void onRefresh() {
        //刷新第一页
        mCurrentPage = 1;
        getHouseList();
    }


    /**
     * Each filter has a clickable header row and a CheckBox. The CheckBox's checked state shows
     * whether the popup is open, and its text shows the current choice.
     */
    private void initSelectView() {
        mRl_area = (RelativeLayout) mView.findViewById(R.id.rl_new_house_area);
        mCb_area = (CheckBox) mView.findViewById(R.id.cb_new_house_area);

        mRl_price = (RelativeLayout) mView.findViewById(R.id.rl_new_house_price);
        mCb_price = (CheckBox) mView.findViewById(R.id.cb_new_house_price);

        mRl_type = (RelativeLayout) mView.findViewById(R.id.rl_new_house_type);
        mCb_type = (CheckBox) mView.findViewById(R.id.cb_new_house_type);

        mRl_houseAge = (RelativeLayout) mView.findViewById(R.id.rl_new_house_house_age);
        mCb_houseMore = (CheckBox) mView.findViewById(R.id.cb_new_house_house_age);
    }


    @Override
    protected void initListener() {
        // Taps on the four headers, the sort icon and the error view's refresh button all land in
        // onClick, and item taps go to onItemClick.
        mRl_area.setOnClickListener(this);
        mRl_price.setOnClickListener(this);
        mRl_type.setOnClickListener(this);
        mRl_houseAge.setOnClickListener(this);
        mLv_house.setOnItemClickListener(this);
        mIv_sort.setOnClickListener(this);
        mLl_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_new_house_area:
                selectHouseArea();
                break;
            case R.id.rl_new_house_price:
                selectHousePrice();
                break;
            case R.id.rl_new_house_type:
                selectHouseType();
                break;
            case R.id.rl_new_house_house_age:
                selectHouseMore();
                break;
            case R.id.iv_new_house_sort:
                selectHouseSort();
                break;
            // Retrying from the error view refetches the current mCurrentPage, which the error
            // callbacks have already rolled back.
            case R.id.ll_load_error_refresh:
                getHouseList();
                break;
            default:
                break;
        }
    }


    /**
     * Dismisses every filter popup flagged as open and clears all four flags. It returns true if
     * at least one popup was dismissed, so callers can tell whether anything was closed.
     */
    public boolean dimissAllPop() {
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

        if (houseMorePopup != null && isHouseMorePopupShowing) {
            houseMorePopup.dismiss();
            isShow = true;
        }

        isAreaPopupShowing = false;
        isPricePopupShowing = false;
        isHouseTypePopupShowing = false;
        isHouseMorePopupShowing = false;
        return isShow;
    }


    /**
     * 隐藏选择框
     *
     * @param RL 布局
     * @param cb 复选框
     */
    private void dimissPop(RelativeLayout RL, CheckBox cb) {
        // Restores a header after its popup closes: clickable again and unchecked. Opening the
        // popup had locked it.
        RL.setClickable(true);
        cb.setChecked(false);
    }


    /**
     * 展示地区选择
     */
    protected void selectHouseArea() {
        // A tap while the area popup is flagged open only clears the flag. Otherwise the area
        // popup becomes the only one flagged open, its header is checked and locked, and the
        // districts are loaded first if needed.
        if (selectAreaPopup != null && isAreaPopupShowing) {
            isAreaPopupShowing = false;
        } else {
            isAreaPopupShowing = true;
            isPricePopupShowing = false;
            isHouseTypePopupShowing = false;
            isHouseMorePopupShowing = false;
            mCb_area.setChecked(true);
            mRl_area.setClickable(false);
            // Districts are loaded only once; when loading finishes, getAreaData shows the popup
            // itself.
            if (cityAreaResponsesList == null) {
                getAreaData();
            } else {
                showAddressPopup();
            }
        }
    }

    /**
     * 展示地区PopupWindow
     */
    private void showAddressPopup() {
        // The popup and its listener are built on first show, using the district list loaded at
        // that time.
        if (selectAreaPopup == null) {
            View areaView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_select_area, null);
            selectAreaPopup = new SelectAreaPopup(areaView, getActivity(), cityAreaResponsesList);
            selectAreaPopup.setOnClickDismissListener(new OnSelectAddressListener() {
                @Override
                public void selectAddress(CityAreaResponses district, CityAreaResponses plate) {
                    mRl_area.setClickable(true);
                    mCb_area.setChecked(false);
                    if (district != null) {
                        // A district with no adcode, or the "不限" row, clears both the district and
                        // the plate, widening the search back to the whole city.
                        if (district.adcode == null || TextUtils.equals("不限", district.name)) {
                            mNHouseListRequest.districtId = null;
                            mNHouseListRequest.plateId = null;
                        } else {
                            if (district.adcode != null) {
                                // adcode is parsed as an int; for example, adcode "123" gives
                                // districtId 123.
                                mNHouseListRequest.districtId = Integer.parseInt(district.adcode);
                            }
                        }
                    }
                    if (plate != null) {
                        if (plate.adcode == null || TextUtils.equals("不限", plate.name)) {
                            mNHouseListRequest.plateId = null;
                        } else {
                            if (plate.adcode != null) {
                                mNHouseListRequest.plateId = Integer.parseInt(plate.adcode);
                            }
                        }
                    }

                    // The header shows the most specific choice: the plate name if plateId is set,
                    // else the district name, else the default label "区域".
                    if (mNHouseListRequest.plateId != null) {
                        mCb_area.setText(plate.name);
                    } else {
                        if (mNHouseListRequest.districtId != null) {
                            mCb_area.setText(district.name);
                        } else {
                            mCb_area.setText("区域");
                        }

                    }

                    // Any selection restarts at page 1, so the filtered results replace the list.
                    mCurrentPage = 1;
                    getHouseList();

                }

                @Override
                public void popupDismiss() {
                    dimissPop(mRl_area, mCb_area);
                }
            });
        }
        Tools.showPopupForHW(getActivity(), selectAreaPopup, 0, 2, mRl_area);
    }

    /**
     * 获取地区数据
     */
    private void getAreaData() {
        // The progress dialog shown here is dismissed on the main thread once parsing succeeds.
        mProgressDialog.show();
        // Reading and parsing the asset run on a background thread, and showing the popup is
        // posted back to the main thread, because views must be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String assets = AnbAssetsManager.getInstance().getAssets("sharea.json");
                    JSONObject obj = new JSONObject(assets);
                    // The asset is a JSON object whose "data" field holds the district array.
                    String json = obj.getString("data");
                    cityAreaResponsesList = GsonUtils.gson().fromJson(json, (new TypeToken<List<CityAreaResponses>>() {
                    }).getType());
                    // One shared "不限" entry with a null adcode is put first in every district's
                    // plate list and first in the district list, so both levels offer a no-limit
                    // row. The selection callback checks for that null adcode.
                    CityAreaResponses cityAreaResponses = new CityAreaResponses();
                    cityAreaResponses.adcode = null;
                    cityAreaResponses.name = "不限";
                    for (CityAreaResponses cityArea : cityAreaResponsesList) {
                        cityArea.subAddress.add(0, cityAreaResponses);
                    }
                    cityAreaResponsesList.add(0, cityAreaResponses);
                    AnbUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            showAddressPopup();
                        }
                    });

                } catch (Exception e) {
                    // A read or parse error is logged, and no popup is shown.
                    LogUtils.d(TAG, e.toString());
                }
            }
        }).start();

    }

    /**
     * 展示价钱选择
     */
    protected void selectHousePrice() {
        // Uses the same open-flag pattern as selectHouseArea. The price list is fetched once
        // through cotantHttp(1), whose success shows the popup.
        if (selectpricePopup != null && isPricePopupShowing) {
            isPricePopupShowing = false;
        } else {
            isAreaPopupShowing = false;
            isPricePopupShowing = true;
            isHouseTypePopupShowing = false;
            isHouseMorePopupShowing = false;
            mCb_price.setChecked(!mCb_price.isChecked());
            mRl_price.setClickable(false);
            if (mPriceList == null) {
                getHousePriceData();
            } else {
                showHousePrice();
            }
        }
    }

    /**
     * 获取价钱数据
     */
    private void getHousePriceData() {
        // The shared request is created on first use by whichever fetch runs first.
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "searchTotalAmt";

        // Model 1 makes cotantHttp store the result as the price list, prepend "不限" and show the
        // price popup.
        cotantHttp(1);
    }

    /**
     * 展示选择价钱
     */
    private void showHousePrice() {
        if (selectpricePopup == null) {
            View areaView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_select_area, null);
            selectpricePopup = new SelectNormalPopup(areaView, getActivity(), mPriceList, 1);
            selectpricePopup.setOnSelectPriceListener(new OnSelectPriceListener() {
                @Override
                public void selectPrice(CodeListReponses codeListReponses) {
                    mRl_price.setClickable(true);
                    mCb_price.setChecked(false);
                    if (codeListReponses != null) {
                        // The "不限" row, which cotantHttp puts first, clears both price bounds and
                        // restores the "总价" label.
                        if (TextUtils.equals("不限", codeListReponses.codeValue)) {
                            mNHouseListRequest.startAmount = null;
                            mNHouseListRequest.endAmout = null;
                            mCb_price.setText("总价");
                        } else {
                            // remark holds a range such as "100-200", giving startAmount 100.0 and
                            // endAmout 200.0. A remark with no "-" sets only startAmount and
                            // clears endAmout.
                            String[] split = codeListReponses.remark.split("-");
                            if (split.length > 0) {
                                mNHouseListRequest.startAmount = Double.parseDouble(split[0]);
                            }
                            if (split.length > 1) {
                                mNHouseListRequest.endAmout = Double.parseDouble(split[1]);
                            } else {
                                mNHouseListRequest.endAmout = null;
                            }
                            mCb_price.setText(codeListReponses.codeValue);
                        }
                    }

                    mCurrentPage = 1;
                    getHouseList();
                }

                @Override
                public void popupDismiss() {
                    mRl_price.setClickable(true);
                    mCb_price.setChecked(false);
                }
            });
        }
        Tools.showPopupForHW(getActivity(), selectpricePopup, 0, 2, mRl_price);
    }

    /**
     * 展示选择类型
     */
    protected void selectHouseType() {
        // Same pattern for room types, fetched once through cotantHttp(2).
        if (selectHouseTypePopup != null && isHouseTypePopupShowing) {
            isHouseTypePopupShowing = false;
        } else {
            isAreaPopupShowing = false;
            isPricePopupShowing = false;
            isHouseTypePopupShowing = true;
            isHouseMorePopupShowing = false;
            mCb_type.setChecked(!mCb_type.isChecked());
            mRl_type.setClickable(false);
            if (mTypeList == null) {
                getHouseTypeData();
            } else {
                showHouseType();
            }
        }
    }

    /**
     * 获取房源类型
     */
    private void getHouseTypeData() {
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "searchRooms";
        cotantHttp(2);
    }

    /**
     * 展示选择的类型
     */
    private void showHouseType() {
        if (selectHouseTypePopup == null) {
            View areaView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_select_area, null);
            selectHouseTypePopup = new SelectNormalPopup(areaView, getActivity(), mTypeList, 2);
            selectHouseTypePopup.setOnSelectPriceListener(new OnSelectPriceListener() {
                @Override
                public void selectPrice(CodeListReponses codeListReponses) {
                    mRl_type.setClickable(true);
                    mCb_type.setChecked(false);
                    if (codeListReponses != null) {
                        // The "不限" row clears the room filter. Any other row's remark is parsed as
                        // the room count; for example, remark "3" gives rooms 3. A row with a null
                        // remark leaves the filter and the label unchanged but still refetches.
                        if (TextUtils.equals("不限", codeListReponses.codeValue)) {
                            mNHouseListRequest.rooms = null;
                            mCb_type.setText("户型");
                        } else {
                            if (codeListReponses.remark != null) {
                                mNHouseListRequest.rooms = Integer.parseInt(codeListReponses.remark);
                                mCb_type.setText(codeListReponses.codeValue);
                            }
                        }
                    }
                    mCurrentPage = 1;
                    getHouseList();

                }

                @Override
                public void popupDismiss() {
                    mRl_type.setClickable(true);
                    mCb_type.setChecked(false);
                }
            });
        }
        Tools.showPopupForHW(getActivity(), selectHouseTypePopup, 0, 2, mRl_type);
    }

    /**
     * 展示更多条件选择
     */
    protected void selectHouseMore() {
        // Same pattern for the "more" popup, which needs five lists instead of one.
        if (houseMorePopup != null && isHouseMorePopupShowing) {
            isHouseMorePopupShowing = false;
        } else {


            isAreaPopupShowing = false;
            isPricePopupShowing = false;
            isHouseTypePopupShowing = false;
            isHouseMorePopupShowing = true;
            mCb_houseMore.setChecked(!mCb_houseMore.isChecked());
            mRl_houseAge.setClickable(false);
            // If any of the five lists is missing, the whole chain is fetched again, starting from
            // the area list.
            if (mAreaList == null || mBuildAgeList == null || mHouseFloorList == null || mOrientation == null || mDecoration == null) {
                getHouseMoreInfor();
            } else {
                showHouseMore();
            }
        }
    }

    /**
     * Starts a chain of five code-list fetches, models 3 to 7. Each success in cotantHttp stores
     * one list and starts the next, and only model 7 shows the popup.
     */
    private void getHouseMoreInfor() {
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "searchArea";

        cotantHttp(3);
    }

    private void showHouseMore() {
        if (houseMorePopup == null) {
            View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_select_more, null);
            // Unlike price and type, these five lists get no "不限" entry from cotantHttp. In the
            // callback, a null argument is what clears each filter.
            houseMorePopup = new SelectHouseMorePopup(getActivity(), moreView, mAreaList, mBuildAgeList, mHouseFloorList, mOrientation, mDecoration);
            houseMorePopup.setOnSelectHouseMoreListener(new OnSelectHouseMoreListener() {
                @Override
                public void selectHouseMore(CodeListReponses area, CodeListReponses age, CodeListReponses floor, CodeListReponses ori, CodeListReponses des) {
                    mRl_houseAge.setClickable(true);
                    mCb_houseMore.setChecked(false);
                    if (area == null) {
                        mNHouseListRequest.startArea = null;
                        mNHouseListRequest.endArea = null;
                    } else {
                        // The area remark is a range; for example, "50-90" gives startArea 50.0
                        // and endArea 90.0. Without a "-", only startArea is set, and endArea
                        // keeps its previous value.
                        String[] split = area.remark.split("-");
                        if (split.length > 0) {
                            mNHouseListRequest.startArea = Double.parseDouble(split[0]);
                        }
                        if (split.length > 1) {
                            mNHouseListRequest.endArea = Double.parseDouble(split[1]);
                        }
                    }


                    if (age == null) {
                        mNHouseListRequest.startBuildingAge = null;
                        mNHouseListRequest.endBuildingAge = null;
                    } else {
                        // Building age uses the same range form parsed as ints; for example,
                        // "5-10" gives 5 and 10.
                        String[] split = age.remark.split("-");
                        if (split.length > 0) {
                            mNHouseListRequest.startBuildingAge = Integer.parseInt(split[0]);
                        }
                        if (split.length > 1) {
                            mNHouseListRequest.endBuildingAge = Integer.parseInt(split[1]);
                        }
                    }

                    // Floor, orientation and decoration each hold one int code in remark. A null
                    // choice clears the filter, and a null remark leaves it unchanged.
                    if (floor == null) {
                        mNHouseListRequest.floor = null;
                    } else {
                        if (floor.remark != null) {
                            mNHouseListRequest.floor = Integer.parseInt(floor.remark);
                        }
                    }

                    if (ori == null) {
                        mNHouseListRequest.orientationId = null;
                    } else {
                        if (ori.remark != null) {
                            mNHouseListRequest.orientationId = Integer.parseInt(ori.remark);
                        }
                    }

                    if (des == null) {
                        mNHouseListRequest.decorationConditionId = null;
                    } else {
                        if (des.remark != null) {
                            mNHouseListRequest.decorationConditionId = Integer.parseInt(des.remark);
                        }
                    }
                    mCurrentPage = 1;
                    getHouseList();
                }

                @Override
                public void popupDismiss() {
                    mRl_houseAge.setClickable(true);
                    mCb_houseMore.setChecked(false);
                }
            });
        }
        Tools.showPopupForHW(getActivity(), houseMorePopup, 0, 2, mRl_houseAge);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Closes popups before the state is saved and clears every open flag, so no popup counts
        // as open afterwards.
        dimissAllPop();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes popups on pause as well, since onResume will reload page 1 anyway.
        dimissAllPop();
    }


    /**
     * 展示房源排序弹框
     */
    private void selectHouseSort() {
        // Sort options are fetched once through cotantHttp(8), whose success opens the dialog;
        // sort uses no open flag and no header lock.
        if (mSortList == null) {
            getHouseSortData();
        } else {
            showSortDialog();
        }
    }

    /**
     * 获取排序信息
     */
    private void getHouseSortData() {
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "searchSort";
        cotantHttp(8);
    }

    private void showSortDialog() {
        if (selectHouseSortDialog == null) {
            selectHouseSortDialog = new SelectHouseSortDialog(getActivity(), mSortList);
            selectHouseSortDialog.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void clickItem(CodeListReponses codeListReponses) {
                    // The remark holds the sort code as an int. The local "默认排序" entry has a null
                    // remark, which clears searchSort. The page is reset to 1 before refetching.
                    String remark = codeListReponses.remark;
                    mCurrentPage = 1;
                    if (!TextUtils.isEmpty(remark)) {
                        mNHouseListRequest.searchSort = Integer.parseInt(remark);
                    } else {
                        mNHouseListRequest.searchSort = null;
                    }
                    getHouseList();
                }
            });
        }
        selectHouseSortDialog.show();
    }

    /**
     * Fetches the code list named by codeListRequest.codeKey and routes the result by model: 1
     * price, 2 type, 3 to 7 the five "more" lists in sequence, 8 sort. onSuccess reads the raw
     * JSON's "data" array itself, and httpOnReponse does nothing.
     */
    private void cotantHttp(final int model) {
        OkHttpHelper.getInstance().post("http://api.housing.example/browse/code/getcode", codeListRequest, new AnbCallBack(getActivity(), mProgressDialog) {


            @Override
            protected void onNetError() {
                // A network error also calls setNetwork, while a failure closes the dialog and
                // makes the waiting header clickable again.
                // In both cases the popup waiting for this list is not shown.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                setNetwork();
            }

            // On failure the progress dialog is closed, and the header that was waiting is
            // unlocked, unchecked and has its flag cleared. Models 3 to 7 all map to the "more"
            // header, so a failure at any step of the chain resets it.
            @Override
            public void onFailOrError(Exception e) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (model == 1) {
                    isPricePopupShowing = false;
                    dimissPop(mRl_price, mCb_price);
                } else if (model == 2) {
                    isHouseTypePopupShowing = false;
                    dimissPop(mRl_type, mCb_type);
                } else if (model >= 3 && model <= 7) {
                    isHouseMorePopupShowing = false;
                    dimissPop(mRl_houseAge, mCb_houseMore);
                }

            }

            @Override
            protected void httpOnReponse(Object o) {

            }

            @Override
            public void onSuccess(Response response, String json) {
                LogUtils.d(TAG, json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String datas = jsonObject.getString("data");
                    List<CodeListReponses> codeListReponses = GsonUtils.gson().fromJson(datas, new TypeToken<List<CodeListReponses>>() {
                    }.getType());
                    // A "不限" entry is prepared for every model, but only the price and type cases
                    // prepend it.
                    CodeListReponses codeReponses = new CodeListReponses();
                    codeReponses.codeValue = "不限";
                    switch (model) {
                        case 1:
                            // Only the last step of each request dismisses the progress dialog;
                            // chain steps 3 to 6 leave it as it is while the next fetch runs.
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mPriceList = codeListReponses;
                            mPriceList.add(0, codeReponses);
                            showHousePrice();
                            break;
                        case 2:
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                            mTypeList = codeListReponses;
                            mTypeList.add(0, codeReponses);
                            showHouseType();
                            break;
                        case 3:
                            mAreaList = codeListReponses;
                            // Each chain step sets codeKey on the shared request and starts the
                            // next model, giving the order area, building age, floor, orientation,
                            // decoration.
                            codeListRequest.codeKey = "searchBuildingAge";
                            cotantHttp(4);
                            break;
                        case 4:
                            mBuildAgeList = codeListReponses;
                            codeListRequest.codeKey = "houseFloor";
                            cotantHttp(5);
                            break;
                        case 5:
                            mHouseFloorList = codeListReponses;
                            codeListRequest.codeKey = "searchOrientation";
                            cotantHttp(6);
                            break;
                        case 6:
                            mOrientation = codeListReponses;
                            codeListRequest.codeKey = "searchDecoration";
                            cotantHttp(7);

                            break;
                        case 7:
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mDecoration = codeListReponses;
                            showHouseMore();
                            break;
                        case 8:
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mSortList = codeListReponses;
                            // The sort list gets its own default entry with a null remark instead
                            // of "不限".
                            CodeListReponses codeListReponses1 = new CodeListReponses();
                            codeListReponses1.codeValue = "默认排序";
                            codeListReponses1.remark = null;
                            mSortList.add(0, codeListReponses1);
                            showSortDialog();
                            break;
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed, and no popup or dialog is shown.
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * @return 是否独家
     */
    protected abstract Integer setExclusive();


    /**
     * @return 搜索地址
     */
    protected abstract String setSearchAddress();

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 0 and size + 1 are skipped, and the rest are shifted by one, treating the
        // first row as a header and the row after the data as a footer. With 10 items, position 1
        // opens item 0 and position 11 does nothing.
        if (position != 0 && position != (mHouseInfor.size() + 1)) {
            Intent intent = new Intent(AnbUtils.getContext(), HouseHtmlActivity.class);
            // deployId is sent under both "houseId" and "deployId", together with the village id.
            intent.putExtra("houseId", mHouseInfor.get(position - 1).deployId);
            intent.putExtra("villageID", mHouseInfor.get(position - 1).villageId);
            intent.putExtra("deployId", mHouseInfor.get(position - 1).deployId);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with data and request code 2001 applies the returned text as the address
        // filter. Empty text keeps the previous address, but page 1 is still reloaded.
        if (data != null) {
            switch (requestCode) {
                case 2001:
                    String search = data.getStringExtra("searchInfor");
                    if (!TextUtils.isEmpty(search)) {
                        mNHouseListRequest.likeVillageAddress = search;
                    }
                    mCurrentPage = 1;
                    getHouseList();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
