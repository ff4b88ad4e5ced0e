/*
 * Reuses the address layout as a one-wheel picker over the two fixed strings "男" and "女", with the
 * city and district wheels hidden. The constructor builds the dialog and adapter. Scrolling
 * records the current string and position, and confirm passes the string to the listener and saves
 * the position. showDialog scrolls the wheel back to that position before showing the dialog at
 * the bottom of the screen.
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
import com.jalrotor.anb.View.address.view.adapter.ArrayWheelAdapter;
import com.jalrotor.anb.View.address.view.myinterface.OnWheelChangedListener;

public class SelectUserSexDialog implements OnWheelChangedListener,OnClickListener{
    private Context mContext;
    private final WheelView mViewProvince;
    private final WheelView mViewCity;
    private final WheelView mViewDistrict;
    private OnReceverInforListener onReceverInforListener;
    private final TextView  mBtnConfirm;
    private final TextView  mBtnCancel;
    private int mScrolledPosition;
    private String mCurrentProviceName;//选中的

    private int mCurrentProviceNamePosition=0;
    private int mCurrentCityNamePosition=0;
    private int mCurrentDistrictNamePosition=0;
    private Dialog overdialog;
    private String[] mDatas;
    public SelectUserSexDialog(Activity context) {
        this.mContext=context;
        // The wheel has just these two entries, so valid indexes are 0 and 1.
        mDatas=new String[] {"男","女"};
        View overdiaView = View.inflate(mContext, R.layout.laypout_dialog_address, null);
        mViewProvince = (WheelView) overdiaView.findViewById(R.id.id_province);
        mViewCity = (WheelView) overdiaView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) overdiaView.findViewById(R.id.id_district);
        mViewDistrict.setVisibility(View.GONE);
        mViewCity.setVisibility(View.GONE);
        mBtnConfirm = (TextView) overdiaView.findViewById(R.id.btn_confirm);
        mBtnCancel = (TextView) overdiaView.findViewById(R.id.btn_cancel);
        overdialog=new Dialog(mContext, R.style.dialog_lhp);
        overdialog.getWindow().setWindowAnimations(R.style.mystyle);//添加动画
        overdialog.setContentView(overdiaView);
        overdialog.setCanceledOnTouchOutside(false);
        setUpListener();
        // Defaults to the first entry, so confirming without scrolling reports "男".
        mCurrentProviceName=mDatas[0];
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext,mDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);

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
     * 滑动监听
     * @param wheel wheel是滑动 省  市  区
     * @param oldValue
     * @param newValue newvalue是滚动的选项参数（从0开始）
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince){
            // The string comes from the wheel's current item and the saved position from newValue,
            // and both index mDatas.
            int pCurrent = mViewProvince.getCurrentItem();
            mCurrentProviceName = mDatas[pCurrent];
            mScrolledPosition=newValue;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                if (onReceverInforListener!=null){
                    onReceverInforListener.selectItem(mCurrentProviceName);//传递参数
                }
                // Only the single visible wheel's position is saved. The hidden wheels' restore
                // positions stay 0.
                mCurrentProviceNamePosition = mScrolledPosition;
                overdialog.cancel();
                break;
            case R.id.btn_cancel:
                overdialog.cancel();
                break;
        }
    }

    /**
     * 回显选中的性别
     */
    public interface OnReceverInforListener {
        /**
         * Receives the chosen string from mDatas on confirm.
         */
        public void selectItem(String sex);
    }

    public void setOnReceverInforListener(OnReceverInforListener onReceverInforListener) {
        this.onReceverInforListener = onReceverInforListener;
    }

    /**
     * Scrolls the visible wheel back to the last confirmed position, then shows the dialog as a
     * full-width, content-height window at the bottom with no decor padding.
     */
    public void showDialog(){
        if (overdialog!=null){

            if (mViewProvince!=null){
                mViewProvince.setCurrentItem(mCurrentProviceNamePosition);//滑动到那个位置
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
