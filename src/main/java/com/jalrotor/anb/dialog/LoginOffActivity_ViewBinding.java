/*
 * Binds and clears the two TextView fields of LoginOffActivity by view id. The one-argument
 * constructor searches the activity's decor view. unbind nulls both fields and the target
 * reference, so a second unbind throws IllegalStateException.
 */
package com.jalrotor.anb.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;

public class LoginOffActivity_ViewBinding implements Unbinder {
  private LoginOffActivity target;

  @UiThread
  public LoginOffActivity_ViewBinding(LoginOffActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginOffActivity_ViewBinding(LoginOffActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing from the
    // layout or the view is not a TextView.
    target.mTv_loginOffHint = Utils.findRequiredViewAsType(source, R.id.tv_loginoff_hint, "field 'mTv_loginOffHint'", TextView.class);
    target.mTv_loginOffConfirm = Utils.findRequiredViewAsType(source, R.id.tv_loginoff_confirm, "field 'mTv_loginOffConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginOffActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv_loginOffHint = null;
    target.mTv_loginOffConfirm = null;
  }
}
