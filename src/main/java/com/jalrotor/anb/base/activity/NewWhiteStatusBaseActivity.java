/*
 * Styles the status bar for a light page and moves page content below it. initStatusBar first
 * tries a reflective vendor flag for dark status icons and, only if that throws, the standard API
 * 23 light-status-bar flags, which also measure statusBarHeight. It then applies statusBarHeight
 * as the top margin of the view with id activity_content, so the height must be set before that
 * margin step.
 */
package com.jalrotor.anb.base.activity;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.jalrotor.anb.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class NewWhiteStatusBaseActivity extends BaseActivity {
    /**
     * Stays 0 unless setNorStatusBarBg measured it, which happens only on API 23+ when the
     * platform status_bar_height dimen exists.
     */
    protected int statusBarHeight;

    @Override
    protected <T> T setTitle() {
        // Yields null whatever T the caller expects.
        return null;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initStatusBar() {
        initSelectStatusBar();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initSelectStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上版本
           // Returns false only when a reflective step throws, so whenever the vendor flag is
           // applied the standard flags and the height measurement are skipped.
           if (!setMiuiStatusBarDarkMode(this, true)){
               setNorStatusBarBg();
           }
        } else {  //5.0以下版本
            setNorStatusBarBg();
        }
        setStatusBarMarg();
    }

    private void setStatusBarMarg(){
        // Needs a view with this id whose params are FrameLayout.LayoutParams, present when this
        // runs.
        View mLl_content = findViewById(R.id.activity_content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上版本
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLl_content.getLayoutParams();
            // For a 72 px status bar, content starts 72 px down, clearing the bar that
            // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lets it draw under.
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            mLl_content.setLayoutParams(layoutParams);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        boolean isDark = true;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            // MIUI 专有的状态栏深色模式标志，通过反射设置
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // darkmode picks whether the flag or 0 is the first argument; the flag is always the
            // second.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            activity.getWindow().setStatusBarColor(getResources().getColor(R.color.app_status_bar_bg));
        } catch (Exception e) {
            e.printStackTrace();
            isDark = false;
        }
        return isDark;
    }

    private void setNorStatusBarBg(){
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so below that nothing changes,
        // including on the pre-5.0 branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && resourceId > 0) {//6.0及以上版本
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.app_status_bar_bg));
        }
    }

    protected void exit() {
        finish();
    }
}
