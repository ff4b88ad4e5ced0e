/*
 * Binds the three @BindView fields of NearVillageActivity. The constructor looks up each view by
 * id under the given view, by default the window's decor view, and fails if a view is missing or
 * of the wrong type. unbind clears the fields and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.jalrotor.anb.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;

public class NearVillageActivity_ViewBinding implements Unbinder {
  private NearVillageActivity target;

  @UiThread
  public NearVillageActivity_ViewBinding(NearVillageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NearVillageActivity_ViewBinding(NearVillageActivity target, View source) {
    this.target = target;

    target.mLv_village = Utils.findRequiredViewAsType(source, R.id.lv_near_village, "field 'mLv_village'", AutoListView.class);
    target.mLl_userVillage = Utils.findRequiredViewAsType(source, R.id.ll_usersVillage, "field 'mLl_userVillage'", LinearLayout.class);
    target.mLl_search = Utils.findRequiredViewAsType(source, R.id.ll_nearVillage_search, "field 'mLl_search'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearVillageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so a repeated call meets the exception above.
    this.target = null;

    target.mLv_village = null;
    target.mLl_userVillage = null;
    target.mLl_search = null;
  }
}
