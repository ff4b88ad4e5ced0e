/*
 * Edits the user's contact address, made of a province/city/district choice and a free-text detail
 * field. The current address arrives as a serialized UserAddressInfor under "userInfor" and
 * pre-fills both fields. The first tap on the area field parses the bundled province.json on a
 * background thread; each tap then opens a selection dialog whose callback stores the chosen ids
 * and names in fields. Save merges the chosen names and the detail text into the incoming object,
 * posts the ids and detail to the server, and on success returns the merged object with result
 * code 39.
 */
package com.jalrotor.anb.activity.userInfor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.dialog.SelectUserAdressDialog;
import com.jalrotor.anb.manager.AnbAssetsManager;
import com.jalrotor.anb.model.CityAreaRequests;
import com.jalrotor.anb.model.CityAreaResponses;
import com.jalrotor.anb.model.SaveUserInfor;
import com.jalrotor.anb.model.UserAddressInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户联系地址
 */
public class UserAddressActivity extends NewWhiteStatusBaseActivity implements View.OnKeyListener {

    private TextView mTv_save;
    private ImageView miv_back;

    private TextView mEt_area;
    private EditText mEt_address;

    /**
     * Null until the first area tap, then kept, so the asset is parsed at most once per activity
     * instance.
     */
    private List<CityAreaResponses> cityAreaResponsesList;

    /**
     * Also serves as the result: saveUserAddress writes new values into it and callBackUp returns
     * it. initParams reads its fields directly, so the launching intent has to supply it.
     */
    private UserAddressInfor mUserAddressInfor;//原来的地址信息
    private CityAreaRequests requests;
    /**
     * Ids and names for the three levels are null until a selection is made, and reset to null
     * when the dialog leaves a level empty. The ids are adcode strings that are parsed as integers
     * when saving.
     */
    private String mProvinceId;
    private String mProvinceName;
    private String mCityId;
    private String mCityName;
    private String mDistrictId;
    private String mDistrictName;


    private SelectUserAdressDialog userAdressDialog;

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_user_address);
    }

    @Override
    protected void initIntent() {
        mUserAddressInfor = (UserAddressInfor) getIntent().getSerializableExtra("userInfor");
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTv_title = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        mTv_title.setText(AnbUtils.getString(R.string.userAddressAct_title_tx));
        miv_back = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
        mTv_save = (TextView) mToolbar.findViewById(R.id.tv_toolbar_save);
        mTv_save.setVisibility(View.VISIBLE);

        mEt_area = (TextView) findViewById(R.id.et_address_area);
        mEt_address = (EditText) findViewById(R.id.et_address_useraddress);

        // Available names are joined with single spaces and missing levels are skipped, e.g. only
        // province and city give "P C " with a trailing space.
        StringBuffer stringBuffer = new StringBuffer();
        if (mUserAddressInfor.provinceNm != null) {
            stringBuffer.append(mUserAddressInfor.provinceNm).append(" ");
        }
        if (mUserAddressInfor.cityNm != null) {
            stringBuffer.append(mUserAddressInfor.cityNm).append(" ");
        }
        if (mUserAddressInfor.districtNm != null) {
            stringBuffer.append(mUserAddressInfor.districtNm);
        }
        mEt_area.setText(stringBuffer.toString());
        if (mUserAddressInfor.detailAddress != null) {
            mEt_address.setText(mUserAddressInfor.detailAddress);
        }
    }

    @Override
    protected void initListener() {
        miv_back.setOnClickListener(this);
        mTv_save.setOnClickListener(this);
        mEt_area.setOnClickListener(this);
        mEt_address.setOnKeyListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_toolbar_save://上传保存联系地址
                saveUserAddress();
                break;
            case R.id.et_address_area://选择省市区
                // The first tap loads the list and opens the dialog when loading ends; later taps
                // open it straight away.
                if (cityAreaResponsesList == null) {
                    getAddressInfor();
                } else {
                    showAddressDialog();
                }
                break;
        }
    }

    /**
     * 弹出选择省市区地址
     */
    private void showAddressDialog() {
        // The dialog is built once with the loaded list, but a new listener is set on each show
        // and replaces the previous one.
        if (userAdressDialog == null) {
            userAdressDialog = new SelectUserAdressDialog(this, cityAreaResponsesList);
        }
        userAdressDialog.setOnReceverInforListener(new SelectUserAdressDialog.OnReceverInforListener() {
            @Override
            public void selectItem(CityAreaResponses provinceInfor, CityAreaResponses cityInfor, CityAreaResponses districtInfor) {
                StringBuffer stringBuffer = new StringBuffer();
                // A null province clears its fields. City and district are also cleared when their
                // adcode is empty. Chosen names are joined with two spaces here, where initParams
                // uses one.
                if (provinceInfor == null) {
                    mProvinceId = null;
                    mProvinceName = null;
                } else {
                    mProvinceId = provinceInfor.adcode;
                    mProvinceName = provinceInfor.name;
                    stringBuffer.append(provinceInfor.name).append("  ");
                }

                if (cityInfor == null || TextUtils.isEmpty(cityInfor.adcode)) {
                    mCityId = null;
                    mCityName = null;
                } else {
                    mCityId = cityInfor.adcode;
                    mCityName = cityInfor.name;
                    stringBuffer.append(cityInfor.name).append("  ");
                }

                if (districtInfor == null || TextUtils.isEmpty(districtInfor.adcode)) {
                    mDistrictId = null;
                    mDistrictName = null;
                } else {
                    mDistrictId = districtInfor.adcode;
                    mDistrictName = districtInfor.name;
                    stringBuffer.append(districtInfor.name);
                }
                mEt_area.setText(stringBuffer.toString());
            }
        });
        userAdressDialog.showDialog();
    }

    /**
     * 获取城市
     */
    private void getAddressInfor() {
        // The progress dialog is shown on the main thread and parsing runs on a new thread.
        // runInMainThread switches back to the main thread before the dialog is dismissed and the
        // picker is opened.
        mProgress.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonString = AnbAssetsManager.getInstance().getAssets("province.json");
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String jsonData = jsonObject.getString("data");
                    cityAreaResponsesList = GsonUtils.gson().fromJson(jsonData, new TypeToken<List<CityAreaResponses>>() {
                    }.getType());
                    AnbUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgress.dismiss();
                            showAddressDialog();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 保存联系地址到服务器
     */
    private void saveUserAddress() {
        String detailAddress = mEt_address.getText().toString().trim();
        // The returned object takes the trimmed detail only when it is non-empty and different.
        // The request below carries the trimmed text in every case, even when it is empty.
        if (!TextUtils.isEmpty(detailAddress) && !TextUtils.equals(detailAddress, mUserAddressInfor.detailAddress)) {
            mUserAddressInfor.detailAddress = detailAddress;
        }
        // Names are merged only when a selection produced a non-empty name; otherwise the original
        // names stay in the returned object.
        if (!TextUtils.isEmpty(mProvinceName)) {
            mUserAddressInfor.provinceNm = mProvinceName;
        }
        if (!TextUtils.isEmpty(mCityName)) {
            mUserAddressInfor.cityNm = mCityName;
        }
        if (!TextUtils.isEmpty(mDistrictName)) {
            mUserAddressInfor.districtNm = mDistrictName;
        }
        SaveUserInfor saveUserInfor = new SaveUserInfor();
        saveUserInfor.detailAddress = detailAddress;
        // Ids are sent only for levels chosen on this screen, and unselected levels keep their
        // default request values. A non-numeric adcode makes parseInt throw NumberFormatException.
        if (mProvinceId != null) {
            saveUserInfor.provinceId = Integer.parseInt(mProvinceId);
        }
        if (mCityId != null) {
            saveUserInfor.cityId = Integer.parseInt(mCityId);
        }
        if (mDistrictId != null) {
            saveUserInfor.districtId = Integer.parseInt(mDistrictId);
        }
        // On a network error setNetwork is called and the screen stays open; only a successful
        // response shows the toast and returns.
        OkHttpHelper.getInstance().post("https://api.broker-app.example/broker/info/saveBrokerInfo", saveUserInfor, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(Object o) {
                ToastUtil.toast("信息保存成功");
                //保存成功返回地址数据
                callBackUp();
            }
        });
    }

    /**
     * 返回
     */
    private void callBackUp() {
        Intent intent = new Intent();
        // The merged address goes back under "userAdressBack" with result code 39, and the screen
        // then closes.
        intent.putExtra("userAdressBack", mUserAddressInfor);
        setResult(39, intent);
        finish();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Releasing Enter in the detail field closes the soft keyboard. Returning false lets the
        // EditText still handle the key as usual.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            closeInPut();
        }
        return false;
    }
}
