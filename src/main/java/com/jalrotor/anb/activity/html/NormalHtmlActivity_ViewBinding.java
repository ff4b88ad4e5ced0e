/*
 * ButterKnife binder that fills NormalHtmlActivity's four @BindView fields from the view tree,
 * looking each one up by id and type, and clears them again on unbind.
 */
package com.jalrotor.anb.activity.html;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;

public class NormalHtmlActivity_ViewBinding implements Unbinder {
  private NormalHtmlActivity target;

  @UiThread
  public NormalHtmlActivity_ViewBinding(NormalHtmlActivity target) {
    // With no source given, the views are looked up under the window's decor view, so the layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NormalHtmlActivity_ViewBinding(NormalHtmlActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or of another type; the quoted text names
    // the field in that error.
    target.mIv_back = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'mIv_back'", ImageView.class);
    target.mTv_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_name, "field 'mTv_title'", TextView.class);
    target.mIv_share = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_share, "field 'mIv_share'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_broker_home_page, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalHtmlActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIv_back = null;
    target.mTv_title = null;
    target.mIv_share = null;
    target.mWebView = null;
  }
}
