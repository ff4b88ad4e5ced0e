/*
 * Builds a centered, wrap-content loading dialog from the loading style and layout. The caller
 * must show it and later dismiss it in code.
 */
package com.jalrotor.anb.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.jalrotor.anb.R;

public class DialogUtil {

	public static Dialog createProgressBarDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		View view = View.inflate(context, R.layout.layout_loading,
                null);
		WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.CENTER;
		localLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.setCanceledOnTouchOutside(false);
		// Neither the back key nor a tap outside closes it, so a missed dismiss leaves the screen
		// blocked.
		dialog.setCancelable(false);
		dialog.setContentView(view);
		return dialog;
	}

}
