/*
 * Shows a dialog anchored to the bottom of the screen with three linked wheels for picking a
 * province, a city and a district from a tree of CityAreaResponses, where each entry's subAddress
 * holds the level below it. The constructor flattens that tree into two maps keyed by adcode,
 * builds the wheels and fills them. Scrolling the province wheel reloads the city wheel, which in
 * turn reloads the district wheel, so the lower wheels follow the item above them. Confirm hands
 * the three current entries to the listener and saves the scrolled positions, and showDialog
 * restores those positions the next time it runs.
 */
package com.jalrotor.anb.dialog;

import android.app.Activity;
import android.app.Dialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectUserAdressDialog implements OnWheelChangedListener,OnClickListener{

    private final String TAG=SelectUserAdressDialog.class.getSimpleName();
    private Activity mContext;
    private final WheelView mViewProvince;
    private final WheelView mViewCity;
    private final WheelView mViewDistrict;
    private List<CityAreaResponses> mCityList;
    private OnReceverInforListener onReceverInforListener;

    private final TextView  mBtnConfirm;
    private final TextView  mBtnCancel;
    /**
     * Updated while the wheels scroll and copied into the mCurrent*NamePosition fields only on
     * confirm, so cancelling leaves the positions that showDialog restores unchanged.
     */
    private int mScrolledProvincePosition,mScrolledCityPosition,mScrolledDistrictPosition;
    private List<CityAreaResponses> mDistrictList;
    private List<CityAreaResponses> mProvice;
    private CityAreaResponses mCurrentArea;
    private CityAreaResponses mCurrentProvice;
    private CityAreaResponses mCurrentCity;
    private int mCurrentProviceNamePosition=0;
    private int mCurrentCityNamePosition=0;
    private int mCurrentDistrictNamePosition=0;
    private Dialog overdialog;
    private String[] mDatas;
    /**
     * mCity maps a province adcode to that province's city list, and mDistrict maps a city adcode
     * to its district list. If two entries share an adcode, the later put replaces the earlier
     * list.
     */
    private Map<String, List<CityAreaResponses>> mCity=new HashMap<>();
    private Map<String, List<CityAreaResponses>> mDistrict=new HashMap<>();

    public SelectUserAdressDialog(Activity context, List<CityAreaResponses> countryArea) {
        this.mContext=context;
        this.mProvice=countryArea;
        // The inner loop reads each province's subAddress, so every province passed in needs a
        // non-null city list.
        for (CityAreaResponses cityAreaResponses:countryArea){
            mCity.put(cityAreaResponses.adcode,cityAreaResponses.subAddress);
            for (CityAreaResponses cityArea:cityAreaResponses.subAddress){
                mDistrict.put(cityArea.adcode,cityArea.subAddress);
            }
        }
        View overdiaView = View.inflate(mContext, R.layout.laypout_dialog_address, null);
        mViewProvince = (WheelView) overdiaView.findViewById(R.id.id_province);
        mViewCity = (WheelView) overdiaView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) overdiaView.findViewById(R.id.id_district);
        mBtnConfirm = (TextView) overdiaView.findViewById(R.id.btn_confirm);
        mBtnCancel = (TextView) overdiaView.findViewById(R.id.btn_cancel);
        overdialog=new Dialog(mContext, R.style.dialog_lhp);
        overdialog.getWindow().setWindowAnimations(R.style.mystyle);//添加动画
        overdialog.setContentView(overdiaView);
        overdialog.setCanceledOnTouchOutside(false);
        // setUpData reads the first province, its first city and that city's first district with
        // get(0), so these lists must not be empty or the constructor throws.
        setUpListener();
        setUpData();


    }



    private void setUpData() {

        // These defaults mean confirm reports real entries even if the user never scrolls.
        mCurrentProvice=mProvice.get(0);
        mCurrentCity = mCurrentProvice.subAddress.get(0);
        mCurrentArea= mCurrentCity.subAddress.get(0);
        mViewProvince.setViewAdapter(new ListWheelAdapter(mContext, (List)mProvice));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // updateCities already ends by calling updateAreas, so this call rebuilds the district
        // wheel a second time for the same city.
        updateCities();
        updateAreas();
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mScrolledProvincePosition=pCurrent;
        mCurrentProvice = mProvice.get(pCurrent);
        String code=mCurrentProvice.adcode;
        // This is null when the province's adcode has no entry in mCity; updateAreas handles both
        // null and empty lists.
        mCityList=mCity.get(code);

        mViewCity.setViewAdapter(new ListWheelAdapter(mContext, (List)mCityList));
        // Resets the city wheel so that updateAreas reads an index starting at the first entry of
        // the new list, not a position left over from the previous province.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        mScrolledCityPosition=pCurrent;

        // For a province without cities, a placeholder named "无" with an empty adcode is appended,
        // so the wheel shows one row and mCurrentCity is not null. If the stored list was empty
        // but not null, the placeholder goes into the list object held in mCity.
        if (mCityList!=null && mCityList.size()>0){
            mCurrentCity = mCityList.get(pCurrent);
        }else {
            CityAreaResponses cityArea=new CityAreaResponses();
            cityArea.adcode="";
            cityArea.name="无";
            if (mCityList==null){
                mCityList=new ArrayList<CityAreaResponses>();
            }
            mCityList.add(cityArea);
            mCurrentCity = mCityList.get(0);
        }

        String adcode = mCurrentCity.adcode;

        mDistrictList=mDistrict.get(adcode);


        // Districts get the same treatment as cities: the first real district becomes current, or
        // else a "无" placeholder is added and selected.
        if (mDistrictList!=null && mDistrictList.size()>0){
            mCurrentArea = mDistrictList.get(0);
        }else{
            CityAreaResponses cityArea=new CityAreaResponses();
            cityArea.adcode="";
            cityArea.name="无";
            if (mDistrictList==null){
                mDistrictList=new ArrayList<CityAreaResponses>();
            }
            mDistrictList.add(cityArea);
            mCurrentArea = mDistrictList.get(0);
        }

        // The district wheel is rebuilt and set to row 0 so the visible row matches mCurrentArea,
        // the list's first entry.
        mViewDistrict.setViewAdapter(new ListWheelAdapter(mContext, (List)mDistrictList));
        mViewDistrict.setCurrentItem(0);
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
         // Dispatches on wheel identity. Only the province and city branches rebuild other wheels,
         // and a district change only records the selection.
         if (wheel == mViewProvince){
            updateCities();
        }else if (wheel == mViewCity){//更新区的数据
            updateAreas();
        }else if(wheel==mViewDistrict){
             // Indexes mDistrictList, the list currently shown on the district wheel.
             mCurrentArea = mDistrictList.get(newValue);
             mScrolledDistrictPosition=newValue;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:

                if (onReceverInforListener!=null){
                    // Any of the three entries may be a "无" placeholder with an empty adcode when
                    // the tree has no children at that level.
                    onReceverInforListener.selectItem(mCurrentProvice, mCurrentCity, mCurrentArea);


                }
                mCurrentProviceNamePosition = mScrolledProvincePosition;
                mCurrentCityNamePosition =mScrolledCityPosition;
                mCurrentDistrictNamePosition =mScrolledDistrictPosition;
                // cancel() hides the dialog but keeps this object and its views, so showDialog can
                // show them again.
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
        public void selectItem(CityAreaResponses currentProvice, CityAreaResponses currentCity, CityAreaResponses currentDistrict);//传递参数
    }

    public void setOnReceverInforListener(OnReceverInforListener onReceverInforListener) {
        this.onReceverInforListener = onReceverInforListener;
    }

    /**
     * Positions are restored before show(). After show(), the window's decor padding is cleared
     * and it is set to full width, content height and bottom gravity, so it appears as a sheet
     * along the bottom edge.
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
