/*
 * Bottom-sheet picker for a broker position, built the same way as the company picker: the shared
 * address layout with only the first wheel visible, filled with codeValue rows. Scrolling tracks
 * the candidate entry and its index, and confirm hands the entry to the listener and commits the
 * index. Each call to showDialog reopens the wheel at the committed index.
 */
package com.jalrotor.anb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.address.view.WheelView;
import com.jalrotor.anb.View.address.view.myinterface.OnWheelChangedListener;
import com.jalrotor.anb.model.CodeListReponses;

import java.util.List;

/**
 * 选择经纪人职位
 */
public class SelectBrokerPositionDialog implements OnWheelChangedListener, View.OnClickListener {
    /**
     * Candidate entry; it starts as the first list element and follows the wheel as it scrolls.
     */
    private CodeListReponses mCurrentProviceName;
    private Context mContext;
    private final WheelView mViewProvince;
    private final WheelView mViewCity;
    private final WheelView mViewDistrict;
    private int mCurrentProviceNamePosition = 0;
    private int mCurrentCityNamePosition = 0;
    private int mCurrentDistrictNamePosition = 0;
    private final TextView mBtnConfirm, mBtnCancel;
    private final Dialog overdialog;
    private List<CodeListReponses> mCLResponsesList;
    private OnReceverInforListener onReceverInforListener;
    /**
     * Scrolled index waiting for confirm; cancel leaves it uncommitted.
     */
    private int mScrolledPosition;

    /**
     * get(0) in this constructor throws on an empty list, so callers must pass at least one
     * position; confirming without scrolling sends that first entry.
     */
    public SelectBrokerPositionDialog(Activity activity, List<CodeListReponses> cLResponsesList) {
        mContext = activity;
        mCLResponsesList = cLResponsesList;

        View overdiaView = View.inflate(mContext, R.layout.laypout_dialog_address, null);
        mViewProvince = (WheelView) overdiaView.findViewById(R.id.id_province);
        mViewCity = (WheelView) overdiaView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) overdiaView.findViewById(R.id.id_district);
        mViewDistrict.setVisibility(View.GONE);
        mViewCity.setVisibility(View.GONE);
        mBtnConfirm = (TextView) overdiaView.findViewById(R.id.btn_confirm);
        mBtnCancel = (TextView) overdiaView.findViewById(R.id.btn_cancel);

        overdialog = new Dialog(mContext, R.style.dialog_lhp);
        overdialog.getWindow().setWindowAnimations(R.style.mystyle);
        overdialog.setContentView(overdiaView);
        overdialog.setCanceledOnTouchOutside(false);

        // 添加change事件
        setUpListener();
        // 设置可见条目数量
        mCurrentProviceName = mCLResponsesList.get(0);
        mViewProvince.setViewAdapter(new BrokerPositionWheelAdapter(mContext, mCLResponsesList));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
    }

    /*添加各种监听*/
    private void setUpListener() {
        // 添滚动事件
        mViewProvince.addChangingListener(this);
        // 添滚动事件
        mViewCity.addChangingListener(this);
        // 添滚动事件
        mViewDistrict.addChangingListener(this);

        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            // For example, with four positions scrolled to the last row, pCurrent is 3 and the
            // candidate becomes list.get(3).
            int pCurrent = mViewProvince.getCurrentItem();
            mScrolledPosition = pCurrent;
            mCurrentProviceName = mCLResponsesList.get(pCurrent);

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                overdialog.cancel();
                break;
            case R.id.btn_confirm:
                if (onReceverInforListener != null) {
                    onReceverInforListener.selectItem(mCurrentProviceName);
                }
                // Committing here rather than in onChanged lets cancel discard a scroll:
                // showDialog then returns the wheel to the last confirmed row.
                mCurrentProviceNamePosition = mScrolledPosition;
                overdialog.cancel();
                break;
        }
    }

    public void setOnReceverInforListener(OnReceverInforListener onReceverInforListener) {
        this.onReceverInforListener = onReceverInforListener;
    }

    public interface OnReceverInforListener {
        void selectItem(CodeListReponses codeListResponse);

    }

    /**
     * Can be called repeatedly on one instance; each call first resets all three wheels to their
     * stored indexes.
     */
    public void showDialog() {
        if (overdialog != null) {
            if (mViewProvince != null) {
                mViewProvince.setCurrentItem(mCurrentProviceNamePosition);
            }
            if (mViewCity != null) {
                mViewCity.setCurrentItem(mCurrentCityNamePosition);
            }
            if (mViewDistrict != null) {
                mViewDistrict.setCurrentItem(mCurrentDistrictNamePosition);
            }
            overdialog.show();
            Window win = overdialog.getWindow();
            // Window attributes are changed after show(): no decor padding, full width, content
            // height, anchored to the bottom.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            //设置宽度为全屏
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setGravity(Gravity.BOTTOM);
            win.setAttributes(lp);
        }
    }
}
