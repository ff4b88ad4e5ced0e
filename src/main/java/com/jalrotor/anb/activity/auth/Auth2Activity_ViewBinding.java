/*
 * Looks up Auth2Activity's village heading and contact label by id, using the window decor view as
 * the default search root, and nulls them on unbind.
 */
package com.jalrotor.anb.activity.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;

public class Auth2Activity_ViewBinding implements Unbinder {
  private Auth2Activity target;

  @UiThread
  public Auth2Activity_ViewBinding(Auth2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Auth2Activity_ViewBinding(Auth2Activity target, View source) {
    this.target = target;

    target.mTv_authVillage = Utils.findRequiredViewAsType(source, R.id.tv_auth_village, "field 'mTv_authVillage'", TextView.class);
    target.mTv_cotantBroker = Utils.findRequiredViewAsType(source, R.id.tv_auth_cotant_broker, "field 'mTv_cotantBroker'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Auth2Activity target = this.target;
    // A second unbind finds target already null and throws, because target is cleared before the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv_authVillage = null;
    target.mTv_cotantBroker = null;
  }
}
