/*
 * Binds Auth3Activity's village list, heading, contact label and request block by id, searching
 * the activity's window decor view by default, and releases all four on unbind.
 */
package com.jalrotor.anb.activity.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.ListViewForScrollView;

public class Auth3Activity_ViewBinding implements Unbinder {
  private Auth3Activity target;

  @UiThread
  public Auth3Activity_ViewBinding(Auth3Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Auth3Activity_ViewBinding(Auth3Activity target, View source) {
    this.target = target;

    // Required lookups fail at once if an id is missing from the layout or the view has another
    // type, for example a list that is not a ListViewForScrollView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_authVillages, "field 'listView'", ListViewForScrollView.class);
    target.mTv_authVillage = Utils.findRequiredViewAsType(source, R.id.tv_auth_village, "field 'mTv_authVillage'", TextView.class);
    target.mTv_cotantBroker = Utils.findRequiredViewAsType(source, R.id.tv_auth_cotant_broker, "field 'mTv_cotantBroker'", TextView.class);
    target.mLl_toAuthYz = Utils.findRequiredViewAsType(source, R.id.ll_toYzAuth, "field 'mLl_toAuthYz'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Auth3Activity target = this.target;
    // Clearing target first makes repeated unbind calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.mTv_authVillage = null;
    target.mTv_cotantBroker = null;
    target.mLl_toAuthYz = null;
  }
}
