/*
 * Shows a centred, cancellable hint dialog as soon as it is constructed, with a footer button
 * whose use depends on which activity opened it. The hint text is always shown; the footer is
 * hidden for three activities and shown with a "去认证" button for EliteCircleActivity. Pressing that
 * button runs the callback set with registOnClickConfirm and then dismisses the dialog. The
 * callback can therefore be registered after construction, as long as it is set before the click.
 */
package com.jalrotor.anb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.auth.Auth1Activity;
import com.jalrotor.anb.activity.eliteCircle.EliteCircleActivity;
import com.jalrotor.anb.activity.im.EditFriendActivity;
import com.jalrotor.anb.main.activity.HomeActivity;

public class HintDialog implements View.OnClickListener {
    private OnClickConfirm mOnClickConfirm;
    private final Dialog dialog;

    public HintDialog(Activity context, String hint) {
        dialog = new Dialog(context, R.style.custom_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
        TextView tv_hint = (TextView) contentView.findViewById(R.id.tv_dialog_hint);
        LinearLayout mhintfoot = (LinearLayout) contentView.findViewById(R.id.ll_dialoghint);
        TextView confirm = (TextView) contentView.findViewById(R.id.tv_dialog_hintbt);
        // For an activity not listed here, the footer keeps its layout's default visibility and
        // the button gets no listener, so onClick never runs for it.
        if (context instanceof Auth1Activity) {
            mhintfoot.setVisibility(View.GONE);
        } else if (context instanceof HomeActivity) {
            mhintfoot.setVisibility(View.GONE);
        } else if (context instanceof EditFriendActivity) {
            mhintfoot.setVisibility(View.GONE);
        } else if (context instanceof EliteCircleActivity) {
            mhintfoot.setVisibility(View.VISIBLE);
            confirm.setText("去认证");
            confirm.setOnClickListener(this);
        }
        tv_hint.setText(hint);
        /*拿到对话框的窗口属性*/
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        /*设置对话框的位置*/
        localLayoutParams.gravity = Gravity.CENTER;
        /*获取对话框的宽高*/
        int width = localLayoutParams.width;
        int height = localLayoutParams.height;
        /*设置对话框的宽高*/
        localLayoutParams.width = width;
        localLayoutParams.height = height;
        /*应用设置的属性*/
        dialog.onWindowAttributesChanged(localLayoutParams);
        /*设置软键盘输入模式*/
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        /*设置手机返回事件*/
        dialog.setCancelable(true);
        /*指定是否可以通过区域外触摸关闭对话框*/
        dialog.setCanceledOnTouchOutside(true);
        /*为Dialog添加自定义view*/
        dialog.setContentView(contentView);
        // Because the dialog is shown here, the caller never calls show(); keeping the instance is
        // only needed to register the confirm callback.
        dialog.show();
    }

    /*设置当点击确定按钮的回调*/
    public void registOnClickConfirm(OnClickConfirm onClickConfirm) {
        this.mOnClickConfirm = onClickConfirm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_hintbt:
                // The callback is optional; the dialog is dismissed whether or not one was
                // registered.
                if (mOnClickConfirm != null) {
                    mOnClickConfirm.onConfirm();
                }
                dialog.dismiss();
                break;
        }
    }
}
