/*
 * Home screen fragment that shows one village's summary, its latest circle post with up to four
 * images, and then either recommended villages, a service-application list or an empty
 * placeholder, and routes its taps to other screens. The village id starts from the JSON saved
 * under the "villageInfor" preference or, when none is saved, from the hosting HomeActivity.
 * initData and refresh post that id to the villageInfo endpoint, and setDataView fills the views
 * from the reply. setDataView also saves the reply's village back under "villageInfor", and the
 * navigation methods read that same entry, so the id field and the saved JSON describe one village
 * after each load. Several targets first check HomeActivity.isLogin and open the login screen
 * instead.
 */
package com.jalrotor.anb.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CircleImageView;
import com.jalrotor.anb.View.ElasticityScrollView;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.activity.editHouse.NewManagerHouseActivity;
import com.jalrotor.anb.activity.eliteCircle.EliteCircleActivity;
import com.jalrotor.anb.activity.housePriceTrend.VillagePriceTrendActivity;
import com.jalrotor.anb.activity.html.NormalHtmlActivity;
import com.jalrotor.anb.activity.html.VillageHtmlActivity;
import com.jalrotor.anb.activity.other.SystemMessageActivity;
import com.jalrotor.anb.base.fragment.BaseV4Fragment;
import com.jalrotor.anb.common.Configs;
import com.jalrotor.anb.housingResources.activity.SecondHouseActivity;
import com.jalrotor.anb.main.Bean.HomeResponse;
import com.jalrotor.anb.main.Bean.HomeVillageInfor;
import com.jalrotor.anb.main.Bean.MainVillageInfor;
import com.jalrotor.anb.main.Bean.VillageRequest;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.main.activity.NearVillageActivity;
import com.jalrotor.anb.main.adpater.HomeByAdapter;
import com.jalrotor.anb.main.adpater.HomeVillageAdapter;
import com.jalrotor.anb.model.VillageInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;
import com.jalrotor.anb.util.Tools;

/**
 * Handles its own clicks: initListener registers this fragment on each tappable view and onClick
 * dispatches by view id.
 */
public class Home2V4Fragment extends BaseV4Fragment implements View.OnClickListener {

    @BindView(R.id.tv_villageName)
    TextView mTv_villageName;

    @BindView(R.id.tv_home_newSaleavg)
    TextView mTv_newAvg;

    @BindView(R.id.tv_home_villageSaleNum)
    TextView mTv_saleNum;

    // 经纪人
    @BindView(R.id.iv_home_brokerIcon)
    CircleImageView mIv_brokerImg;
    @BindView(R.id.tv_home_brokerName)
    TextView mTv_brokerName;
    @BindView(R.id.tv_home_brokerInfor)
    TextView mTv_brokerInfor;
    // 小区最新图片
    @BindView(R.id.iv_home_villageTrend_img1)
    ImageView mIv_villageTrendImg1;
    @BindView(R.id.iv_home_villageTrend_img2)
    ImageView mIv_villageTrendImg2;
    @BindView(R.id.iv_home_villageTrend_img3)
    ImageView mIv_villageTrendImg3;
    @BindView(R.id.iv_home_villageTrend_img4)
    ImageView mIv_villageTrendImg4;
    /**
     * Container of the latest-post block; initView makes it INVISIBLE, and setDataView shows it or
     * sets it GONE depending on whether the reply has ecMainVo3.
     */
    @BindView(R.id.ll_village_trends)
    LinearLayout mLl_villageTrends;

    // 小区信息
    @BindView(R.id.tv_home_villageName)
    TextView mTv_villageInforName;
    /**
     * Made INVISIBLE in initView and VISIBLE once a reply carries villageInfo.
     */
    @BindView(R.id.ll_home_villageInfor)
    LinearLayout mLl_villageInfor;

    // 必应记录或者推荐小区
    @BindView(R.id.lv_home_by)
    ListViewForScrollView mLv_by;
    /**
     * Recommended-village list, used when the village's userId is null or 71; tapping an item
     * reloads the page for that village.
     */
    @BindView(R.id.lvflv_homeVillage)
    ListViewForScrollView mLv_village;
    @BindView(R.id.tv_homeBy_village)
    TextView mTv_byVillage;
    @BindView(R.id.tv_home_byNum)
    TextView mTv_byNum;
    /**
     * Service-application container, shown only when ServiceApplyList is non-empty; mLl_emptBy is
     * the placeholder shown otherwise.
     */
    @BindView(R.id.ll_home_byContent)
    LinearLayout mLl_by;
    @BindView(R.id.ll_home_emptBy)
    LinearLayout mLl_emptBy;

    @BindView(R.id.scHomeFragment)
    ElasticityScrollView scrollView;

    // 小区经纪人
    @BindView(R.id.iv_home_villageBrokerImg)
    CircleImageView mIv_villageBrokerImg;
    @BindView(R.id.tv_home_villageBrokerName)
    TextView mTv_villageBrokerName;
    @BindView(R.id.tv_home_villageBrokerStatusNm)
    TextView mTv_villageStatusName;
    @BindView(R.id.ll_home_content)
    LinearLayout mLl_content;
    /**
     * Wrapper of the lower section, hidden in initView and made visible by every branch of the
     * userId check in setDataView.
     */
    @BindView(R.id.ll_home_byInfor)
    LinearLayout mLl_byInfor;
    @BindView(R.id.rl_villageInfor)
    RelativeLayout mRl_villageInfor;

    @BindView(R.id.iv_home_search_village)
    ImageView mIv_search;

    @BindView(R.id.tv_homeFragment_entrust)
    TextView mTv_entrust;
    @BindView(R.id.ll_village_trend_click)
    LinearLayout mLl_clickVillageTrends;

    // 系统消息
    @BindView(R.id.tv_home2FragmentGG)
    TextView mTv_gg;
    @BindView(R.id.tv_home2FragmentAct)
    TextView mTv_activity;
    @BindView(R.id.tv_home2FragmentDY)
    TextView mTv_dy;

    @BindView(R.id.tv_home2FragmentXC)
    TextView mTv_photo;
    @BindView(R.id.tv_home2FragmentNear)
    TextView mTv_near;
    @BindView(R.id.tv_home2FragmentSale)
    TextView mTv_sale;
    @BindView(R.id.tv_home2FragmentHouse)
    TextView mTv_house;

    /**
     * Id of the village on screen; set in initView, replaced by each setDataView and by a tap on a
     * recommended village, and sent in requests and intents.
     */
    private int villageId;
    /**
     * Registers itself with the host so HomeActivity can reach it; the cast means this fragment
     * can only be attached to a HomeActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HomeActivity)getActivity()).setHome2Fragment(this);
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home_v2,container,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Prefers the village saved by the last setDataView; with no saved JSON it falls back to
        // the host's main village.
        String villageInfor = SharePreferencesUtil.getString("villageInfor", null);
        if(TextUtils.isEmpty(villageInfor)) {
            MainVillageInfor infor = ((HomeActivity) getActivity()).getMainVillageInfor();
            // 初始化标题
            villageId = infor.villageId;
            mTv_villageName.setText(infor.villageNm);
        }else {
            // The saved JSON was written from HomeResponse.villageInfo but is read here as
            // MainVillageInfor; only villageId and villageNm are used.
            MainVillageInfor infor = GsonUtils.gson().fromJson(villageInfor, MainVillageInfor.class);
            villageId = infor.villageId;
            mTv_villageName.setText(infor.villageNm);
        }

        // INVISIBLE rather than GONE keeps their layout space until setDataView fills them.
        mLl_villageTrends.setVisibility(View.INVISIBLE);
        mLl_villageInfor.setVisibility(View.INVISIBLE);
        mLl_byInfor.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListener() {

        mIv_search.setOnClickListener(this);
        mLl_clickVillageTrends.setOnClickListener(this);
        mRl_villageInfor.setOnClickListener(this);
        mTv_entrust.setOnClickListener(this);
        mTv_gg.setOnClickListener(this);
        mTv_activity.setOnClickListener(this);
        mTv_dy.setOnClickListener(this);
        mTv_photo.setOnClickListener(this);
        mTv_near.setOnClickListener(this);
        mTv_sale.setOnClickListener(this);
        mTv_house.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Some ids share a target: the XC text and the village-info row both open the village
        // page, and the GG, Act and DY texts all open system messages after the login check.
        switch (v.getId()) {
            case R.id.iv_home_search_village:
                // 搜索小区按钮
                navSearchVillageAvt();
                break;
            case R.id.tv_home2FragmentHouse:
                navEsHouse();
                break;
            case R.id.tv_homeFragment_entrust:
                toEntrusret();
                break;
            case R.id.tv_home2FragmentSale:
                navVillagePriceTrendAct();
                break;
            case R.id.tv_home2FragmentNear:
                navNearVillage();
                break;
            case R.id.tv_home2FragmentXC:
            case R.id.rl_villageInfor:
                navVillageInforAct();
                break;
            case R.id.tv_home2FragmentGG:
            case R.id.tv_home2FragmentAct:
            case R.id.tv_home2FragmentDY:
                toSystemMessAct();
                break;
            case R.id.ll_village_trend_click:
                navVillageTrendAct();
                break;
            default:
                break;
        }

    }

    private void navNearVillage(){
        // Does nothing until a village has been saved; otherwise opens the map page in
        // NormalHtmlActivity.
        String villageInfor = SharePreferencesUtil.getString("villageInfor", null);

        if(!TextUtils.isEmpty(villageInfor)){
            HomeVillageInfor infor = GsonUtils.gson().fromJson(villageInfor, HomeVillageInfor.class);
            Intent intent = new Intent(AnbUtils.getContext(),NormalHtmlActivity.class);

            // Coordinates are concatenated as doubles, e.g. longitude 121.47 and latitude 31.23
            // give "...?longitude=121.47&latitude=31.23".
            String url = "http://m.estate.example/html/map/map.html?longitude=" + infor.longitude + "&latitude=" + infor.latitude;
            intent.putExtra("url",url);
            startActivity(intent);
        }
    }

    /**
     * 跳去二手房页面
     */
    private void navEsHouse(){
        Intent intent = new Intent(AnbUtils.getContext(), SecondHouseActivity.class);
        startActivity(intent);
    }

    /**
     * 跳去小区成交趋势页面
     */
    private void navVillagePriceTrendAct(){
        //跳转到相应的界面
        String villageInfor = SharePreferencesUtil.getString("villageInfor", null);

        // The id comes from the field while the name comes from the saved JSON; setDataView
        // updates both together, so they match after a load.
        if(!TextUtils.isEmpty(villageInfor)) {
            HomeVillageInfor infor = GsonUtils.gson().fromJson(villageInfor, HomeVillageInfor.class);
            Intent intent = new Intent(AnbUtils.getContext(), VillagePriceTrendActivity.class);
            intent.putExtra("villageId",villageId);
            intent.putExtra("villageName",infor.villageNm);
            startActivity(intent);
        }
    }

    private void toSystemMessAct(){
        // Without a login only the login screen opens; the message screen is not opened
        // afterwards.
        if (!HomeActivity.isLogin()) {
            toLoginAct();
        } else {
            Intent intent = new Intent(AnbUtils.getContext(), SystemMessageActivity.class);
            startActivity(intent);
        }
    }

    private void toEntrusret(){
        if (!HomeActivity.isLogin()) {
            toLoginAct();
        } else {
            // Even when logged in, nothing happens until setDataView has saved a village.
            String json = SharePreferencesUtil.getString("villageInfor",null);
            if(!TextUtils.isEmpty(json)){
                HomeVillageInfor homeVillageInfor = GsonUtils.gson().fromJson(json, HomeVillageInfor.class);

                // Copies the saved village into a VillageInfor; the city is fixed to
                // Configs.SH_CITY_ID instead of being read from the response, and the model extra
                // carries ENTRUST_HOUSE.
                VillageInfor villageInfor = new VillageInfor();
                villageInfor.address = homeVillageInfor.address;
                villageInfor.villageNm = homeVillageInfor.villageNm;
                villageInfor.villageId = homeVillageInfor.villageId;
                villageInfor.cityId = Configs.SH_CITY_ID;
                villageInfor.avgHousePrice = homeVillageInfor.avgHousePrice;
                Intent intent = new Intent(AnbUtils.getContext(), NewManagerHouseActivity.class);
                intent.putExtra("model", NewManagerHouseActivity.ENTRUST_HOUSE);
                intent.putExtra("object",villageInfor);
                startActivity(intent);
            }
        }
    }

    private void navVillageInforAct(){
        Intent intent = new Intent(AnbUtils.getContext(), VillageHtmlActivity.class);
        // The extra key is "villageID", unlike the "villageId" key used for the price-trend
        // screen, so the receiver must read this exact spelling.
        intent.putExtra("villageID",villageId);
        startActivity(intent);
    }
    /**
     * 进去小区动态页面
     */
    private void navVillageTrendAct() {
        // Login gate before EliteCircleActivity, reached by tapping the latest-post block.
        if (!HomeActivity.isLogin()) {
            toLoginAct();
        } else {
            Intent intent = new Intent(AnbUtils.getContext(), EliteCircleActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 跳转到找小区界面
     */
    private void navSearchVillageAvt() {
        Intent intent = new Intent(AnbUtils.getContext(), NearVillageActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the login screen on its own; callers stop there and do not resume their target
     * afterwards.
     */
    public void toLoginAct() {
        Intent intent = new Intent(AnbUtils.getContext(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void initData() {
        // Builds a request for the current villageId only; getVillageInfor adds the coordinates.
        // Also called from a recommended-village tap to reload after villageId changes.
        VillageRequest request = new VillageRequest();
        request.villageId = villageId;
        getVillageInfor(request);
    }

    public void getVillageInfor(VillageRequest request) {
        // Coordinates are boxed values; if either is missing, both are replaced by fixed fallback
        // values, so the server always gets a position.
        if (request.latitude == null || request.longitude == null) {
            request.latitude = 31.2376606715;
            request.longitude = 121.4791762225;
        }
        // The callback is given the activity and mProgressDialog; network errors and failures only
        // show a toast and leave the views as they were.
        HttpManager.getInstance().httpNet("http://api.estate.example/browse/main/villageInfo", request, new AnbCallBack<HomeResponse>(getActivity(),mProgressDialog) {
            @Override
            protected void onNetError() {
                ToastUtil.toast("网络异常，请检查网络！");
            }

            @Override
            public void onFailOrError(Exception err) {
                ToastUtil.toast("加载失败，请退出重试！");
            }

            @Override
            protected void httpOnReponse(HomeResponse homeResponse) {
                setDataView(homeResponse);
            }
        });
    }

    private void setDataView(final HomeResponse homeResponse) {
        //小区名称
        mTv_villageName.setText(homeResponse.villageInfo.villageNm + "·" + homeResponse.villageInfo.districtNm);
        mTv_newAvg.setText(Tools.formatDoublr("#", homeResponse.villageInfo.avgHousePrice));
        mTv_saleNum.setText(Integer.toString(homeResponse.villageInfo.tradeCount));
        // Saving the returned village here feeds initView on the next start and every navigation
        // method; villageId is updated to match, so later requests and intents use the returned
        // village.
        String json = GsonUtils.gson().toJson(homeResponse.villageInfo);
        SharePreferencesUtil.saveString("villageInfor", json);
        villageId = homeResponse.villageInfo.villageId;

        // All four image views are reset first, so images from a previous load do not stay when
        // the new post has fewer.
        mIv_villageTrendImg1.setVisibility(View.INVISIBLE);
        mIv_villageTrendImg2.setVisibility(View.INVISIBLE);
        mIv_villageTrendImg3.setVisibility(View.INVISIBLE);
        mIv_villageTrendImg4.setVisibility(View.INVISIBLE);

        // 数据为空时隐藏动态信息
        if (homeResponse.ecMainVo3 != null) {
            String userImageUrl = ImageUtil.getImageLoaderUrl(homeResponse.ecMainVo3.headImg, 3, "_86_86");
            PicassoUtil.setUserHeadImage(userImageUrl, mIv_brokerImg);

            mTv_brokerName.setText(homeResponse.ecMainVo3.fullName);
            mTv_brokerInfor.setText(homeResponse.ecMainVo3.userStatusNm);

            if (homeResponse.ecMainVo3.cricleImages != null) {
                // Cases fall through until the break in case 1, so n images fill the last n views
                // in reverse. With size 2, index 1 goes to view 3 and index 0 to view 4, while
                // views 1 and 2 stay invisible. A size of zero or above four matches no case and
                // leaves all four hidden.
                switch (homeResponse.ecMainVo3.cricleImages.size()) {
                    case 4:
                        String img4 = ImageUtil.getImageLoaderUrl(homeResponse.ecMainVo3.cricleImages.get(3), 4, "_160_160");
                        PicassoUtil.setViewImage(img4, mIv_villageTrendImg1);
                        mIv_villageTrendImg1.setVisibility(View.VISIBLE);
                    case 3:
                        String img3 = ImageUtil.getImageLoaderUrl(homeResponse.ecMainVo3.cricleImages.get(2), 4, "_160_160");
                        PicassoUtil.setViewImage(img3, mIv_villageTrendImg2);
                        mIv_villageTrendImg2.setVisibility(View.VISIBLE);
                    case 2:
                        String img2 = ImageUtil.getImageLoaderUrl(homeResponse.ecMainVo3.cricleImages.get(1), 4, "_160_160");
                        PicassoUtil.setViewImage(img2, mIv_villageTrendImg3);
                        mIv_villageTrendImg3.setVisibility(View.VISIBLE);
                    case 1:
                        String img1 = ImageUtil.getImageLoaderUrl(homeResponse.ecMainVo3.cricleImages.get(0), 4, "_160_160");
                        PicassoUtil.setViewImage(img1, mIv_villageTrendImg4);
                        mIv_villageTrendImg4.setVisibility(View.VISIBLE);
                        break;
                }
            }


            // The block is shown whenever ecMainVo3 exists, even if no image was loaded.
            mLl_villageTrends.setVisibility(View.VISIBLE);
        } else {
            mLl_villageTrends.setVisibility(View.GONE);
        }

        if (homeResponse.villageInfo != null) {
            mTv_villageInforName.setText(homeResponse.villageInfo.villageNm);
            mLl_villageInfor.setVisibility(View.VISIBLE);
        }

        // A null userId or the value 71 selects the recommended-village layout; any other userId
        // shows the service-application part.
        if (homeResponse.villageInfo.userId == null || homeResponse.villageInfo.userId == 71) {
            mLl_emptBy.setVisibility(View.GONE);
            mLl_by.setVisibility(View.GONE);
            mLv_village.setVisibility(View.VISIBLE);
            mTv_byVillage.setText("推荐小区");
            HomeVillageAdapter adapter1 = new HomeVillageAdapter(homeResponse.villageList);
            mLv_village.setAdapter(adapter1);
            // The listener captures this response, so positions index its villageList; a tap
            // switches villageId, reloads through initData and scrolls back to the top.
            mLv_village.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    villageId = homeResponse.villageList.get(position).villageId;

                    initData();
                    scrollView.scrollTo(0,0);
                }
            });
            mLv_village.setVisibility(View.VISIBLE);

            mLl_byInfor.setVisibility(View.VISIBLE);
        } else {
            // 服务申请
            if (homeResponse.ServiceApplyList != null && homeResponse.ServiceApplyList.size() > 0) {
                mLl_emptBy.setVisibility(View.GONE);
                mLl_by.setVisibility(View.VISIBLE);
                mTv_byVillage.setText("必应服务");
                mLv_village.setVisibility(View.GONE);

                //显示用户图片
                String userImageUrl1 = ImageUtil.getImageLoaderUrl(homeResponse.villageInfo.headImg, 3, "_86_86");
                PicassoUtil.setUserHeadImage(userImageUrl1, mIv_villageBrokerImg);
                // 用户名字和状态信息
                mTv_villageBrokerName.setText(homeResponse.villageInfo.fullName);
                mTv_villageStatusName.setText(homeResponse.villageInfo.userStatusNm);

                HomeByAdapter adapter = new HomeByAdapter(homeResponse.ServiceApplyList);
                mLv_by.setAdapter(adapter);
                mTv_byNum.setText("只显示最近" + homeResponse.ServiceApplyList.size() + "条");
                mLl_byInfor.setVisibility(View.VISIBLE);
            } else {
                // A missing or empty list shows the placeholder and hides both lists.
                mLl_emptBy.setVisibility(View.VISIBLE);
                mLl_by.setVisibility(View.GONE);
                mTv_byVillage.setText("必应服务");
                mLv_village.setVisibility(View.GONE);
                mLl_byInfor.setVisibility(View.VISIBLE);
            }
        }


    }
    /**
     * Same request and handling as initData plus getVillageInfor, but the callback is built with
     * no activity or progress dialog.
     */
    public void refresh(){
        VillageRequest request = new VillageRequest();
        request.villageId = villageId;
        if (request.latitude == null || request.longitude == null) {
            request.latitude = 31.2376606715;
            request.longitude = 121.4791762225;
        }
        HttpManager.getInstance().httpNet("http://api.estate.example/browse/main/villageInfo", request, new AnbCallBack<HomeResponse>() {
            @Override
            protected void onNetError() {
                ToastUtil.toast("网络异常，请检查网络！");
            }

            @Override
            public void onFailOrError(Exception err) {
                ToastUtil.toast("加载失败，请退出重试！");
            }

            @Override
            protected void httpOnReponse(HomeResponse requestResponse) {
                setDataView(requestResponse);
            }
        });
    }
}
