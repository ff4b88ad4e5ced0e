/*
 * Hosts two switchable tabs of community lists, a hot list and a nearby list, each held in its own
 * support fragment inside fl_village and tagged with its class name. initData starts location
 * first, asking for runtime permissions on API 23 and above, and then shows the hot fragment,
 * which matches the default isHotVillage = true. Header clicks go through onClick to hotVillage or
 * nearVillage, which hide one fragment and then add or show the other. The first location fix is
 * written to the static latitude and longitude on AnbApplication, and then the client is stopped.
 * Back presses and activity results are routed to whichever fragment isHotVillage marks as
 * current.
 */
package com.jalrotor.anb.housingResources.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalrotor.anb.AnbApplication;
import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.housingResources.fragment.NewHotVillageV4Fragment;
import com.jalrotor.anb.housingResources.fragment.NewNearVillageV4Fragment;
import com.jalrotor.anb.util.AnbUtils;

//热门小区||附近小区
public class NewVillageActivity extends NewWhiteStatusBaseActivity implements BDLocationListener{

    private TextView mTv_headHotVillage;
    private TextView mTv_headNearVillage;
    private ImageView mIv_back;
    private ImageView mIv_search;

    /**
     * Also decides which fragment receives activity results and back presses; the tab methods act
     * only when it differs from the requested tab, so tapping the current tab again does nothing.
     */
    private boolean isHotVillage = true; //判断当前是热门小区还是附近小区

    /**
     * Cleared after the first non-null fix in onReceiveLocation, so the coordinates are stored and
     * the client stopped only once.
     */
    private boolean isFirstLocation=true;
    /**
     * Created only in userLoaction, so it stays null while location permission has not been
     * granted; onDestroy checks for that.
     */
    private LocationClient mLocClient;

    private NewHotVillageV4Fragment mHotVillageFragment;//热门小区Fragment

    /**
     * Assigned in initData; tab switching and onActivityResult use it, so they depend on initData
     * having run first.
     */
    private FragmentManager supportFragmentManager;

    private NewNearVillageV4Fragment mNearVillageFragment;//附近小区Fragment

    /**
     * Request code for the search screen; its result is not handled here but forwarded to the
     * current tab's fragment.
     */
    private static final  int SEARCH_REQUEST_CODE=3001;

    /**
     * Request code for the three-permission request, matched in onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 3002;

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_new_village);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        initHeadView();

    }

    private void initHeadView() {
        mTv_headHotVillage = (TextView) findViewById(R.id.tv_head_hot_village);
        mTv_headNearVillage = (TextView) findViewById(R.id.tv_head_near_village);
        mIv_back = (ImageView) findViewById(R.id.iv_new_village_back);
        mIv_search= (ImageView) findViewById(R.id.iv_new_village_search);
    }

    @Override
    protected void initListener() {

        // All four header views share onClick, which dispatches on the clicked view's id.
        mTv_headHotVillage.setOnClickListener(this);
        mTv_headNearVillage.setOnClickListener(this);
        mIv_back.setOnClickListener(this);
        mIv_search.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_new_village_back:
                onBack();
                break;

            //热门小区
            case R.id.tv_head_hot_village:
                hotVillage();
                break;

            //附近小区
            case R.id.tv_head_near_village:
                nearVillage();
                break;

            case R.id.iv_new_village_search:
                toSearchAct();

                break;
        }
    }

    /**
     * Started for a result so that what the search screen returns reaches onActivityResult and,
     * through it, the fragment of the current tab.
     */
    private void toSearchAct() {
        Intent intent=new Intent(AnbUtils.getContext(), NewHomeSearchActivity.class);
        intent.putExtra("model",3);
        startActivityForResult(intent, SEARCH_REQUEST_CODE);
    }



    /**
     * Switches to the nearby tab: the hot fragment's popups are dismissed first so none stay over
     * a hidden fragment, the highlight moves to the nearby header, and the nearby fragment is
     * added on first use or simply shown when the manager already holds it.
     */
    private void nearVillage() {
        if(isHotVillage==true){
            if(mHotVillageFragment!=null){
                mHotVillageFragment.dimissAllPop();
            }
            isHotVillage=false;
            mTv_headNearVillage.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_frame_fed533_bt_bg));
            mTv_headHotVillage.setBackgroundDrawable(null);

            // The tag lookup tells whether a nearby fragment is already in the manager, including
            // one restored after the activity was recreated.
            NewNearVillageV4Fragment nearVillageV4Fragment  = (NewNearVillageV4Fragment) supportFragmentManager.findFragmentByTag("NewNearVillageV4Fragment");

            FragmentTransaction mFragmentTransaction1 = supportFragmentManager.beginTransaction();
            if(nearVillageV4Fragment==null){
                if(mNearVillageFragment==null){
                    mNearVillageFragment=new NewNearVillageV4Fragment();
                }
                mFragmentTransaction1.hide(mHotVillageFragment);
                mFragmentTransaction1.add(R.id.fl_village,mNearVillageFragment,"NewNearVillageV4Fragment");
                mFragmentTransaction1.show(mNearVillageFragment).commit();
            }else{
                if(mHotVillageFragment==null){
                    mHotVillageFragment=new NewHotVillageV4Fragment();
                }
                mFragmentTransaction1.hide(mHotVillageFragment).show(nearVillageV4Fragment).commit();
            }
        }
    }


    /**
     * Mirror of nearVillage for the hot tab: dismisses the nearby fragment's popups, moves the
     * highlight, then adds or shows the hot fragment while hiding the nearby one.
     */
    private void hotVillage() {


        if(isHotVillage==false){
            if(mNearVillageFragment!=null){
                mNearVillageFragment.dimissAllPop();
            }

            isHotVillage=true;
            mTv_headHotVillage.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_fed533_bt_bg_left));
            mTv_headNearVillage.setBackgroundDrawable(null);
            // The tag lookup decides between adding the hot fragment and only showing the instance
            // the manager already holds.
            NewHotVillageV4Fragment hotVillageV4Fragment= (NewHotVillageV4Fragment) supportFragmentManager.findFragmentByTag("NewHotVillageV4Fragment");

            FragmentTransaction mFragmentTransaction2 = supportFragmentManager.beginTransaction();
            if(hotVillageV4Fragment==null){
                if(mHotVillageFragment==null){
                    mHotVillageFragment=new NewHotVillageV4Fragment();
                }
                mFragmentTransaction2.hide(mNearVillageFragment);
                mFragmentTransaction2.add(R.id.fl_village,mHotVillageFragment,"NewHotVillageV4Fragment");
                mFragmentTransaction2.show(mHotVillageFragment).commit();
            }else{
                if(mNearVillageFragment==null){
                    mNearVillageFragment=new NewNearVillageV4Fragment();
                }
                mFragmentTransaction2.hide(mNearVillageFragment).show(hotVillageV4Fragment).commit();
            }
        }
    }


    @Override
    protected void initData() {
        // Runtime permissions exist only from API 23; on lower versions they are granted at
        // install, so location starts directly.
        if(Build.VERSION.SDK_INT >= 23){
            checkLoactionPer();
        }else{
            userLoaction();
        }
        supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = supportFragmentManager.beginTransaction();

        // The hot tab is added first, or reused if already restored, matching the default isHotVillage = true.
        mNearVillageFragment=(NewNearVillageV4Fragment) supportFragmentManager.findFragmentByTag("NewNearVillageV4Fragment");
        // A nearby fragment restored after recreation is hidden so that only the hot tab is
        // visible, in line with isHotVillage starting as true.
        if(mNearVillageFragment!=null){
            mFragmentTransaction.hide(mNearVillageFragment);
        }
        mHotVillageFragment=(NewHotVillageV4Fragment) supportFragmentManager.findFragmentByTag("NewHotVillageV4Fragment");
        if(mHotVillageFragment==null){
            mHotVillageFragment=new NewHotVillageV4Fragment();
            mFragmentTransaction.add(R.id.fl_village, mHotVillageFragment, "NewHotVillageV4Fragment");
        }
        mFragmentTransaction.show(mHotVillageFragment).commit();
    }

    /***** Android  6.0  请求定位权限处理 *****/
    private void checkLoactionPer() {
        // If any of the three permissions is missing, a toast is shown and all three are
        // requested; location then starts only from onRequestPermissionsResult once access is
        // granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(),"没有权限,请手动开启定位权限",Toast.LENGTH_SHORT).show();
            // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE},
                    BAIDU_READ_PHONE_STATE);
        } else {
            userLoaction();
        }

    }

    private void userLoaction() {

        // 定位初始化
        mLocClient = new LocationClient(this);
        // The activity itself is the listener, so every fix arrives in onReceiveLocation.
        mLocClient.registerLocationListener(this);

        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否打开gps进行定位
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // Requests repeat every 1000 ms, but onReceiveLocation stops the client after the first
        // non-null fix.
        option.setScanSpan(1000);//设置发起定位请求的间隔

        //设置locationClientOption
        mLocClient.setLocOption(option);
        //开启定位
        mLocClient.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result goes only to the fragment of the current tab, found by its tag; if that
        // fragment is not found, nothing is forwarded, and super is still called afterwards.
        if(isHotVillage){
            NewHotVillageV4Fragment hotVillageV4Fragment=(NewHotVillageV4Fragment) supportFragmentManager.findFragmentByTag("NewHotVillageV4Fragment");
            if(hotVillageV4Fragment!=null){
                hotVillageV4Fragment.onActivityResult(requestCode,resultCode,data);
            }
        }else{
            NewNearVillageV4Fragment nearVillageV4Fragment= (NewNearVillageV4Fragment) supportFragmentManager.findFragmentByTag("NewNearVillageV4Fragment");
            if(nearVillageV4Fragment!=null){
                nearVillageV4Fragment.onActivityResult(requestCode,resultCode,data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null fix is ignored and leaves isFirstLocation set, so the next fix is used instead.
        if(bdLocation!=null){

            if (isFirstLocation){
                isFirstLocation=false;
                AnbApplication.latitude = bdLocation.getLatitude();
                AnbApplication.longitude = bdLocation.getLongitude();
                mLocClient.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client if location was ever started, for example when the activity closes
        // before the first fix arrives.
        if (mLocClient != null){
            mLocClient.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Location starts when the first requested permission, coarse location, is
                // granted; an empty result array, as when the request is interrupted, takes the
                // denial branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                    //这里进行授权被允许的处理
                    userLoaction();
                } else {
                    //用户不允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                    //这里进行权限被拒绝的处理
                    Toast.makeText(getApplicationContext(), "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onBack() {
        // The activity closes only when the current tab's fragment is null or its dimissAllPop
        // returns false; when dimissAllPop returns true, for example because it closed an open
        // popup, the press is consumed.
        if (isHotVillage ? !(mHotVillageFragment!=null && mHotVillageFragment.dimissAllPop()) : !(mNearVillageFragment!=null && mNearVillageFragment.dimissAllPop())){
            super.onBack();
        }
    }
}
