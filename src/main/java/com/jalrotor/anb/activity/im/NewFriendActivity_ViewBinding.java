/*
 * Attaches NewFriendActivity's scroll view, friend list and search bar fields to views looked up
 * by id. The root is the decor view unless a root is passed in, and unbind sets those fields back
 * to null. Every lookup is required, so a missing view or a view of another class throws an
 * exception that names the field.
 */
package com.jalrotor.anb.activity.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CusScrollView;
import com.jalrotor.anb.View.ListViewForScrollView;

public class NewFriendActivity_ViewBinding implements Unbinder {
  private NewFriendActivity target;

  @UiThread
  public NewFriendActivity_ViewBinding(NewFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFriendActivity_ViewBinding(NewFriendActivity target, View source) {
    this.target = target;

    target.mSc_newFriends = Utils.findRequiredViewAsType(source, R.id.sc_new_friends, "field 'mSc_newFriends'", CusScrollView.class);
    target.mLv_friends = Utils.findRequiredViewAsType(source, R.id.lv_new_friends, "field 'mLv_friends'", ListViewForScrollView.class);
    target.mRl_search = Utils.findRequiredViewAsType(source, R.id.rl_new_friend_search, "field 'mRl_search'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so afterwards the binding holds no
    // reference to the activity.
    this.target = null;

    target.mSc_newFriends = null;
    target.mLv_friends = null;
    target.mRl_search = null;
  }
}
