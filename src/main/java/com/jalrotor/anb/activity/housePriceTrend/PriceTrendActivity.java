/*
 * Shows a city-wide housing price trend screen: a report block with average price, sale count and
 * percentage changes, a combined bar/line chart, and a paged list of per-village reference prices.
 * initData posts the count-report request, and the retry click and pull-refresh also call it. On
 * success the content is shown, the first page of village prices is requested, and the report
 * views and chart are filled. Scrolling to the bottom advances mCurrentPage and requests the next
 * page, while choosing an area in the dialog resets to page 1. The single mCRRequest carries city,
 * level, page and area filters for both requests. isFirst and isLoadingMore decide whether the
 * adapter gets attached and whether another page fetch may start.
 */
package com.jalrotor.anb.activity.housePriceTrend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.View.PullRefreshLinearLayout;
import com.jalrotor.anb.View.ScrollBottomScrollView;
import com.jalrotor.anb.adapter.PriceTrendVillageAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.PageResponse;
import com.jalrotor.anb.dialog.SelectUserAreaDialog;
import com.jalrotor.anb.manager.AnbAssetsManager;
import com.jalrotor.anb.manager.CombinedChartManager;
import com.jalrotor.anb.model.ChartData;
import com.jalrotor.anb.model.CityAreaResponses;
import com.jalrotor.anb.model.CountReportRequest;
import com.jalrotor.anb.model.CountReportResponses;
import com.jalrotor.anb.model.VillageReferencePrice;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.Tools;
import com.google.gson.reflect.TypeToken;
import com.jn.chart.charts.CombinedChart;
import com.jn.chart.data.BarEntry;
import com.jn.chart.data.Entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for three events: reaching the bottom of the scroll view for paging, item clicks that
 * open a village's own trend screen, and pull-to-refresh that reloads everything from page 1.
 */
public class PriceTrendActivity extends NewWhiteStatusBaseActivity implements ScrollBottomScrollView.OnScrollBottomListener, AdapterView.OnItemClickListener, PullRefreshLinearLayout.OnRefreshListener{

    /**
     * Pull-to-refresh container around mSc_content. Both network callbacks call onRefreshComplete
     * on it to end a pull gesture.
     */
    private PullRefreshLinearLayout mLl_scrollviewContent;
    private ScrollBottomScrollView mSc_content;

    private ImageView mIv_back;

    private RelativeLayout mRl_loaderError;
    private LinearLayout mLl_toRefresh;
    private TextView mTv_refreshHint;

    /**
     * Filled by initReport. mTv_priceTrendArea is also the tap target for the area dialog and
     * shows the chosen "district-area" text.
     */
    private TextView
            mTv_priceTrendArea,
            mTv_reportTitle,
            mTv_reportAvgPrice,
            mTv_reportAvgPriceLastY,
            mTv_reportAvgPriceLastM,
            mTv_reportSaleCount,
            mTv_reportSaleCountLastY,
            mTv_reportSaleCountLastM;

    private CombinedChart combinedChart;

    private ListViewForScrollView mLv_villageReference;
    private PriceTrendVillageAdapter mPtvAdapter;
    /**
     * The footer holds either the progress bar with the "more" text or the load-full text, and the
     * paging code switches between the two states.
     */
    private View footerView;
    private ProgressBar mPb_progressBar;
    private TextView mTv_more, mTv_loadFull;
    /**
     * Rows shown by the village list. Responses clear or extend this list in place and then notify
     * the adapter.
     */
    private List<VillageReferencePrice> mVillagePrice;

    /**
     * Page numbers start at 1; a failed next-page request moves mCurrentPage back by one.
     */
    private int mCurrentPage = 1;
    /**
     * 0 means no page-1 response has arrived yet, and in that case srollToBottom does not treat
     * the list as complete.
     */
    private int mTotalPage = 0;

    private List<CityAreaResponses> cityAreaResponsesList;//上海市区县列表

    private SelectUserAreaDialog userAreaDialog;
    /**
     * One request object for both endpoints. countLevel is "city" for the report and null for the
     * village list; currentPage is null for page 1. District and plate ids set by the area dialog
     * stay on it for every later request.
     */
    private CountReportRequest mCRRequest;
    /**
     * Stays true until the first page-1 village response attaches the adapter; setNetWorkBack sets
     * it back to true.
     */
    private boolean isFirst = true;//是否第一次进入
    /**
     * Set when a next-page fetch starts and cleared by every outcome of the village request, so
     * repeated bottom events start only one fetch at a time.
     */
    private boolean isLoadingMore = false;//是否正在加载下一页

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_price_trend);
    }

    @Override
    protected void initIntent() {

    }

    /**
     * initRefresh must run here because initListener later registers the scroll listener on
     * mSc_content. loading() hides both the content and the error panel until the report response
     * arrives.
     */
    @Override
    protected void initParams(Bundle savedInstanceState) {
        mIv_back = (ImageView) findViewById(R.id.iv_price_trend_back);

        initRefresh();

        mTv_reportTitle = (TextView) findViewById(R.id.tv_price_trend_report_title);
        mTv_reportAvgPrice = (TextView) findViewById(R.id.tv_price_trend_report_avgprice);
        mTv_reportAvgPriceLastY = (TextView) findViewById(R.id.tv_price_trend_report_avgprice_lastY);
        mTv_reportAvgPriceLastM = (TextView) findViewById(R.id.tv_price_trend_report_avgprice_lastM);
        mTv_reportSaleCount = (TextView) findViewById(R.id.tv_price_trend_report_sale_count);
        mTv_reportSaleCountLastY = (TextView) findViewById(R.id.tv_price_trend_report_sale_count_lastY);
        mTv_reportSaleCountLastM = (TextView) findViewById(R.id.tv_price_trend_report_sale_count_lastM);

        TextView mTv_villageReference = (TextView) findViewById(R.id.tv_price_trend_village_reference);

        mTv_priceTrendArea = (TextView) findViewById(R.id.tv_price_trend_area);
        initListView();

        combinedChart = (CombinedChart) findViewById(R.id.combinedChart);
        combinedChart.setDescription("");

        mRl_loaderError = (RelativeLayout) findViewById(R.id.load_error);
        mLl_toRefresh = (LinearLayout) mRl_loaderError.findViewById(R.id.ll_load_error_refresh);
        mTv_refreshHint = (TextView) mRl_loaderError.findViewById(R.id.tv_load_error_nodata);

        loading();
    }

    /**
     * The footer starts in the "loading more" state. It is added as selectable, so tapping it
     * reaches onItemClick with a position equal to the row count, and onItemClick skips that
     * position.
     */
    private void initListView() {
        mLv_villageReference = (ListViewForScrollView) findViewById(R.id.lv_price_trend_reference_price);

        footerView = LayoutInflater.from(mLv_villageReference.getContext()).inflate(R.layout.refresh_listview_footer, null);
        mPb_progressBar = (ProgressBar) footerView.findViewById(R.id.loading);
        mTv_more = (TextView) footerView.findViewById(R.id.more);
        mTv_loadFull = (TextView) footerView.findViewById(R.id.loadFull);

        mPb_progressBar.setVisibility(View.VISIBLE);
        mTv_more.setVisibility(View.VISIBLE);
        mTv_loadFull.setVisibility(View.GONE);


        mLv_villageReference.addFooterView(footerView, null, true);
    }

    /**
     * Depends on the views bound in initParams; each of them would be null if this ran earlier.
     */
    @Override
    protected void initListener() {
        mLl_toRefresh.setOnClickListener(this);
        mIv_back.setOnClickListener(this);
        mTv_priceTrendArea.setOnClickListener(this);
        mSc_content.registerOnScrollViewScrollToBottom(this);
        mLv_villageReference.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_price_trend_back:
                this.onBackPressed();
                break;
            case R.id.tv_price_trend_area:
                showAreaDialog();
                break;
            // Retry first returns to the blank loading state, then requests the report again.
            case R.id.ll_load_error_refresh://点击重试
                loading();
                initData();
                break;
        }
    }

    private void initRefresh() {
        mLl_scrollviewContent = (PullRefreshLinearLayout) findViewById(R.id.ll_price_trend_scrollview_cotent);
        mSc_content = (ScrollBottomScrollView) findViewById(R.id.sc_price_trend_content);

        // Links the pull layout to the scroll view that it watches for the pull gesture.
        mLl_scrollviewContent.setScrollView(mSc_content);
        mLl_scrollviewContent.setRefreshListener(this);

    }

    @Override
    protected void initData() {
        getReportData();
    }

    /**
     * Requests the city-level report. Failure or a network error shows the retry panel, and an
     * empty result shows the no-data panel. On success the content becomes visible, the village
     * list request starts, and the report is rendered.
     */
    private void getReportData() {
        if (mCRRequest == null) {
            mCRRequest = new CountReportRequest();
        }
        // Read on every call, so a reload always uses the application's current city id.
        mCRRequest.cityId = AnbApplication.getCityId();
        mCRRequest.countLevel = "city";

        OkHttpHelper.getInstance()
                .post("http://api.house-data.example/village/count/getCountReport",
                        mCRRequest,
                        new AnbCallBack<CountReportResponses>(PriceTrendActivity.this, mProgress) {
                            @Override
                            protected void onNetError() {
                                loaderError();
                            }

                            @Override
                            public void onFailOrError(Exception exception) {
                                loaderError();
                            }

                            @Override
                            protected void emptData() {
                                loadNoData();
                            }

                            @Override
                            protected void httpOnReponse(CountReportResponses model) {
                                loaderSuccess();
                                getVillageReferencePrice();
                                initReport(model);
                            }
                        });
    }

    /**
     * Requests one page of village prices through the shared request. The page number comes from
     * mCurrentPage: page 1 sends a null currentPage, and later pages use the value srollToBottom
     * already stored.
     */
    private void getVillageReferencePrice() {
        if (mCRRequest == null) {
            mCRRequest = new CountReportRequest();
        }
        mCRRequest.cityId = AnbApplication.getCityId();
        // Clears the "city" level that getReportData left on the shared request.
        mCRRequest.countLevel = null;
        if (mCurrentPage == 1) {
            mCRRequest.currentPage = null;
        }

        OkHttpHelper.getInstance()
                .post("http://api.house-data.example/village/count/getVillageCount",
                        mCRRequest,
                        new AnbCallBack<PageResponse<VillageReferencePrice>>(PriceTrendActivity.this, mProgress) {
                            @Override
                            protected void onNetError() {
                                // Rolls back the increment made in srollToBottom so the next
                                // bottom event asks for the same page again. For example, if page
                                // 3 fails, mCurrentPage returns to 2 and the next scroll requests
                                // 3 again.
                                if (mCurrentPage > 1) mCurrentPage--;
                                isLoadingMore = false;
                                mLl_scrollviewContent.onRefreshComplete();
                            }

                            @Override
                            public void onFailOrError(Exception exception) {
                                if (mCurrentPage > 1) mCurrentPage--;
                                isLoadingMore = false;
                                mLl_scrollviewContent.onRefreshComplete();
                            }

                            @Override
                            protected void emptData() {
                                isLoadingMore = false;
                                mLl_scrollviewContent.onRefreshComplete();
                            }

                            @Override
                            protected void httpOnReponse(PageResponse<VillageReferencePrice> model) {
                                isLoadingMore = false;
                                List<VillageReferencePrice> mlist = model.list;
                                if (mCurrentPage == 1) {
                                    // Every page-1 response records mTotalPage; only the very
                                    // first attaches the adapter; later page-1 responses (pull-refresh
                                    // or a new area) replace the rows in place, notify the adapter
                                    // and end the pull-refresh.
                                    if (isFirst) {
                                        isFirst = false;
                                        if (PriceTrendActivity.this.mVillagePrice == null) {
                                            PriceTrendActivity.this.mVillagePrice = new ArrayList<VillageReferencePrice>();
                                        }
                                        mTotalPage = model.page.totalPage;
                                        PriceTrendActivity.this.mVillagePrice.clear();
                                        PriceTrendActivity.this.mVillagePrice.addAll(mlist);
                                        setListView();
                                    } else {
                                        if (PriceTrendActivity.this.mVillagePrice == null) {
                                            PriceTrendActivity.this.mVillagePrice = new ArrayList<VillageReferencePrice>();
                                        }
                                        mTotalPage = model.page.totalPage;
                                        PriceTrendActivity.this.mVillagePrice.clear();
                                        PriceTrendActivity.this.mVillagePrice.addAll(mlist);
                                        // A refreshed first page with fewer than 10 rows is taken
                                        // as complete. For example, with 7 rows the progress bar
                                        // and "more" hide and the load-full text shows. With 10 or
                                        // more rows, the footer returns to its loading state.
                                        if (PriceTrendActivity.this.mVillagePrice.size() < 10) {
                                            mPb_progressBar.setVisibility(View.GONE);
                                            mTv_more.setVisibility(View.GONE);
                                            mTv_loadFull.setVisibility(View.VISIBLE);
                                        } else {
                                            mPb_progressBar.setVisibility(View.VISIBLE);
                                            mTv_more.setVisibility(View.VISIBLE);
                                            mTv_loadFull.setVisibility(View.GONE);
                                        }
                                        if (mPtvAdapter != null) {
                                            mPtvAdapter.notifyDataSetChanged();
                                        }

                                        mLl_scrollviewContent.onRefreshComplete();
                                    }
                                } else if (mCurrentPage > 1) {
                                    if (PriceTrendActivity.this.mVillagePrice == null) {
                                        PriceTrendActivity.this.mVillagePrice = new ArrayList<VillageReferencePrice>();
                                    }
                                    PriceTrendActivity.this.mVillagePrice.addAll(mlist);
                                    if (mPtvAdapter != null) {
                                        mPtvAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
    }

    /**
     * The adapter is created once over mVillagePrice and reused. setAdapter is called again on
     * each first load, including after setNetWorkBack.
     */
    private void setListView() {
        if (mPtvAdapter == null) {
            mPtvAdapter = new PriceTrendVillageAdapter(mVillagePrice);
        }
        mLv_villageReference.setAdapter(mPtvAdapter);

    }

    /**
     * After the network comes back, isFirst is reset so the next page-1 response goes through the
     * branch that sets the adapter again.
     */
    @Override
    protected void setNetWorkBack() {
        super.setNetWorkBack();
        isFirst = true;
        getVillageReferencePrice();
    }

    /**
     * Fills the report block from the response, then builds the chart. The title uses the countYm
     * of the last chartData element as year then month, for example 201806 becomes "2018年06月…". An
     * empty chartData list throws at get(size - 1).
     */
    private void initReport(CountReportResponses model) {

        String year = Integer.toString(model.chartData.get(model.chartData.size() - 1).countYm);
        StringBuffer
                yearBuffer = new StringBuffer()
                .append(year.substring(0, 4)).append("年")
                .append(year.substring(4)).append("月上海市二手房交易报告");

        mTv_reportTitle.setText(yearBuffer.toString());

        // A missing average price shows dashes instead of a formatted number.
        if (model.reportData.tradePrice != null) {
            mTv_reportAvgPrice.setText(Tools.formatDoublr("#", model.reportData.tradePrice));
        } else {
            mTv_reportAvgPrice.setText("---");
        }

        // Each percentage text is first set from the formatted value alone and then replaced with
        // a "+" prefix only when the value is positive. For example, a value formatted as 3.46
        // shows "+3.46%", while zero or null gets no sign.
        String avgPriceLastY = Tools.formatDoublr("#.00", model.reportData.compareLastYMTradePrice);

        mTv_reportAvgPriceLastY.setText(
                (avgPriceLastY) + "%");
        if(model.reportData.compareLastYMTradePrice != null && model.reportData.compareLastYMTradePrice > 0){
            mTv_reportAvgPriceLastY.setText(
                    "+" + (avgPriceLastY) + "%");
        }

        String AvgPriceLastM = Tools.formatDoublr("#.00", model.reportData.compareLastYearTradePrice);
        mTv_reportAvgPriceLastM.setText(
                (AvgPriceLastM) + "%");
        if(model.reportData.compareLastYearTradePrice != null && model.reportData.compareLastYearTradePrice > 0){
            mTv_reportAvgPriceLastM.setText(
                    "+" + (AvgPriceLastM) + "%");
        }

        // A null trade count shows "--"; otherwise the integer is shown unformatted.
        if (model.reportData.tradeCount == null) {
            mTv_reportSaleCount.setText("--");
        } else {
            mTv_reportSaleCount.setText(
                    Integer.toString(model.reportData.tradeCount)
            );
        }

        String SaleCountLastY = Tools.formatDoublr("#.00", model.reportData.compareLastYMTradeCount);
        mTv_reportSaleCountLastY.setText(
                (SaleCountLastY) + "%");
        if(model.reportData.compareLastYMTradeCount != null && model.reportData.compareLastYMTradeCount > 0){
            mTv_reportSaleCountLastY.setText(
                    "+" + (SaleCountLastY) + "%");
        }

        String SaleCountLastM = Tools.formatDoublr("#.00", model.reportData.compareLastYearTradeCount);
        mTv_reportSaleCountLastM.setText(
                (SaleCountLastM) + "%");
        if(model.reportData.compareLastYearTradeCount != null && model.reportData.compareLastYearTradeCount > 0){
            mTv_reportSaleCountLastM.setText(
                    "+" + (SaleCountLastM) + "%");
        }

        // Uses the same chartData list that gave the title, so the chart's last point is the
        // reported month.
        initChart(model.chartData);
    }

    /**
     * Builds one entry per month at x index i: the countYm strings are the x labels, listing and
     * trade prices are line entries, and trade counts are bars.
     */
    private void initChart(List<ChartData> chartData) {

        ArrayList<String> CountYm = new ArrayList<>();
        ArrayList<Entry> salesPriceEn = new ArrayList<>();
        ArrayList<Entry> tradePriceEn = new ArrayList<>();
        ArrayList<BarEntry> tradeCountEn = new ArrayList<>();

        for (int i = 0; i < chartData.size(); i++) {
            CountYm.add(Integer.toString(chartData.get(i).countYm));
            // Each price goes through the "#.00" formatter and is parsed back, so the plotted
            // value is the rounded one, for example 52341.678 formatted as 52341.68.
            Float salesPrice = Float.parseFloat(Tools.formatDoublr("#.00", chartData.get(i).salesPrice, true));
            Float tradePrice = Float.parseFloat(Tools.formatDoublr("#.00", chartData.get(i).tradePrice, true));
            salesPriceEn.add(new Entry(salesPrice, i));
            tradePriceEn.add(new Entry(tradePrice, i));
            tradeCountEn.add(new BarEntry(chartData.get(i).tradeCount, i));
        }

        CombinedChartManager.setBarUnit("成交套数");
        CombinedChartManager.setLine1Unit("挂牌均价");
        CombinedChartManager.setLine2Unit("成交均价");
        CombinedChartManager.initCombinedChart(PriceTrendActivity.this, combinedChart,
                CountYm, salesPriceEn, tradePriceEn, tradeCountEn);

    }

    /**
     * The error panel becomes tappable only here, which enables the retry case in onClick.
     */
    private void loaderError() {
        mRl_loaderError.setVisibility(View.VISIBLE);
        mLl_scrollviewContent.setVisibility(View.GONE);
        mTv_refreshHint.setText("加载失败，点击重试");
        mLl_toRefresh.setClickable(true);


    }

    /**
     * Hides the error panel, shows the content and turns off the retry click.
     */
    private void loaderSuccess() {
        mRl_loaderError.setVisibility(View.GONE);
        mLl_scrollviewContent.setVisibility(View.VISIBLE);
        mLl_toRefresh.setClickable(false);


    }

    /**
     * Hides both the content and the error panel.
     */
    private void loading() {
        mLl_scrollviewContent.setVisibility(View.GONE);
        mRl_loaderError.setVisibility(View.GONE);
        mLl_toRefresh.setClickable(false);


    }

    /**
     * Shows the no-data text with the retry area not clickable, so the retry case in onClick
     * cannot run from this panel.
     */
    private void loadNoData() {
        mRl_loaderError.setVisibility(View.VISIBLE);
        mLl_scrollviewContent.setVisibility(View.GONE);
        mTv_refreshHint.setText("暂无数据");
        mLl_toRefresh.setClickable(false);


    }

    /**
     * Skips the call while a page fetch is running. When the total is known and reached, only the
     * footer changes. For example, with mTotalPage 3 and mCurrentPage 3 the load-full text shows,
     * while with mCurrentPage 2 page 3 is requested. mCRRequest must already exist, since
     * getReportData creates it.
     */
    @Override
    public void srollToBottom() {
        LogUtils.d("CESHI", "滑动到底部");
        if (isLoadingMore) return;

        if (mTotalPage != 0 && mCurrentPage >= mTotalPage) {
            mPb_progressBar.setVisibility(View.GONE);
            mTv_more.setVisibility(View.GONE);
            mTv_loadFull.setVisibility(View.VISIBLE);
        } else {
            isLoadingMore = true;
            mCurrentPage++;
            mCRRequest.currentPage = mCurrentPage;
            getVillageReferencePrice();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A position equal to the row count is the footer, and it is ignored. Any other row opens
        // VillagePriceTrendActivity with that village's id and name.
        if (mVillagePrice != null && i != mVillagePrice.size()) {
            VillageReferencePrice villageReferencePrice = mVillagePrice.get(i);
            Intent intent = new Intent(AnbUtils.getContext(), VillagePriceTrendActivity.class);
            intent.putExtra("villageId", villageReferencePrice.villageId);
            intent.putExtra("villageName", villageReferencePrice.villageNm);
            startActivity(intent);
        }
    }

    /**
     * Resets to page 1 and reloads the report, which then reloads page 1 of the list. isFirst is
     * already false by then, so the page-1 response replaces the rows and ends the pull gesture.
     */
    @Override
    public void refresh() {
        mCurrentPage = 1;
        initData();
    }

    /**
     * 显示可选区域位置
     */
    private void showAreaDialog() {
        try {
            if (cityAreaResponsesList == null) {
                mProgress.show();
                String assets = AnbAssetsManager.getInstance().getAssets("sharea.json");
                JSONObject jsonObject = new JSONObject(assets);
                String data = jsonObject.getString("data");
                cityAreaResponsesList = GsonUtils.gson().fromJson(data, new TypeToken<List<CityAreaResponses>>() {
                }.getType());
                mProgress.dismiss();
            }
            if (userAreaDialog == null) {
                userAreaDialog = new SelectUserAreaDialog(this, cityAreaResponsesList);
            }
            userAreaDialog.showDialog();

            Drawable brokerfragment_triangle_up_light = AnbUtils.getDrawable(R.drawable.brokerfragment_triangle_up_light);
            // setCompoundDrawables draws a drawable using its bounds, so the bounds are set to its
            // minimum size first.
            brokerfragment_triangle_up_light.setBounds(
                    0,
                    0,
                    brokerfragment_triangle_up_light.getMinimumWidth(),
                    brokerfragment_triangle_up_light.getMinimumHeight());
            mTv_priceTrendArea.setCompoundDrawables(null, null, brokerfragment_triangle_up_light, null);

            userAreaDialog.setOnReceverInforListener(new SelectUserAreaDialog.OnReceverInforListener() {
                @Override
                public void selectItem(String districtCode, String districtName, String bizAreaCode, String bizAreaName) {
                    // Integer.parseInt throws NumberFormatException if a code isn't numeric.
                    // Because the ids stay on the shared request, later refreshes keep the same
                    // area filter.
                    mCRRequest.districtId = Integer.parseInt(districtCode);
                    mCRRequest.plateId = Integer.parseInt(bizAreaCode);
                    mCurrentPage = 1;
                    Drawable brokerfragment_triangle = AnbUtils.getDrawable(R.drawable.brokerfragment_triangle);
                    brokerfragment_triangle.setBounds(
                            0,
                            0,
                            brokerfragment_triangle.getMinimumWidth(),
                            brokerfragment_triangle.getMinimumHeight());
                    mTv_priceTrendArea.setCompoundDrawables(null, null, brokerfragment_triangle, null);
                    mTv_priceTrendArea.setText(districtName + "-" + bizAreaName);
                    // Once the first list load has set isFirst to false, this page-1 response
                    // replaces the rows in place instead of appending them.
                    getVillageReferencePrice();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
