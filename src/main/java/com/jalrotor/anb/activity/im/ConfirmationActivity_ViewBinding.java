/*
 * Binds ConfirmationActivity's clear-input icon, name input box and switch checkbox to views found
 * by id. The root is the window's decor view unless another root is given, and the fields are
 * nulled on unbind. Each lookup is required, so a missing id or a view of the wrong class fails
 * with an exception that names the field.
 */
package com.jalrotor.anb.activity.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CusEditText;

public class ConfirmationActivity_ViewBinding implements Unbinder {
  private ConfirmationActivity target;

  @UiThread
  public ConfirmationActivity_ViewBinding(ConfirmationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmationActivity_ViewBinding(ConfirmationActivity target, View source) {
    this.target = target;

    target.mIv_clearInput = Utils.findRequiredViewAsType(source, R.id.iv_confirmation_canel, "field 'mIv_clearInput'", ImageView.class);
    target.mEt_input = Utils.findRequiredViewAsType(source, R.id.et_confirmation_name, "field 'mEt_input'", CusEditText.class);
    target.mCb_switch = Utils.findRequiredViewAsType(source, R.id.cb_switch, "field 'mCb_switch'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmationActivity target = this.target;
    // A second unbind finds the target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIv_clearInput = null;
    target.mEt_input = null;
    target.mCb_switch = null;
  }
}
