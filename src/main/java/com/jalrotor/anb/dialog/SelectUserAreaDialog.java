/*
 * Shows a two-level variant of the address picker in a bottom dialog. The first wheel lists the
 * given CityAreaResponses, the second lists the subAddress children of the selected entry, and the
 * third wheel is hidden. Scrolling the first wheel rebuilds the second and resets it to the first
 * child, while scrolling the second only records the chosen child. Confirm reports the code and
 * name of both current entries and saves the positions that showDialog restores next time.
 */
package com.jalrotor.anb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.address.view.WheelView;
import com.jalrotor.anb.View.address.view.adapter.ListWheelAdapter;
import com.jalrotor.anb.View.address.view.myinterface.OnWheelChangedListener;
import com.jalrotor.anb.model.CityAreaResponses;

import java.util.List;

public class SelectUserAreaDialog implements OnWheelChangedListener,OnClickListener{

    private Context mContext;
    private final WheelView mViewProvince;
    private final WheelView mViewCity;
    private final WheelView mViewDistrict;
    private OnReceverInforListener onReceverInforListener;
    private final TextView  mBtnConfirm;
    private final TextView  mBtnCancel;
    /**
     * mScrolledDistrictPosition is never assigned here, so the saved district position stays 0.
     */
    private int mScrolledProvincePosition,mScrolledCityPosition,mScrolledDistrictPosition;
    private CityAreaResponses mCrrentArea;
    private CityAreaResponses mCurrentSubArea;
    private String mCurrentProviceName;
    private int mCurrentProviceNamePosition=0;
    private int mCurrentCityNamePosition=0;
    private int mCurrentDistrictNamePosition=0;
    private Dialog overdialog;
    private String[] mDatas;
    List<CityAreaResponses> mCityAreaList;
    public SelectUserAreaDialog(Activity context, List<CityAreaResponses> cityAreaResponsesList ) {
        this.mContext=context;
        this.mCityAreaList=cityAreaResponsesList;

        View overdiaView = View.inflate(mContext, R.layout.laypout_dialog_address, null);
        mViewProvince = (WheelView) overdiaView.findViewById(R.id.id_province);
        mViewCity = (WheelView) overdiaView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) overdiaView.findViewById(R.id.id_district);
        // The district wheel is hidden with GONE but still gets a listener, a visible-item count
        // and a position restore.
        mViewDistrict.setVisibility(View.GONE);
        mBtnConfirm = (TextView) overdiaView.findViewById(R.id.btn_confirm);
        mBtnCancel = (TextView) overdiaView.findViewById(R.id.btn_cancel);
        overdialog=new Dialog(mContext, R.style.dialog_lhp);
        overdialog.getWindow().setWindowAnimations(R.style.mystyle);//添加动画
        overdialog.setContentView(overdiaView);
        overdialog.setCanceledOnTouchOutside(false);
        setUpListener();
        setUpData();


    }



    private void setUpData() {

        // The list passed in must not be empty, because its first entry is the default before any
        // scrolling.
        mCrrentArea=mCityAreaList.get(0);
        mViewProvince.setViewAdapter(new ListWheelAdapter(mContext, mCityAreaList));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
    }
    /**
     * Holds the children of the current first-level entry, and second-wheel changes index into it.
     */
    private List<CityAreaResponses> mSubAreaList;

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mScrolledProvincePosition=pCurrent;
        mCrrentArea=mCityAreaList.get(pCurrent);
        // The first child becomes current, so every first-level entry needs a non-empty subAddress
        // or this get(0) throws.
        mCurrentSubArea=mCrrentArea.subAddress.get(0);
        mSubAreaList=mCrrentArea.subAddress;


        mViewCity.setViewAdapter(new ListWheelAdapter(mContext, (List)mSubAreaList));
        // Resets the second wheel to match mCurrentSubArea, which was just set to the first child.
        mViewCity.setCurrentItem(0);
    }



    /**
     * 监听
     */
    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }




    /**
     * 滑动监听  wheel是滑动 省  市  区 newvalue是滚动的选项参数（从0开始）
     * @param wheel
     * @param oldValue
     * @param newValue
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince){
            updateCities();
        }else if (wheel == mViewCity){
            // newValue indexes mSubAreaList, the list most recently put on the second wheel by
            // updateCities.
            mCurrentSubArea = mSubAreaList.get(newValue);
            mScrolledCityPosition=newValue;


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:

                if (onReceverInforListener!=null){
                    // Sends two code and name pairs, first level then second level, instead of the
                    // entry objects.
                    onReceverInforListener.selectItem(mCrrentArea.adcode,mCrrentArea.name,mCurrentSubArea.adcode,mCurrentSubArea.name);


                }
                mCurrentProviceNamePosition = mScrolledProvincePosition;
                mCurrentCityNamePosition =mScrolledCityPosition;
                mCurrentDistrictNamePosition =mScrolledDistrictPosition;
                overdialog.cancel();
                break;
            case R.id.btn_cancel:
                overdialog.cancel();
                break;
        }
    }



    /**
     * 回显地址
     */
    public interface OnReceverInforListener {
        public void selectItem(  String provinceCode,  String provinceName, String areaCode,  String areaName);//传递参数
    }

    public void setOnReceverInforListener(OnReceverInforListener onReceverInforListener) {
        this.onReceverInforListener = onReceverInforListener;
    }

    /**
     * Restores the saved positions, then shows the dialog and sets the window to full width,
     * content height and bottom gravity with no decor padding.
     */
    public void showDialog(){
        if (overdialog!=null){

            if (mViewProvince!=null){
                mViewProvince.setCurrentItem(mCurrentProviceNamePosition);
            }
            if (mViewCity!=null){
                mViewCity.setCurrentItem(mCurrentCityNamePosition);
            }
            if (mViewDistrict!=null){
                mViewDistrict.setCurrentItem(mCurrentDistrictNamePosition);
            }
            overdialog.show();
            Window win = overdialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setGravity(Gravity.BOTTOM);
            win.setAttributes(lp);

        }
    }
}
