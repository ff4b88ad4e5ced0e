/*
 * Binds the two annotated views of UserInforActivity. The constructors look up rl_userInfor_auth
 * and tv_userInfor_authName in the given view, or in the window's decor view by default, and
 * assign them to the activity's fields. unbind clears both fields and throws if it is called a
 * second time.
 */
package com.jalrotor.anb.activity.userInfor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;

public class UserInforActivity_ViewBinding implements Unbinder {
  private UserInforActivity target;

  @UiThread
  public UserInforActivity_ViewBinding(UserInforActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInforActivity_ViewBinding(UserInforActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if the id is absent or the view has
    // another type.
    target.mRl_auth = Utils.findRequiredViewAsType(source, R.id.rl_userInfor_auth, "field 'mRl_auth'", RelativeLayout.class);
    target.mTv_authName = Utils.findRequiredViewAsType(source, R.id.tv_userInfor_authName, "field 'mTv_authName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInforActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRl_auth = null;
    target.mTv_authName = null;
  }
}
