/*
 * Loads the broker's certification profile from the server, shows it, and lets the user edit the
 * ID number, introduction, company, practice start date, work area and ID card photos through
 * other activities, dialogs and an image picker. The date, area and photo edits are collected in
 * mSaveBrokerAuthInfor and posted by saveBrokerAuthInfor, and every successful save calls initData
 * to reload the profile. mHomePageBrokerInfor holds the last loaded profile; setDataView renders
 * it and it decides where the confirm button leads. initParams registers with EventBus and
 * onDestroy unregisters, and mAuthModel is handed back to the caller when the screen closes
 * through onBack.
 */
package com.jalrotor.anb.activity.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.html.HtmlActivity;
import com.jalrotor.anb.activity.pay.PayActivity;
import com.jalrotor.anb.activity.pay.PaySuccessActivity;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.dialog.SelectDataDialog;
import com.jalrotor.anb.dialog.SelectUserAreaDialog;
import com.jalrotor.anb.event.MessageEvent;
import com.jalrotor.anb.manager.AnbAssetsManager;
import com.jalrotor.anb.model.CityAreaResponses;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.CodeListRequest;
import com.jalrotor.anb.model.HomePageBrokerInfor;
import com.jalrotor.anb.model.ImageResult;
import com.jalrotor.anb.model.SaveBrokerAuthInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.ImageSelectorUtil;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BrokerAuthActivity extends NewWhiteStatusBaseActivity {

    private LinearLayout mLl_credentialsNum;
    private LinearLayout mLl_introduce;
    private LinearLayout mLl_mainPlate;
    private LinearLayout mLl_workYear;
    private LinearLayout mLl_company;
    private LinearLayout mLl_cardImg;
    private ImageView mIv_cardPreview1;
    private ImageView mIv_cardPreview2;
    private TextView mTv_workYears;
    private RelativeLayout mRl_confirm;
    private TextView mTv_confirm;
    private TextView mTv_num;
    private TextView mTv_intro;
    private TextView mTv_workArea;
    private TextView mTv_company;
    private TextView mTv_agreement;
    private LinearLayout mLl_cardPreview;

    private final int REQUEST_NUM = 60;
    private final int REQUEST_INTRO = 61;
    private final int REQUEST_AUTH_COMPANY = 62;
    private final int AUTH_SHARE = 1;
    private final int AUTH_COM = 2;
    /**
     * setDataView sets this to 0 for audit status 1, 2 for statuses 2 and 3, and 1 for status 7,
     * and the pay-success event also sets it to 1. onBack returns it as the "model" extra.
     */
    private int mAuthModel = 0;
    /**
     * 身份证信息
     */
    private static final int REQUEST_CODE = 0x45;
    /**
     * Passed to ImageSelectorUtil.setImageConfig each time the picker opens. The picked paths come
     * back through onActivityResult, not through this list.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * Body of every save request. It is created once, and each edit sets only its own fields. The
     * whole object is posted on every save, so fields set earlier in this session are sent again.
     */
    private SaveBrokerAuthInfor mSaveBrokerAuthInfor;
    /**
     * Besides being the fee request body, it serves as a marker. It stays null until
     * getBrokerVillagePrice first runs, so only the first profile response starts the fee lookup.
     */
    private CodeListRequest codeListRequest;
    private Requests mRequest;
    /**
     * Null until the first getBrokerInfo response arrives. setDataView and toPayAct dereference it
     * without a check, so they may only run after a response.
     */
    private HomePageBrokerInfor mHomePageBrokerInfor;

    @Override
    protected Object setTitle() {
        return R.string.brokerAuthAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_broker_auth);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // Must be matched by the unregister in onDestroy, or the bus keeps a reference to this
        // activity and keeps delivering events to it.
        EventBus.getDefault().register(this);
        mLl_company = (LinearLayout) findViewById(R.id.ll_broker_auth_company);
        mLl_credentialsNum = (LinearLayout) findViewById(R.id.ll_broker_auth_credentials_num);
        mLl_introduce = (LinearLayout) findViewById(R.id.ll_broker_auth_introduce);
        mLl_mainPlate = (LinearLayout) findViewById(R.id.ll_broker_auth_plate);
        mLl_workYear = (LinearLayout) findViewById(R.id.ll_broker_auth_work_year);
        mRl_confirm = (RelativeLayout) findViewById(R.id.rl_broker_auth_confirm);
        mTv_confirm = (TextView) findViewById(R.id.tv_broker_auth_confirm);
        mLl_cardImg = (LinearLayout) findViewById(R.id.ll_broker_auth_card_img);
        mTv_num = (TextView) findViewById(R.id.tv_broker_auth_num);
        mTv_company = (TextView) findViewById(R.id.tv_broker_auth_company);
        mTv_workYears = (TextView) findViewById(R.id.tv_broker_auth_work_years);
        mTv_intro = (TextView) findViewById(R.id.tv_broker_auth_intro);
        mTv_workArea = (TextView) findViewById(R.id.tv_broker_auth_work_area);
        mTv_agreement = (TextView) findViewById(R.id.tv_broker_auth_agreement);
        // Wraps the agreement label in <u> tags so that Html.fromHtml renders it underlined, like
        // a link.
        mTv_agreement.setText(Html.fromHtml("<u>"+AnbUtils.getString(R.string.registActivity_agreement)+"</u>"));

        mLl_cardPreview = (LinearLayout) findViewById(R.id.ll_broker_auth_card_preview);
        // The preview row stays hidden until an ID card image exists, either from the server
        // profile in setDataView or after a successful upload.
        mLl_cardPreview.setVisibility(View.GONE);
        mIv_cardPreview1 = (ImageView) findViewById(R.id.iv_broker_auth_card_preview1);
        mIv_cardPreview2 = (ImageView) findViewById(R.id.iv_broker_auth_card_preview2);

        if (mSaveBrokerAuthInfor == null)
            mSaveBrokerAuthInfor = new SaveBrokerAuthInfor();
    }

    @Override
    protected void initListener() {
        mLl_company.setOnClickListener(this);
        mLl_credentialsNum.setOnClickListener(this);
        mLl_introduce.setOnClickListener(this);
        mLl_mainPlate.setOnClickListener(this);
        mRl_confirm.setOnClickListener(this);
        mLl_workYear.setOnClickListener(this);
        mLl_cardImg.setOnClickListener(this);
        mTv_agreement.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reloads the whole profile. It is called again after network recovery, after each
        // successful save, after each edit result and after the pay-success event, so the screen
        // always shows the server's state.
        getBrokerAuthInfor();
    }

    /**
     * 获取经纪人认证信息
     */
    private void getBrokerAuthInfor() {
        if (mRequest == null) {
            mRequest = new Requests();
        }
        OkHttpHelper.getInstance()
                .post("https://api.broker-platform.example/broker/info/getBrokerInfo", mRequest, new AnbCallBack<HomePageBrokerInfor>(this, mProgress) {
                    @Override
                    protected void onNetError() {
                        BrokerAuthActivity.this.setNetwork();
                    }

                    @Override
                    public void onFailOrError(Exception e) {

                    }

                    @Override
                    protected void httpOnReponse(HomePageBrokerInfor reponse) {
                        mHomePageBrokerInfor = null;
                        mHomePageBrokerInfor = reponse;
                        // Only the first profile response starts the fee lookup, because
                        // getBrokerVillagePrice creates codeListRequest and every later reload
                        // sees it as non-null.
                        if (BrokerAuthActivity.this.codeListRequest == null) {
                            getBrokerVillagePrice();
                        }
                        setDataView();
                    }
                });
    }

    /**
     * 设置界面数据
     */
    private void setDataView() {
        // Only fields that are non-null overwrite the views, so text set locally stays when the
        // server has no value. For example, companyNm "A" with a null positionNm shows "A " with a
        // trailing space.
        if (mHomePageBrokerInfor.cardNo != null) {
            mTv_num.setText(mHomePageBrokerInfor.cardNo);
        }
        StringBuffer com = new StringBuffer();
        if (mHomePageBrokerInfor.companyNm != null) {
            com.append(mHomePageBrokerInfor.companyNm).append(" ");
        }
        if (mHomePageBrokerInfor.positionNm != null) {
            com.append(mHomePageBrokerInfor.positionNm);
        }
        mTv_company.setText(com.toString());

        if (mHomePageBrokerInfor.practiseYears != null) {
            mTv_workYears.setText(Integer.toString(mHomePageBrokerInfor.practiseYears));
        }
        if (mHomePageBrokerInfor.introduction != null) {
            mTv_intro.setText(mHomePageBrokerInfor.introduction);
        }
        // Builds "city district plate" separated by spaces and skips any null part. The result is
        // an empty string when all three are null.
        StringBuffer area = new StringBuffer();
        if (mHomePageBrokerInfor.workCityNm != null) {
            area.append(mHomePageBrokerInfor.workCityNm).append(" ");
        }
        if (mHomePageBrokerInfor.workDistrictNm != null) {
            area.append(mHomePageBrokerInfor.workDistrictNm).append(" ");

        }
        if (mHomePageBrokerInfor.workPlateNm != null) {
            area.append(mHomePageBrokerInfor.workPlateNm);
        }
        mTv_workArea.setText(area.toString());

        // Server images are turned into loader URLs with ImageUtil.getImageLoaderUrl and the
        // argument 3. Either image alone is enough to reveal the preview row.
        if (mHomePageBrokerInfor.cardImg1 != null) {
            String img1 = ImageUtil.getImageLoaderUrl(mHomePageBrokerInfor.cardImg1, 3);
            ImageLoader.getInstance().displayImage(img1, mIv_cardPreview1, ImageUtil.getImageLoaderOption());
            mLl_cardPreview.setVisibility(View.VISIBLE);
        }
        if (mHomePageBrokerInfor.cardImg2 != null) {
            String img2 = ImageUtil.getImageLoaderUrl(mHomePageBrokerInfor.cardImg2, 3);
            ImageLoader.getInstance().displayImage(img2, mIv_cardPreview2, ImageUtil.getImageLoaderOption());
            mLl_cardPreview.setVisibility(View.VISIBLE);
        }

        // Resets both ID rows to clickable before the switch. Otherwise a reload after the status
        // changes would leave them locked. Only statuses 2 and 3 lock them again.
        mLl_cardImg.setClickable(true);
        mLl_credentialsNum.setClickable(true);
        // Any other status value, or a null status, leaves the confirm text, its clickability and
        // mAuthModel as they were.
        if (mHomePageBrokerInfor.auditStatus != null) switch (mHomePageBrokerInfor.auditStatus) {
            case 1:
                mTv_confirm.setText("立即认证");
                mRl_confirm.setClickable(true);
                mAuthModel = 0;
                break;
            case 2:
            case 3:
                mTv_confirm.setText("已认证");
                mRl_confirm.setClickable(false);
                mAuthModel = 2;
                mLl_cardImg.setClickable(false);
                mLl_credentialsNum.setClickable(false);
                break;
            case 7:
                mTv_confirm.setText("去激活");
                mRl_confirm.setClickable(true);
                mAuthModel = 1;
                break;
        }
    }

    @Override
    protected void setNetWorkBack() {
        super.setNetWorkBack();
        // Runs the same loading path as the first start, so the profile is fetched again when the
        // network is back.
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one when the
        // activity is brought back to the front.
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_broker_auth_card_img:  // 拍身份证正反照
                toTakeCardImg();
                break;
            case R.id.ll_broker_auth_credentials_num:  // 身份证号码
                toNumAct();
                break;
            case R.id.ll_broker_auth_company:   // 推荐所属公司
                Intent company = new Intent(AnbUtils.getContext(), AuthCompanyActivity.class);
                // Hands the whole loaded profile to the company screen, or null if it has not
                // loaded yet. The reply is handled under REQUEST_AUTH_COMPANY.
                company.putExtra("infor", mHomePageBrokerInfor);
                startActivityForResult(company, REQUEST_AUTH_COMPANY);
                break;
            case R.id.ll_broker_auth_work_year:  // 从事房产年限
                showWorkYearDialog();
                break;
            case R.id.ll_broker_auth_introduce:   // 个人介绍
                toIntroAct();
                break;
            case R.id.ll_broker_auth_plate:  // 主营板块
                showAreaDialog();
                break;
            case R.id.rl_broker_auth_confirm:   // 提交认证信息
                // Confirm does nothing before the profile loads or when it has no audit status.
                // Status 7 opens the success screen, and every other status goes through the field
                // checks in toPayAct.
                if (mHomePageBrokerInfor != null && mHomePageBrokerInfor.auditStatus != null) {
                    if (mHomePageBrokerInfor.auditStatus == 7) {    //成功激活跳转activity
                        toPaySuccessAct();
                    } else {    // 支付激活
                        toPayAct();
                    }

                }

                break;

            case R.id.tv_broker_auth_agreement:

                toAgreementAct();
                break;
        }
    }

    /**
     * 跳转到《佣金服务协议》界面
     */
    private void toAgreementAct() {
        Intent intent = new Intent(AnbUtils.getContext(), HtmlActivity.class);
        // The "model" extra 101 is read by HtmlActivity. This screen is started without waiting
        // for a result.
        intent.putExtra("model", 101);
        startActivity(intent);
    }

    @Override
    protected void onBack() {
        // Closing the screen this way returns result code 10 with the current mAuthModel, so the
        // caller can refresh.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("model", mAuthModel);
        setResult(10, resultIntent);
        finish();
    }

    /**
     * 跳转拍身份证正反照
     */
    private void toTakeCardImg() {
        // The picker's result comes back under REQUEST_CODE. onActivityResult reads its paths from
        // the "select_result" extra.
        ImageSelector.open(this, ImageSelectorUtil.setImageConfig(2, REQUEST_CODE, path));
    }

    private SelectDataDialog mSDDialog;

    /**
     * 显示从事房产年限对话框
     */
    private void showWorkYearDialog() {
        // The dialog is created once and reused. The listener is set again on every show, so only
        // the newest listener receives the selection.
        if (mSDDialog == null)
            mSDDialog = new SelectDataDialog(this);
        mSDDialog.showDialog();
        mSDDialog.setOnReceverInforListener(new SelectDataDialog.OnDataClickListener() {
            @Override
            public void selectItem(String data) {
                // The selected text must match this year-month-day pattern with its literal unit
                // characters. If it does not, ParseException is caught and logged, and nothing is
                // shown or saved.
                SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日");
                try {
                    long workDt = sdf.parse(data).getTime();
                    mSaveBrokerAuthInfor.practiseDt = workDt;
                    // Whole years are counted as 365-day periods, and leap days are ignored. For
                    // example, a date 1000 days ago gives 86,400,000,000 ms / 31,536,000,000 =
                    // 2.74, shown as 2. A future date gives a negative value, which is clamped to
                    // 0.
                    long workYears = System.currentTimeMillis() - workDt;
                    workYears = workYears / (365L * 24L * 3600L * 1000L);
                    if(workYears<0){
                        workYears = 0;
                    }
                    mTv_workYears.setText(Long.toString(workYears));
                    // Only practiseDt, in epoch milliseconds, is stored. The server works out the
                    // years itself, and the reload that follows a successful save replaces the
                    // number shown here.
                    saveBrokerAuthInfor();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 前往支付激活界面
     */
    private void toPayAct() {
        // Checks the server profile, not the local edits. A value picked but not yet saved and
        // reloaded still counts as missing. The checks run in order: photos, ID number, company,
        // practice date, introduction, area. Only the first missing item is shown as a toast.
        if (mHomePageBrokerInfor.cardImg1 != null && mHomePageBrokerInfor.cardImg2 != null) {
            if (mHomePageBrokerInfor.cardNo == null) {
                ToastUtil.toast("请填写身份证号");
            } else if (mHomePageBrokerInfor.companyNm == null || mHomePageBrokerInfor.companyId == null) {
                ToastUtil.toast("请填写公司信息");
            } else if (mHomePageBrokerInfor.practiseDt == null) {
                ToastUtil.toast("请填写工作年限");
            } else if (mHomePageBrokerInfor.introduction == null) {
                ToastUtil.toast("请填写擅长");
            } else if (mHomePageBrokerInfor.workPlateNm == null || mHomePageBrokerInfor.workDistrictNm == null) {
                ToastUtil.toast("请填写商圈信息");
            } else {
                Intent intent = new Intent(AnbUtils.getContext(), PayActivity.class);
                // An area picked in this session is used first. Otherwise the server's district
                // and plate names are joined with the same two-space separator.
                if (mArea != null)
                    intent.putExtra("area", mArea);
                else
                    intent.putExtra("area", mHomePageBrokerInfor.workDistrictNm + "  " + mHomePageBrokerInfor.workPlateNm);
                intent.putExtra("model", 1);
                startActivity(intent);
                // This screen is finished, so going back from the payment screen does not return
                // here.
                finish();
            }
        } else {
            ToastUtil.toast("请上传身份证正反照");
        }

    }

    /**
     * 支付成功界面
     */
    private void toPaySuccessAct() {
        Intent intent = new Intent(AnbUtils.getContext(), PaySuccessActivity.class);
        // The success screen is started with the "model" extra 5 and this activity stays open.
        intent.putExtra("model", 5);
        startActivity(intent);
    }


    private void saveBrokerAuthInfor() {
        // The progress dialog is shown on the main thread because saveBrokerAuthInfor is also
        // called from the upload callback, which OkHttp runs on a background thread.
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                mProgress.show();
            }
        });
        // This callback is built without the activity or the progress dialog. Each branch below
        // dismisses the progress dialog itself.
        OkHttpHelper.getInstance().post("https://api.broker-platform.example/broker/info/saveBrokerInfo2", mSaveBrokerAuthInfor, new AnbCallBack() {
            @Override
            protected void onNetError() {
                if (BrokerAuthActivity.this.mProgress.isShowing()) BrokerAuthActivity.this.mProgress.dismiss();
                BrokerAuthActivity.this.setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                if (BrokerAuthActivity.this.mProgress.isShowing()) BrokerAuthActivity.this.mProgress.dismiss();
                LogUtils.d(BrokerAuthActivity.TAG, e.toString());
                ToastUtil.toast("保存失败");
            }

            @Override
            protected void httpOnReponse(Object reponse) {
                if (BrokerAuthActivity.this.mProgress.isShowing()) BrokerAuthActivity.this.mProgress.dismiss();
                ToastUtil.toast("保存成功");
                // Reloads the profile so that the audit status and the shown fields match what the
                // server stored.
                BrokerAuthActivity.this.initData();
            }
        });
    }

    /**
     * 前往经纪人介绍界面
     */
    private void toIntroAct() {
        Intent intro = new Intent(AnbUtils.getContext(), NumIntroActivity.class);
        intro.putExtra("model", 2);
        // Passes the current introduction, or null before the profile loads. The edited text comes
        // back under REQUEST_INTRO in the "intro" extra.
        intro.putExtra("infor", mHomePageBrokerInfor == null ? null : mHomePageBrokerInfor.introduction);
        startActivityForResult(intro, REQUEST_INTRO);
    }

    /**
     * 前往身份证编辑界面
     */
    private void toNumAct() {
        Intent num = new Intent(AnbUtils.getContext(), NumIntroActivity.class);
        num.putExtra("model", 1);
        num.putExtra("infor", mHomePageBrokerInfor == null ? null : mHomePageBrokerInfor.cardNo);
        startActivityForResult(num, REQUEST_NUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // resultCode is ignored, so any reply that carries data is handled. The number goes
            // into the save body and onto the screen but is not saved here. The reload that
            // follows puts the server's cardNo back on the screen if it has one.
            case REQUEST_NUM:
                if (data != null) {
                    String num1 = data.getStringExtra("num");
                    mTv_num.setText(num1);
                    mSaveBrokerAuthInfor.cardNo = num1;
                    initData();
                }
                break;
            case REQUEST_INTRO:
                if (data != null) {
                    String intro = data.getStringExtra("intro");
                    mTv_intro.setText(intro);
                    mSaveBrokerAuthInfor.introduction = intro;
                    initData();
                }
                break;
            // The first two picked paths become the front and back previews. With a single pick,
            // uri2 stays null. Every picked file is uploaded, not only the first two.
            case REQUEST_CODE:
                if (data != null) {
                    List<String> strings = data.getStringArrayListExtra("select_result");
                    List<File> files = new ArrayList<>();
                    for (String path : strings) {
                        Log.i("ImagePathList", path);
                        files.add(new File(path));
                    }
                    String uri1 = null;
                    String uri2 = null;
                    if (strings.size() > 0) {
                        uri1 = Uri.fromFile(files.get(0)).toString();
                    }
                    if (strings.size() > 1) {
                        uri2 = Uri.fromFile(files.get(1)).toString();
                    }
                    ImageLoader.getInstance().displayImage(uri1, mIv_cardPreview1, ImageUtil.getImageLoaderOption());
                    ImageLoader.getInstance().displayImage(uri2, mIv_cardPreview2, ImageUtil.getImageLoaderOption());
                    upLoaderCardImgs(files);
                }
                break;
            case REQUEST_AUTH_COMPANY:
                if (data != null) {
                    String name = data.getStringExtra("companyName");
                    String position = data.getStringExtra("position");
                    // Shows "name position" from the company screen's reply. The reload that
                    // follows then replaces it with the server's company and position when these
                    // are non-null.
                    mTv_company.setText(name + " " + position);
                    initData();
                }
                break;
        }
        // The base class gets the result after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传身份证正反照
     */
    private void upLoaderCardImgs(List<File> files) {
        // Called from onActivityResult on the main thread, so the dialog can be shown directly
        // here. Both callbacks below run on an OkHttp thread.
        mProgress.show();
        // The upload base address comes from the "fileUrl" preference, and the upload path is
        // appended to it.
        String url = SharePreferencesUtil.getString("fileUrl", null);
        url += "/uploadheadimgss";
        OkHttpHelper.getInstance().upLoadFiles(url, files).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mProgress.isShowing()) mProgress.dismiss();
                ToastUtil.toast("上传失败");
                LogUtils.d("CESHI", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = OkHttpHelper.readBody(call, response, this);
                // When OkHttpHelper.readBody returns null, this method returns at once.
                if (data == null) return;
                ImageResult result = GsonUtils.fromJsonOrNull(data, ImageResult.class);
                LogUtils.d("CESHI", data);
                if (mProgress.isShowing()) mProgress.dismiss();
                // state 0 means success. The returned fileIds are matched to front and back by
                // their position, so the order of upload decides which is which.
                if (result != null && result.state == 0) {
                    ToastUtil.toast("上传成功");
                    if (result.data.size() > 0) {
                        mSaveBrokerAuthInfor.cardImg1 = result.data.get(0).fileId;
                    }
                    if (result.data.size() > 1) {
                        mSaveBrokerAuthInfor.cardImg2 = result.data.get(1).fileId;
                    }
                    // Changing a view's visibility has to be done on the main thread, and this
                    // callback runs on a background thread.
                    AnbUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mLl_cardPreview.setVisibility(View.VISIBLE);
                        }
                    });

                    // Saving the new image ids also reloads the profile through
                    // saveBrokerAuthInfor's success path.
                    saveBrokerAuthInfor();
                } else {
                    ToastUtil.toast("上传失败！请重新上传");
                }
            }
        });
    }

    private SelectUserAreaDialog userAreaDialog;
    private String mArea;

    private List<CityAreaResponses> cityAreaResponsesList;

    /**
     * 显示商圈选择对话框
     */
    private void showAreaDialog() {
        try {
            if (cityAreaResponsesList == null) {
                // The area tree is read once from the sharea.json asset. Its "data" array is
                // parsed into CityAreaResponses and kept for every later call. A malformed asset
                // throws JSONException, which is caught below, and then no dialog is shown.
                String sjson = AnbAssetsManager.getInstance().getAssets("sharea.json");
                JSONObject json = new JSONObject(sjson);
                sjson = json.getString("data");
                cityAreaResponsesList = GsonUtils.gson().fromJson(sjson, new TypeToken<List<CityAreaResponses>>() {
                }.getType());
            }

            // The dialog is built once from the cached list. As with the year dialog, the listener
            // is replaced on every show.
            if (userAreaDialog == null)
                userAreaDialog = new SelectUserAreaDialog(this, cityAreaResponsesList);
            userAreaDialog.showDialog();
            userAreaDialog.setOnReceverInforListener(new SelectUserAreaDialog.OnReceverInforListener() {
                @Override
                public void selectItem(String regionId, String regionName, String areaId, String areaName) {
                    LogUtils.d("CESHI", regionId + "=" + regionName + " " + areaId + "=" + areaName);
                    // The city label and workCityId are fixed whatever region is picked.
                    // Integer.parseInt needs decimal id strings. A NumberFormatException is not
                    // caught here, because only JSONException is.
                    mTv_workArea.setText("上海 " + regionName + "  " + areaName);
                    mArea = regionName + "  " + areaName;
                    mSaveBrokerAuthInfor.workCityId = 31010000;
                    mSaveBrokerAuthInfor.workPlateId = Integer.parseInt(areaId);
                    mSaveBrokerAuthInfor.workDistrictId = Integer.parseInt(regionId);
                    saveBrokerAuthInfor();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询经纪人认证所需年费
     */
    private void getBrokerVillagePrice() {
        // Creating the request here also marks the fee lookup as done, so later profile reloads
        // skip it.
        if (codeListRequest == null) {
            codeListRequest = new CodeListRequest();
        }
        codeListRequest.codeKey = "brokerCertificationFee";
        OkHttpHelper.getInstance().post("https://api.broker-platform.example/browse/code/getcode", codeListRequest, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                if (BrokerAuthActivity.this.mProgress.isShowing()) BrokerAuthActivity.this.mProgress.dismiss();
                BrokerAuthActivity.this.setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                if (BrokerAuthActivity.this.mProgress.isShowing()) BrokerAuthActivity.this.mProgress.dismiss();
            }

            @Override
            protected void httpOnReponse(Object reponse) {

            }

            @Override
            public void onSuccess(Response response, String data) {
                if (BrokerAuthActivity.this.mProgress.isShowing()) BrokerAuthActivity.this.mProgress.dismiss();
                LogUtils.d(BrokerAuthActivity.TAG, data);
                try {
                    JSONObject js = new JSONObject(data);
                    data = js.getString("data");
                    List<CodeListReponses> price = GsonUtils.gson().fromJson(data, new TypeToken<List<CodeListReponses>>() {
                    }.getType());
                    // codeKey 为 1 的项是年审费
                    if (price != null) {
                        for (CodeListReponses pr : price) {
                            // Only entries whose codeKey is 1 set the annual fee text. If several
                            // entries match, the last one wins, and with no match the text is left
                            // unchanged.
                            if (pr.codeKey == 1) {
                                TextView tv_annual = (TextView) BrokerAuthActivity.this.findViewById(R.id.tv_broker_auth_annual);
                                tv_annual.setText("平台每年会对身份进行一次审核，每年收取" + pr.codeValue + "元年审费");
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent event) {
        if (event != null) {
            String message = event.getMsg();
            // Only the "PaySuccessActivity_Broker" message is handled. It marks the broker as
            // activated for onBack and reloads the profile on the main thread.
            if (TextUtils.equals(message, "PaySuccessActivity_Broker")) {
                mAuthModel = 1;
                initData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus delivery, matching the registration in initParams.
        EventBus.getDefault().unregister(this);
    }
}
