/*
 * Looks up each view of an inflated layout by resource id and stores it in a field of a
 * Home2V4Fragment, then clears those fields again on request. The constructor does every lookup
 * through ButterKnife's Utils.findRequiredViewAsType, which casts the view to the class given for
 * its field. The only state the binding holds is the target reference: it is set at construction,
 * and unbind() takes it back to null. unbind() may run once per binding; a second call throws.
 */
package com.jalrotor.anb.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CircleImageView;
import com.jalrotor.anb.View.ElasticityScrollView;
import com.jalrotor.anb.View.ListViewForScrollView;

public class Home2V4Fragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It stays non-null from construction until the first
   * unbind(), and unbind() uses it to detect a repeated call.
   */
  private Home2V4Fragment target;

  @UiThread
  public Home2V4Fragment_ViewBinding(Home2V4Fragment target, View source) {
    // The target is stored before any lookup runs, so unbind() can later reach the same fragment.
    this.target = target;

    // Each lookup assigns directly to a field of the fragment, so those fields must be visible
    // from this package.
    target.mLl_content = Utils.findRequiredViewAsType(source, R.id.ll_home_content, "field 'mLl_content'", LinearLayout.class);
    target.mTv_villageName = Utils.findRequiredViewAsType(source, R.id.tv_villageName, "field 'mTv_villageName'", TextView.class);
    target.mTv_newAvg = Utils.findRequiredViewAsType(source, R.id.tv_home_newSaleavg, "field 'mTv_newAvg'", TextView.class);
    target.mTv_saleNum = Utils.findRequiredViewAsType(source, R.id.tv_home_villageSaleNum, "field 'mTv_saleNum'", TextView.class);
    target.mLl_villageTrends = Utils.findRequiredViewAsType(source, R.id.ll_village_trends, "field 'mLl_villageTrends'", LinearLayout.class);
    target.mLl_clickVillageTrends = Utils.findRequiredViewAsType(source, R.id.ll_village_trend_click, "field 'mLl_clickVillageTrends'", LinearLayout.class);
    // The broker image is requested as CircleImageView, so the view in the layout must be that
    // class or a subclass of it; a plain ImageView here would fail the cast check.
    target.mIv_brokerImg = Utils.findRequiredViewAsType(source, R.id.iv_home_brokerIcon, "field 'mIv_brokerImg'", CircleImageView.class);
    target.mTv_brokerName = Utils.findRequiredViewAsType(source, R.id.tv_home_brokerName, "field 'mTv_brokerName'", TextView.class);
    target.mIv_villageTrendImg1 = Utils.findRequiredViewAsType(source, R.id.iv_home_villageTrend_img1, "field 'mIv_villageTrendImg1'", ImageView.class);
    target.mIv_villageTrendImg2 = Utils.findRequiredViewAsType(source, R.id.iv_home_villageTrend_img2, "field 'mIv_villageTrendImg2'", ImageView.class);
    target.mIv_villageTrendImg3 = Utils.findRequiredViewAsType(source, R.id.iv_home_villageTrend_img3, "field 'mIv_villageTrendImg3'", ImageView.class);
    target.mIv_villageTrendImg4 = Utils.findRequiredViewAsType(source, R.id.iv_home_villageTrend_img4, "field 'mIv_villageTrendImg4'", ImageView.class);
    target.mLl_villageInfor = Utils.findRequiredViewAsType(source, R.id.ll_home_villageInfor, "field 'mLl_villageInfor'", LinearLayout.class);
    target.mRl_villageInfor = Utils.findRequiredViewAsType(source, R.id.rl_villageInfor, "field 'mRl_villageInfor'", RelativeLayout.class);
    target.mTv_villageInforName = Utils.findRequiredViewAsType(source, R.id.tv_home_villageName, "field 'mTv_villageInforName'", TextView.class);
    target.mLl_byInfor = Utils.findRequiredViewAsType(source, R.id.ll_home_byInfor, "field 'mLl_byInfor'", LinearLayout.class);
    target.mTv_byNum = Utils.findRequiredViewAsType(source, R.id.tv_home_byNum, "field 'mTv_byNum'", TextView.class);
    target.mIv_villageBrokerImg = Utils.findRequiredViewAsType(source, R.id.iv_home_villageBrokerImg, "field 'mIv_villageBrokerImg'", CircleImageView.class);
    target.mTv_villageBrokerName = Utils.findRequiredViewAsType(source, R.id.tv_home_villageBrokerName, "field 'mTv_villageBrokerName'", TextView.class);
    target.mTv_villageStatusName = Utils.findRequiredViewAsType(source, R.id.tv_home_villageBrokerStatusNm, "field 'mTv_villageStatusName'", TextView.class);
    // Both list fields, mLv_by here and mLv_village below, are requested as ListViewForScrollView.
    // They sit inside the ElasticityScrollView that is bound last.
    target.mLv_by = Utils.findRequiredViewAsType(source, R.id.lv_home_by, "field 'mLv_by'", ListViewForScrollView.class);
    target.mIv_search = Utils.findRequiredViewAsType(source, R.id.iv_home_search_village, "field 'mIv_search'", ImageView.class);
    target.mTv_house = Utils.findRequiredViewAsType(source, R.id.tv_home2FragmentHouse, "field 'mTv_house'", TextView.class);
    target.mTv_entrust = Utils.findRequiredViewAsType(source, R.id.tv_homeFragment_entrust, "field 'mTv_entrust'", TextView.class);
    target.mTv_sale = Utils.findRequiredViewAsType(source, R.id.tv_home2FragmentSale, "field 'mTv_sale'", TextView.class);
    target.mTv_near = Utils.findRequiredViewAsType(source, R.id.tv_home2FragmentNear, "field 'mTv_near'", TextView.class);
    target.mTv_photo = Utils.findRequiredViewAsType(source, R.id.tv_home2FragmentXC, "field 'mTv_photo'", TextView.class);
    target.mTv_gg = Utils.findRequiredViewAsType(source, R.id.tv_home2FragmentGG, "field 'mTv_gg'", TextView.class);
    target.mTv_activity = Utils.findRequiredViewAsType(source, R.id.tv_home2FragmentAct, "field 'mTv_activity'", TextView.class);
    target.mTv_dy = Utils.findRequiredViewAsType(source, R.id.tv_home2FragmentDY, "field 'mTv_dy'", TextView.class);
    target.mTv_brokerInfor = Utils.findRequiredViewAsType(source, R.id.tv_home_brokerInfor, "field 'mTv_brokerInfor'", TextView.class);
    target.mLl_emptBy = Utils.findRequiredViewAsType(source, R.id.ll_home_emptBy, "field 'mLl_emptBy'", LinearLayout.class);
    target.mLl_by = Utils.findRequiredViewAsType(source, R.id.ll_home_byContent, "field 'mLl_by'", LinearLayout.class);
    target.mLv_village = Utils.findRequiredViewAsType(source, R.id.lvflv_homeVillage, "field 'mLv_village'", ListViewForScrollView.class);
    target.mTv_byVillage = Utils.findRequiredViewAsType(source, R.id.tv_homeBy_village, "field 'mTv_byVillage'", TextView.class);
    // The scroll container is bound last. The order of lookups does not matter for the result,
    // because each one searches source on its own.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scHomeFragment, "field 'scrollView'", ElasticityScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken because the field is set to null before the per-view fields are
    // cleared.
    Home2V4Fragment target = this.target;
    // A null target means unbind() already ran, so a second call fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means that a later call always takes the exception path above.
    this.target = null;

    // Each field assigned in the constructor is set back to null. A field added to the constructor
    // needs a matching line here, or its view stays referenced.
    target.mLl_content = null;
    target.mTv_villageName = null;
    target.mTv_newAvg = null;
    target.mTv_saleNum = null;
    target.mLl_villageTrends = null;
    target.mLl_clickVillageTrends = null;
    target.mIv_brokerImg = null;
    target.mTv_brokerName = null;
    target.mIv_villageTrendImg1 = null;
    target.mIv_villageTrendImg2 = null;
    target.mIv_villageTrendImg3 = null;
    target.mIv_villageTrendImg4 = null;
    target.mLl_villageInfor = null;
    target.mRl_villageInfor = null;
    target.mTv_villageInforName = null;
    target.mLl_byInfor = null;
    target.mTv_byNum = null;
    target.mIv_villageBrokerImg = null;
    target.mTv_villageBrokerName = null;
    target.mTv_villageStatusName = null;
    target.mLv_by = null;
    target.mIv_search = null;
    target.mTv_house = null;
    target.mTv_entrust = null;
    target.mTv_sale = null;
    target.mTv_near = null;
    target.mTv_photo = null;
    target.mTv_gg = null;
    target.mTv_activity = null;
    target.mTv_dy = null;
    target.mTv_brokerInfor = null;
    target.mLl_emptBy = null;
    target.mLl_by = null;
    target.mLv_village = null;
    target.mTv_byVillage = null;
    // After this line the fragment holds none of the bound views, and the binding holds no
    // fragment.
    target.scrollView = null;
  }
}
