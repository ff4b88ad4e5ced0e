/*
 * Binds Auth1Activity's two clickable rows and two status labels to their layout views and clears
 * them on unbind. The one-argument constructor searches the activity's window decor view, and each
 * lookup is required and typed, so a missing or mismatched view fails at bind time.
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

public class Auth1Activity_ViewBinding implements Unbinder {
  private Auth1Activity target;

  @UiThread
  public Auth1Activity_ViewBinding(Auth1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Auth1Activity_ViewBinding(Auth1Activity target, View source) {
    this.target = target;

    target.mLl_authBroker = Utils.findRequiredViewAsType(source, R.id.ll_broker_auth, "field 'mLl_authBroker'", LinearLayout.class);
    target.mLl_authYz = Utils.findRequiredViewAsType(source, R.id.ll_auth_yz, "field 'mLl_authYz'", LinearLayout.class);
    target.mTv_brokerAuth = Utils.findRequiredViewAsType(source, R.id.tv_auth_broker, "field 'mTv_brokerAuth'", TextView.class);
    target.mTv_yzAuth = Utils.findRequiredViewAsType(source, R.id.tv_auth_yz, "field 'mTv_yzAuth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Auth1Activity target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLl_authBroker = null;
    target.mLl_authYz = null;
    target.mTv_brokerAuth = null;
    target.mTv_yzAuth = null;
  }
}
