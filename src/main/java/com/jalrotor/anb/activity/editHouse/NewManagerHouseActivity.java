/*
 * Drives one form screen that creates or edits a house listing in one of five modes, read from the
 * intent extra "model". initIntent seeds mSaveEntrustInfor from intent extras. initParams binds
 * the views and calls initView, which sets which rows are visible and fills the form either from
 * an intent object or, in the two change modes, from a getHouseData request. Picker dialogs and
 * child activities write each choice both into a text view and into the shared mSaveEntrustInfor.
 * On confirm the fields are validated, newly picked local images are compressed and uploaded, the
 * returned file ids are merged into imgs, and the whole object is posted to the save endpoint.
 */
package com.jalrotor.anb.activity.editHouse;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.DragGridView;
import com.jalrotor.anb.activity.entrust.SubmitEntrustBrokerActivity;
import com.jalrotor.anb.adapter.editHouse.NewImageViewAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.dialog.SelectBrokerPositionDialog;
import com.jalrotor.anb.dialog.SelectHouseTypeDialog;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.model.ChangeHouseState;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.CodeListRequest;
import com.jalrotor.anb.model.EntrustManHouseInfor;
import com.jalrotor.anb.model.HouseData;
import com.jalrotor.anb.model.ImageResult;
import com.jalrotor.anb.model.SaveEntrustInfor;
import com.jalrotor.anb.model.VillageInfor;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.BitmapCompressHelper;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.ImageSelectorUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;
import com.jalrotor.anb.util.Tools;
import com.google.gson.reflect.TypeToken;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener for the image grid's add slot and OnRemoveItemListener for image
 * deletes, and receives every form click in onClick. imgUrl is the ordered image list shown in the
 * grid and sent on save. path is the local-file list handed to the image selector config and later
 * compressed for upload.
 */
public class NewManagerHouseActivity extends NewWhiteStatusBaseActivity implements AdapterView.OnItemClickListener, NewImageViewAdapter.OnRemoveItemListener {

    /**
     * Request codes 301 to 309 keep child-activity results in onActivityResult apart from
     * permission results in onRequestPermissionsResult, and each value maps to one case in those
     * handlers.
     */
    private final int SALEPRICE_REQUEST_CODE = 301;
    private final int AREA_REQUEST_CODE = 302;
    private final int ADDRESS_REQUEST_CODE = 303;
    private final int IMAGE_SELECT_REQUEST_CODE = 304;
    private static final int INPUT_CODE = 305;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 306;
    private static final int REQUEST_CODE_ASK_CALL_PHONE = 307;
    private static final int REQUEST_CODE_BROKER = 308;
    private static final int REQUEST_CODE_ASK_CALL_PHONE_EN = 309;

    /**
     * Village name from the intent in the new and change modes, shown as the screen title.
     */
    private String mVillageName;
    private TextView mTv_title;
    private ImageView mIv_back;
    private ImageView mIv_more;
    private ScrollView mSv_content;
    private DragGridView mGv_imgsContent;
    private TextView mTv_address;
    private TextView mTv_area;
    private TextView mTv_salePrice;
    private TextView mTv_houseType;
    private TextView mTv_houseOrientations;
    private TextView mTv_houseDecorate;
    private TextView mTv_houseDate;
    private TextView mTv_houseIsOnly;
    private TextView mTv_houseBroker;
    private TextView mTv_dujia;

    private LinearLayout mLl_address;
    private LinearLayout mLl_area;
    private LinearLayout mLl_salePrice;
    private LinearLayout mLl_houseType;
    private LinearLayout mLl_houseOrientations;
    private LinearLayout mLl_houseDecorate;
    private LinearLayout mLl_houseDate;
    private LinearLayout mLl_houseIsOnly;
    private LinearLayout mLl_houseBroker;
    private Button mBt_confirm;
    private EditText mEt_saleDes;

    private NewImageViewAdapter mImageViewAdapter;
    /**
     * Entries containing "/" are treated as local file paths and all others as server file ids;
     * delImg, the upload merge and the add-slot check all depend on this split and on the list
     * order.
     */
    private ArrayList<String> imgUrl = new ArrayList<>();
    /**
     * delImg removes a deleted local path from here as well, so that file is not compressed or
     * uploaded.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * Request body for the save endpoint; the mode setup methods, every dialog listener and the
     * result handlers all write into this one object before saveNewHouseInfor posts it.
     */
    private SaveEntrustInfor mSaveEntrustInfor;
    private VillageInfor mVillageInfor;
    private LinearLayout mLl_dujia;
    /**
     * 请选择户型
     */
    private SelectHouseTypeDialog mTypeDialog;
    /**
     * Code lists fetched by getCodeRes are cached in these fields. While a list is null, tapping
     * its row fetches it; later taps reuse the cached list and the dialog built from it.
     */
    private List<CodeListReponses> mDecoratelist;
    private SelectBrokerPositionDialog mDecorateDialog;
    private List<CodeListReponses> mDujiaList;
    private SelectBrokerPositionDialog mDujiaDialog;
    private SelectBrokerPositionDialog mOrientationDialog;
    private SelectBrokerPositionDialog mHouseYearsDialog;
    private List<CodeListReponses> mHouseOrientation;
    private List<CodeListReponses> mHouseYears;
    /**
     * One shared request object; each getHouse method overwrites codeKey just before getCodeRes
     * posts it.
     */
    private CodeListRequest codeListRequest;
    private List<CodeListReponses> mHouseIsOnly;
    private SelectBrokerPositionDialog mHouseIsOnlyDialog;
    /**
     * Mode from the intent, one of the five constants below. It is 0 when the extra is absent, and
     * then none of the mode branches run.
     */
    private int model;

    /**
     * 获取房源信息 request
     */
    private NormalRequests mJRequest;

    private HouseData mChangeJHouseData;

    /**
     * Serializable entrust record passed as "object" in ENTRUST_HOUSE_CHANGE. It prefills the form
     * and later supplies deployId, the broker phone and the village id.
     */
    private EntrustManHouseInfor mManageEntrust;
    /**
     * Set from the broker screen's result when that result reports model 102; the code here only
     * stores it.
     */
    private int mBrokerSize;
    /**
     * Values expected in the "model" extra. They decide initView's layout, which more menu opens,
     * the submit branch and how uploaded image ids are merged.
     */
    public static final int NEW_HOUSE = 1;
    public static final int CHANGE_HOUSE = 2;
    public static final int CHANGE_HOUSE_J = 3;
    public static final int ENTRUST_HOUSE = 4;
    public static final int ENTRUST_HOUSE_CHANGE = 5;

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_new_managfer_house);

    }

    @Override
    protected void initIntent() {
        if (mSaveEntrustInfor == null) {
            mSaveEntrustInfor = new SaveEntrustInfor();
        }
        model = getIntent().getIntExtra("model", 0);

        switch (model) {
            case NEW_HOUSE:
                mVillageName = getIntent().getStringExtra("villageName");
                int cityId = getIntent().getIntExtra("cityId", 0);
                int districtId = getIntent().getIntExtra("districtId", 0);
                int plateId = getIntent().getIntExtra("plateId", 0);
                int mVillageId = getIntent().getIntExtra("villageId", 0);
                mSaveEntrustInfor.cityId = cityId;
                mSaveEntrustInfor.districtId = districtId;
                mSaveEntrustInfor.plateId = plateId;
                mSaveEntrustInfor.villageId = mVillageId;
                mSaveEntrustInfor.villageNm = mVillageName;
                // New listings start with deployStateId 2 and deployTypeId 2; the entrust setup
                // methods set deployStateId 1 instead.
                mSaveEntrustInfor.deployStateId = 2;
                mSaveEntrustInfor.deployTypeId = 2;
                mSaveEntrustInfor.brokerUserId = mSaveEntrustInfor.userId;
                break;
            case CHANGE_HOUSE:
            case CHANGE_HOUSE_J:
                mVillageName = getIntent().getStringExtra("villageName");
                // Only deployId is known at this point; getBrokerHouseInfor later overwrites the
                // rest of mSaveEntrustInfor with the server copy.
                String deployId = getIntent().getStringExtra("deployId");
                mSaveEntrustInfor.deployId = deployId;
                mSaveEntrustInfor.villageNm = mVillageName;
                mSaveEntrustInfor.brokerUserId = mSaveEntrustInfor.userId;
                break;
            case ENTRUST_HOUSE:
                mVillageInfor = (VillageInfor) getIntent().getSerializableExtra("object");
                break;
            case ENTRUST_HOUSE_CHANGE:
                mManageEntrust = (EntrustManHouseInfor) getIntent().getSerializableExtra("object");
                break;
        }

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        createLoaderState();

        mIv_back = (ImageView) findViewById(R.id.iv_new_manager_house_back);
        mTv_title = (TextView) findViewById(R.id.tv_new_manager_house_title);
        mIv_more = (ImageView) findViewById(R.id.iv_new_manager_house_more);
        mSv_content = (ScrollView) findViewById(R.id.sv_new_manager_content);
        mGv_imgsContent = (DragGridView) findViewById(R.id.dv_new_manager_imgs);
        mTv_address = (TextView) findViewById(R.id.tv_new_manager_address);
        mTv_area = (TextView) findViewById(R.id.tv_new_manager_area);
        mTv_salePrice = (TextView) findViewById(R.id.tv_new_manager_saleprice);
        mTv_houseType = (TextView) findViewById(R.id.tv_new_manager_house_type);
        mTv_houseOrientations = (TextView) findViewById(R.id.tv_new_manager_house_orientations);
        mTv_houseDecorate = (TextView) findViewById(R.id.tv_new_manager_house_decorate);
        mTv_houseDate = (TextView) findViewById(R.id.tv_new_manager_house_date);
        mTv_houseIsOnly = (TextView) findViewById(R.id.tv_new_manager_house_isonly);
        mTv_houseBroker = (TextView) findViewById(R.id.tv_new_manager_broker);
        mTv_dujia = (TextView) findViewById(R.id.tv_new_manager_house_dujia);

        mLl_address = (LinearLayout) findViewById(R.id.ll_new_manager_address);
        mLl_area = (LinearLayout) findViewById(R.id.ll_new_manager_house_area);
        mLl_salePrice = (LinearLayout) findViewById(R.id.ll_new_manager_saleprice);
        mLl_houseType = (LinearLayout) findViewById(R.id.ll_new_manager_house_type);
        mLl_houseOrientations = (LinearLayout) findViewById(R.id.ll_new_manager_house_orientations);
        mLl_houseDecorate = (LinearLayout) findViewById(R.id.ll_new_manager_house_decorate);
        mLl_houseDate = (LinearLayout) findViewById(R.id.ll_new_manager_house_date);
        mLl_houseIsOnly = (LinearLayout) findViewById(R.id.ll_new_manager_house_isonly);
        mLl_houseBroker = (LinearLayout) findViewById(R.id.ll_new_manager_broker);
        mLl_dujia = (LinearLayout) findViewById(R.id.ll_new_manager_house_dujia);

        mEt_saleDes = (EditText) findViewById(R.id.et_new_manager_sale_des);
        mEt_saleDes.setCursorVisible(false);
        mBt_confirm = (Button) findViewById(R.id.bt_new_manager_confirm);


        loaderSuccess(mSv_content);
        initView();
    }

    /**
     * The broker row appears only in the entrust modes, while the sale description and exclusive
     * rows appear only in the new and change modes. One setup method per mode then fills the form.
     */
    private void initView() {

        if (model == NEW_HOUSE || model == CHANGE_HOUSE || model == CHANGE_HOUSE_J) {
            mLl_houseBroker.setVisibility(View.GONE);
            mEt_saleDes.setVisibility(View.VISIBLE);
            mLl_dujia.setVisibility(View.VISIBLE);
        } else if (model == ENTRUST_HOUSE || model == ENTRUST_HOUSE_CHANGE) {
            mLl_houseBroker.setVisibility(View.VISIBLE);
            mEt_saleDes.setVisibility(View.GONE);
            mLl_dujia.setVisibility(View.GONE);
        }

        switch (model) {
            case NEW_HOUSE:
                setNewHouseView();
                break;
            case CHANGE_HOUSE:
            case CHANGE_HOUSE_J:
                setChangeHouseJView();

                break;
            case ENTRUST_HOUSE:

                setEntrustHouseView();
                break;
            case ENTRUST_HOUSE_CHANGE:
                setChangeEntrustHouse();
                break;
        }
    }


    /**
     * Fills the form from mManageEntrust and copies its fields into mSaveEntrustInfor, with
     * deployTypeId 2 and deployStateId 1, so a resubmit without edits posts the loaded values. The
     * entrust's server images are appended to imgUrl.
     */
    private void setChangeEntrustHouse() {
        mIv_more.setVisibility(View.VISIBLE);

        mTv_title.setText(mManageEntrust.villageNm);
        // Example: buildingNo 5, houseNo 1203 and storeyCount 18 give "5号-1203室/18F". With a null
        // house number or the "无房号" marker the text falls back to floor over storeys, such as
        // "12F/18F".
        if (mManageEntrust.houseNo != null && !TextUtils.equals(mManageEntrust.houseNo, "无房号")) {
            StringBuffer address = new StringBuffer();
            address.append(mManageEntrust.buildingNo).append("号-").append(mManageEntrust.houseNo).append("室/").append(mManageEntrust.storeyCount).append("F");
            mTv_address.setText(address.toString());
        } else {
            mTv_address.setText(mManageEntrust.onFloor + "F/" + mManageEntrust.storeyCount + "F");

        }
        mTv_area.setText(Tools.formatDoublr("#.00", mManageEntrust.buildingArea) + "m²");
        mTv_salePrice.setText(Tools.formatDoublr("#", mManageEntrust.totalAmt, true) + "万");

        StringBuffer s = new StringBuffer();
        // A null room count is replaced by 0, so the label starts with "0室". Null or zero living
        // rooms and toilets are left out, so 2, 1, 0 reads "2室1厅".
        if (mManageEntrust.rooms == null) {
            mManageEntrust.rooms = 0;
        }
        s.append(mManageEntrust.rooms).append("室");
        if (mManageEntrust.livings != null && mManageEntrust.livings != 0) {
            s.append(mManageEntrust.livings).append("厅");
        }
        if (mManageEntrust.toilets != null && mManageEntrust.toilets != 0) {
            s.append(mManageEntrust.toilets).append("卫");
        }

        mTv_houseType.setText(s.toString());
        mTv_houseDecorate.setText(mManageEntrust.decorationConditionNm);
        mTv_houseOrientations.setText(mManageEntrust.orientationNm);
        mTv_houseBroker.setText(mManageEntrust.brokerName);

        if (mManageEntrust.isOnly == 0) {
            mTv_houseIsOnly.setText("不唯一");
        } else if (mManageEntrust.isOnly == 1) {
            mTv_houseIsOnly.setText("唯一");
        }

        // Values 1 and 2 get their own labels; any other value, including 3, falls to the default
        // label.
        switch (mManageEntrust.buyYears) {
            case 1:
                mTv_houseDate.setText("满五年");
                break;
            case 2:
                mTv_houseDate.setText("满二年");
                break;
            default:
                mTv_houseDate.setText("不满二年");
                break;
        }

        mSaveEntrustInfor.deployId = mManageEntrust.deployId;

        mSaveEntrustInfor.villageNm = mManageEntrust.villageNm;
        mSaveEntrustInfor.buildingNo = mManageEntrust.buildingNo;
        mSaveEntrustInfor.houseNo = mManageEntrust.houseNo;
        mSaveEntrustInfor.rooms = mManageEntrust.rooms;
        mSaveEntrustInfor.livings = mManageEntrust.livings;
        mSaveEntrustInfor.toilets = mManageEntrust.toilets;
        mSaveEntrustInfor.buildingArea = mManageEntrust.buildingArea;
        mSaveEntrustInfor.brokerUserId = mManageEntrust.brokerUserId;
        mSaveEntrustInfor.isOnly = mManageEntrust.isOnly;
        mSaveEntrustInfor.buyYears = mManageEntrust.buyYears;
        // imgs starts as the cover image; the submit step overwrites it with the joined image
        // list, either directly or after the upload.
        mSaveEntrustInfor.imgs = mManageEntrust.coverImg;
        mSaveEntrustInfor.cityId = mManageEntrust.cityId;
        mSaveEntrustInfor.districtId = mManageEntrust.districtId;
        mSaveEntrustInfor.plateId = mManageEntrust.plateId;
        mSaveEntrustInfor.deployTypeId = 2;
        mSaveEntrustInfor.deployStateId = 1;
        mSaveEntrustInfor.deployDt = mManageEntrust.deployDt;
        mSaveEntrustInfor.villageId = mManageEntrust.villageId;
        mSaveEntrustInfor.buildingId = mManageEntrust.buildingId;
        mSaveEntrustInfor.floor = mManageEntrust.floor;
        mSaveEntrustInfor.houseId = mManageEntrust.houseId;
        mSaveEntrustInfor.storeyCount = mManageEntrust.storeyCount;
        mSaveEntrustInfor.price = mManageEntrust.price;
        mSaveEntrustInfor.onFloor = mManageEntrust.onFloor;
        mSaveEntrustInfor.totalAmt = mManageEntrust.totalAmt;
        mSaveEntrustInfor.decorationConditionId = mManageEntrust.decorationConditionId;
        mSaveEntrustInfor.orientationId = mManageEntrust.orientationId;
        mSaveEntrustInfor.houseNumb = mManageEntrust.houseNumb;
        mSaveEntrustInfor.landlordUserId = mManageEntrust.landlordUserId;

        // Only houseImgList2 feeds the grid. These entries carry no "/", so the upload merge keeps
        // them in place as ids.
        if (mManageEntrust.houseImgList2 != null) {
            imgUrl.addAll(mManageEntrust.houseImgList2);
        }

        if (mImageViewAdapter == null) {
            mImageViewAdapter = new NewImageViewAdapter(imgUrl);
        }
        mGv_imgsContent.setAdapter(mImageViewAdapter);
        mImageViewAdapter.setOnRemoveItemListener(this);

    }

    /**
     * Starts an empty entrust form for the village in mVillageInfor, with the more menu hidden.
     * The current userId is recorded as landlordUserId.
     */
    private void setEntrustHouseView() {
        mIv_more.setVisibility(View.GONE);
        mTv_title.setText(mVillageInfor.villageNm);

        if (mImageViewAdapter == null) {
            mImageViewAdapter = new NewImageViewAdapter(imgUrl);
        }
        mGv_imgsContent.setAdapter(mImageViewAdapter);
        mImageViewAdapter.setOnRemoveItemListener(this);

        mSaveEntrustInfor.villageNm = mVillageInfor.villageNm;
        mSaveEntrustInfor.imgs = mVillageInfor.coverImg;
        mSaveEntrustInfor.cityId = mVillageInfor.cityId;
        mSaveEntrustInfor.districtId = mVillageInfor.districtId;
        mSaveEntrustInfor.plateId = mVillageInfor.plateId;
        mSaveEntrustInfor.deployTypeId = 2;
        mSaveEntrustInfor.deployStateId = 1;
        mSaveEntrustInfor.villageId = mVillageInfor.villageId;
        mSaveEntrustInfor.landlordUserId = mSaveEntrustInfor.userId;


    }

    /**
     * Serves both change modes. The title shows at once, while the rest of the form waits for
     * getBrokerHouseInfor. The inherited mLl_refresh gets this activity as its listener, and
     * onClick reloads the data when the load-error refresh id is clicked.
     */
    private void setChangeHouseJView() {
        mIv_more.setVisibility(View.VISIBLE);

        mTv_title.setText(mVillageName);

        mLl_refresh.setOnClickListener(this);


        getBrokerHouseInfor();
    }


    /**
     * Posts deployId. On success it keeps the response in mChangeJHouseData and fills the form;
     * network or other errors switch the content area to the error state so the user can retry.
     */
    private void getBrokerHouseInfor() {
        if (mJRequest == null) {
            mJRequest = new NormalRequests();
        }
        mJRequest.deployId = mSaveEntrustInfor.deployId;


        OkHttpHelper.getInstance().post("https://api.housing.example/house/deploy/getHouseData", mJRequest, new AnbCallBack<HouseData>(this, mProgress) {
            @Override
            protected void onNetError() {
                loaderError(mSv_content);
            }

            @Override
            public void onFailOrError(Exception e) {
                loaderError(mSv_content);
            }

            @Override
            protected void httpOnReponse(HouseData houseData) {
                loaderSuccess(mSv_content);
                // mChangeJHouseData is set only here. The more menu in the change modes reads it,
                // so it opens only after this load has succeeded.
                mChangeJHouseData = houseData;
                setChangeHouseDataView(houseData);
            }
        });

    }


    /**
     * Copies the server record into mSaveEntrustInfor field by field, then renders the same text
     * formats as the entrust-change path, so saving without edits resubmits what was loaded.
     */
    private void setChangeHouseDataView(HouseData houseData) {
        mSaveEntrustInfor.cityId = houseData.cityId;
        mSaveEntrustInfor.districtId = houseData.districtId;
        mSaveEntrustInfor.plateId = houseData.plateId;
        mSaveEntrustInfor.villageId = houseData.villageId;
        mSaveEntrustInfor.villageNm = houseData.villageNm;
        mSaveEntrustInfor.buildingNo = houseData.buildingNo;
        mSaveEntrustInfor.buildingId = houseData.buildingId;
        mSaveEntrustInfor.storeyCount = houseData.storeyCount;
        mSaveEntrustInfor.houseNo = houseData.houseNo;
        mSaveEntrustInfor.houseId = houseData.houseId;
        mSaveEntrustInfor.rooms = houseData.rooms;
        mSaveEntrustInfor.livings = houseData.livings;
        mSaveEntrustInfor.toilets = houseData.toilets;
        mSaveEntrustInfor.buildingArea = houseData.buildingArea;
        mSaveEntrustInfor.floor = houseData.floor;
        mSaveEntrustInfor.onFloor = houseData.onFloor;
        mSaveEntrustInfor.isOnly = houseData.isOnly;
        mSaveEntrustInfor.buyYears = houseData.buyYears;
        mSaveEntrustInfor.deployTitle = houseData.deployTitle;
        mSaveEntrustInfor.totalAmt = houseData.totalAmt;
        mSaveEntrustInfor.orientationId = houseData.orientationId;
        mSaveEntrustInfor.decorationConditionId = houseData.decorationConditionId;
        mSaveEntrustInfor.deployTypeId = houseData.deployTypeId;
        mSaveEntrustInfor.deployStateId = houseData.deployStateId;
        mSaveEntrustInfor.deployDt = houseData.deployDt;
        mSaveEntrustInfor.price = houseData.price;
        mSaveEntrustInfor.houseNumb = houseData.houseNumb;
        mSaveEntrustInfor.deployId = houseData.deployId;
        mSaveEntrustInfor.landlordUserId = houseData.landlordUserId;
        mSaveEntrustInfor.isExclusive = houseData.isExclusive;


        if (houseData.houseNo != null && !TextUtils.equals(houseData.houseNo, "无房号")) {
            StringBuffer address = new StringBuffer();
            address.append(houseData.buildingNo).append("号-").append(houseData.houseNo).append("室/").append(houseData.storeyCount).append("F");
            mTv_address.setText(address.toString());
        } else {
            mTv_address.setText(houseData.onFloor + "F/" + houseData.storeyCount + "F");

        }

        mTv_area.setText(Tools.formatDoublr("#.00", houseData.buildingArea) + "m²");
        mTv_salePrice.setText(Tools.formatDoublr("#", houseData.totalAmt, true) + "万");


        StringBuffer s = new StringBuffer();
        if (houseData.rooms == null) {
            houseData.rooms = 0;
        }
        s.append(houseData.rooms).append("室");
        if (houseData.livings != null && houseData.livings != 0) {
            s.append(houseData.livings).append("厅");
        }
        if (houseData.toilets != null && houseData.toilets != 0) {
            s.append(houseData.toilets).append("卫");
        }
        mTv_houseType.setText(s.toString());
        mTv_houseDecorate.setText(houseData.decorationConditionNm);
        mTv_houseOrientations.setText(houseData.orientationNm);

        // Only 1, 2 and 3 set a label here; any other value leaves the text view as it was.
        switch (houseData.buyYears) {
            case 1:
                mTv_houseDate.setText("满五");
                break;
            case 2:
                mTv_houseDate.setText("满二");
                break;
            case 3:
                mTv_houseDate.setText("不满二");
                break;
        }

        // 0 and 1 are the same values the is-only dialog writes, so loaded and newly picked values
        // share one encoding.
        switch (houseData.isOnly) {
            case 0:
                mTv_houseIsOnly.setText("不唯一");
                break;
            case 1:
                mTv_houseIsOnly.setText("唯一");
                break;
        }

        // isExclusive is nullable; when it is null the exclusive text stays as laid out.
        if (houseData.isExclusive != null) {
            switch (houseData.isExclusive) {
                case 0:
                    mTv_dujia.setText("否");
                    break;
                case 1:
                    mTv_dujia.setText("是");
                    break;
            }
        }



        mEt_saleDes.setText(houseData.deployTitle);

        //图片加载
        if (houseData.houseImgList2 != null) {
            // Clearing first stops a second getHouseData load, such as a retry, from duplicating
            // the images.
            imgUrl.clear();
        }

        if (houseData.houseImgList2 != null) {
            imgUrl.addAll(houseData.houseImgList2);
        }

        // The adapter is built once; later calls rebind the existing one.
        if (mImageViewAdapter == null) {
            mImageViewAdapter = new NewImageViewAdapter(imgUrl);
        }
        mGv_imgsContent.setAdapter(mImageViewAdapter);
        mImageViewAdapter.setOnRemoveItemListener(this);

    }

    /**
     * New listings default to not exclusive: isExclusive 0 matches the "否" entry of the exclusive
     * dialog.
     */
    private void setNewHouseView() {
        mIv_more.setVisibility(View.GONE);
        mTv_title.setText(mVillageName);

        if (mImageViewAdapter == null) {
            mImageViewAdapter = new NewImageViewAdapter(imgUrl);
        }
        mGv_imgsContent.setAdapter(mImageViewAdapter);
        mImageViewAdapter.setOnRemoveItemListener(this);

        mSaveEntrustInfor.isExclusive = 0;
        mTv_dujia.setText("否");

    }

    @Override
    protected void initListener() {

        mIv_back.setOnClickListener(this);
        mLl_address.setOnClickListener(this);
        mLl_area.setOnClickListener(this);
        mLl_salePrice.setOnClickListener(this);
        mLl_houseType.setOnClickListener(this);
        mLl_houseOrientations.setOnClickListener(this);
        mLl_houseDecorate.setOnClickListener(this);
        mLl_houseDate.setOnClickListener(this);
        mLl_houseIsOnly.setOnClickListener(this);
        mLl_houseBroker.setOnClickListener(this);
        mBt_confirm.setOnClickListener(this);
        mIv_more.setOnClickListener(this);
        mLl_dujia.setOnClickListener(this);

        mGv_imgsContent.setOnItemClickListener(this);
        mGv_imgsContent.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int form, int to) {
                // Skips positions at or past imgUrl.size(), such as the slot after the last image
                // that onItemClick treats as the add tile.
                if (form < imgUrl.size() && to < imgUrl.size()) {
                    String s1 = imgUrl.get(form);
                    String s2 = imgUrl.get(to);

                    // Swaps the two entries by insert-then-remove. For [a, b, c] with form 0 and
                    // to 2: add(0, c) gives [c, a, b, c], remove(1) gives [c, b, c], add(2, a)
                    // gives [c, b, a, c], and remove(3) gives [c, b, a].
                    imgUrl.add(form, s2);
                    imgUrl.remove(form + 1);

                    imgUrl.add(to, s1);
                    imgUrl.remove(to + 1);

                    // The joined string is built only for the debug log; the save order comes from
                    // imgUrl itself.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < imgUrl.size(); i++) {
                        stringBuffer.append(imgUrl.get(i));
                        if (i < imgUrl.size() - 1) {
                            stringBuffer.append(",");
                        }
                    }
                    LogUtils.d("CESHI", stringBuffer.toString());
                    if (mImageViewAdapter != null) {
                        mImageViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_new_manager_house_back:
                backAct();
                break;
            case R.id.iv_new_manager_house_more:

                // The change-mode menu needs the loaded house data, so taps before getHouseData
                // succeeds do nothing. The entrust-change menu works from the intent object
                // instead.
                if ((model == CHANGE_HOUSE || model == CHANGE_HOUSE_J) && mChangeJHouseData != null) {
                    showTipPopupWindow(mIv_more);

                } else if (model == ENTRUST_HOUSE_CHANGE) {
                    showEntrustPopupWindow(mIv_more);
                }


                break;
            case R.id.ll_new_manager_address:
                toHouseAddressAct();
                break;
            case R.id.ll_new_manager_house_area:
                toAreaOrPriceAct(AREA_REQUEST_CODE, NMHouseAreaOrPriceActivity.NEW_MANAGER_AREA);
                break;
            case R.id.ll_new_manager_saleprice:
                toAreaOrPriceAct(SALEPRICE_REQUEST_CODE, NMHouseAreaOrPriceActivity.NEW_MANAGER_PRICE);
                break;
            case R.id.ll_new_manager_house_type:
                showTypeDialog();
                break;
            case R.id.ll_new_manager_house_orientations:
                if (mHouseOrientation == null) {
                    getHouseOr();
                } else {
                    showHouseOrientationDialog();
                }
                break;
            case R.id.ll_new_manager_house_decorate:
                if (mDecoratelist == null) {
                    getHouseDecorate();
                } else {
                    showDecorateDialog();
                }
                break;
            case R.id.ll_new_manager_house_date:
                if (mHouseYears == null) {
                    getHouseYesrs();
                } else {
                    showHouseYearsDialog();
                }
                break;
            case R.id.ll_new_manager_house_isonly:
                showHouseIsOnlyDialog();

                break;
            case R.id.ll_new_manager_house_dujia:
                showHouseDujiaDialog();
                break;

            case R.id.ll_new_manager_broker:
                toHouseBroekrAct();
                break;
            case R.id.bt_new_manager_confirm:
                checkHouseData();
                break;
            // Retry after a failed load in the change modes.
            case R.id.ll_load_error_refresh:
                getBrokerHouseInfor();
                break;
        }
    }


    /**
     * Menu for ENTRUST_HOUSE_CHANGE with two items: one calls the broker through contactBrokerTel,
     * the other dismisses the menu and posts state 4 through canelEntrust.
     */
    private void showEntrustPopupWindow(final View view) {

        final View contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_popup_edit_entrust_house, null);

        contentView.measure(0, 0);//这行是将弹窗控件的尺寸测量出来，如果弹窗的宽度放在xml里面固定了，就可以不测量了
        // The popup is sized from the measured content and is not focusable. Outside taps dismiss
        // it through the background drawable and the outside-touchable flag set below.
        final PopupWindow popupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), false);

        TextView villageImg = (TextView) contentView.findViewById(R.id.tv_popup_claimed_village_img);
        TextView newHouse = (TextView) contentView.findViewById(R.id.tv_popup_claimed_village_addnewHouse);

        villageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactBrokerTel();
                popupWindow.dismiss();

            }
        });
        newHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                canelEntrust();
            }

        });

        // Placing the arrow needs on-screen positions, which exist only after the popup is laid
        // out. So it runs in the first global layout pass, and the listener then removes itself so
        // it runs once.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                autoAdjustArrowPos(popupWindow, contentView, view);
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.showAsDropDown(view);

    }

    /**
     * Posts deployStateId 4 for the entrust's deployId. On success the screen finishes with result
     * 30 and model 10; unlike doNet, it does not set HomeActivity.isHouseRefresh.
     */
    private void canelEntrust() {
        ChangeHouseState mStateRequest = new ChangeHouseState();
        mStateRequest.deployId = mManageEntrust.deployId;
        mStateRequest.deployStateId = 4;
        OkHttpHelper.getInstance().post("https://api.housing.example/house/deploy/changeState", mStateRequest, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("网络请求失败！");
            }

            @Override
            protected void httpOnReponse(Object o) {
                ToastUtil.toast("下线成功");
                Intent intent = new Intent();
                intent.putExtra("model", 10);
                setResult(30, intent);
                finish();
            }
        });
    }

    /**
     * On Android M and later CALL_PHONE must be granted at runtime. When it is missing, it is
     * requested with REQUEST_CODE_ASK_CALL_PHONE_EN, and the call continues in
     * onRequestPermissionsResult.
     */
    private void contactBrokerTel() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE_EN);
            } else {
                callBrokerTel();
            }
        } else {
            callBrokerTel();
        }
    }

    private void callBrokerTel() {
        // ACTION_CALL dials without a confirmation screen, so startActivity runs only when
        // CALL_PHONE is granted; otherwise nothing happens.
        Intent myIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mManageEntrust.borkerTel));
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(myIntent);
        }
    }


    /**
     * Menu for the change modes, built from mChangeJHouseData, which its only caller in onClick
     * has checked for null. The contact item is hidden when the landlord id or phone is missing.
     * CHANGE_HOUSE_J shows the refresh item and the "立即下线" label; CHANGE_HOUSE hides refresh and
     * shows "立即上线". Either label runs downHouse.
     */
    private PopupWindow showTipPopupWindow(final View view) {

        final View contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_popup_edit_house, null);

        contentView.measure(0, 0);//这行是将弹窗控件的尺寸测量出来，如果弹窗的宽度放在xml里面固定了，就可以不测量了
        final PopupWindow popupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), false);

        TextView villageImg = (TextView) contentView.findViewById(R.id.tv_popup_claimed_village_img);
        TextView newHouse = (TextView) contentView.findViewById(R.id.tv_popup_claimed_village_addnewHouse);
        TextView refresh = (TextView) contentView.findViewById(R.id.tv_popup_claimed_village_refresh);


        if (mChangeJHouseData.landlordUserId == null || mChangeJHouseData.landlordUserTel == null) {
            villageImg.setVisibility(View.GONE);
        }

        villageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactBroker();
                popupWindow.dismiss();

            }
        });

        if (model == CHANGE_HOUSE_J) {
            newHouse.setText("立即下线");
            refresh.setVisibility(View.VISIBLE);
        } else if (model == CHANGE_HOUSE) {
            newHouse.setText("立即上线");
            refresh.setVisibility(View.GONE);
        } else {
            refresh.setVisibility(View.GONE);
        }

        // The refresh item does not dismiss the popup itself; doNet finishes the activity on
        // success.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshHouseState();
            }
        });

        newHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                downHouse();
            }

        });

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                autoAdjustArrowPos(popupWindow, contentView, view);
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.showAsDropDown(view);


        return popupWindow;

    }


    /**
     * Centres the arrows under the anchor using leftMargin = anchorLeft - popupLeft +
     * anchorWidth/2 - upArrowWidth/2. Example: a popup at x 700 and an anchor at x 900 that is 60
     * wide, with an arrow 20 wide, give 200 + 30 - 10 = 220. Only the arrow on the anchor's side
     * shows: the up arrow when the popup opens below, the down arrow when it opens above.
     */
    private void autoAdjustArrowPos(PopupWindow popupWindow, View contentView, View anchorView) {

        View upArrow = contentView.findViewById(R.id.up_arrow);
        View downArrow = contentView.findViewById(R.id.down_arrow);

        int pos[] = new int[2];
        contentView.getLocationOnScreen(pos);

        int popLeftPos = pos[0];

        anchorView.getLocationOnScreen(pos);

        int anchorLeftPos = pos[0];

        int arrowLeftMargin = anchorLeftPos - popLeftPos + anchorView.getWidth() / 2 - upArrow.getWidth() / 2;

        upArrow.setVisibility(popupWindow.isAboveAnchor() ? View.INVISIBLE : View.VISIBLE);
        downArrow.setVisibility(!popupWindow.isAboveAnchor() ? View.INVISIBLE : View.VISIBLE);

        RelativeLayout.LayoutParams upArrowParams = (RelativeLayout.LayoutParams) upArrow.getLayoutParams();
        upArrowParams.leftMargin = arrowLeftMargin;

        RelativeLayout.LayoutParams downArrowParams = (RelativeLayout.LayoutParams) downArrow.getLayoutParams();
        downArrowParams.leftMargin = arrowLeftMargin;

    }


    /**
     * Sends state 4 in CHANGE_HOUSE_J and state 2 in CHANGE_HOUSE for the loaded deployId; in any
     * other mode no state is set on the request.
     */
    private void downHouse() {

        ChangeHouseState mStateRequest = new ChangeHouseState();
        mStateRequest.deployId = mChangeJHouseData.deployId;

        if (model == CHANGE_HOUSE_J) {
            mStateRequest.deployStateId = 4;
        } else if (model == CHANGE_HOUSE) {
            mStateRequest.deployStateId = 2;
        }

        doNet("https://api.housing.example/house/deploy/changeState", mStateRequest);

    }


    /**
     * Posts the loaded deployId with a null state to the refreshDeployDt endpoint through doNet,
     * so success also closes the screen.
     */
    private void refreshHouseState() {
        ChangeHouseState mStateRequest = new ChangeHouseState();
        mStateRequest.deployId = mChangeJHouseData.deployId;

        mStateRequest.deployStateId = null;
        doNet("https://api.housing.example/house/deploy/refleshDeployDt", mStateRequest);
    }

    /**
     * Same runtime-permission flow as contactBrokerTel, but with REQUEST_CODE_ASK_CALL_PHONE and
     * the landlord phone from the loaded house data.
     */
    private void contactBroker() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
            } else {
                callDirectly();
            }
        } else {
            callDirectly();
        }

    }

    private void callDirectly() {
        Intent myIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mChangeJHouseData.landlordUserTel));
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(myIntent);
        }
    }

    /**
     * Shared poster for the state changes. A network error goes to the base class's setNetwork and
     * other failures show a toast. Success sets HomeActivity.isHouseRefresh, returns result 30
     * with model 10 and finishes.
     */
    private void doNet(String url, ChangeHouseState request) {

        OkHttpHelper.getInstance().post(url, request, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("网络请求失败！");
            }

            @Override
            protected void httpOnReponse(Object o) {
                ToastUtil.toast("操作成功");
                HomeActivity.isHouseRefresh = true;
                Intent intent = new Intent();
                intent.putExtra("model", 10);
                setResult(30, intent);
                finish();
            }
        });
    }


    /**
     * The new and change modes open a floor picker, prefilled with the current storey count and
     * floor when known, that answers on ADDRESS_REQUEST_CODE. The entrust modes open a
     * building-and-room entry screen that answers on INPUT_CODE. Both receive the village name.
     */
    private void toHouseAddressAct() {
        Intent intent;
        if (model == NEW_HOUSE || model == CHANGE_HOUSE || model == CHANGE_HOUSE_J) {
             intent = new Intent(AnbUtils.getContext(), NMHouseAddressFloorNumActivity.class);
            intent.putExtra("villageName", mSaveEntrustInfor.villageNm);

            if (mSaveEntrustInfor.storeyCount != null) {
                intent.putExtra("floorCount", mSaveEntrustInfor.storeyCount);
            }
            if (mSaveEntrustInfor.onFloor != null) {
                intent.putExtra("HouseFloor", mSaveEntrustInfor.onFloor);
            }
            startActivityForResult(intent, ADDRESS_REQUEST_CODE);
        } else if (model == ENTRUST_HOUSE || model == ENTRUST_HOUSE_CHANGE) {
            intent = new Intent(AnbUtils.getContext(), InPutHouseAddressActivity.class);
            intent.putExtra("villageName", mSaveEntrustInfor.villageNm);
            startActivityForResult(intent, INPUT_CODE);
        }


    }

    /**
     * The parameter model is the child screen's mode, not this activity's field; it tells the
     * child to collect area or price, and code routes the answer in onActivityResult.
     */
    private void toAreaOrPriceAct(int code, int model) {

        Intent intent = new Intent(AnbUtils.getContext(), NMHouseAreaOrPriceActivity.class);
        intent.putExtra("model", model);
        startActivityForResult(intent, code);

    }

    /**
     * Passes the village id in the entrust modes and the broker to preselect: the broker chosen on
     * this form if any, otherwise, in ENTRUST_HOUSE_CHANGE, the entrust's original broker.
     */
    private void toHouseBroekrAct() {
        Intent intent = new Intent(AnbUtils.getContext(), SubmitEntrustBrokerActivity.class);
        if (model == ENTRUST_HOUSE) {
            intent.putExtra("id", mVillageInfor.villageId);
        }
        if (model == ENTRUST_HOUSE_CHANGE) {
            intent.putExtra("id", mManageEntrust.villageId);
        }

        if (mSaveEntrustInfor.brokerUserId == null) {
            if (model == ENTRUST_HOUSE_CHANGE) {
                intent.putExtra("brokerId", mManageEntrust.brokerUserId);
            }
        } else {
            intent.putExtra("brokerId", mSaveEntrustInfor.brokerUserId);
        }
        startActivityForResult(intent, REQUEST_CODE_BROKER);
    }

    /**
     * Runs the shared required-field checks first, then the mode-specific step, which may upload
     * images before saving.
     */
    private void checkHouseData() {
        if (checkCommenData()) {
            switch (model) {
                case NEW_HOUSE:
                case CHANGE_HOUSE:
                case CHANGE_HOUSE_J:
                    checkNewHouseData();
                    break;
                case ENTRUST_HOUSE:
                case ENTRUST_HOUSE_CHANGE:
                    checkEntrust();
                    break;
            }
        }

    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first missing one only: images,
     * floor and storeys, area, price, all three room counts, orientation, decoration, purchase
     * years, then is-only. It returns true only when every one is set.
     */
    private boolean checkCommenData() {
        boolean flag = false;
        if (imgUrl.size() == 0) {
            ToastUtil.toast("请上传房源图片！");
        } else if (mSaveEntrustInfor.storeyCount == null || mSaveEntrustInfor.onFloor == null) {
            ToastUtil.toast("请完善具体地址！");
        }else if (mSaveEntrustInfor.buildingArea == null) {
            ToastUtil.toast("请输入面积！");
        } else if (mSaveEntrustInfor.totalAmt == null) {
            ToastUtil.toast("请输入售价！");
        } else if (mSaveEntrustInfor.rooms == null || mSaveEntrustInfor.livings == null || mSaveEntrustInfor.toilets == null) {
            ToastUtil.toast("请选择户型！");
        }  else if (mSaveEntrustInfor.orientationId == null) {
            ToastUtil.toast("请选择朝向！");
        } else if (mSaveEntrustInfor.decorationConditionId == null) {
            ToastUtil.toast("请选择房屋装修！");
        } else if (mSaveEntrustInfor.buyYears == null) {
            ToastUtil.toast("请选择购房日期！");
        } else if (mSaveEntrustInfor.isOnly == null) {
            ToastUtil.toast("请选择是否唯一！");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * The trimmed sale description is required and becomes deployTitle. When local paths are
     * pending, the upload path takes over; otherwise imgUrl is joined as it stands.
     */
    private void checkNewHouseData() {
        String des = mEt_saleDes.getText().toString().trim();
        if (TextUtils.isEmpty(des)) {
            ToastUtil.toast("请输入房源卖点！");
            return;
        } else {
            mSaveEntrustInfor.deployTitle = des;
        }
        if (path != null && path.size() > 0) {
            checkPermission();
        } else {
            //没有新选的本地图片，直接拼接已有图片
            StringBuffer imgs = new StringBuffer();


            // Only the change-mode cases join imgUrl, so [id1, id2] gives "id1,id2"; in other
            // modes the buffer stays empty.
            switch (model) {
                case CHANGE_HOUSE:
                case CHANGE_HOUSE_J:
                    for (int i = 0; i < imgUrl.size(); i++) {
                        imgs.append(imgUrl.get(i));
                        if (i < imgUrl.size() - 1) {
                            imgs.append(",");
                        }
                    }
                    break;
                case ENTRUST_HOUSE_CHANGE:
                    for (int i = 0; i < imgUrl.size(); i++) {
                        imgs.append(imgUrl.get(i));
                        if (i < imgUrl.size() - 1) {
                            imgs.append(",");
                        }
                    }
                    break;

            }
            mSaveEntrustInfor.imgs = imgs.toString();
            saveNewHouseInfor();
        }
    }

    private void checkEntrust() {
        // A missing broker is sent as id 0.
        if (mSaveEntrustInfor.brokerUserId == null) {
            mSaveEntrustInfor.brokerUserId = 0;
        }
        // Images follow the same split as in checkNewHouseData; ENTRUST_HOUSE_CHANGE joins imgUrl
        // directly when no new local image was picked.
        if (path != null && path.size() > 0) {
            checkPermission();
        } else {
            //没有新选的本地图片，直接拼接已有图片
            StringBuffer imgs = new StringBuffer();

            switch (model) {
                case CHANGE_HOUSE:
                case CHANGE_HOUSE_J:
                    for (int i = 0; i < imgUrl.size(); i++) {
                        imgs.append(imgUrl.get(i));
                        if (i < imgUrl.size() - 1) {
                            imgs.append(",");
                        }
                    }
                    break;
                case ENTRUST_HOUSE_CHANGE:
                    for (int i = 0; i < imgUrl.size(); i++) {
                        imgs.append(imgUrl.get(i));
                        if (i < imgUrl.size() - 1) {
                            imgs.append(",");
                        }
                    }
                    break;

            }
            mSaveEntrustInfor.imgs = imgs.toString();
            saveNewHouseInfor();
        }

    }

    //检查存储权限后压缩并上传图片
    private void checkPermission() {
        // When the storage permission is missing, compression resumes from
        // onRequestPermissionsResult on REQUEST_WRITE_EXTERNAL_STORAGE; on denial nothing is
        // uploaded or saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                compressImg();
            }
        } else {
            compressImg();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    compressImg();
                } else {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_ASK_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDirectly();
                } else {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_ASK_CALL_PHONE_EN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callBrokerTel();
                } else {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Compression runs on a new thread so it stays off the UI thread. The resulting files come
     * back to the main thread, where the progress dialog closes and the upload starts, which shows
     * it again.
     */
    private void compressImg() {
        mProgress.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> mHouseImgList = BitmapCompressHelper.getInstance().compressImage(path, 1);
                AnbUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.dismiss();
                        upLoaderCardImgs(mHouseImgList);
                    }
                });

            }
        }).start();

    }


    /**
     * Uploads the compressed files to the "fileUrl" preference plus "/uploadhouseimgss". A parsed
     * ImageResult with state 0 counts as success: the returned ids become imgs, the temporary
     * files are deleted and the form is saved. Any other response or a failure shows a toast and
     * leaves the form open.
     */
    private void upLoaderCardImgs(final List<File> files) {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }

        String fileUrl = SharePreferencesUtil.getString("fileUrl", null) + "/uploadhouseimgss";

        OkHttpHelper.getInstance().upLoadFiles(fileUrl, files).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                ToastUtil.toast("上传失败");
                LogUtils.d("CESHI", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String json = OkHttpHelper.readBody(call, response, this);
                // A null body ends the callback here, with no save and no toast from this method.
                if (json == null) return;
                ImageResult imageResult = GsonUtils.fromJsonOrNull(json, ImageResult.class);
                LogUtils.d("CESHI", json);

                if (imageResult != null && imageResult.state == 0) {
                    ToastUtil.toast("上传成功");
                    StringBuffer urls = new StringBuffer();

                    switch (model) {
                        // In these modes the grid holds only freshly picked images, so the
                        // returned ids are joined in response order.
                        case NEW_HOUSE:
                        case ENTRUST_HOUSE:
                            for (int i = 0; i < imageResult.data.size(); i++) {
                                urls.append(imageResult.data.get(i).fileId);
                                if (i < imageResult.data.size() - 1) {
                                    urls.append(",");
                                }
                            }
                            break;
                        case CHANGE_HOUSE:
                        case CHANGE_HOUSE_J:
                        case ENTRUST_HOUSE_CHANGE:
                            // 本地路径（含"/"）依次替换为上传后的文件id，已有的文件id保持原位
                            int j = 0;

                            // Pairs the j-th local entry in imgUrl with the j-th returned id.
                            // Example: [id1, /a.jpg, id2, /b.jpg] with returned ids f1 and f2
                            // gives "id1,f1,id2,f2", keeping the grid order.
                            for (int i = 0; i < imgUrl.size(); i++) {
                                if (imgUrl.get(i).contains("/")) {
                                    if (j < imageResult.data.size()) {
                                        urls.append(imageResult.data.get(j).fileId);
                                    }
                                    j++;
                                } else {
                                    urls.append(imgUrl.get(i));
                                }
                                if (i < imgUrl.size() - 1) {
                                    urls.append(",");
                                }
                            }

                            break;

                    }

                    mSaveEntrustInfor.imgs = urls.toString();
                    // Compressed copies are deleted only after a successful upload, just before
                    // the save request.
                    for (int i = 0; i < files.size(); i++) {
                        if (files.get(i).exists()) {
                            files.get(i).delete();
                        }
                    }
                    saveNewHouseInfor();
                } else {
                    if (mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    ToastUtil.toast("上传失败！请重新上传");
                }

            }
        });
    }

    /**
     * On success the home screen is flagged to refresh and the screen closes with result 30 and
     * model 10, like the state-change paths. On failure a message is shown and the form stays
     * open.
     */
    private void saveNewHouseInfor() {
        OkHttpHelper.getInstance().post("https://api.housing.example/house/deploy/save", mSaveEntrustInfor, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                setNetwork();

            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("网络请求失败！");

            }

            @Override
            protected void httpOnReponse(Object o) {
                HomeActivity.isHouseRefresh = true;
                ToastUtil.toast("保存成功!");
                Intent intent = new Intent();
                intent.putExtra("model", 10);
                setResult(30, intent);
                finish();
            }
        });
    }

    /**
     * Preselects the current counts in the dialog. On a pick it shows the combined label and
     * parses the counts back out of the labels.
     */
    private void showTypeDialog() {
        if (mSaveEntrustInfor == null) {
            mSaveEntrustInfor = new SaveEntrustInfor();
        }

        if (mTypeDialog == null) {
            mTypeDialog = new SelectHouseTypeDialog(this);
        }
        mTypeDialog.setCurrentPosition(mSaveEntrustInfor.rooms, mSaveEntrustInfor.livings, mSaveEntrustInfor.toilets);
        mTypeDialog.showDialog();

        // The listener is set again on each open. Example: "3室", "0厅", "1卫" shows "3室1卫" and
        // stores rooms 3, livings 0 and toilets 1, because splitting on the unit character leaves
        // the number.
        mTypeDialog.setOnReceverInforListener(new SelectHouseTypeDialog.OnReceverInforListener() {
            @Override
            public void selectItem(String rooms, String living, String toil) {
                StringBuffer s = new StringBuffer();
                s.append(rooms);
                if (!"0厅".equals(living)) {
                    s.append(living);
                }
                if (!"0卫".equals(toil)) {
                    s.append(toil);
                }
                mTv_houseType.setText(s.toString());

                mSaveEntrustInfor.rooms = Integer.parseInt(rooms.split("室")[0]);
                mSaveEntrustInfor.livings = Integer.parseInt(living.split("厅")[0]);
                mSaveEntrustInfor.toilets = Integer.parseInt(toil.split("卫")[0]);
            }
        });

    }

    /**
     * Each getter sets codeKey and passes a type number that getCodeRes uses to choose the cache
     * and dialog: 1 is decoration, 2 orientation and 3 purchase years.
     */
    private void getHouseDecorate() {
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "searchDecoration";
        getCodeRes(1);
    }

    private void getHouseOr() {
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "searchOrientation";
        getCodeRes(2);
    }

    private void getHouseYesrs() {
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "houseYears";
        getCodeRes(3);
    }


    /**
     * The dialog keeps the list it was built with. Its listener is set again on each open and
     * parses the chosen item's remark as the id stored in mSaveEntrustInfor.
     */
    private void showDecorateDialog() {
        if (mDecorateDialog == null) {
            mDecorateDialog = new SelectBrokerPositionDialog(this, mDecoratelist);
        }
        mDecorateDialog.showDialog();

        mDecorateDialog.setOnReceverInforListener(new SelectBrokerPositionDialog.OnReceverInforListener() {
            @Override
            public void selectItem(CodeListReponses codeListReponses) {
                mTv_houseDecorate.setText(codeListReponses.codeValue);

                mSaveEntrustInfor.decorationConditionId = Integer.parseInt(codeListReponses.remark);
            }
        });
    }

    private void showHouseOrientationDialog() {
        if (mOrientationDialog == null) {
            mOrientationDialog = new SelectBrokerPositionDialog(this, mHouseOrientation);
        }
        mOrientationDialog.showDialog();

        mOrientationDialog.setOnReceverInforListener(new SelectBrokerPositionDialog.OnReceverInforListener() {
            @Override
            public void selectItem(CodeListReponses codeListReponses) {
                mTv_houseOrientations.setText(codeListReponses.codeValue);
                mSaveEntrustInfor.orientationId = Integer.parseInt(codeListReponses.remark);
            }
        });
    }

    private void showHouseYearsDialog() {
        if (mHouseYearsDialog == null) {
            mHouseYearsDialog = new SelectBrokerPositionDialog(this, mHouseYears);
        }
        mHouseYearsDialog.showDialog();

        mHouseYearsDialog.setOnReceverInforListener(new SelectBrokerPositionDialog.OnReceverInforListener() {
            @Override
            public void selectItem(CodeListReponses codeListReponses) {
                mTv_houseDate.setText(codeListReponses.codeValue);
                mSaveEntrustInfor.buyYears = Integer.parseInt(codeListReponses.remark);
            }
        });
    }

    private void showHouseIsOnlyDialog() {
        // The is-only choices are built locally with no fetch: "唯一" maps to 1 and "不唯一" to 0.
        if (mHouseIsOnly == null) {
            mHouseIsOnly = new ArrayList<>();

            CodeListReponses c1 = new CodeListReponses();
            c1.codeValue = "唯一";
            c1.remark = "1";

            CodeListReponses c2 = new CodeListReponses();
            c2.codeValue = "不唯一";
            c2.remark = "0";


            mHouseIsOnly.add(c1);
            mHouseIsOnly.add(c2);
        }
        if (mHouseIsOnlyDialog == null) {
            mHouseIsOnlyDialog = new SelectBrokerPositionDialog(this, mHouseIsOnly);
        }
        mHouseIsOnlyDialog.showDialog();

        mHouseIsOnlyDialog.setOnReceverInforListener(new SelectBrokerPositionDialog.OnReceverInforListener() {
            @Override
            public void selectItem(CodeListReponses codeListReponses) {
                mTv_houseIsOnly.setText(codeListReponses.codeValue);
                mSaveEntrustInfor.isOnly = Integer.parseInt(codeListReponses.remark);
            }
        });
    }

    private void showHouseDujiaDialog() {

        // The exclusive choices are also built locally: "是" is 1 and "否" is 0.
        if (mDujiaList == null) {
            mDujiaList = new ArrayList<>();

            CodeListReponses c1 = new CodeListReponses();
            c1.codeValue = "是";
            c1.remark = "1";

            CodeListReponses c2 = new CodeListReponses();
            c2.codeValue = "否";
            c2.remark = "0";

            mDujiaList.add(c1);
            mDujiaList.add(c2);
        }

        if (mDujiaDialog == null) {

            mDujiaDialog = new SelectBrokerPositionDialog(this, mDujiaList);
        }
        mDujiaDialog.showDialog();

        mDujiaDialog.setOnReceverInforListener(new SelectBrokerPositionDialog.OnReceverInforListener() {
            @Override
            public void selectItem(CodeListReponses codeListReponses) {
                mTv_dujia.setText(codeListReponses.codeValue);
                mSaveEntrustInfor.isExclusive = Integer.parseInt(codeListReponses.remark);
            }
        });
    }

    private void backAct() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SALEPRICE_REQUEST_CODE:
                if (data != null) {
                    String price = data.getStringExtra("price");
                    mTv_salePrice.setText(price + "万");

                    // The price screen returns the amount in 万 (units of ten thousand), so the
                    // stored totalAmt is multiplied by 10000; "150" becomes 1500000.0.
                    mSaveEntrustInfor.totalAmt = Double.parseDouble(price) * 10000;
                }
                break;
            case AREA_REQUEST_CODE:
                if (data != null) {
                    String area = data.getStringExtra("area");
                    mTv_area.setText(area + "m²");

                    mSaveEntrustInfor.buildingArea = Double.parseDouble(area);
                }
                break;
            case ADDRESS_REQUEST_CODE:
                if (data != null) {
                    // This local model is the floor screen's answer and hides the field of the
                    // same name. Answer 11 returns the floor and storey counts only; answer 12
                    // also returns the building and room numbers.
                    int model = data.getIntExtra("model", 0);
                    if (model == 11) {
                        int floorCount = data.getIntExtra("floorCount", 0);
                        int houseFloor = data.getIntExtra("HouseFloor", 0);

                        String address = houseFloor + "F/" + floorCount + "F";

                        mSaveEntrustInfor.storeyCount = floorCount;
                        mSaveEntrustInfor.onFloor = houseFloor;


                        mTv_address.setText(address);
                    }else if (model == 12) {
                        int floorCount = data.getIntExtra("floorCount", 0);
                        String buidingNo = data.getStringExtra("buidingNo");
                        String houseNo = data.getStringExtra("houseNo");
                        int houseFloor;
                        // The floor is read from the room number's leading digits: three
                        // characters or fewer use one digit, so "503" gives 5; longer numbers use
                        // two, so "1203" gives 12.
                        if (houseNo.length() <= 3) {
                            houseFloor = Integer.parseInt(houseNo.substring(0, 1));
                        } else {
                            houseFloor = Integer.parseInt(houseNo.substring(0, 2));
                        }
                        StringBuffer address = new StringBuffer();
                        address.append(buidingNo).append("号-").append(houseNo).append("室/").append(floorCount).append("F");
                        mSaveEntrustInfor.storeyCount = floorCount;
                        mSaveEntrustInfor.onFloor = houseFloor;
                        mSaveEntrustInfor.houseNo = houseNo;
                        mSaveEntrustInfor.buildingNo = buidingNo;
                        mTv_address.setText(address.toString());
                    }
                }
                break;
            case IMAGE_SELECT_REQUEST_CODE:
                if (data != null) {
                    // Picked paths are appended to imgUrl once each; a path already in the list is
                    // skipped, so picking it again does not add a second tile.
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    if (pathList != null) {
                        for (int i = 0; i < pathList.size(); i++) {
                            if (!imgUrl.contains(pathList.get(i))) {
                                imgUrl.add(pathList.get(i));
                            }
                        }

                    }

                    if (mImageViewAdapter != null) {
                        mImageViewAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case INPUT_CODE:
                if (data != null) {
                    String buildingNo = data.getStringExtra("buildingNo");
                    String houseNo = data.getStringExtra("houseNo");
                    String floors = data.getStringExtra("floors");
                    int houseFloor;
                    if (houseNo.length() <= 3) {
                        houseFloor = Integer.parseInt(houseNo.substring(0, 1));
                    } else {
                        houseFloor = Integer.parseInt(houseNo.substring(0, 2));
                    }

                    StringBuffer address = new StringBuffer();
                    address.append(buildingNo).append("号-").append(houseNo).append("室/").append(floors).append("F");


                    mTv_address.setText(address.toString());
                    mSaveEntrustInfor.buildingNo = buildingNo;
                    mSaveEntrustInfor.houseNo = houseNo;
                    // Here the storey count arrives as a string and is parsed, unlike the int
                    // extra from the floor screen.
                    mSaveEntrustInfor.storeyCount = Integer.parseInt(floors);
                    mSaveEntrustInfor.onFloor = houseFloor;

                }
                break;
            case REQUEST_CODE_BROKER:
                if (data != null) {
                    int model = data.getIntExtra("model", 0);

                    // Answer 102 reports only the number of brokers. Any other answer carries the
                    // chosen broker, whose id defaults to 0 when absent.
                    if (model == 102) {
                        mBrokerSize = data.getIntExtra("BrokerSize", 0);
                    } else {

                        String brokerName = data.getStringExtra("brokerName");
                        String brokerCompany = data.getStringExtra("brokerCom");
                        int brokerId = data.getIntExtra("brokerId", 0);

                        mTv_houseBroker.setText(brokerCompany + "   " + brokerName);

                        mSaveEntrustInfor.brokerUserId = brokerId;

                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Overrides onSuccess to parse the raw JSON: the "data" field is read as a string and
     * converted with Gson into a CodeListReponses list. type then stores the list in one cache and
     * opens its dialog. httpOnReponse stays empty because onSuccess handles the body.
     */
    private void getCodeRes(final int type) {

        OkHttpHelper.getInstance().post("https://api.housing.example/browse/code/getcode", codeListRequest, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                // Every error path closes the progress dialog; a network error also goes to
                // setNetwork.
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }

            @Override
            protected void httpOnReponse(Object o) {

            }

            @Override
            public void onSuccess(Response response, String json) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                LogUtils.d(TAG, json);
                try {
                    JSONObject jo = new JSONObject(json);
                    // A missing "data" key makes getString throw JSONException, which is only
                    // printed, so no list is cached and no dialog opens.
                    String s = jo.getString("data");
                    List<CodeListReponses> codeListReponses = GsonUtils.gson().fromJson(s, new TypeToken<List<CodeListReponses>>() {
                    }.getType());
                    switch (type) {
                        case 1:
                            mDecoratelist = codeListReponses;
                            showDecorateDialog();

                            break;
                        case 2:
                            mHouseOrientation = codeListReponses;
                            showHouseOrientationDialog();
                            break;
                        case 3:
                            mHouseYears = codeListReponses;
                            showHouseYearsDialog();
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (imgUrl.size() < 9 && i == imgUrl.size()) {
            switch (model) {
                case NEW_HOUSE:
                case ENTRUST_HOUSE:
                    ImageSelector.open(this, ImageSelectorUtil.setImageConfig(9, IMAGE_SELECT_REQUEST_CODE, path));
                    break;
                case CHANGE_HOUSE:
                case CHANGE_HOUSE_J:
                case ENTRUST_HOUSE_CHANGE:
                    ImageSelector.open(this, ImageSelectorUtil.setImageConfig(9 - imgUrl.size(), IMAGE_SELECT_REQUEST_CODE, path));
                    break;
            }

        }
    }


    @Override
    public void delImg(String url) {
        if (url.contains("/")) {
            imgUrl.remove(url);
            path.remove(url);
        } else {
            imgUrl.remove(url);
        }


        if (mImageViewAdapter != null) {
            mImageViewAdapter.notifyDataSetChanged();
        }
    }

}
