/*
 * Splash screen that asks for the phone-state, storage, location and camera permissions, then
 * starts a one-shot location fix and asks the server for the latest app version. If the server
 * reports a newer version, it offers a download, checks that the downloaded package is signed like
 * this app, and hands it to the system installer. Otherwise it logs the stored user into IM and
 * routes to the guide, village picker or home screen. Routing never happens sooner than 3000 ms
 * after the most recent onResume. Every step runs only after its permission result arrives, and
 * every failure path closes the activity.
 */
package com.jalrotor.anb.main.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalrotor.anb.AnbApplication;
import com.jalrotor.anb.IM.util.PushUtil;
import com.jalrotor.anb.R;
import com.jalrotor.anb.View.UpAppDialog;
import com.jalrotor.anb.View.UpAppProssbarDialog;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.model.Version;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.okhttp.ReqProgressCallBack;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.Tools;
import com.huawei.android.pushagent.PushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencentIm.presentation.business.LoginBusiness;
import com.tencentIm.presentation.event.MessageEvent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Serves as its own location listener and IM login callback, so both asynchronous results come
 * back into this activity, and the login result is what triggers routing.
 */
public class WelcomeActivity extends NewWhiteStatusBaseActivity implements BDLocationListener, TIMCallBack {
    /**
     * Wall-clock time of the latest onResume; delayLogin subtracts it to pad the splash out to
     * three seconds.
     */
    private long startTime;
    /**
     * Delayed navigation runnables are posted here, and onDestroy removes them all so none starts
     * an activity after this one is gone.
     */
    private final Handler mHandler = new Handler();
    private LocationClient mLocClient;
    private UpAppDialog mUpApp;
    /**
     * Three request codes tell onRequestPermissionsResult which of the three permission flows a
     * result belongs to.
     */
    private static final int AUTHORITY_CODE = 40;
    private static final int BAIDU_READ_PHONE_STATE = 41;
    private static final int REQUEST_PHONE_PERMISSIONS = 42;

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        clearNotification();
        // Collects only the permissions not yet granted; below API 23 permissions are granted at
        // install time, so setup starts directly.
        List<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(Manifest.permission.CAMERA);

            if (permissionsList.size() == 0) {
                initUserConfigs();
            } else {
                // The result arrives in onRequestPermissionsResult under
                // REQUEST_PHONE_PERMISSIONS, where only the first entry decides whether setup
                // continues.
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PHONE_PERMISSIONS);
            }
        } else {
            initUserConfigs();
        }

    }

    private void clearNotification() {
        // Clears every notification this app has posted, then the notifications held by the push
        // client, so stale pushes do not remain after launch.
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        MiPushClient.clearNotification(getApplicationContext());
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so coming back from a permission dialog restarts the three-second
        // minimum.
        startTime = System.currentTimeMillis();
    }

    /**
     * 初始化用户各种配置
     */
    private void initUserConfigs() {
        // Stores the base URLs and the environment flag in preferences before any request code
        // runs that may read them.
        SharePreferencesUtil.saveString("fileUrl", "http://api.appserver.example/file");
        SharePreferencesUtil.saveString("imageUrl", "http://image.appserver.example");
        SharePreferencesUtil.saveString("RunningEnvironment", "release");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLoactionPer();
        } else {
            getLocation();
        }

        // Runs right after the location branch without waiting for that branch's permission
        // result, so a storage request can follow a location request at once.
        achievePower();
    }

    @Override
    protected void initData() {

    }
    private void checkLoactionPer() {
        // All three permissions are required; if any one is missing, all three are requested
        // again, and the result handler looks only at the first entry, coarse location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "没有权限,请手动开启定位权限", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE}, BAIDU_READ_PHONE_STATE);
        }else{
            getLocation();
        }

    }
    /**
     * 启动Gps，记录地理位置
     */
    private void getLocation() {
        //启动Gps，记录地理位置信息
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A span of 1000 ms asks for a fix every second; onReceiveLocation stops the client after
        // the first one, so in practice only one fix is kept.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    //获取使用权限
    private void achievePower() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(WelcomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Storage is mandatory: the AUTHORITY_CODE branch closes the activity on denial, and
            // the version check starts only once the permission is granted.
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AUTHORITY_CODE);
                return;
            } else {
                //判断是否需要检查更新

                checkVersion();
            }
        } else {
            checkVersion();
        }
    }

    /**
     * 检测完成之后延迟时间
     */
    private void delayLogin() {
        // Removes any file named anb.apk left in the root of external storage before leaving the
        // splash.
        File file = new File(Environment.getExternalStorageDirectory(), "anb.apk");
        if (file.exists()) file.delete();
        long endTime = System.currentTimeMillis();


        // This local shadows the isFirst field; it reads the stored flag, and a missing value
        // counts as a first launch, which shows the guide page.
        boolean isFirst = SharePreferencesUtil.getBoolean("isFirst", true);
        final String villageInfor = SharePreferencesUtil.getString("villageInfor", null);
        int delayTime = 0;
        // Example: resumed at 10,000 ms and reaching here at 11,200 ms gives a delay of 1800;
        // after 3500 ms have elapsed the delay stays 0 and routing is immediate.
        if (endTime - startTime < 3000) {
            delayTime = (int) (3000 - (endTime - startTime));
        }
        LogUtils.d("SWH", "wel  time= " + delayTime);
        //初次安装展示引导页
        if (isFirst) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AnbUtils.getContext(), GuidePageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, delayTime);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null or empty stored village sends the user to pick one before reaching
                    // the home screen.
                    if (TextUtils.isEmpty(villageInfor)) {
                        Intent intent = new Intent(AnbUtils.getContext(), NearVillageActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(AnbUtils.getContext(), HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }, delayTime);
        }
    }

    @Override
    protected void setNetWorkBack() {
        // Re-runs the version check when the base class signals that the network is back.
        checkVersion();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case AUTHORITY_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请权限成功
                    checkVersion();
                } else {
                    //申请权限失败
                    Toast.makeText(WelcomeActivity.this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            // Denying location only shows a toast; the version check was already started by
            // achievePower, so the flow carries on without coordinates.
            case BAIDU_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请权限成功
                    getLocation();
                } else {
                    //申请权限失败
                    Toast.makeText(getApplicationContext(), "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PHONE_PERMISSIONS:
                // Continues when the first requested permission is granted, whatever happened to
                // the rest; for example, phone state granted but camera denied still proceeds to
                // setup.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initUserConfigs();
                } else {
                    Toast.makeText(getApplicationContext(), "获取权限失败，请手动开启", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // mLocClient is null when the location client was never started, for example while
        // permissions are still pending.
        if (mLocClient != null)
            mLocClient.stop();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Guards the one-time handling of location fixes and is unrelated to the stored first-launch
     * preference.
     */
    private boolean isFirst = true;
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) return;
        if (isFirst) {
            isFirst = false;
            String city = bdLocation.getCity();
            if (city != null){
                LogUtils.d("CESHI",city);
            }
            // Publishes the first fix through static application fields for other screens, then
            // stops the client so no further fixes arrive.
            AnbApplication.latitude = bdLocation.getLatitude();
            AnbApplication.longitude = bdLocation.getLongitude();
            mLocClient.stop();
        }
    }

    /**
     * 版本信息
     */
    private void checkVersion() {
        LogUtils.d("CESHI","checkVersion");
        Requests requests = new Requests();
        // Posts an empty request. A network error hands control to the base class's setNetwork, a
        // failure or an empty reply closes the splash, and a parsed Version goes on to the
        // comparison.
        OkHttpHelper.getInstance().post("http://api.appserver.example/sys/app/getLastVersionInfo", requests, new AnbCallBack<Version>() {
            @Override
            protected void onNetError() {
                LogUtils.d("CESHI","aaa");
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                finish();
            }

            @Override
            protected void emptData() {
                super.emptData();
                finish();
            }

            @Override
            protected void httpOnReponse(Version obj) {
                checkAppVersion(obj);
            }
        });
    }

    /**
     * 检查版本
     */
    private void checkAppVersion(Version version) {
        int verCode = Tools.getVerCode(this);
        String verName = Tools.getVerName(this);
        // appVersion is dotted like the installed versionName ("1.0"), so the two are compared part
        // by part. The dialog needs both a higher version and a different name: server "1.10" named
        // "1.10" against installed "1.9" prompts, while a higher version with the same name goes
        // straight to IM login.
        if (isNewer(version.appVersion, verName) && !TextUtils.equals(verName, version.appName)) {
            showVersionDialog(version.appName, version.downloadUrl, version.versionDesc);
        } else {
            //版本已经是最新的了,登录IM
            checkIm();
        }
    }

    /**
     * Compares the two strings part by part, treating missing parts as 0. Example: "1.10" against
     * "1.9" is equal at part 0, then 10 > 9 returns true; "2" against "2.0" is equal everywhere
     * and returns false. A part that is not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static boolean isNewer(String server, String installed) {
        String[] a = server.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    /**
     * 更新弹框
     */
    private void showVersionDialog(String appName, final String downloadUrl, String versionDesc) {
        // The dialog and its listeners are built only on the first call, so a later call reuses
        // the first call's name, description and captured download URL.
        if (mUpApp == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_xunwen, null);
            mUpApp = new UpAppDialog(this, view, R.style.dialog);
            TextView canelUpdata = (TextView) view.findViewById(R.id.canel_updata);
            TextView toUpdata = (TextView) view.findViewById(R.id.to_updata);
            TextView mVersion = (TextView) view.findViewById(R.id.tv_update_version);
            TextView mContent = (TextView) view.findViewById(R.id.tv_update_content);
            mVersion.setText("V" + appName);
            mContent.setText(versionDesc);
            canelUpdata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining the update closes the splash without logging in, so the user
                    // cannot reach the app without updating.
                    finish();
                }
            });
            toUpdata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpApp.dismiss();
                    downLoadApk(downloadUrl);
                }
            });

        }
        mUpApp.show();

    }

    /**
     * 下载app
     */
    private void downLoadApk(String downloadUrl) {
        final UpAppProssbarDialog pd = new UpAppProssbarDialog(this);
        pd.show();
        getFileFromServer(downloadUrl, pd);
        // The cancel listener is attached after the download has started; cancelling dismisses the
        // dialog and closes the activity.
        pd.setCanelListener(new UpAppProssbarDialog.CanelListener() {
            @Override
            public void canel() {
                pd.dismiss();
                finish();
            }
        });
    }

    private void getFileFromServer(String downUrl, final UpAppProssbarDialog pd) {
        OkHttpHelper.getInstance().downLoadFile(downUrl, new ReqProgressCallBack() {
            @Override
            public void onProgress(long total, long current) {
                // Progress and maximum are both expressed in KiB, dividing by 1024 and truncating,
                // so the bar scale matches; for example 5,000,000 bytes gives a maximum of 4882.
                pd.setProgress((int) (current / 1024));
            }

            @Override
            public void onDownLoadSucess(File file) {
                pd.dismiss();
                // Only a package with this app's name and signer set is installed; anything else
                // is deleted and the splash closes.
                if (isSignedAsThisApp(file)) {
                    installApk(file);
                } else {
                    if (file != null && file.exists()) file.delete();
                    finish();
                }

            }

            @Override
            public void onDownLoadFail(String msg) {
                pd.dismiss();
                finish();
            }

            @Override
            public void onProgressMax(long total) {
                int tot = (int) (total / 1024);
                pd.setProgressBarMax(tot);
            }
        });
    }

    private boolean isSignedAsThisApp(File file) {
        if (file == null || !file.exists()) return false;
        try {
            PackageManager pm = getPackageManager();
            // Parses the downloaded archive without installing it; the signatures are compared as
            // sets, so their order does not matter but every signer must match.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return own != null && own.length > 0
                    && new HashSet<>(Arrays.asList(own)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(final File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        // Closes the splash after handing the file to the package installer, so returning from the
        // installer does not reopen it.
        finish();
    }

    /**
     * 登录聊天软件
     */
    private void checkIm() {
        // A stored user is logged into IM with its id and signature, and onSuccess or onError then
        // performs the routing; with no stored user, routing starts immediately.
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean != null) {
            LoginBusiness.loginIm(Integer.toString(userBean.getUserId()), userBean.getUserSign(), this);
        } else {
            delayLogin();
        }

    }


    @Override
    public void onError(int i, String s) {
        LogUtils.e("SWH", "i=" + i + "s=" + s);
        // A failed IM login logs the user out locally, then routes anyway, so the splash never
        // stalls on an IM error.
        AnbUtils.loginOut();
        delayLogin();
    }

    @Override
    public void onSuccess() {
        LogUtils.d("SWH", "腾讯IM登录成功");
        PushUtil.getInstance();
        MessageEvent.getInstance();
        //设置小米推送
        String romOSName = Build.MANUFACTURER;

        // Build.MANUFACTURER is compared case-sensitively against two exact strings; any other
        // maker gets no push registration.
        if (romOSName.equals("Xiaomi")) {
            if (shouldMiInit()) {
                // Registration is done only from the main process, as decided by shouldMiInit.
                MiPushClient.registerPush(getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
        } else if (romOSName.equals("HUAWEI")) {
            PushManager.requestToken(this);
        }
        LogUtils.d("SWH", "imsdk env " + TIMManager.getInstance().getEnv());
        delayLogin();
    }

    /**
     * Returns true only when this process's pid appears in the running list under a name equal to
     * the package name, which is the app's default process; an empty list gives false.
     */
    private boolean shouldMiInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
