/*
 * Shows one village's detail screen: header facts, an image pager, a list of promoted houses and a
 * paged list of second-hand houses, all filled from one list request. initData resets paging and
 * calls loadPage. On page one, loadPage fills the shared lists and either builds the views through
 * setDataView (first load) or refreshes the existing adapters and pager (reloads). Later pages
 * only append to the second-hand list; they are requested from srollToBottom, which isLoading and
 * mTotalPage gate. A popup leads to the image screen or, after a server check, to publishing a
 * house, and a result with model 10 from those screens reloads page one.
 */
package com.jalrotor.anb.activity.village;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CusScrollView;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.View.ScrollBottomScrollView;
import com.jalrotor.anb.activity.editHouse.NewManagerHouseActivity;
import com.jalrotor.anb.adapter.ClaimedVillageHouseImgs;
import com.jalrotor.anb.adapter.CliamedVillageHouseAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.model.BrokerVillageNum;
import com.jalrotor.anb.model.ClaimVillageHouse;
import com.jalrotor.anb.model.ClaimedVillageRequests;
import com.jalrotor.anb.model.ClaimedVillageResponses;
import com.jalrotor.anb.model.VillageHouseInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClaimedVillageActivity extends NewWhiteStatusBaseActivity implements ScrollBottomScrollView.OnScrollBottomListener {
    private CusScrollView mSc_claimedVillage;//滑动的scrollView
    private ListViewForScrollView mLv_goodHouse;//热推列表
    private ListViewForScrollView mLv_secondHouse;//二手房列表
    private ImageView mIv_back;//返回按钮
    private ImageView mIv_popup;//添加房源弹出
    /**
     * Read from the launching intent (0 when absent) and copied into every list request.
     */
    private int mVillageId;
    /**
     * One request object is shared by every page of a load; initData nulls it so the callbacks'
     * identity checks drop answers to older requests.
     */
    private ClaimedVillageRequests mCVRequest;

    private VillageHouseInfor mVillageInfor;
    private List<String> baseVillageImgList;
    private List<ClaimVillageHouse> mGoodHouseList;//热推房源列表
    private List<ClaimVillageHouse> mClaimVillageHouseList;//二手房列表
    private List<ImageView> mImageViews;
    private CliamedVillageHouseAdapter mGoodHouseAdapter;
    private CliamedVillageHouseAdapter mSecondHouseAdapter;
    private ClaimedVillageHouseImgs mViewPageAdapter;
    /**
     * Pages are 1-based; mTotalPage stays 0 (unknown) until a page-one response sets it.
     */
    private int mCurrentPage = 1;
    private int mTotalPage = 0;
    /**
     * True until the first page-one response arrives; it decides between building adapters and
     * refreshing the existing ones.
     */
    private boolean isFirst = true;
    /**
     * Set before each request and cleared only by the answer to the newest request; srollToBottom
     * starts nothing while it is true.
     */
    private boolean isLoading = false;
    private Requests mBrokerNumRequests;

    private ViewPager mVp_imgs;
    private TextView mTv_imgNum;//图片张数
    private TextView mTv_villageName;//楼盘名称
    private TextView mTv_villageAvgPrice;//均价
    private TextView mTv_villageFollowNumb;//户数
    private TextView mTv_villageAddress;//地址
    private TextView mTv_villageGreeningRate;//绿化率
    private TextView mTv_villageVolumeRatio;//容积率

    private View footerView;//加载更多的底部
    private ProgressBar mPb_progressBar;
    private TextView mTv_more;
    private TextView mTv_loadFull;




    /**
     * Request codes used with startActivityForResult and matched in onActivityResult.
     */
    private final int REQUEST_CODE = 401;
    private final int NEWMANAGERHOUSE_CODE = 409;
    private final int IMG_CHANGE_CODE = 501;

    /**
     * Holds the most recently shown popup so the back button and onBackPressed can dismiss it.
     */
    private PopupWindow mPopupWindow;//弹出pop

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_claimed_village);
    }

    @Override
    protected void initIntent() {
        mVillageId = getIntent().getIntExtra("villageId", 0);

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mIv_back = findViewById(R.id.iv_claim_village_title_back);
        mIv_popup = findViewById(R.id.iv_claimed_village_popup);
        mVp_imgs = findViewById(R.id.vp_claimed_village);
        mTv_imgNum = findViewById(R.id.tv_claimed_village_img_num);
        mSc_claimedVillage = findViewById(R.id.sc_claimed_village_act);
        mTv_villageName = findViewById(R.id.tv_claimed_village_name);
        mTv_villageAvgPrice = findViewById(R.id.tv_claimed_village_avgHousePrice);
        mTv_villageAddress = findViewById(R.id.tv_claimed_village_address);
        mTv_villageGreeningRate = findViewById(R.id.tv_claimed_village_greeningRate);
        mTv_villageVolumeRatio = findViewById(R.id.tv_claimed_village_volumeRatio);
        mTv_villageFollowNumb = findViewById(R.id.tv_claimed_village_followNumb);

        mLv_goodHouse = findViewById(R.id.lv_claimed_village_good_house);
        mLv_secondHouse = findViewById(R.id.lv_claimed_village_second_house);
        // The footer is attached here, before setDataView gives the second list its adapter.
        initListView();
    }

    //初始化加载更多
    private void initListView() {
        // The footer starts in its loading state (spinner and more text); setDataView or
        // srollToBottom switches it to the end text.
        footerView = LayoutInflater.from(mLv_secondHouse.getContext()).inflate(R.layout.refresh_listview_footer, null);
        mPb_progressBar = footerView.findViewById(R.id.loading);
        mTv_more = footerView.findViewById(R.id.more);
        mTv_loadFull = footerView.findViewById(R.id.loadFull);
        mPb_progressBar.setVisibility(View.VISIBLE);
        mTv_more.setVisibility(View.VISIBLE);
        mTv_loadFull.setVisibility(View.GONE);
        // The footer takes the list position just after the last data item, which the second
        // list's click handler has to skip.
        mLv_secondHouse.addFooterView(footerView, null, true);
    }


    @Override
    protected void initListener() {
        mIv_back.setOnClickListener(this);
        mIv_popup.setOnClickListener(this);
        mSc_claimedVillage.registerOnScrollViewScrollToBottom(this);

        mLv_goodHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The promoted list has no header or footer, so the position indexes
                // mGoodHouseList directly.
                ClaimVillageHouse claimVillageHouse = mGoodHouseList.get(position);
                toNewManageHouseJActivity(claimVillageHouse, NewManagerHouseActivity.CHANGE_HOUSE_J);
            }
        });

        mLv_secondHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 最后一项是加载更多的底部
                if (position != mClaimVillageHouseList.size()) {
                    // With 10 houses loaded, positions 0 to 9 open a house and position 10 is the
                    // footer.
                    ClaimVillageHouse claimVillageHouse = mClaimVillageHouseList.get(position);
                    toNewManageHouseJActivity(claimVillageHouse, NewManagerHouseActivity.CHANGE_HOUSE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Nulling mCVRequest makes loadPage create a fresh object, so callbacks still pending from
        // the previous object fail the identity check and are ignored.
        mCurrentPage = 1;
        mTotalPage = 0;
        mCVRequest = null;
        loadPage();
    }

    private void loadPage() {
        if (mCVRequest == null) {
            mCVRequest = new ClaimedVillageRequests();
        }
        // Page one goes out with currentPage left null; later pages get their number from
        // srollToBottom.
        if (mCurrentPage == 1) {
            mCVRequest.currentPage = null;
        }
        mCVRequest.villageId = mVillageId;
        // Captured so each callback can tell whether it still belongs to the newest request.
        final ClaimedVillageRequests request = mCVRequest;
        isLoading = true;
        OkHttpHelper.getInstance().post("http://api.sample-host.example/house/deploy/searchList", mCVRequest, new AnbCallBack<ClaimedVillageResponses>(this, mProgress) {

            @Override
            protected void onNetError() {
                // The network dialog's buttons reload the whole page through setNetWorkBack.
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                // On failure of the current request the counter is rolled back, so the next bottom
                // scroll asks for the same page again; a failed page 3 sets mCurrentPage back to
                // 2, and the next scroll requests 3 again.
                if (request != mCVRequest) return;
                isLoading = false;
                if (mCurrentPage > 1) mCurrentPage--;
            }

            @Override
            protected void httpOnReponse(ClaimedVillageResponses claimedVillageResponses) {
                // Answers to a replaced request are dropped before any state changes.
                if (request != mCVRequest) return;
                isLoading = false;
                List<ClaimVillageHouse> list = claimedVillageResponses.list;
                if (mCurrentPage == 1) {
                    List<ClaimVillageHouse> onLineList = claimedVillageResponses.onLineList;
                    List<String> mBaseVillageImgList = claimedVillageResponses.baseVillageImgList;
                    // First load: the lists are created, filled and handed to setDataView, which
                    // builds the header, pager and adapters.
                    if (isFirst) {
                        isFirst = false;
                        mVillageInfor = claimedVillageResponses.baseVillage;
                        if (mGoodHouseList == null) {
                            mGoodHouseList = new ArrayList<>();
                        }
                        // The page total is taken only from page-one responses.
                        mTotalPage = claimedVillageResponses.page.totalPage;
                        if (baseVillageImgList == null) {
                            baseVillageImgList = new ArrayList<>();
                        }
                        if (mClaimVillageHouseList == null) {
                            mClaimVillageHouseList = new ArrayList<>();
                        }
                        mClaimVillageHouseList.addAll(list);
                        mGoodHouseList.addAll(onLineList);
                        baseVillageImgList.addAll(mBaseVillageImgList);
                        setDataView();
                    } else {
                        // Reload: the lists are cleared and refilled in place, because the
                        // adapters already hold these same list objects and only need
                        // notifyDataSetChanged.
                        mVillageInfor = claimedVillageResponses.baseVillage;
                        if (mGoodHouseList == null) {
                            mGoodHouseList = new ArrayList<>();
                        }
                        mTotalPage = claimedVillageResponses.page.totalPage;
                        if (baseVillageImgList == null) {
                            baseVillageImgList = new ArrayList<>();
                        }
                        if (mClaimVillageHouseList == null) {
                            mClaimVillageHouseList = new ArrayList<>();
                        }
                        mClaimVillageHouseList.clear();
                        mClaimVillageHouseList.addAll(list);
                        baseVillageImgList.clear();
                        baseVillageImgList.addAll(mBaseVillageImgList);

                        mGoodHouseList.clear();
                        mGoodHouseList.addAll(onLineList);
                       if (mSecondHouseAdapter != null) mSecondHouseAdapter.notifyDataSetChanged();
                        if (mGoodHouseAdapter != null) mGoodHouseAdapter.notifyDataSetChanged();
                        // Rebuilds the pager's image views from the refilled image list.
                        initViewPager();
                    }
                } else if (mCurrentPage > 1) {
                    // Later pages only append to the second-hand list; the header, the promoted
                    // list and the page total stay as they were.
                    mClaimVillageHouseList.addAll(list);
                    if (mSecondHouseAdapter != null) {
                        mSecondHouseAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void setNetWorkBack() {
        // After the base class handles the network dialog, the whole screen is reloaded from page
        // one.
        super.setNetWorkBack();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_claim_village_title_back:
                // Dismisses any open popup first, so onBackPressed then leaves the screen instead
                // of only closing the popup.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                onBackPressed();
                break;
            case R.id.iv_claimed_village_popup:
                // Each click shows a new popup and replaces the stored reference.
                mPopupWindow = showTipPopupWindow(mIv_popup);

                break;
        }
    }

    /**
     * Needs mVillageInfor and both house lists, so it runs only after the first page-one response
     * has set them.
     */
    private void setDataView() {
        mTv_villageName.setText(mVillageInfor.villageNm);
        if (mVillageInfor.avgHousePrice != null) {
            // The price is divided by 10000 and printed with two decimals. For example, 35000
            // gives "3.50" and 5000 gives "0.50".
            mTv_villageAvgPrice.setText(new DecimalFormat("0.00").format(mVillageInfor.avgHousePrice.doubleValue() / 10000.0));
        } else {
            mTv_villageAvgPrice.setText("---");
        }
        // Each present part is followed by a dash and missing parts are skipped, so district A,
        // plate B and address C give "地址：A-B-C".
        StringBuffer address = new StringBuffer();
        address.append("地址：");
        if (mVillageInfor.districtNm != null) {
            address.append(mVillageInfor.districtNm).append("-");
        }
        if (mVillageInfor.plateNm != null) {
            address.append(mVillageInfor.plateNm).append("-");
        }
        if (mVillageInfor.address != null) {
            address.append(mVillageInfor.address);
        }
        mTv_villageAddress.setText(address.toString());

        // Null or zero shows the placeholder. The "#.00" pattern prints no leading zero, so 0.35
        // shows as ".35" and 1.5 as "1.50".
        if (mVillageInfor.greeningRate != null && mVillageInfor.greeningRate != 0.0) {
            mTv_villageGreeningRate.setText("绿化率：" + new DecimalFormat("#.00").format(mVillageInfor.greeningRate));
        } else {
            mTv_villageGreeningRate.setText("绿化率：---");
        }
        if (mVillageInfor.volumeRatio != null && mVillageInfor.volumeRatio != 0.0) {
            mTv_villageVolumeRatio.setText("容积率：" + new DecimalFormat("#.00").format(mVillageInfor.volumeRatio));
        } else {
            mTv_villageVolumeRatio.setText("容积率：---");
        }
        if (mVillageInfor.householdsNumb == null) {
            mTv_villageFollowNumb.setText("户数：---");
        } else {
            mTv_villageFollowNumb.setText("户数：" + mVillageInfor.householdsNumb);
        }
        initViewPager();
        // A new promoted-list adapter is made on every call, while the second-hand adapter is
        // reused once it exists.
        mGoodHouseAdapter = new CliamedVillageHouseAdapter(mGoodHouseList, 1);
        mLv_goodHouse.setAdapter(mGoodHouseAdapter);
        if (mSecondHouseAdapter == null) {
            mSecondHouseAdapter = new CliamedVillageHouseAdapter(mClaimVillageHouseList, 2);
        }
        mLv_secondHouse.setAdapter(mSecondHouseAdapter);
        // If page one returns fewer than 10 houses, the footer goes straight to its end state with
        // the no-data text.
        if (mClaimVillageHouseList.size() < 10) {
            mPb_progressBar.setVisibility(View.GONE);
            mTv_more.setVisibility(View.GONE);
            mTv_loadFull.setVisibility(View.VISIBLE);
            mTv_loadFull.setText("暂无数据");
        }
    }

    /**
     * 配置查看图片
     */
    private void initViewPager() {
        // The view list is reused and cleared so the pager adapter, which keeps this same list,
        // sees only the new views.
        if (mImageViews == null) {
            mImageViews = new ArrayList<>();
        }
        mImageViews.clear();
        if (baseVillageImgList != null) {
            for (int i = 0; i < baseVillageImgList.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each stored image path becomes an ImageLoader URL through ImageUtil and is
                // loaded asynchronously into a center-cropped view.
                String url = ImageUtil.getImageLoaderUrl(baseVillageImgList.get(i), 1, "_750_500");
                ImageLoader.getInstance().displayImage(url, imageView, ImageUtil.getImageLoaderOption());
                mImageViews.add(imageView);
            }
            // The adapter is created once; later calls only notify it, since it keeps the same
            // refilled view list.
            if (mViewPageAdapter == null) {
                mViewPageAdapter = new ClaimedVillageHouseImgs(mImageViews);
                mVp_imgs.setAdapter(mViewPageAdapter);
            } else {
                mViewPageAdapter.notifyDataSetChanged();
            }
            // The counter starts on the first image, so five images show "图片1/5".
            mTv_imgNum.setText("图片" + 1 + "/" + baseVillageImgList.size());
            // Each call replaces the previous listener with one that rewrites the counter.
            mVp_imgs.clearOnPageChangeListeners();
            mVp_imgs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Positions are 0-based, so the third page of five shows "图片3/5".
                    mTv_imgNum.setText("图片" + (position + 1) + "/" + baseVillageImgList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }


    @Override
    public void srollToBottom() {
        LogUtils.d("CESHI", "滑动到底部");
        // Loading stops only once the total is known and the current page has reached it.
        // Otherwise, unless a request is pending, the page counter is advanced and a request is sent.
        if (mTotalPage != 0 && mCurrentPage >= mTotalPage) {
            // All pages are loaded, so the footer switches from the spinner to the end text.
            mPb_progressBar.setVisibility(View.GONE);
            mTv_more.setVisibility(View.GONE);
            mTv_loadFull.setVisibility(View.VISIBLE);
        } else if (!isLoading) {
            // With a known total of 3 and current page 1, a bottom scroll requests page 2, then
            // page 3; after that, scrolls only show the end footer.
            mCurrentPage++;
            // Written into the shared request object so that loadPage sends this page number.
            mCVRequest.currentPage = mCurrentPage;
            loadPage();
        }

    }


    /**
     * [显示弹出提示框]
     *
     * @param anchorView 弹出框显示在该view的下方
     * @return 显示的PopupWindow
     */
    private PopupWindow showTipPopupWindow(final View anchorView) {
        // 加载布局
        View contentView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.layout_popup_claimed_village, null);
        // 测量宽高
        contentView.measure(0, 0);
        // measure(0, 0) measures with an unspecified size, so the popup gets the content's natural
        // width and height, and it is shown without taking focus.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), false);

        TextView villageImg = contentView.findViewById(R.id.tv_popup_claimed_village_img);
        TextView newHouse = contentView.findViewById(R.id.tv_popup_claimed_village_addnewHouse);

        villageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image screen with the current image list and the village id; a model
                // 10 result reloads the page.
                Intent intent = new Intent(AnbUtils.getContext(), CliamedVillageImgsActivity.class);
                // The cast holds because loadPage always creates this list as an ArrayList.
                intent.putStringArrayListExtra("imgs", (ArrayList<String>) baseVillageImgList);
                intent.putExtra("villageId", mVillageInfor.villageId);
                startActivityForResult(intent, IMG_CHANGE_CODE);
                popupWindow.dismiss();
            }
        });

        newHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A server check decides whether the publishing screen opens at all.
                getBrokerVillageCircleNum();
                popupWindow.dismiss();
            }
        });

        // 布局完成后调整箭头位置
        contentView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // On-screen positions are only valid after layout; the listener
                                // removes itself so the arrows are adjusted just once.
                                autoAdjustArrowPos(popupWindow, contentView, anchorView);
                                contentView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }
                        });

        // A background is set so that outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置点击其他区域消失，需要先设置background才生效
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup as usual.
                return false;
            }
        });
        popupWindow.showAsDropDown(anchorView);
        return popupWindow;
    }

    /**
     * Points the visible arrow at the anchor's centre. Anchor left 900, popup left 700, anchor
     * width 60 and arrow width 20 give 900 - 700 + 30 - 10 = 220 for the left margin.
     */
    private void autoAdjustArrowPos(PopupWindow popupWindow,
                                    View contentView, View anchorView) {
        // 需要获取两个箭头view，跟布局中id要一致
        View upArrow = contentView.findViewById(R.id.up_arrow);
        View downArrow = contentView.findViewById(R.id.down_arrow);

        // 获取contentView左边到屏幕左边的距离
        int[] pos = new int[2];
        contentView.getLocationOnScreen(pos);
        int popLeftPos = pos[0];

        // 获取anchorView左边到屏幕左边的距离
        anchorView.getLocationOnScreen(pos);
        int anchorLeftPos = pos[0];

        // 让箭头对准锚点控件的中间线
        int arrowLeftMargin = anchorLeftPos - popLeftPos
                + anchorView.getWidth() / 2
                - upArrow.getWidth() / 2;

        // 如果方向在下面，则隐藏上箭头，反之
        upArrow.setVisibility(popupWindow.isAboveAnchor() ? View.INVISIBLE : View.VISIBLE);
        downArrow.setVisibility(popupWindow.isAboveAnchor() ? View.VISIBLE : View.INVISIBLE);
        // The casts need both arrows to sit directly in a RelativeLayout in the popup layout, and
        // both get the same margin.
        RelativeLayout.LayoutParams upArrowParams = (RelativeLayout.LayoutParams) upArrow.getLayoutParams();
        upArrowParams.leftMargin = arrowLeftMargin;

        RelativeLayout.LayoutParams downArrowParams = (RelativeLayout.LayoutParams) downArrow.getLayoutParams();
        downArrowParams.leftMargin = arrowLeftMargin;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open popup; the next one leaves through onBack.
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }else{
            onBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three codes behave the same: a returned model of 10 reloads from page one, and no
        // data or any other model leaves the screen as it is; resultCode is not checked.
        switch (requestCode) {
            case REQUEST_CODE:
                if (data != null) {
                    int model = data.getIntExtra("model", 0);
                    if (model == 10) {
                        initData();
                    }
                }
                break;
            case NEWMANAGERHOUSE_CODE:
                if (data != null) {
                    int model = data.getIntExtra("model", 0);
                    if (model == 10) {
                        initData();
                    }
                }
                break;
            case IMG_CHANGE_CODE:
                if (data != null) {
                    int model = data.getIntExtra("model", 0);
                    if (model == 10) {
                        initData();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 查询经纪人是否可以发布房源
     */
    private void getBrokerVillageCircleNum() {
        // One request object is reused for every check, and no fields are set on it here.
        if (mBrokerNumRequests == null) {
            mBrokerNumRequests = new Requests();
        }
        OkHttpHelper.getInstance().post("http://api.sample-host.example/cricle/deploy/getBrokerCircleNumber", mBrokerNumRequests, new AnbCallBack<BrokerVillageNum>(this, mProgress) {

            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(BrokerVillageNum brokerVillageNum) {
                // A positive canDeployHouse opens the publishing screen; otherwise the server's
                // message is shown as a toast.
                if (brokerVillageNum.canDeployHouse > 0) {
                    toNewManagerHouseActivity();
                } else {
                    ToastUtil.toast(brokerVillageNum.canNotDeployHouseMsg);
                }
            }
        });
    }

    /**
     * 发布新房源
     */
    private void toNewManagerHouseActivity() {
        // Passes the loaded village's name and ids to the publishing screen; its result arrives
        // under NEWMANAGERHOUSE_CODE.
        Intent intent = new Intent(AnbUtils.getContext(), NewManagerHouseActivity.class);
        intent.putExtra("model", NewManagerHouseActivity.NEW_HOUSE);
        intent.putExtra("villageName", mVillageInfor.villageNm);
        intent.putExtra("villageId", mVillageInfor.villageId);
        intent.putExtra("cityId", mVillageInfor.cityId);
        intent.putExtra("districtId", mVillageInfor.districtId);
        intent.putExtra("plateId", mVillageInfor.plateId);
        startActivityForResult(intent, NEWMANAGERHOUSE_CODE);
    }

    /**
     * Opens an existing house by deployId. The promoted list passes CHANGE_HOUSE_J and the
     * second-hand list passes CHANGE_HOUSE.
     */
    private void toNewManageHouseJActivity(ClaimVillageHouse claimVillageHouse, int model) {
        Intent intent = new Intent(AnbUtils.getContext(), NewManagerHouseActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("deployId", claimVillageHouse.deployId);
        intent.putExtra("villageName", claimVillageHouse.villageNm);
        startActivityForResult(intent, NEWMANAGERHOUSE_CODE);
    }
}
