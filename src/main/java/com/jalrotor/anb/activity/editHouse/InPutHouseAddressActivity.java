/*
 * Collects a building number, room number and total floor count as free text and returns them to
 * the caller. Each of the three input fields has its own text watcher. The watcher swaps the
 * background of the label beside its field between two drawables, depending on whether the field
 * is empty. Tapping confirm checks the fields in order, and the first empty one stops the flow
 * with a toast. Only when all three hold non-blank text does the activity set result code 204 with
 * the three strings as extras and finish.
 */
package com.jalrotor.anb.activity.editHouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ToastUtil;

public class InPutHouseAddressActivity extends NewWhiteStatusBaseActivity{

    /**
     * Title text returned by setTitle; filled from the "villageName" extra in initIntent and set
     * to an empty string when that extra is absent.
     */
    private String mVillageName;
    private TextView mTv_buildingNo;
    private EditText mEt_buildingNo;
    private TextView mTv_houseNo;
    private EditText mEt_houseNo;
    private TextView mTv_floors;
    private EditText mEt_floors;
    private Button mBt_confirm;
    private final int FLOOR_NUM_CODE = 1;
    private final int NEW_MANAGE_CODE = 2;

    @Override
    protected String setTitle() {
        return mVillageName;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_in_put_house_address);
    }

    @Override
    protected void initIntent() {
        mVillageName = getIntent().getStringExtra("villageName");
        // A missing extra becomes "" so setTitle does not hand a null title to the base class.
        if (mVillageName == null){
            mVillageName = "";
        }
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mTv_buildingNo = (TextView) findViewById(R.id.tv_input_house_buildingNo);
        mEt_buildingNo = (EditText) findViewById(R.id.et_input_house_buildingNo);
        mTv_houseNo = (TextView) findViewById(R.id.tv_input_house_houseNo);
        mEt_houseNo = (EditText) findViewById(R.id.et_input_house_houseNo);
        mTv_floors = (TextView) findViewById(R.id.tv_input_house_floorCount);
        mEt_floors = (EditText) findViewById(R.id.et_input_house_floorCount);
        mBt_confirm = (Button) findViewById(R.id.bt_input_house_confirm);
    }

    @Override
    protected void initListener() {

        // The watcher uses the raw, untrimmed length, so a field holding only spaces still
        // switches its label to the filled drawable even though checkData rejects it after
        // trimming.
        mEt_buildingNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                if (length > 0){
                    mTv_buildingNo.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_fed533_bt_bg_left));
                }else {
                    mTv_buildingNo.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_ddd_bt_bg_left));
                }
            }
        });

        // Same empty/filled label toggle as the building-number field, applied to the room-number
        // label.
        mEt_houseNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                if (length > 0){
                    mTv_houseNo.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_fed533_bt_bg_left));
                }else {
                    mTv_houseNo.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_ddd_bt_bg_left));
                }
            }
        });

        // Same label toggle again, for the total-floor-count label.
        mEt_floors.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                if (length > 0){
                    mTv_floors.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_fed533_bt_bg_left));
                }else {
                    mTv_floors.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_ddd_bt_bg_left));
                }
            }
        });


        // The activity itself is the click listener; onClick routes the confirm button to
        // checkData.
        mBt_confirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The base-class click handling runs before the confirm case is checked.
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_input_house_confirm:    //返回数据
                checkData();
                break;
            default:
                break;
        }
    }

    /**
     * Validates building number, room number and floor count in that order, each trimmed first, so
     * " 12 " becomes "12" and "   " counts as empty. The first failing field shows its toast and
     * returns without setting any result.
     */
    private void checkData() {
        String buildingNo = mEt_buildingNo.getText().toString().trim();
        if (TextUtils.isEmpty(buildingNo)){
            ToastUtil.toast("请填写楼栋号！");
            return;
        }
        String houseNo = mEt_houseNo.getText().toString().trim();
        if (TextUtils.isEmpty(houseNo)){
            ToastUtil.toast("请填写室号！");
            return;
        }
        String floors = mEt_floors.getText().toString().trim();
        if (TextUtils.isEmpty(floors)){
            ToastUtil.toast("请填写总楼层！");
            return;
        }

        // Every value goes back as a string; NMHouseAddressFloorNumActivity, which opens this
        // screen with request code 901, reads these three keys and parses "floors" with
        // Integer.parseInt.
        Intent intent = new Intent();
        intent.putExtra("buildingNo",buildingNo);
        intent.putExtra("houseNo",houseNo);
        intent.putExtra("floors",floors);
        setResult(204,intent);
        finish();



    }
}
