/*
 * A single-field screen that asks for either a sale price or an area, chosen by the int "model"
 * extra: 1 for price, 2 for area. The model picks the title and the unit label beside the input.
 * The confirm view starts unclickable, and a text watcher enables it and switches its frame
 * drawable once the field holds any character. On confirm, the trimmed text is checked for
 * emptiness and returned as a string: under "price" with result code 207, or under "area" with
 * result code 206. The activity then finishes.
 */
package com.jalrotor.anb.activity.editHouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ToastUtil;

public class NMHouseAreaOrPriceActivity extends NewWhiteStatusBaseActivity {

    /**
     * Values callers put in the "model" extra; any other value gives a null title, no unit text
     * and a confirm that does nothing.
     */
    public static int NEW_MANAGER_PRICE = 1;
    public static int NEW_MANAGER_AREA = 2;
    private int model;
    private EditText mEt_input;
    private TextView mTv_unit;
    private TextView mTv_confirm;

    @Override
    protected Object setTitle() {
        // Returns a string resource id for models 1 and 2 and null for any other value.
        return model==NEW_MANAGER_PRICE?Integer.valueOf(R.string.NMHouseAreaOrPriceActivity_title_price):(model==NEW_MANAGER_AREA?Integer.valueOf(R.string.NMHouseAreaOrPriceActivity_title_area):null);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_nmhouse_area_or_price);
    }

    @Override
    protected void initIntent() {
        model = getIntent().getIntExtra("model",0);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mEt_input = (EditText) findViewById(R.id.et_nmh_area_price_input);
        mTv_unit = (TextView) findViewById(R.id.tv_nmh_area_price_unit);
        mTv_confirm = (TextView) findViewById(R.id.tv_nmh_area_price_confirm);
        // Confirm begins disabled; the watcher below re-enables it once text is entered.
        mTv_confirm.setClickable(false);
        if (model==NEW_MANAGER_PRICE){
            mTv_unit.setText("万");
        }else if (model==NEW_MANAGER_AREA){
            mTv_unit.setText("m²");
        }
    }

    @Override
    protected void initListener() {
        mTv_confirm.setOnClickListener(this);
        mEt_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Raw length is used, so spaces alone enable confirm; the trimmed check in
                // checkAreaData or checkPriceData then rejects that input with a toast.
                int length = editable.length();
                if (length>0){
                    mTv_confirm.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_frame_fed533_bt_bg));
                    mTv_confirm.setClickable(true);
                }else {
                    mTv_confirm.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_frame_ddd_bt_bg));
                    mTv_confirm.setClickable(false);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_nmh_area_price_confirm:
                checkData();
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on model; with any value other than 1 or 2 neither check runs and the screen
     * stays open.
     */
    private void checkData() {
        String input = mEt_input.getText().toString().trim();
        if (model == NEW_MANAGER_PRICE){
            checkPriceData(input);
        }else if (model == NEW_MANAGER_AREA){
            checkAreaData(input);
        }
    }

    private void checkAreaData(String input) {
        if (TextUtils.isEmpty(input)){
            ToastUtil.toast("请输入面积！");
            return;
        }

        // The area goes back as trimmed, unparsed text; for example, " 89.5 " returns "89.5".
        Intent intent = new Intent();
        intent.putExtra("area",input);
        setResult(206,intent);
        finish();
    }

    private void checkPriceData(String input) {
        if (TextUtils.isEmpty(input)){
            ToastUtil.toast("请输入售价！");
            return;
        }
        // The price goes back the same way as unparsed text, with the unit shown on screen not
        // included.
        Intent intent = new Intent();
        intent.putExtra("price",input);
        setResult(207,intent);
        finish();
    }
}
