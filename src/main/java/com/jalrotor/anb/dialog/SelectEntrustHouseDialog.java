/*
 * Shows a dialog with two wheels, one for the buildings in the given list and one for the houses
 * of the chosen building, and reports the confirmed building and house to a listener. The third
 * wheel of the shared layout is hidden. Moving the building wheel rebuilds the house wheel and
 * resets it to its first house, while moving the house wheel updates the chosen house. Scrolled
 * positions become saved positions only on confirm, and showDialog restores the saved ones, so a
 * cancelled scroll is not kept.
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
import com.jalrotor.anb.View.address.view.myinterface.OnWheelChangedListener;
import com.jalrotor.anb.model.EntrustHouseInfor;

import java.util.List;

public class SelectEntrustHouseDialog implements OnWheelChangedListener, OnClickListener {

    /**
     * Positions from the last confirm, which showDialog applies to the wheels; both start at 0.
     */
    private int mCurrentBuildingPosition = 0;
    private int mCurrentHoiusePosition = 0;
    private Activity mContext;
    private final WheelView mViewBuildingNo;
    private final WheelView mViewHouseNo;
    private final TextView mBtnConfirm;
    private final TextView mBtnCancel;
    private final Dialog overdialog;

    private List<EntrustHouseInfor> mEntrustHouseInfors;
    private OnClickInforListener onClickInforListener;

    /**
     * Live wheel positions, which are copied into the saved positions only on confirm.
     */
    private int mScrolledBuildingPosition, mScrolledHousePosition;

    /**
     * The pair passed to the listener on confirm. mCurrentHouseVo is null when the chosen building
     * has no houses.
     */
    private EntrustHouseInfor mCurrentHouseInfor;
    private EntrustHouseInfor.BaseHouseVo mCurrentHouseVo;

    public SelectEntrustHouseDialog(Activity context, List<EntrustHouseInfor> housen) {
        mContext = context;
        mEntrustHouseInfors = housen;
        View overdiaView = View.inflate(mContext, R.layout.laypout_dialog_address, null);
        mViewBuildingNo = (WheelView) overdiaView.findViewById(R.id.id_province);
        mViewHouseNo = (WheelView) overdiaView.findViewById(R.id.id_city);
        WheelView mViewUnitNo = (WheelView) overdiaView.findViewById(R.id.id_district);
        mViewUnitNo.setVisibility(View.GONE);
        mBtnConfirm = (TextView) overdiaView.findViewById(R.id.btn_confirm);
        mBtnCancel = (TextView) overdiaView.findViewById(R.id.btn_cancel);
        overdialog = new Dialog(mContext, R.style.dialog_lhp);
        overdialog.getWindow().setWindowAnimations(R.style.mystyle);
        overdialog.setContentView(overdiaView);
        overdialog.setCanceledOnTouchOutside(false);
        setUpListener();
        setUpData();
    }

    private void setUpData() {

        // The list must hold at least one building, and the first building must have at least one
        // house, or get(0) throws IndexOutOfBoundsException.
        mCurrentHouseInfor = mEntrustHouseInfors.get(0);
        mCurrentHouseVo = mCurrentHouseInfor.houseList.get(0);
        mViewBuildingNo.setViewAdapter(new EntrustBuildingNo(mContext, mEntrustHouseInfors));
        mViewBuildingNo.setVisibleItems(7);
        mViewHouseNo.setVisibleItems(7);
        // Fills the house wheel for the building at the building wheel's current index.
        updateHouse();
    }

    /**
     * 根据当前的楼号，更新房号WheelView的信息
     */
    private void updateHouse() {
        int pCurrent = mViewBuildingNo.getCurrentItem();
        mScrolledBuildingPosition = pCurrent;
        mCurrentHouseInfor = mEntrustHouseInfors.get(pCurrent);
        mViewHouseNo.setViewAdapter(new EntrustHouseNo(mContext, mCurrentHouseInfor.houseList));
        mViewHouseNo.setCurrentItem(0);
        // An empty house list leaves no house chosen, so the listener then receives null as its
        // second argument.
        mCurrentHouseVo = mCurrentHouseInfor.houseList.isEmpty() ? null : mCurrentHouseInfor.houseList.get(0);
        mScrolledHousePosition = 0;
    }

    private void setUpListener() {
        // 添加change事件
        mViewBuildingNo.addChangingListener(this);
        mViewHouseNo.addChangingListener(this);
        // 添加onclick事件
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                overdialog.cancel();
                break;
            case R.id.btn_confirm:
                if (onClickInforListener != null) {
                    // The listener is called before the positions are saved and the dialog is
                    // closed.
                    onClickInforListener.selectItem(mCurrentHouseInfor, mCurrentHouseVo);
                }
                mCurrentBuildingPosition = mScrolledBuildingPosition;
                mCurrentHoiusePosition = mScrolledHousePosition;
                overdialog.cancel();
                break;
            default:
                break;
        }
    }

    @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewBuildingNo) {
            updateHouse();
        } else if (wheel == mViewHouseNo) {
            int pCurrent = mViewHouseNo.getCurrentItem();
            // The wheel index is used directly as an index into the same houseList that the house
            // adapter was built from.
            mCurrentHouseVo = mCurrentHouseInfor.houseList.get(pCurrent);
            mScrolledHousePosition = pCurrent;
        }
    }

    public void setOnClickInforListener(OnClickInforListener onClickInforListener) {
        this.onClickInforListener = onClickInforListener;
    }

    public interface OnClickInforListener {
        void selectItem(EntrustHouseInfor houseInfor, EntrustHouseInfor.BaseHouseVo houseVo);
    }

    public void showDialog() {
        if (overdialog != null) {
            if (mViewBuildingNo != null) {
                // The saved building position is applied first, then the saved house position.
                mViewBuildingNo.setCurrentItem(mCurrentBuildingPosition);
            }
            if (mViewHouseNo != null) {
                mViewHouseNo.setCurrentItem(mCurrentHoiusePosition);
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
