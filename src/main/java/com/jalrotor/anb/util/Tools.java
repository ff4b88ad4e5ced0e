/*
 * Static UI and formatting helpers: decimal formatting, sizing a drop-down popup, showing and
 * hiding the soft keyboard, and reading the app's version. The keyboard helpers remember the last
 * input they focused, so closeKeyboard can find its window.
 */
package com.jalrotor.anb.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Tools {
    // 最后一次弹出键盘的输入框，closeKeyboard 用它的 window token
    private static WeakReference<View> sInputView;

    public static String formatDoublr(String pattern, double value) {
        // US symbols keep "." as the decimal separator on every device locale; "0.00" with 1234.5
        // gives "1234.50".
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    // toWan：元转换成万
    public static String formatDoublr(String pattern, double value, boolean toWan) {
        // 1250000 with "0.00" gives "125.00".
        return formatDoublr(pattern, toWan ? value / 10000 : value);
    }

    public static void showPopupForHW(Activity activity, PopupWindow popup, View anchor) {
        showPopupForHW(activity, popup, 0, 0, anchor);
    }

    // 7.0 以上 MATCH_PARENT 的 popup 用 showAsDropDown 会盖住 anchor，需要算出高度
    public static void showPopupForHW(Activity activity, PopupWindow popup, int xoff, int yoff, View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The height runs from the anchor's bottom to the screen's bottom: 1920 - 300 - 0 =
            // 1620 for an anchor ending at 300.
            popup.setHeight(activity.getResources().getDisplayMetrics().heightPixels - rect.bottom - yoff);
        }
        popup.showAsDropDown(anchor, xoff, yoff);
    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Asks for the keyboard through the window's soft input mode rather than the input
        // manager.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        sInputView = new WeakReference<View>(editText);
    }

    public static void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) AnbUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        sInputView = new WeakReference<View>(editText);
    }

    public static void closeKeyboard() {
        // No remembered view, or one already collected, makes this do nothing.
        View view = sInputView == null ? null : sInputView.get();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) AnbUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getVerCode(Context context) {
        try {
            // Any failure gives 0 here, and getVerName gives an empty name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
