/*
 * Shows one village's price-trend page: a monthly report with a combined bar and line chart, a pie
 * chart and room grid of trade counts, and a paged list of listings, all inside a pull-to-refresh
 * scroll view. initData starts a chain: getVillageReport posts the report request, and only when
 * it succeeds does getVillageSaleCount post the listing request, using the same shared request
 * object. The page-1 listing response then fills every view at once. mCurrentPage, mTotalPage,
 * isFirst and isLoadingMore track paging: scrolling to the bottom asks for the next page, while
 * pull refresh, the error-view retry and a search result all restart at page 1. A network failure
 * or error in either request replaces the content with the error view.
 */
package com.jalrotor.anb.activity.housePriceTrend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.AnbApplication;
import com.jalrotor.anb.R;
import com.jalrotor.anb.View.GridViewForScrollView;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.View.PullRefreshLinearLayout;
import com.jalrotor.anb.View.ScrollBottomScrollView;
import com.jalrotor.anb.activity.entrust.EntrustActivity;
import com.jalrotor.anb.activity.html.VillageHtmlActivity;
import com.jalrotor.anb.adapter.RoomsAdapter;
import com.jalrotor.anb.adapter.VillageSalesAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.PageResponse;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.housingResources.activity.NewHomeSearchActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.manager.CombinedChartManager;
import com.jalrotor.anb.model.ChartData;
import com.jalrotor.anb.model.CountReportRequest;
import com.jalrotor.anb.model.CountReportResponses;
import com.jalrotor.anb.model.VillageSaleCount;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.Tools;
import com.jn.chart.charts.CombinedChart;
import com.jn.chart.charts.PieChart;
import com.jn.chart.components.Legend;
import com.jn.chart.data.BarEntry;
import com.jn.chart.data.Entry;
import com.jn.chart.data.PieData;
import com.jn.chart.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区房价趋势
 */
public class VillagePriceTrendActivity extends NewWhiteStatusBaseActivity implements PullRefreshLinearLayout.OnRefreshListener, ScrollBottomScrollView.OnScrollBottomListener {

    /**
     * Request code passed to startActivityForResult for the search screen; onActivityResult
     * matches it to reload with the village that comes back.
     */
    private static final int VILLAGE_TREND_SEARCH = 3001;
    private String mVillageName;
    private TextView mTv_villageName;
    private ImageView mIv_back;
    /**
     * One request object is shared by both calls. getVillageReport sets countLevel and
     * getVillageSaleCount clears it, and currentPage carries over between calls, so each call must
     * set every field it depends on.
     */
    private CountReportRequest mCRRequest;
    /**
     * Defaults to 0 when the extra is absent; replaced by a search result.
     */
    private int mVillageId;
    private TextView mTv_reportTitle;
    private TextView mTv_reportAvgPrice;
    private TextView mTv_reportAvgPriceLastM;
    private TextView mTv_reportsaleCountOnLine;
    private TextView mTv_reportsaleCount;
    private List<ChartData> chartDataList;
    private CombinedChart combinedChart;
    private PieChart mPieChart;
    private GridViewForScrollView mGv_rooms;
    private RoomsAdapter mRAdapter;
    private CountReportResponses mCountReportResponses;
    private TextView mTv_salesEntrust;
    private TextView mTv_villageDetail;
    private PullRefreshLinearLayout mLl_refresh;
    private ScrollBottomScrollView mSc_scrollview;
    private ListViewForScrollView mLv_villageSales;
    private List<VillageSaleCount> mVillageSaleList;
    /**
     * 1-based page of the listing. srollToBottom increments it before sending, so it already holds
     * the new page when that response arrives.
     */
    private int mCurrentPage = 1;
    /**
     * Stays 0 until the first page-1 response; srollToBottom treats 0 as unknown and still allows
     * loading more.
     */
    private int mTotalPage = 0;
    /**
     * True until the first page-1 response builds the adapter; later page-1 responses take the
     * replace-in-place branch.
     */
    private boolean isFirst = true;
    private boolean isLoadingMore = false;//是否正在加载下一页
    private VillageSalesAdapter mVSAdapter;
    private ProgressBar mPb_progressBar;
    private TextView mTv_more;
    private TextView mTv_loadFull;
    private View footerView;
    private TextView mTv_salesCount;
    private RelativeLayout mRl_loaderError;
    private LinearLayout mLl_toRefresh;
    private ImageView mIv_search;
    /**
     * Pie slice colors, indexed by chart-data position, so slice i gets color[i].
     */
    private int[] color = {Color.rgb(255, 124, 66), Color.rgb(255, 206, 5), Color.rgb(153, 212, 54), Color.rgb(198, 237, 232),
            Color.rgb(148, 224, 255), Color.rgb(255, 66, 94)};
    /**
     * Grid items: index 0 is an added "all" entry, followed by the chart-data entries, so grid
     * position i maps to pie slice i - 1.
     */
    private List<ChartData> cdlist;
    /**
     * Grid position currently marked selected; -1 until a grid is built.
     */
    private int lastSelect = -1;
    /**
     * Sum of tradeCount over all pie entries, shown when the "all" grid item is chosen.
     */
    private int saleHouseNum = 0;

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_village_price_trend);
    }

    @Override
    protected void initIntent() {
        mVillageId = getIntent().getIntExtra("villageId", 0);
        mVillageName = getIntent().getStringExtra("villageName");
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        initTitle();
        initRefresh();
        initVillageReportView();
        initCombinedChartView();
        initPieChartView();
        initLoaderListView();
        mTv_salesEntrust = (TextView) findViewById(R.id.tv_village_sales_entrust);
        mTv_villageDetail = (TextView) findViewById(R.id.tv_village_detail);
        mRl_loaderError = (RelativeLayout) findViewById(R.id.load_error);
        // The retry button is looked up inside the error layout, not the whole content view.
        mLl_toRefresh = (LinearLayout) mRl_loaderError.findViewById(R.id.ll_load_error_refresh);

        // Hides both the content and the error view while the first request runs. It needs
        // mLl_refresh and mRl_loaderError, so it must come after their lookups.
        loading();
    }

    /**
     * listview初始化
     */
    private void initLoaderListView() {

        mLv_villageSales = (ListViewForScrollView) findViewById(R.id.lv_village_price_trend_reference_price);

        // The footer is inflated without a parent and starts in the "loading more" state; loadCom
        // later switches it to "fully loaded".
        footerView = LayoutInflater.from(mLv_villageSales.getContext()).inflate(R.layout.refresh_listview_footer, null);
        mPb_progressBar = (ProgressBar) footerView.findViewById(R.id.loading);
        mTv_more = (TextView) footerView.findViewById(R.id.more);
        mTv_loadFull = (TextView) footerView.findViewById(R.id.loadFull);

        mPb_progressBar.setVisibility(View.VISIBLE);
        mTv_more.setVisibility(View.VISIBLE);
        mTv_loadFull.setVisibility(View.GONE);

        // The footer is added as a selectable row, so it counts among the list's items.
        mLv_villageSales.addFooterView(footerView, null, true);
    }

    /**
     * 初始化饼状图
     */
    private void initPieChartView() {
        mPieChart = (PieChart) findViewById(R.id.spread_pie_chart);
        mGv_rooms = (GridViewForScrollView) findViewById(R.id.sc_rooms);
        mTv_salesCount = (TextView) findViewById(R.id.tv_village_price_trend_sales_count);
    }

    /**
     * 初始化表图
     */
    private void initCombinedChartView() {
        combinedChart = (CombinedChart) findViewById(R.id.combinedChart);
        // 設置描述內容
        combinedChart.setDescription("");
    }

    /**
     * 文章控件
     */
    private void initVillageReportView() {
        mTv_reportTitle = (TextView) findViewById(R.id.tv_village_price_trend_report);
        mTv_reportAvgPrice = (TextView) findViewById(R.id.tv_village_price_trend_report_avgprice);
        mTv_reportAvgPriceLastM = (TextView) findViewById(R.id.tv_village_price_trend_report_avgprice_lastM);
        mTv_reportsaleCountOnLine = (TextView) findViewById(R.id.tv_village_price_trend_report_saleCount_online);
        mTv_reportsaleCount = (TextView) findViewById(R.id.tv_village_price_trend_report_saleCount);
    }

    /**
     * 初始化Title
     */
    private void initTitle() {
        mIv_back = (ImageView) findViewById(R.id.iv_village_price_trend_back);
        mTv_villageName = (TextView) findViewById(R.id.tv_village_price_trend_villagename);
        // Set here and again in initData, because a search can change mVillageName.
        mTv_villageName.setText(mVillageName);
        mIv_search = (ImageView) findViewById(R.id.iv_search_villagetrend);
    }

    /**
     * 滑动布局
     */
    private void initRefresh() {
        mLl_refresh = (PullRefreshLinearLayout) findViewById(R.id.pullrefresh_village_price_trend);
        mSc_scrollview = (ScrollBottomScrollView) findViewById(R.id.sc_village_price_trend);
        // Links the pull-refresh layout to the scroll view that holds all the content.
        mLl_refresh.setScrollView(mSc_scrollview);
    }

    @Override
    protected void initListener() {
        mLl_refresh.setRefreshListener(this);
        // All clicks go to onClick, which switches on the view id.
        mIv_back.setOnClickListener(this);
        mLl_toRefresh.setOnClickListener(this);
        mTv_salesEntrust.setOnClickListener(this);
        mTv_villageDetail.setOnClickListener(this);
        mIv_search.setOnClickListener(this);
        // Reaching the bottom calls srollToBottom, which requests the next listing page.
        mSc_scrollview.registerOnScrollViewScrollToBottom(this);
    }

    @Override
    protected void initData() {
        // initData is rerun for refresh, retry and search, so the title is reset here in case the
        // village changed.
        mTv_villageName.setText(mVillageName);
        getVillageReport();
    }

    /**
     * 请求文章
     */
    private void getVillageReport() {

        if (mCRRequest == null) {
            mCRRequest = new CountReportRequest();
        }

        // Fields are reassigned on every call because the listing request nulls countLevel on the
        // same object.
        mCRRequest.cityId = AnbApplication.getCityId();
        mCRRequest.countLevel = "village";
        mCRRequest.villageId = mVillageId;
        String DISTRICT_REPORT = "http://api.house.example/village/count/getCountReport";
        // On success the response is only stored. Rendering waits for the page-1 listing reply, so
        // the report and the charts appear together.
        OkHttpHelper.getInstance().post(DISTRICT_REPORT, mCRRequest, new AnbCallBack<CountReportResponses>(this, mProgress) {
            @Override
            protected void onNetError() {
                // Either failure shows the error view, and the listing request is never sent.
                loaderError();
            }

            @Override
            public void onFailOrError(Exception e) {
                loaderError();
            }

            @Override
            protected void httpOnReponse(CountReportResponses countReportResponses) {
                mCountReportResponses = countReportResponses;
                // Chains the listing request only after the report arrives.
                getVillageSaleCount();
            }
        });
    }

    /**
     * 请求小区挂牌
     */
    private void getVillageSaleCount() {

        if (mCRRequest == null) {
            mCRRequest = new CountReportRequest();
        }

        mCRRequest.cityId = AnbApplication.getCityId();
        mCRRequest.countLevel = null;
        mCRRequest.villageId = mVillageId;
        // Page 1 sends a null currentPage, clearing any page left by earlier scroll loading. Later
        // pages rely on srollToBottom having set it.
        if (mCurrentPage == 1) {
            mCRRequest.currentPage = null;
        }
        String server = "http://api.house.example/village/count/getVillageList";
        OkHttpHelper.getInstance().post(server, mCRRequest,
                new AnbCallBack<PageResponse<VillageSaleCount>>() {
                    @Override
                    protected void onNetError() {
                        isLoadingMore = false;
                        loaderError();
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                        isLoadingMore = false;
                        loaderError();
                    }

                    @Override
                    protected void httpOnReponse(PageResponse<VillageSaleCount> villageSaleCountPageResponse) {
                        // Cleared first in every callback branch so the next scroll to the bottom
                        // can request again.
                        isLoadingMore = false;
                        List<VillageSaleCount> list = villageSaleCountPageResponse.list;
                        if (mCurrentPage == 1) {
                            loaderSuccess();
                            // setVillageReport reads mCountReportResponses, which was set by the
                            // report call that preceded this one.
                            setVillageReport();
                            chartDataList = villageSaleCountPageResponse.chartData;
                            setPieChart(villageSaleCountPageResponse.chartData);
                            setGridView(villageSaleCountPageResponse.chartData);
                            // Every page-1 response records totalPage (a search result may be
                            // another village). The first creates the list and adapter; later ones
                            // (pull refresh, retry, search result) replace the list contents in
                            // place, so the adapter keeps the same list object, and then end the
                            // pull-refresh state.
                            mTotalPage = villageSaleCountPageResponse.page.totalPage;
                            if (isFirst) {
                                isFirst = false;
                                if (mVillageSaleList == null) {
                                    mVillageSaleList = new ArrayList<VillageSaleCount>();
                                }
                                // First load: the rows are appended to a new list and
                                // setVillageSales creates the adapter over it.
                                mVillageSaleList.addAll(list);
                                setVillageSales();
                            } else {
                                if (mVillageSaleList == null) {
                                    mVillageSaleList = new ArrayList<VillageSaleCount>();
                                }
                                mVillageSaleList.clear();
                                mVillageSaleList.addAll(list);
                                // An empty page-1 result shows "fully loaded" at once. Otherwise
                                // the footer returns to "loading more", undoing a loadCom from an
                                // earlier village or page.
                                if (mVillageSaleList.size() == 0) {
                                    mPb_progressBar.setVisibility(View.GONE);
                                    mTv_more.setVisibility(View.GONE);
                                    mTv_loadFull.setVisibility(View.VISIBLE);
                                } else {
                                    mPb_progressBar.setVisibility(View.VISIBLE);
                                    mTv_more.setVisibility(View.VISIBLE);
                                    mTv_loadFull.setVisibility(View.GONE);
                                }
                                if (mVSAdapter != null) {
                                    mVSAdapter.notifyDataSetChanged();
                                }
                                // Ends the pull-refresh state; the first-load branch does not need
                                // it.
                                mLl_refresh.onRefreshComplete();
                            }
                        } else if (mCurrentPage > 0) {
                            mVillageSaleList.addAll(list);
                            if (mVSAdapter != null) {
                                mVSAdapter.notifyDataSetChanged();
                            }
                        }

                        // Reaching the last known page switches the footer to "fully loaded".
                        if (mCurrentPage == mTotalPage) {
                            // Example: with totalPage 1, the first response already reaches this
                            // point, so the footer never stays on "loading more".
                            loadCom();
                        }

                    }
                });
    }

    /**
     * Creates the adapter only once, over the shared list; later calls just notify it of changes.
     */
    private void setVillageSales() {
        if (mVSAdapter == null) {
            mVSAdapter = new VillageSalesAdapter(mVillageSaleList);
            mLv_villageSales.setAdapter(mVSAdapter);
        } else {
            mVSAdapter.notifyDataSetChanged();
        }
    }

    private void setPieChart(List<ChartData> chartData) {
        // Reset so that repeated page-1 responses do not add to the previous total.
        saleHouseNum = 0;
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < chartData.size(); i++) {
            xValues.add("Quarterly" + (i + 1));
            // Each slice's value is its tradeCount at x index i, so slice size follows the share
            // of trades.
            yValues.add(new Entry(chartData.get(i).tradeCount, i));
            colors.add(color[i]);
            saleHouseNum = saleHouseNum + chartData.get(i).tradeCount;
        }

        PieDataSet pieDataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setColors(colors);
        float density = getResources().getDisplayMetrics().densityDpi;
        // A 3dp selection shift converted to pixels, e.g. densityDpi 480 / 160 gives 3 * 3 = 9 px.
        float px = 3 * (density / DisplayMetrics.DENSITY_DEFAULT);
        pieDataSet.setSelectionShift(px);
        PieData pieData = new PieData(xValues, pieDataSet);
        // Slice values are not drawn; the count appears in mTv_salesCount instead.
        pieData.setDrawValues(false);
        showChart(mPieChart, pieData);
        mTv_salesCount.setText(saleHouseNum + "");

    }

    private void setGridView(List<ChartData> chartData) {
        // Rebuilt on each page-1 response, with a new adapter and listener, and the selection
        // reset to the "all" entry.
        cdlist = new ArrayList<ChartData>();
        ChartData cd = new ChartData();
        // The added entry has rooms 0 and starts selected.
        cd.rooms = 0;
        cd.isSelect = true;
        cdlist.add(cd);
        cdlist.addAll(chartData);

        lastSelect = 0;
        mRAdapter = new RoomsAdapter(cdlist);
        mGv_rooms.setAdapter(mRAdapter);

        mGv_rooms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears the previous item's flag before marking the new one.
                if (lastSelect >= 0)
                    cdlist.get(lastSelect).isSelect = false;
                lastSelect = i;
                // Position 0 is the "all" entry and shows the total. Other positions highlight
                // slice i - 1 and show that entry's count. Example: tapping position 2 highlights
                // slice 1, the second chart-data entry.
                if (i == 0) {
                    mPieChart.highlightValue(i - 1, 0);
                    mTv_salesCount.setText(saleHouseNum + "");
                } else {
                    mPieChart.highlightValue(i - 1, 0);
                    mTv_salesCount.setText(cdlist.get(i).tradeCount + "");
                }
                cdlist.get(i).isSelect = true;
                mRAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setVillageReport() {

        // Without chart data it returns, leaving the report texts and combined chart as they were.
        if (mCountReportResponses.chartData == null || mCountReportResponses.chartData.size() == 0) {
            return;
        }

        // The last entry's countYm is split after four digits into year and month to build the
        // report title.
        String year = Integer.toString(mCountReportResponses.chartData.get(mCountReportResponses.chartData.size() - 1).countYm);
        StringBuffer years = new StringBuffer().append(year.substring(0, 4)).append("年").append(year.substring(4)).append("月上海市二手房交易报告");
        mTv_reportTitle.setText(years.toString());
        // The average price is formatted with "#", so it shows no decimals.
        mTv_reportAvgPrice.setText(Tools.formatDoublr("#", mCountReportResponses.reportData.tradePrice));
        if (mCountReportResponses.reportData.compareLastYMTradePrice == null) {
            // A null comparison becomes 0 and is written back into the response, so the sign test
            // below can unbox it.
            mCountReportResponses.reportData.compareLastYMTradePrice = 0.00d;
        }
        String avgPriceLastY = Tools.formatDoublr("#.00", mCountReportResponses.reportData.compareLastYMTradePrice);
        mTv_reportAvgPriceLastM.setText(avgPriceLastY + "%");
        // Only positive values get an explicit "+" prefix; others keep the formatted text as it
        // is.
        if (mCountReportResponses.reportData.compareLastYMTradePrice > 0.00) {
            mTv_reportAvgPriceLastM.setText("+" + avgPriceLastY + "%");
        }
        // Null counts leave the existing text unchanged.
        if (mCountReportResponses.reportData.nextSalesCount != null) {
            mTv_reportsaleCountOnLine.setText(Integer.toString(mCountReportResponses.reportData.nextSalesCount));
        }
        if (mCountReportResponses.reportData.tradeCount != null) {
            mTv_reportsaleCount.setText(Integer.toString(mCountReportResponses.reportData.tradeCount));
        }

        initChart(mCountReportResponses.chartData);
    }

    private void initChart(List<ChartData> chartData) {
        ArrayList<String> CountYm = new ArrayList<String>();
        ArrayList<Entry> salesPriceEn = new ArrayList<Entry>();
        ArrayList<Entry> tradePriceEn = new ArrayList<Entry>();
        ArrayList<BarEntry> tradeCountEn = new ArrayList<BarEntry>();
        // For each month: an x label from countYm, two line entries and one bar entry, all at the
        // same index i.
        for (int i = 0; i < chartData.size(); i++) {
            CountYm.add(Integer.toString(chartData.get(i).countYm));
            // Each price is rounded to two decimals through a formatted string, then parsed back
            // to a float for the chart.
            Float salesPrice = Float.parseFloat(Tools.formatDoublr("#.00", chartData.get(i).salesPrice, true));
            Float tradePrice = Float.parseFloat(Tools.formatDoublr("#.00", chartData.get(i).tradePrice, true));
            salesPriceEn.add(new Entry(salesPrice, i));
            tradePriceEn.add(new Entry(tradePrice, i));
            tradeCountEn.add(new BarEntry(chartData.get(i).tradeCount, i));
        }
        // The units are set on the manager before initCombinedChart draws the chart with them.
        CombinedChartManager.setBarUnit("成交套数");
        CombinedChartManager.setLine1Unit("挂牌均价");
        CombinedChartManager.setLine2Unit("成交均价");
        CombinedChartManager.initCombinedChart(this, combinedChart, CountYm, salesPriceEn, tradePriceEn, tradeCountEn);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_village_price_trend_back:
                finish();
                break;
            case R.id.iv_search_villagetrend:
                navSearchAct();
                break;
            case R.id.tv_village_sales_entrust:
                toEntrusret();
                break;
            case R.id.tv_village_detail:
                // Opens the village detail page for the current village id.
                Intent intent = new Intent(AnbUtils.getContext(), VillageHtmlActivity.class);
                intent.putExtra("villageID", mVillageId);
                startActivity(intent);
                break;
            case R.id.ll_load_error_refresh:
                // Retry hides both views, restarts at page 1 and reruns the report and listing
                // chain.
                loading();
                mCurrentPage = 1;
                initData();
                break;
        }
    }

    private void navSearchAct() {
        Intent intent = new Intent(AnbUtils.getContext(), NewHomeSearchActivity.class);
        intent.putExtra("model", 7);
        // The chosen village comes back through onActivityResult under VILLAGE_TREND_SEARCH.
        startActivityForResult(intent, VILLAGE_TREND_SEARCH);
    }


    private void toEntrusret() {
        // Without a stored user the login screen opens; otherwise the entrust screen does.
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean == null) {
            Intent intent = new Intent(AnbUtils.getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(AnbUtils.getContext(), EntrustActivity.class);
            startActivity(intent);
        }
    }

    private void showChart(PieChart pieChart, PieData pieData) {
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setHoleRadius(60f); // 半径
        pieChart.setTransparentCircleRadius(64f); // 半透明圈
        pieChart.setDescription("");
        pieChart.setDrawCenterText(true); // 饼状图中间可以添加文字
        pieChart.setDrawHoleEnabled(true);
        pieChart.setUsePercentValues(true);// 设置显示成percent
        pieChart.setDrawSliceText(false);
        pieChart.setRotationEnabled(false);
        pieChart.setUsePercentValues(false);
        pieChart.setCenterText("");
        // Data is set after the styling calls. The legend is then hidden and the chart animates
        // for 1000 ms on each axis.
        pieChart.setData(pieData);

        Legend mLegend = pieChart.getLegend(); // 设置比例图
        mLegend.setEnabled(false);
        pieChart.animateXY(1000, 1000); // 设置动画
    }

    @Override
    public void refresh() {
        // Pull refresh reloads both requests from page 1; the listing rows are replaced in place
        // when the reply arrives.
        mCurrentPage = 1;
        initData();
    }

    /**
     * 加载失败
     */
    private void loaderError() {
        // The error view replaces the content until the retry button is tapped.
        mRl_loaderError.setVisibility(View.VISIBLE);
        mLl_refresh.setVisibility(View.GONE);
    }

    /**
     * 加载成功
     */
    private void loaderSuccess() {
        mRl_loaderError.setVisibility(View.GONE);
        mLl_refresh.setVisibility(View.VISIBLE);
    }

    /**
     * 加载中
     */
    private void loading() {
        mLl_refresh.setVisibility(View.GONE);
        mRl_loaderError.setVisibility(View.GONE);
    }

    @Override
    public void srollToBottom() {
        LogUtils.d("CESHI", "滑动到底部");
        // Ignores further bottom events while a page request is in flight, so the same page is not
        // fetched twice.
        if (isLoadingMore) return;
        // Example: with totalPage 3, current page 2 requests page 3, while current page 3 only
        // calls loadCom.
        if (mTotalPage == 0 || mCurrentPage < mTotalPage) {
            isLoadingMore = true;
            mCurrentPage++;
            // The page is written into the shared request and stays there until the next page-1
            // call nulls it.
            mCRRequest.currentPage = mCurrentPage;
            getVillageSaleCount();
        } else {
            loadCom();
        }
    }

    private void loadCom() {
        mPb_progressBar.setVisibility(View.GONE);
        mTv_more.setVisibility(View.GONE);
        mTv_loadFull.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case VILLAGE_TREND_SEARCH:
                // Reloads only when the search returned data; the id defaults to 0 if that extra
                // is absent.
                if (data != null) {
                    mVillageName = data.getStringExtra("villageName");
                    mVillageId = data.getIntExtra("villageId", 0);
                    mCurrentPage = 1;
                    initData();
                }
                break;
        }

        // The base class is called after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
