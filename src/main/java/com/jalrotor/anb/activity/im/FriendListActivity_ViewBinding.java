/*
 * Binds the activity's seven view fields by id and clears them again on unbind. The one-argument
 * constructor searches under the activity window's decor view; the two-argument one looks up each
 * id under the given root and casts it, passing the field name for the error raised when a view is
 * missing or of another type. unbind nulls the stored target first, so a second call throws
 * IllegalStateException, and afterwards every bound field on the activity is null and must not be
 * used.
 */
package com.jalrotor.anb.activity.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CusScrollView;
import com.jalrotor.anb.View.ListViewForScrollView;

public class FriendListActivity_ViewBinding implements Unbinder {
  private FriendListActivity target;

  @UiThread
  public FriendListActivity_ViewBinding(FriendListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendListActivity_ViewBinding(FriendListActivity target, View source) {
    this.target = target;

    target.mLv_frindList = Utils.findRequiredViewAsType(source, R.id.lv_friendList, "field 'mLv_frindList'", ListViewForScrollView.class);
    target.mLv_searchIndex = Utils.findRequiredViewAsType(source, R.id.lv_search_index, "field 'mLv_searchIndex'", ListView.class);
    target.mSc_friend = Utils.findRequiredViewAsType(source, R.id.sc_friendlist, "field 'mSc_friend'", CusScrollView.class);
    target.mLl_newFriend = Utils.findRequiredViewAsType(source, R.id.ll_new_friends, "field 'mLl_newFriend'", LinearLayout.class);
    target.mLl_brokers = Utils.findRequiredViewAsType(source, R.id.ll_friends_broker, "field 'mLl_brokers'", LinearLayout.class);
    target.mTv_newFriendsNum = Utils.findRequiredViewAsType(source, R.id.tv_new_friends_num, "field 'mTv_newFriendsNum'", TextView.class);
    target.mRl_search = Utils.findRequiredViewAsType(source, R.id.rl_friend_list, "field 'mRl_search'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLv_frindList = null;
    target.mLv_searchIndex = null;
    target.mSc_friend = null;
    target.mLl_newFriend = null;
    target.mLl_brokers = null;
    target.mTv_newFriendsNum = null;
    target.mRl_search = null;
  }
}
