/*
 * Binds the views of the user-details screen to fields of a UserDetailsActivity and later clears
 * them. A constructor looks up each required view by id under a root view, checks its type and
 * writes it straight into the activity's fields. unbind later sets every one of those fields back
 * to null. The one-argument constructor uses the activity window's decor view as that root, so the
 * layout must already be set. The binding holds the activity until unbind, and unbind may run only
 * once.
 */
package com.jalrotor.anb.activity.im;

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

public class UserDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private UserDetailsActivity target;

  @UiThread
  public UserDetailsActivity_ViewBinding(UserDetailsActivity target) {
    // Uses the whole window's decor view as the search root, so every id below must be found
    // somewhere in the activity's current content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDetailsActivity_ViewBinding(UserDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class;
    // the quoted field name is used only in that error message. Lookups run in this order, so a
    // failure partway leaves the earlier fields already set.
    target.mLl_gen = Utils.findRequiredViewAsType(source, R.id.ll_user_details, "field 'mLl_gen'", LinearLayout.class);
    target.mIv_headImg = Utils.findRequiredViewAsType(source, R.id.iv_userDetail_icon_img, "field 'mIv_headImg'", ImageView.class);
    target.mTv_userName = Utils.findRequiredViewAsType(source, R.id.tv_userDetail_name, "field 'mTv_userName'", TextView.class);
    target.mTv_userDes1 = Utils.findRequiredViewAsType(source, R.id.tv_userDetail_des1, "field 'mTv_userDes1'", TextView.class);
    target.mTv_userDes2 = Utils.findRequiredViewAsType(source, R.id.tv_userDetail_des2, "field 'mTv_userDes2'", TextView.class);
    target.mLl_brokerInfor = Utils.findRequiredViewAsType(source, R.id.ll_userDetail_broker, "field 'mLl_brokerInfor'", LinearLayout.class);
    target.mTv_brokerFrontAddress = Utils.findRequiredViewAsType(source, R.id.tv_userDetail_workAddress, "field 'mTv_brokerFrontAddress'", TextView.class);
    target.mTv_brokerGood = Utils.findRequiredViewAsType(source, R.id.tv_userDetail_good, "field 'mTv_brokerGood'", TextView.class);
    target.mTv_plateNm = Utils.findRequiredViewAsType(source, R.id.tv_userDetail_plateNm, "field 'mTv_plateNm'", TextView.class);
    target.mIv_cricleImg1 = Utils.findRequiredViewAsType(source, R.id.tv_userDetail_cricleImages1, "field 'mIv_cricleImg1'", ImageView.class);
    target.mIv_cricleImg2 = Utils.findRequiredViewAsType(source, R.id.tv_userDetail_cricleImages2, "field 'mIv_cricleImg2'", ImageView.class);
    target.mIv_cricleImg3 = Utils.findRequiredViewAsType(source, R.id.tv_userDetail_cricleImages3, "field 'mIv_cricleImg3'", ImageView.class);
    target.mIv_cricleImg4 = Utils.findRequiredViewAsType(source, R.id.tv_userDetail_cricleImages4, "field 'mIv_cricleImg4'", ImageView.class);
    target.mTv_addSourceId = Utils.findRequiredViewAsType(source, R.id.tv_userDetail_addSourceId, "field 'mTv_addSourceId'", TextView.class);
    target.mLl_addSource = Utils.findRequiredViewAsType(source, R.id.ll_userDetail_addSource, "field 'mLl_addSource'", LinearLayout.class);
    target.mLl_messageAdd = Utils.findRequiredViewAsType(source, R.id.ll_userDetail_add_sendMessage, "field 'mLl_messageAdd'", LinearLayout.class);
    target.mTv_messgeAddTx = Utils.findRequiredViewAsType(source, R.id.tv_userDetail_add_sendMessage_tx, "field 'mTv_messgeAddTx'", TextView.class);
    target.mLl_calling = Utils.findRequiredViewAsType(source, R.id.ll_userDetail_callBroker, "field 'mLl_calling'", LinearLayout.class);
    target.mLl_homePage = Utils.findRequiredViewAsType(source, R.id.ll_userDetail_homepage, "field 'mLl_homePage'", LinearLayout.class);
    target.mRl_remark = Utils.findRequiredViewAsType(source, R.id.rl_userDetail_remarks, "field 'mRl_remark'", RelativeLayout.class);
    target.mIv_brokerImg = Utils.findRequiredViewAsType(source, R.id.iv_broker_auth, "field 'mIv_brokerImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDetailsActivity target = this.target;
    // A second call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // keeps the activity alive.
    this.target = null;

    // Clears exactly the fields set in the constructor, so the activity keeps no references to
    // these views after unbinding.
    target.mLl_gen = null;
    target.mIv_headImg = null;
    target.mTv_userName = null;
    target.mTv_userDes1 = null;
    target.mTv_userDes2 = null;
    target.mLl_brokerInfor = null;
    target.mTv_brokerFrontAddress = null;
    target.mTv_brokerGood = null;
    target.mTv_plateNm = null;
    target.mIv_cricleImg1 = null;
    target.mIv_cricleImg2 = null;
    target.mIv_cricleImg3 = null;
    target.mIv_cricleImg4 = null;
    target.mTv_addSourceId = null;
    target.mLl_addSource = null;
    target.mLl_messageAdd = null;
    target.mTv_messgeAddTx = null;
    target.mLl_calling = null;
    target.mLl_homePage = null;
    target.mRl_remark = null;
    target.mIv_brokerImg = null;
  }
}
