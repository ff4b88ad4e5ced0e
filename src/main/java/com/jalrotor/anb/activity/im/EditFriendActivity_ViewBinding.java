/*
 * Attaches the six views of EditFriendActivity to its fields by id and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as the root.
 * findRequiredViewAsType looks up each id under source and casts it, and the quoted field name is
 * used in the error it reports. unbind works only once, because target is set to null.
 */
package com.jalrotor.anb.activity.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrotor.anb.R;

public class EditFriendActivity_ViewBinding implements Unbinder {
    private EditFriendActivity target;

    @UiThread
    public EditFriendActivity_ViewBinding(EditFriendActivity target) {
        // The decor view is the root of the whole window, so every bound id is searched across the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditFriendActivity_ViewBinding(EditFriendActivity target, View source) {
        this.target = target;

        target.mBt_del = Utils.findRequiredViewAsType(source, R.id.bt_edit_fiend_del, "field 'mBt_del'", Button.class);
        target.mLl_remark = Utils.findRequiredViewAsType(source, R.id.ll_edit_friend_remark, "field 'mLl_remark'", LinearLayout.class);
        target.mTv_remark = Utils.findRequiredViewAsType(source, R.id.tv_edit_friend_remark, "field 'mTv_remark'", TextView.class);
        target.mCb_switch1 = Utils.findRequiredViewAsType(source, R.id.cb_switch_no1, "field 'mCb_switch1'", CheckBox.class);
        target.mCb_switch2 = Utils.findRequiredViewAsType(source, R.id.cb_switch_no2, "field 'mCb_switch2'", CheckBox.class);
        target.mLl_clearHistory = Utils.findRequiredViewAsType(source, R.id.ll_clear_chat_history, "field 'mLl_clearHistory'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditFriendActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBt_del = null;
        target.mLl_remark = null;
        target.mTv_remark = null;
        target.mCb_switch1 = null;
        target.mCb_switch2 = null;
        target.mLl_clearHistory = null;
    }
}
