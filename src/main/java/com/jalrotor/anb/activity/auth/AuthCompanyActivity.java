/*
 * Lets a broker edit company details (company, position, work address, postal code) and upload
 * them. initIntent reads the existing broker record from the intent, initParams pre-fills the
 * views from it, and initData creates the SaveBrokerAuthInfor request object that the selection
 * dialogs and saveAuthCompany all write into. Company and position options are fetched from the
 * server on the first tap, cached in fields and shown through selection dialogs, and later taps
 * reuse the cached lists. A successful save returns result code 27 to the caller and closes the
 * screen.
 */
package com.jalrotor.anb.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.dialog.SelectBrokerCompanyDialog;
import com.jalrotor.anb.dialog.SelectBrokerPositionDialog;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.CodeListRequest;
import com.jalrotor.anb.model.CompanyListRequests;
import com.jalrotor.anb.model.CompanyListResponses;
import com.jalrotor.anb.model.HomePageBrokerInfor;
import com.jalrotor.anb.model.SaveBrokerAuthInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCompanyActivity extends NewWhiteStatusBaseActivity {

	private ImageView miv_back;
	private LinearLayout mLl_companyArea;
	/**
	 * Position options from the server; null until the first successful fetch, and that null check
	 * decides whether a tap fetches or shows the dialog.
	 */
	private List<CodeListReponses> mBrokerPositionList;
	private LinearLayout mLl_brokerPosition;
	private TextView mTv_brokerPosition;
	private LinearLayout mLl_authCompany;
	private TextView mTv_companyName;
	private TextView mTv_save;
	private TextView mTv_companyArea;
	private EditText mTv_companyAddress;
	/**
	 * Company options; stays null until getCompanyInfor parses a response, so each tap before that
	 * sends a new request.
	 */
	private List<CompanyListResponses> mCLResponsesList;
	/**
	 * Built once with the first loaded list and reused, so it keeps showing that list for the life
	 * of the activity.
	 */
	private SelectBrokerCompanyDialog mSBCDialog;
	/**
	 * Name of the company last picked in the dialog; null if the user saves without picking, in
	 * which case the result extra carries null.
	 */
	private String mCompanyName;
	private String mPosition;
	private CodeListRequest mCodeRequest;
	private CompanyListRequests mCompanyListRequests;
	/**
	 * Shared request body: workAddress and workZipCode are set on save, companyId and position by
	 * the dialogs' selections.
	 */
	private SaveBrokerAuthInfor mSaveBrokerAuthInfor;
	private SelectBrokerPositionDialog mSBPDialog;
	/**
	 * Broker record passed in under the "infor" extra; initParams dereferences it without a null
	 * check, so callers must supply it.
	 */
	private HomePageBrokerInfor mHomePageBrokerInfor;
	private EditText mEt_addressCode;

	@Override
	protected Object setTitle() {
		return null;
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_auth_company);
	}

	@Override
	protected void initIntent() {
		mHomePageBrokerInfor = (HomePageBrokerInfor) getIntent()
				.getSerializableExtra("infor");
	}

	@Override
	protected void initParams(Bundle savedInstanceState) {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTv_title = (TextView) mToolbar
				.findViewById(R.id.tv_toolbar_title);
		mTv_title.setText(AnbUtils.getString(R.string.authCompanyAct_title_tx));
		miv_back = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
		mTv_save = (TextView) mToolbar.findViewById(R.id.tv_toolbar_save);
		mTv_save.setVisibility(View.VISIBLE);
		mLl_authCompany = (LinearLayout) findViewById(R.id.ll_auth_company);
		mTv_companyName = (TextView) findViewById(R.id.tv_auth_company_tx);
		mLl_brokerPosition = (LinearLayout) findViewById(R.id.ll_auth_company_broker_positions);
		mTv_brokerPosition = (TextView) findViewById(R.id.tv_auth_company_position);
		mLl_companyArea = (LinearLayout) findViewById(R.id.ll_auth_company_area);
		// Hidden from the start; the area text below is still filled from the record.
		mLl_companyArea.setVisibility(View.GONE);
		mTv_companyArea = (TextView) findViewById(R.id.tv_auth_company_area);
		mTv_companyAddress = (EditText) findViewById(R.id.et_auth_company_address);
		mEt_addressCode = (EditText) findViewById(R.id.et_address_zipcode);
		// -------限制输入6位
		InputFilter[] filters = { new InputFilter.LengthFilter(6) };
		mEt_addressCode.setFilters(filters);
		
		// Each prefill is skipped when the record's field is null, leaving the layout's default
		// text.
		if (mHomePageBrokerInfor.companyNm != null) {
			mTv_companyName.setText(mHomePageBrokerInfor.companyNm);
		}
		if (mHomePageBrokerInfor.positionNm != null) {
			mTv_brokerPosition.setText(mHomePageBrokerInfor.positionNm);
		}
		// Area text joins only the leading non-null parts with single spaces: city "A", district
		// "B", plate null gives "A B"; a null city shows nothing even if district and plate are
		// set.
		if (mHomePageBrokerInfor.workCityNm != null) {
			if (mHomePageBrokerInfor.workDistrictNm != null) {
				if (mHomePageBrokerInfor.workPlateNm != null) {
					mTv_companyArea
							.setText(mHomePageBrokerInfor.workCityNm
									+ " "
									+ mHomePageBrokerInfor.workDistrictNm
									+ " "
									+ mHomePageBrokerInfor.workPlateNm);
				} else {
					mTv_companyArea
							.setText(mHomePageBrokerInfor.workCityNm
									+ " "
									+ mHomePageBrokerInfor.workDistrictNm);
				}
			} else {
				mTv_companyArea.setText(mHomePageBrokerInfor.workCityNm);
			}
		}
		if (mHomePageBrokerInfor.workAddress != null) {
			mTv_companyAddress.setText(mHomePageBrokerInfor.workAddress);
		}
		if (mHomePageBrokerInfor.workZipCode != null ) {
			mEt_addressCode.setText(mHomePageBrokerInfor.workZipCode);
		}
	}

	@Override
	protected void initListener() {
		miv_back.setOnClickListener(this);
		mTv_save.setOnClickListener(this);
		mLl_authCompany.setOnClickListener(this);
		mLl_brokerPosition.setOnClickListener(this);
		mLl_companyArea.setOnClickListener(this);
	}

	/**
	 * Creates the request object only once; saveAuthCompany and the dialog listeners write into it
	 * without null checks, so this must have run before any of them.
	 */
	@Override
	protected void initData() {
		if (mSaveBrokerAuthInfor == null) {
			mSaveBrokerAuthInfor = new SaveBrokerAuthInfor();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Taps not matched here, such as the back arrow and the area row, get only the
		// super.onClick handling.
		switch (v.getId()) {
		case R.id.tv_toolbar_save:
			saveAuthCompany();
			break;
		case R.id.ll_auth_company:
			// First tap loads the list and opens the dialog from the response; later taps reuse
			// the cached list. While a request is in flight the list is still null, so another tap
			// sends another request.
			if (mCLResponsesList == null) {
				getCompanyInfor();

			} else {
				showCompanyDialog();
			}
			break;
		case R.id.ll_auth_company_broker_positions:
			if (mBrokerPositionList == null) {
				getBrokerPosition();
			} else {
				showBrokerPositionDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存公司的认证问题
	 */
	private void saveAuthCompany() {

		// -----------公司名字
		String companyName = mTv_companyName.getText().toString().trim();
		// Checks run in screen order and stop at the first empty field with a toast; company and
		// position are read from the view text, so values prefilled from the record pass even
		// without a fresh selection.
		if (TextUtils.isEmpty(companyName)) {
			ToastUtil.toast("请选择公司");
			return;
		}
		// --------------职位
		String brokerPosition = mTv_brokerPosition.getText().toString().trim();
		if (TextUtils.isEmpty(brokerPosition)) {
			ToastUtil.toast("请选择职务");
			return;
		}
		// -------------添加具体地址
		String address = mTv_companyAddress.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			ToastUtil.toast("请输入地址");
			return;
		} else {
			mSaveBrokerAuthInfor.workAddress = address;
		}
		
		String code = mEt_addressCode.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			ToastUtil.toast("请输入邮编");
			return;
		}else{
			mSaveBrokerAuthInfor.workZipCode = code;
		}
		// ----------执行网络请求,上传信息
		OkHttpHelper.getInstance().post("https://api.broker-platform.example/broker/info/saveBrokerInfo2",
				mSaveBrokerAuthInfor, new AnbCallBack() {

					@Override
					protected void onNetError() {
						setNetwork();
					}

					@Override
					public void onFailOrError(Exception e) {
						ToastUtil.toast("保存失败");
					}

					// On success the name and position sent back come from the dialog selections,
					// not from the view text, so either is null if it was not picked in this
					// session; the caller receives them with result code 27.
					@Override
					protected void httpOnReponse(Object data) {
						ToastUtil.toast("保存成功");
						Intent intent = new Intent();
						intent.putExtra("companyName", mCompanyName);
						intent.putExtra("position", mPosition);
						setResult(27, intent);
						finish();
					}
				});
	}

	/**
	 * @category 获取公司信息
	 * 
	 */
	private void getCompanyInfor() {
		// The request object is created once and reused for every company fetch.
		if (mCompanyListRequests == null) {
			mCompanyListRequests = new CompanyListRequests();
		}
		OkHttpHelper.getInstance().post("https://api.broker-platform.example/base/company/getList", mCompanyListRequests,
				new AnbCallBack(this, mProgress) {

					@Override
					protected void onNetError() {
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

					// Left empty because this callback overrides onSuccess and parses the raw JSON
					// itself.
					@Override
					protected void httpOnReponse(Object o) {

					}

					@Override
					public void onSuccess(Response response, String Json) {
						if (mProgress.isShowing()) {
							mProgress.dismiss();
						}

						try {
							JSONObject jsonObject = new JSONObject(Json);
							// The list is the JSON array under the top-level data key; a missing
							// key or malformed JSON throws JSONException, which is only printed,
							// so no dialog opens and the list stays null for the next tap to
							// retry.
							String stringObject = jsonObject.getString("data");
							LogUtils.d("CESHI", stringObject);
							mCLResponsesList = GsonUtils.gson().fromJson(
									stringObject,
									new TypeToken<List<CompanyListResponses>>() {
									}.getType());
							showCompanyDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 
	 * @category 显示公司选择框
	 */
	private void showCompanyDialog() {
		if (mSBCDialog == null) {
			mSBCDialog = new SelectBrokerCompanyDialog(this, mCLResponsesList);
		}
		// The selection listener is attached after showing and replaced on each show; each pick
		// updates the shown name, mCompanyName and the request's companyId.
		mSBCDialog.showDialog();
		mSBCDialog
				.setOnReceverInforListener(new SelectBrokerCompanyDialog.OnReceverInforListener() {

					@Override
					public void selectItem(CompanyListResponses companyListResponses) {
						mCompanyName = companyListResponses.companyNm;
						mTv_companyName
								.setText(companyListResponses.companyNm);
						mSaveBrokerAuthInfor.companyId = companyListResponses.companyId;
					}
				});
	}

	/**
	 * 
	 * @category 获取经纪人职位
	 */
	private void getBrokerPosition() {
		if (mCodeRequest == null) {
			mCodeRequest = new CodeListRequest();
		}
		// The same code endpoint serves different code tables by key; this key asks for broker
		// positions.
		mCodeRequest.codeKey = "brokerPosition";
		OkHttpHelper.getInstance().post("https://api.broker-platform.example/browse/code/getcode", mCodeRequest,
				new AnbCallBack(this, mProgress) {

					@Override
					protected void onNetError() {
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
							JSONObject jsonObject = new JSONObject(json);
							String stringObject = jsonObject.getString("data");
							// Parsed like the company list: the data array becomes
							// CodeListReponses, then the dialog opens; on JSONException the list
							// stays null.
							mBrokerPositionList = GsonUtils
									.gson()
									.fromJson(stringObject,
											new TypeToken<List<CodeListReponses>>() {
											}.getType());
							showBrokerPositionDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 
	 * @category 显示经纪人职位的dialog
	 */
	private void showBrokerPositionDialog() {
		// Like the company dialog, created once with the first loaded list and reused afterwards.
		if (mSBPDialog == null) {
			mSBPDialog = new SelectBrokerPositionDialog(this,
					mBrokerPositionList);
		}
		mSBPDialog.showDialog();
		mSBPDialog
				.setOnReceverInforListener(new SelectBrokerPositionDialog.OnReceverInforListener() {

					@Override
					public void selectItem(CodeListReponses codeListReponses) {
						mPosition = codeListReponses.codeValue;
						mTv_brokerPosition.setText(codeListReponses.codeValue);
						// Position is shown by codeValue but sent as the integer parsed from
						// remark, so remark must hold a decimal integer or parseInt throws
						// NumberFormatException.
						mSaveBrokerAuthInfor.position = Integer
								.parseInt(codeListReponses.remark);
					}
				});

	}

}
