/*
 * Holds process-wide static state shared by screens and sets up libraries when the process starts.
 * onCreate runs AnbUtils.init first, then gives the Universal Image Loader its default
 * configuration, then stores the push registration id under Configs.DEVICE_TOKEN in shared
 * preferences. The village id, period number and pay mode are plain static fields behind
 * accessors; they start at 0 and last only as long as the process. The city id never varies.
 */
package com.jalrotor.anb;

import android.app.Application;

import com.jalrotor.anb.common.Configs;
import com.jalrotor.anb.common.RunningEnvironment;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

/**
 * 应用入口：进程内共享的状态与第三方库初始化
 */
public class AnbApplication extends Application {

    /*正式环境不打日志*/
    public static boolean isLine = "release".equals(RunningEnvironment.runningEnvironmentment);
    /*最近一次定位(bd09ll)，未定位时为默认位置*/
    public static double latitude = Configs.latitude;
    public static double longitude = Configs.longitude;

    /*正在支付/激活的小区及期数*/
    private static int villageID;
    private static int villageNum;
    /*微信支付往返期间保存PayActivity的模式*/
    private static int payMode;

    @Override
    public void onCreate() {
        super.onCreate();
        // First: everything else reads the context through AnbUtils.
        AnbUtils.init(this);
        // Any ImageLoader use elsewhere needs this init to have run first; the configuration is
        // built from the application context.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Every request sends this push token (Requests reads Configs.DEVICE_TOKEN).
        SharePreferencesUtil.saveString(Configs.DEVICE_TOKEN, PushAgent.getInstance(this).getRegistrationId());
    }

    public static int getVillageID() {
        return villageID;
    }

    public static void setVillageID(int villageID) {
        AnbApplication.villageID = villageID;
    }

    public static int getVillageNum() {
        return villageNum;
    }

    public static void setVillageNum(int villageNum) {
        AnbApplication.villageNum = villageNum;
    }

    public static int getPayMode() {
        return payMode;
    }

    public static void setPayMode(int payMode) {
        AnbApplication.payMode = payMode;
    }

    /*只服务上海*/
    public static Integer getCityId() {
        // Always Configs.SH_CITY_ID, whatever position latitude and longitude hold.
        return Configs.SH_CITY_ID;
    }
}
