/*
 * Shows a dialog with three numeric wheels for year, month and day, and hands the confirmed date
 * to a listener as a formatted string. The constructor inflates the layout, registers this object
 * on both buttons and all three wheels, fills the adapters and computes today's wheel indices.
 * showDialog applies those indices and opens the window at the bottom of the screen. Every wheel
 * change goes through onChanged, which keeps the day wheel's length matched to the chosen year and
 * month. A wheel index becomes a value by adding 1950 for years and 1 for months and days.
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
import com.jalrotor.anb.View.address.view.adapter.NumericWheelAdapter;
import com.jalrotor.anb.View.address.view.myinterface.OnWheelChangedListener;

import java.util.Calendar;
import java.util.Locale;

public class SelectDataDialog implements OnWheelChangedListener, OnClickListener {

    private Activity mContext;
    private final WheelView mViewYears;
    private final WheelView mViewMonth;
    private final WheelView mViewDay;
    private final TextView mBtnConfirm;
    private final TextView mBtnCancel;
    private final Dialog overdialog;

    /**
     * Today's date, captured once at construction; onChanged compares against these values, so a
     * dialog that stays open past midnight still stops at the day it was built.
     */
    private int mCurDate, mCurMonth, mCurYear;

    private OnDataClickListener onDataClickListener;


    public SelectDataDialog(Activity context) {
        this.mContext = context;

        View overdiaView = View.inflate(mContext, R.layout.laypout_dialog_address, null);
        mViewYears = (WheelView) overdiaView.findViewById(R.id.id_province);
        mViewMonth = (WheelView) overdiaView.findViewById(R.id.id_city);
        mViewDay = (WheelView) overdiaView.findViewById(R.id.id_district);

        mBtnConfirm = (TextView) overdiaView.findViewById(R.id.btn_confirm);
        mBtnCancel = (TextView) overdiaView.findViewById(R.id.btn_cancel);

        overdialog = new Dialog(mContext, R.style.dialog_lhp);
        overdialog.getWindow().setWindowAnimations(R.style.mystyle);
        overdialog.setContentView(overdiaView);
        overdialog.setCanceledOnTouchOutside(false);
        setUpListener();
        setUpData();
    }

    private void setUpListener() {
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mViewYears.addChangingListener(this);
        mViewMonth.addChangingListener(this);
        mViewDay.addChangingListener(this);
    }

    private void setUpData() {
        Calendar c = Calendar.getInstance();
        mCurYear = c.get(Calendar.YEAR);
        mCurMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        mCurDate = c.get(Calendar.DATE);
        initYear();
        initMonth();
        initDay(mCurYear, mCurMonth);
        // Today's wheel indices for showDialog: year 2024 becomes index 74, month 3 becomes index
        // 2, day 15 becomes index 14. They are set only here, so every showDialog returns the
        // wheels to today rather than to the last confirmed date.
        currentYears = mCurYear - 1950;
        currentMonth = mCurMonth - 1;
        currentdate = mCurDate - 1;
        mViewYears.setVisibleItems(7);
        mViewMonth.setVisibleItems(7);
        mViewDay.setVisibleItems(7);
    }

    private int currentYears, currentMonth, currentdate;

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Builds the result from the wheel indices: indices 74, 2 and 4 give "2024年 3月
                // 5日". %2d pads a one-digit month or day with a space, while the wheel labels use
                // %02d.
                String date = String.format(Locale.CHINA, "%4d年%2d月%2d日", mViewYears.getCurrentItem() + 1950, mViewMonth.getCurrentItem() + 1, mViewDay.getCurrentItem() + 1);
                if (onDataClickListener != null) {
                    // The listener gets the string before the dialog closes; with no listener set,
                    // confirm only closes.
                    onDataClickListener.selectItem(date);
                }
                overdialog.cancel();
                break;
            case R.id.btn_cancel:
                overdialog.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Any wheel that lands past today is snapped back to its previous index, and a year or month
     * change that leaves the other wheels past today moves them back to today's month or day.
     * Because the month and day checks apply only in the current year and month, earlier years
     * accept any month or day.
     */
    @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
        /**
         * newValue
         * 和oldValue 为每次滑动后 所有item 所在的位置
         * 从上倒下，从0 开始
         */
        if (wheel == mViewYears) {
            // 不能选择今年以后的年份
            if (mViewYears.getCurrentItem() + 1950 > mCurYear) {
                // A year after the current one is undone by returning to oldValue.
                mViewYears.setCurrentItem(oldValue);
            } else {
                boolean isCurYear = mViewYears.getCurrentItem() + 1950 == mCurYear;
                if (isCurYear && mViewMonth.getCurrentItem() + 1 > mCurMonth) {
                    // The month is clamped before initDay so the day wheel is sized for the month
                    // actually shown; in March 2024, moving from August 2023 to 2024 brings the
                    // month wheel to March.
                    mViewMonth.setCurrentItem(mCurMonth - 1);
                }
                // The day wheel is rebuilt on every year change because February's length depends
                // on the year: 2024 gives 29 entries and 2023 gives 28.
                initDay(mViewYears.getCurrentItem() + 1950, mViewMonth.getCurrentItem() + 1);
                if (isCurYear && mViewMonth.getCurrentItem() + 1 == mCurMonth && mViewDay.getCurrentItem() + 1 > mCurDate) {
                    mViewDay.setCurrentItem(mCurDate - 1);
                }
            }
        } else if (wheel == mViewMonth) {
            int nowYear = mViewYears.getCurrentItem() + 1950;
            int nowMonth = mViewMonth.getCurrentItem() + 1;
            if (nowYear == mCurYear && nowMonth > mCurMonth) {
                // In the current year a month after today's is undone; earlier years allow all
                // twelve months.
                mViewMonth.setCurrentItem(oldValue);
            } else {
                initDay(mViewYears.getCurrentItem() + 1950, mViewMonth.getCurrentItem() + 1);
                if (nowYear == mCurYear && nowMonth == mCurMonth && mViewDay.getCurrentItem() + 1 > mCurDate) {
                    mViewDay.setCurrentItem(mCurDate - 1);
                }
            }
        } else if (wheel == mViewDay) {
            int nowYear = mViewYears.getCurrentItem() + 1950;
            int nowMonth = mViewMonth.getCurrentItem() + 1;
            int nowDay = mViewDay.getCurrentItem() + 1;
            if (nowYear == mCurYear && nowMonth == mCurMonth && nowDay > mCurDate) {
                mViewDay.setCurrentItem(oldValue);
            }
        }
    }

    /**
     * Returns the number of days in month m of year y, treating any year divisible by 4 as a leap
     * year. For example, getDay(2024, 2) gives 29 and getDay(2023, 2) gives 28.
     */
    private int getDay(int y, int m) {
        int day;
        boolean flag;
        switch (y % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        // The empty cases fall through, so months 1, 3, 5, 7, 8, 10 and 12 all reach day = 31.
        // February uses the leap flag, and any other value gets 30.
        switch (m) {
            case 1:

            case 3:

            case 5:

            case 7:

            case 8:
            case 10:

            case 12:
                day = 31;
                break;

            case 2:
                day = flag ? 29 : 28;
                break;

            default:
                day = 30;
                break;
        }
        return day;
    }

    private void initYear() {

        // Years run from 1950 to 2050, so index 0 is 1950 and index 100 is 2050; every
        // index-to-year conversion in this class adds 1950.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(mContext, 1950, 2050);
        numericWheelAdapter.setLabel(" 年");
        mViewYears.setViewAdapter(numericWheelAdapter);
        mViewYears.setCyclic(true);// 是否可循环滑动
    }

    private void initMonth() {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(mContext, 1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        mViewMonth.setViewAdapter(numericWheelAdapter);
        mViewMonth.setCyclic(true);// 是否可循环滑动
    }

    private void initDay(int year, int month) {
        // A new adapter is built on each call, holding 1 to getDay(year, month) entries, which is
        // 28 to 31.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(mContext, 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel(" 日");
        mViewDay.setViewAdapter(numericWheelAdapter);
        mViewDay.setCyclic(true);// 是否可循环滑动
    }

    /**
     * Puts the wheels back on today's indices before showing. After show(), it stretches the
     * window to full width, sizes it to its content and pins it to the bottom of the screen.
     */
    public void showDialog() {
        if (overdialog != null) {
            if (mViewYears != null) {
                mViewYears.setCurrentItem(currentYears);
            }
            if (mViewMonth != null) {
                mViewMonth.setCurrentItem(currentMonth);
            }
            if (mViewDay != null) {
                mViewDay.setCurrentItem(currentdate);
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

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    public void setOnReceverInforListener(OnDataClickListener onDataClickListener) {
        this.onDataClickListener = onDataClickListener;
    }


    public interface OnDataClickListener {
        void selectItem(String data);
    }
}
