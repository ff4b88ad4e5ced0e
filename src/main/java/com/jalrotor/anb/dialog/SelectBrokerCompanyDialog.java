/*
 * Bottom-sheet picker for choosing a broker company from a list. It reuses the three-wheel address
 * layout, hides the city and district wheels, and fills the province wheel with company names.
 * Scrolling updates the candidate company and its index; confirm passes that company to the
 * registered listener and remembers the index, while cancel only closes. showDialog restores the
 * wheel to the last confirmed index before showing, so one instance can be built once and shown
 * many times.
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
import com.jalrotor.anb.model.CompanyListResponses;

import java.util.List;

/**
 * 选择经纪人公司
 */
public class SelectBrokerCompanyDialog implements OnWheelChangedListener, View.OnClickListener {
    // 当前选中的公司
    private CompanyListResponses mCurrentProviceName;
    private Context mContext;
    private final WheelView mViewProvince;
    private final WheelView mViewCity;
    private final WheelView mViewDistrict;
    /**
     * Index that showDialog restores; it changes only on confirm.
     */
    private int mCurrentProviceNamePosition = 0;
    /**
     * The city and district indexes are never changed in this class, so those hidden wheels are
     * always reset to 0.
     */
    private int mCurrentCityNamePosition = 0;
    private int mCurrentDistrictNamePosition = 0;
    private final TextView mBtnConfirm, mBtnCancel;
    private final Dialog overdialog;
    private List<CompanyListResponses> mCLResponsesList;
    private OnReceverInforListener onReceverInforListener;
    /**
     * Index of the last scrolled row, copied into mCurrentProviceNamePosition only when confirm is
     * pressed.
     */
    private int mScrolledPosition;

    /**
     * The list must hold at least one company: the constructor reads element 0 as the initial
     * selection, which throws on an empty list, and confirming without scrolling sends that entry.
     */
    public SelectBrokerCompanyDialog(Activity activity, List<CompanyListResponses> cLResponsesList) {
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
        mViewProvince.setViewAdapter(new BrokerCompanyWheelAdapter(mContext, mCLResponsesList));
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
        // Only the company wheel changes the selection; events from the two hidden wheels fall
        // through. For example, scrolling to row 2 of three companies makes the candidate
        // list.get(2).
        if (wheel == mViewProvince) {
            //获取滚轮控件当前滑动的位置
            int pCurrent = mViewProvince.getCurrentItem();
            //设置全局变量的位置
            mScrolledPosition = pCurrent;
            //根据当前位置获取用户选中的公司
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
                // Example: after scrolling to row 2 and confirming, the listener gets list.get(2)
                // and the next showDialog opens at row 2. If the user then scrolls to row 1 and
                // cancels, this line is skipped and the stored index stays 2.
                mCurrentProviceNamePosition = mScrolledPosition;
                overdialog.cancel();
                break;
        }
    }

    public void setOnReceverInforListener(OnReceverInforListener onReceverInforListener) {
        this.onReceverInforListener = onReceverInforListener;
    }

    public interface OnReceverInforListener {
        void selectItem(CompanyListResponses companyListResponses);

    }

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
            // After show(), the decor padding is cleared and the window is set to full width,
            // content height and bottom gravity, so the picker sits flush along the lower edge of
            // the screen.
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
