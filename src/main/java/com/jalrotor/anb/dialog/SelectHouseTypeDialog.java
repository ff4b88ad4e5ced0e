/*
 * Shows a dialog titled by its name field with three wheels for the number of rooms, living rooms
 * and toilets, and reports the three confirmed labels to a listener. The wheels cascade: moving
 * the rooms wheel resets the living and toilet wheels to their first entries, and moving the
 * living wheel resets the toilet wheel. Labels and scrolled positions are tracked as the wheels
 * move, copied into saved positions on confirm and restored by showDialog. setCurrentPosition lets
 * a caller preset the saved positions from counts.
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
import com.jalrotor.anb.View.address.view.adapter.ArrayWheelAdapter;
import com.jalrotor.anb.View.address.view.myinterface.OnWheelChangedListener;

public class SelectHouseTypeDialog implements OnWheelChangedListener, OnClickListener {

    /**
     * Saved wheel positions for the next showDialog; they change only on confirm or through
     * setCurrentPosition.
     */
    private int mCurrentRoomsPosition = 0;
    private int mCurrentLivingsPosition = 0;
    private int mCurrentTotielsPosition = 0;

    private Activity mContext;

    private final WheelView mViewRooms;
    private final WheelView mViewLivings;
    private final WheelView mViewToilets;
    private final TextView mBtnConfirm;
    private final TextView mBtnCancel;
    private final Dialog overdialog;
    /**
     * Room labels run from 1 to 9, so a room index is one less than the count. Living and toilet
     * labels run from 0 to 9, so their index equals the count.
     */
    private final String[] rooms;
    private final String[] livings;
    private final String[] totiols;

    private OnReceverInforListener onReceverInforListener;

    /**
     * Labels passed to the listener on confirm.
     */
    private String currentRooms, currentLivings, currentToil;

    private int mScrolledRoomsPosition, mScrolledLivingsPosition, mScrolledToiletsPosition;

    public SelectHouseTypeDialog(Activity context) {
        mContext = context;
        rooms = new String[]{"1室", "2室", "3室", "4室", "5室", "6室", "7室", "8室", "9室"};
        livings = new String[]{"0厅", "1厅", "2厅", "3厅", "4厅", "5厅", "6厅", "7厅", "8厅", "9厅"};
        totiols = new String[]{"0卫", "1卫", "2卫", "3卫", "4卫", "5卫", "6卫", "7卫", "8卫", "9卫"};
        View overdiaView = View.inflate(mContext, R.layout.laypout_dialog_address, null);
        mViewRooms = (WheelView) overdiaView.findViewById(R.id.id_province);
        mViewLivings = (WheelView) overdiaView.findViewById(R.id.id_city);
        mViewToilets = (WheelView) overdiaView.findViewById(R.id.id_district);
        mBtnConfirm = (TextView) overdiaView.findViewById(R.id.btn_confirm);
        mBtnCancel = (TextView) overdiaView.findViewById(R.id.btn_cancel);

        TextView name = (TextView) overdiaView.findViewById(R.id.tv_dialog_name);
        name.setText("户型");
        name.setVisibility(View.VISIBLE);

        overdialog = new Dialog(mContext, R.style.dialog_lhp);

        overdialog.getWindow().setWindowAnimations(R.style.mystyle);
        overdialog.setContentView(overdiaView);
        overdialog.setCanceledOnTouchOutside(false);
        setUpListener();
        setUpData();
    }

    private void setUpData() {
        currentRooms = rooms[0];
        currentLivings = livings[0];
        currentToil = totiols[0];

        mViewRooms.setViewAdapter(new ArrayWheelAdapter<String>(mContext, rooms));
        // 设置可见条目数量
        mViewRooms.setVisibleItems(7);
        mViewLivings.setVisibleItems(7);
        mViewToilets.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    /**
     * 根据当前的室，更新厅WheelView的信息
     */
    private void updateCities() {
        int pCurrent = mViewRooms.getCurrentItem();
        mScrolledRoomsPosition = pCurrent;
        // The label comes from the wheel's index, so index 2 gives "3室".
        currentRooms = rooms[pCurrent];
        // The living wheel is rebuilt with the same labels each time; what changes is the reset to
        // index 0.
        mViewLivings.setViewAdapter(new ArrayWheelAdapter<String>(mContext, livings));
        mViewLivings.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 根据当前的厅，更新卫WheelView的信息
     */
    private void updateAreas() {
        int pCurrent = mViewLivings.getCurrentItem();
        mScrolledLivingsPosition = pCurrent;
        currentLivings = livings[pCurrent];
        mViewToilets.setViewAdapter(new ArrayWheelAdapter<String>(mContext, totiols));
        // The toilet wheel goes back to its first entry whenever the living or rooms wheel moves.
        mViewToilets.setCurrentItem(0);
    }

    private void setUpListener() {
        // 添加change事件
        mViewRooms.addChangingListener(this);
        // 添加change事件
        mViewLivings.addChangingListener(this);
        // 添加change事件
        mViewToilets.addChangingListener(this);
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
                if (onReceverInforListener != null) {
                    // Sends the tracked labels, such as "2室", "1厅" and "1卫", and then saves the
                    // scrolled positions.
                    onReceverInforListener.selectItem(currentRooms, currentLivings, currentToil);
                }
                mCurrentRoomsPosition = mScrolledRoomsPosition;
                mCurrentLivingsPosition = mScrolledLivingsPosition;
                this.mCurrentTotielsPosition = mScrolledToiletsPosition;
                overdialog.cancel();
                break;
            default:
                break;
        }
    }

    @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewRooms) {
            updateCities();
        } else if (wheel == mViewLivings) {
            updateAreas();
        } else if (wheel == mViewToilets) {
            // Only this branch reads newValue directly; the other two read the wheel's current
            // item inside the update methods.
            currentToil = totiols[newValue];
            mScrolledToiletsPosition = newValue;
        }

    }

    public void setOnReceverInforListener(OnReceverInforListener onReceverInforListener) {
        this.onReceverInforListener = onReceverInforListener;
    }

    public void showDialog() {
        if (overdialog != null) {
            if (mViewRooms != null) {
                mViewRooms.setCurrentItem(mCurrentRoomsPosition);
            }
            if (mViewLivings != null) {
                mViewLivings.setCurrentItem(mCurrentLivingsPosition);
            }
            if (mViewToilets != null) {
                mViewToilets.setCurrentItem(mCurrentTotielsPosition);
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
     * Converts counts to wheel indices for the next showDialog. For example, room 3 becomes index
     * 2 ("3室") and living 2 stays index 2 ("2厅"); a null count selects the first entry.
     */
    public void setCurrentPosition(Integer room, Integer living, Integer toilet) {
        mCurrentRoomsPosition = room == null ? 0 : room - 1;
        mCurrentLivingsPosition = living == null ? 0 : living;
        mCurrentTotielsPosition = toilet == null ? 0 : toilet;

    }

    /**
     * Receives the three labels chosen on confirm.
     */
    public interface OnReceverInforListener {
        void selectItem(String room, String living, String toilet);
    }

}
