/*
 * Connects each of the activity's eight view fields to the view with the matching id under a
 * source view, and unbind clears them again. A binding holds its activity only until unbind, so
 * unbind can succeed at most once.
 */
package com.jalrotor.anb.activity.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;

public class AddNewFriendActivity_ViewBinding implements Unbinder {
  private AddNewFriendActivity target;

  @UiThread
  public AddNewFriendActivity_ViewBinding(AddNewFriendActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddNewFriendActivity_ViewBinding(AddNewFriendActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a required id is missing or has the wrong type, and the
    // quoted field name appears in that error.
    target.mEt_input = Utils.findRequiredViewAsType(source, R.id.et_addFriend_input, "field 'mEt_input'", EditText.class);
    target.mIv_inputCanel = Utils.findRequiredViewAsType(source, R.id.iv_addFriend_input_canel, "field 'mIv_inputCanel'", ImageView.class);
    target.mLl_search = Utils.findRequiredViewAsType(source, R.id.ll_search_result, "field 'mLl_search'", LinearLayout.class);
    target.mIv_resultImg = Utils.findRequiredViewAsType(source, R.id.iv_search_result_img, "field 'mIv_resultImg'", ImageView.class);
    target.mTv_name = Utils.findRequiredViewAsType(source, R.id.tv_search_result_name, "field 'mTv_name'", TextView.class);
    target.mTv_phone = Utils.findRequiredViewAsType(source, R.id.tv_search_result_phone, "field 'mTv_phone'", TextView.class);
    target.mTv_hint = Utils.findRequiredViewAsType(source, R.id.tv_add_new_friend_hint, "field 'mTv_hint'", TextView.class);
    target.mTv_noResult = Utils.findRequiredViewAsType(source, R.id.tv_search_noResult, "field 'mTv_noResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNewFriendActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views once unbound.
    target.mEt_input = null;
    target.mIv_inputCanel = null;
    target.mLl_search = null;
    target.mIv_resultImg = null;
    target.mTv_name = null;
    target.mTv_phone = null;
    target.mTv_hint = null;
    target.mTv_noResult = null;
  }
}
