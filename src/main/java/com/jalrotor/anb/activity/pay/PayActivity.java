/*
 * Shows the payment screen for either broker authorization or a village claim, lets the user pick
 * one payment method and starts payment through the Alipay or WeChat SDK. The intent's "model"
 * extra chooses the flow, and initData loads the fee list that setDataView turns into the
 * displayed price. The checkbox listener keeps one method selected and records it in payType,
 * which the confirm button uses to pick the Alipay or WeChat path. Each path posts an order
 * request to a model-specific endpoint, saves the returned order id in preferences and hands the
 * order data to the SDK. An Alipay result comes back through mHandler on the main thread, while
 * the WeChat path records the pay mode in the application and shows a progress dialog that
 * onRestart and onDestroy dismiss.
 */
package com.jalrotor.anb.activity.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalrotor.anb.AnbApplication;
import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.model.BrokerAuthAliPayResponses;
import com.jalrotor.anb.model.BrokerAuthPay;
import com.jalrotor.anb.model.BrokerAuthWeiXinResponses;
import com.jalrotor.anb.model.CodeListReponses;
import com.jalrotor.anb.model.CodeListRequest;
import com.jalrotor.anb.model.VillageOrderRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.Arith;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.PayResult;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 认证及小区招领的支付界面
 */
public class PayActivity extends NewWhiteStatusBaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	// 请求码
	public final static int BROKER_AUTH = 1;//去认证
	/**
	 * Both constants are compared with model, which comes from the "model" intent extra; any other
	 * value shows no price and starts no order.
	 */
	public final static int VILLAGE_CLAIM = 2;//招领区域

	/**
	 * 0 means none chosen, 1 WeChat, 2 bank card and 3 Alipay; only onCheckedChanged sets it.
	 */
	private int payType = 0;// 默认支付方式为无
	private CheckBox mCb_weixin;// 微信支付
	private CheckBox mCb_union; // 银行卡支付
	private CheckBox mCb_alipay; // 支付宝

	private Button mBt_comfirm;// 确认支付

	private TextView mTv_areaName;
	private TextView mTv_areaPrice; // 显示认证地区和价格
	private TextView mTv_areaPrices;
	private TextView mTv_areaPricesHint; // 底部付款
	private TextView mTv_areaHint;//认证地区
	private TextView mTv_areaTitle;//页面标签
	private int model;//0为默认 1 为认证 2为招领
	private String mAreaName;
	/**
	 * Coupon amount subtracted from the village fee; it is 0.0 when the "VOUR" extra is missing.
	 */
	private Double mConponP;// 做计算用
	private VillageOrderRequests mVORequest;//订单请求
	private BrokerAuthPay mBrokerAuthPay; // 认证支付实体类

	/**
	 * Filled from the "data" array of the fee response in initData and read only by setDataView.
	 */
	private List<CodeListReponses> villagePrice; // 获取小区招募费
	private CodeListRequest codeListRequest;
	private IWXAPI msgApi;
	/**
	 * Must match the msg.what value that aliPay sets, or handleMessage ignores the Alipay result.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@Override
	protected Object setTitle() {
		return R.string.brokerAuthPayAct_title_tx;
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_broker_auth_pay);
		
	}

	@Override
	protected void initIntent() {
		// 获取从上一页面传过来的模式
		model = getIntent().getIntExtra("model", 0);
		// Only the matching extra is read, so mAreaName stays null in village mode and mVORequest
		// stays null in authorization mode.
		if(model == BROKER_AUTH){
			mAreaName = getIntent().getStringExtra("area");
		}else if(model == VILLAGE_CLAIM){
			mVORequest = (VillageOrderRequests) getIntent().getSerializableExtra("object");
			mConponP = getIntent().getDoubleExtra("VOUR",0.0);
		}
		
	}

	@Override
	protected void initParams(Bundle savedInstanceState) {
		//创建微信api
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WX_APP_ID");

		mTv_areaName = (TextView) findViewById(R.id.tv_broker_auth_pay_areaName);
		mTv_areaPrice = (TextView) findViewById(R.id.tv_broker_auth_pay_areaPrice);

		mCb_weixin = (CheckBox) findViewById(R.id.cb_broker_auth_pay_weixin);
		mCb_union = (CheckBox) findViewById(R.id.cb_broker_auth_pay_unionpay);
		mCb_alipay = (CheckBox) findViewById(R.id.cb_broker_auth_pay_alipay);

		// 支付中未被更改的提示信息
		mTv_areaPrices = (TextView) findViewById(R.id.tv_broker_auth_pay_area_Price);
		mTv_areaPricesHint = (TextView) findViewById(R.id.tv_broker_auth_pay_area_Price_hint);
		mTv_areaPricesHint.setText(""); // 提示语，初始为无支付方式

		mBt_comfirm = (Button) findViewById(R.id.bt_broker_auth_pay_comfirm);
		
		mTv_areaHint = (TextView) findViewById(R.id.tv_pay_area_hint);
		mTv_areaTitle = (TextView) findViewById(R.id.tv_pay_act_area_title);
	}

	@Override
	protected void initListener() {
		mCb_weixin.setOnCheckedChangeListener(this);
		mCb_union.setOnCheckedChangeListener(this);
		mCb_alipay.setOnCheckedChangeListener(this);

		mBt_comfirm.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The request object is created once and reused if initData runs again.
		if(codeListRequest ==null){
			codeListRequest = new CodeListRequest();
		}
		codeListRequest.codeKey = "brokerCertificationFee"; // 认证及招领费用
		OkHttpHelper.getInstance().post("http://api.shop.example/browse/code/getcode",
				codeListRequest, new AnbCallBack(this, mProgress) {

					@Override
					public void onSuccess(Response response, String result) {
						if (PayActivity.this.mProgress.isShowing()) {
							PayActivity.this.mProgress.dismiss();
						}
						LogUtils.d(PayActivity.TAG, result);
						String data;
						try {
							// The fee list is nested under "data"; the anonymous TypeToken keeps
							// the List<CodeListReponses> element type, which erasure would
							// otherwise lose.
							data = new JSONObject(result).getString("data");
							villagePrice = GsonUtils.gson().fromJson(
									data,
									new TypeToken<List<CodeListReponses>>() {
										
									}.getType());

							setDataView();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void httpOnReponse(Object response) {
						
					}
					@Override
					protected void onNetError() {
						if (PayActivity.this.mProgress.isShowing()) {
							PayActivity.this.mProgress.dismiss();
						}
						PayActivity.this.setNetwork();
					}
					@Override
					public void onFailOrError(Exception e) {
						if (PayActivity.this.mProgress.isShowing()) {
							PayActivity.this.mProgress.dismiss();
						}
					}

				});

	}

	private void setDataView() {
		if (model == BROKER_AUTH) {
			mTv_areaHint.setVisibility(View.VISIBLE);
			mTv_areaTitle.setText("认证地区");
			for(CodeListReponses c : villagePrice){
				// The entry with codeKey 1 holds the authorization fee; if several entries match,
				// the last one wins.
				if(c.codeKey == 1)
				{
					mTv_areaPrice.setText(c.codeValue);
					mTv_areaPrices.setText(c.codeValue);
				}
			}
			mTv_areaName.setText(mAreaName);
		} else if (model == VILLAGE_CLAIM) {
			mTv_areaHint.setVisibility(View.GONE);
			mTv_areaTitle.setText("只差一步就可以获得该小区一年经营权了！");
			mTv_areaName.setText(mVORequest.villageNm);
			for(CodeListReponses c : villagePrice){
				// villagePer picks the fee entry: 1 selects codeKey 3, and any other value selects
				// codeKey 2. With codeValue "100" and a coupon of 20.0, both price views show
				// "80.0".
				if(c.codeKey == (mVORequest.villagePer == 1 ? 3 : 2))
				{
					double mConponD = Arith.sub(Double.parseDouble(c.codeValue), mConponP);//减去优惠金额
					mTv_areaPrice.setText(Double.toString(mConponD));
					mTv_areaPrices.setText(Double.toString(mConponD));
				}
			}
		}
		
	}

	/**
	 * Checking a box unchecks the other two. Those setChecked(false) calls re-enter this listener
	 * with b false, which changes nothing, so the calls do not loop.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// 选中不同的支付方式时，只能选中其中一个，其余的自动为不选中
		if (compoundButton == mCb_weixin) {
			if (b) {
				payType = 1; //自定义标识 个代表不同的支付方式
				if (mCb_union.isChecked()) {
					mCb_union.setChecked(false);
				}
				if (mCb_alipay.isChecked()) {
					mCb_alipay.setChecked(false);
				}
				mTv_areaPricesHint.setText("已选择微信客户端支付");
			}
		} else if (compoundButton == mCb_union) {
			if (b) {
				payType = 2;
				if (mCb_weixin.isChecked()) {
					mCb_weixin.setChecked(false);
				}
				if (mCb_alipay.isChecked()) {
					mCb_alipay.setChecked(false);
				}
				mTv_areaPricesHint.setText("已选择银行卡支付");
			}
		} else if (compoundButton == mCb_alipay) {
			if (b) {
				payType = 3;
				if (mCb_weixin.isChecked()) {
					mCb_weixin.setChecked(false);
				}
				if (mCb_union.isChecked()) {
					mCb_union.setChecked(false);
				}
				mTv_areaPricesHint.setText("已选择支付宝客户端支付");
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_toolbar_back:
			finish();
			break;
		case R.id.bt_broker_auth_pay_comfirm:
			// The village id and villagePer are stored on the application before the order is
			// requested, so they remain available after this activity finishes.
			if (model == VILLAGE_CLAIM) {
				AnbApplication.setVillageID(mVORequest.villageId);	
				AnbApplication.setVillageNum(mVORequest.villagePer);
			}
			toBrokerAuthPay();
			break;
		}
	}

	// 提交信息
	private void toBrokerAuthPay() {

		// For 0 and 2 the click does nothing.
		switch (payType) {
		case 0:
			break;
		case 1: // 微信
			toBrokerAuthWeiXinPay();
			break;
		case 2: // 银行卡
			break;
		case 3: // 支付宝
			toAlipay();
			break;
		}

	}
	//跳转支付宝
	private void toAlipay() {
		//请求参数预处理
		if (model == BROKER_AUTH) {
			// Created lazily and then reused; payType 2 marks an Alipay order in the request.
			if (mBrokerAuthPay == null) {
				mBrokerAuthPay = new BrokerAuthPay();
			}
			mBrokerAuthPay.payType = 2;//2为支付宝支付
			alipaySubmit(mBrokerAuthPay, "http://api.shop.example/sales/payCertification/getBrokerCertificatOrder");
			
		} else if (model == VILLAGE_CLAIM) {
			mVORequest.payType = 2;//类型见上
			alipaySubmit(mVORequest, "http://api.shop.example/sales/payBuyVillage/getBuyVillageOrder");
		}
		
	}
	
	/**
	 * 支付宝的订单响应参数
	 * @param objRequest  订单请求参数 
	 * @param httpUrl   不同请求地址
	 */
	private void alipaySubmit(Requests objRequest,String httpUrl) {
		// Unlike weixinPaySubmit, this callback is built without the progress dialog.
		OkHttpHelper.getInstance().post(httpUrl,objRequest,new AnbCallBack<BrokerAuthAliPayResponses>() {
					@Override
					protected void onNetError() {
						PayActivity.this.setNetwork();
					}
					@Override
					public void onFailOrError(Exception e) {
						ToastUtil.toast("订单获取失败");
					}
					// The order id is saved under the "orferId" preference key before the SDK
					// starts, so it is still stored if the payment fails.
					@Override
					protected void httpOnReponse(BrokerAuthAliPayResponses response) {
						//保存订单号
						SharePreferencesUtil.saveString("orferId",response.orderID);
						//支付宝处理
						aliPay(response.orderInfo);
					}
				});
			
		
	}

	/**
	 * 跳转至支付宝
	 * @param orderInfo 订单信息
	 */
	private void aliPay(final String orderInfo) {
		// payV2 blocks until the Alipay flow ends, so it runs on a new thread and passes its
		// result map to mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PayActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());
				Message msg = new Message();
				// 1 equals SDK_PAY_FLAG, which routes the message to the result case in
				// handleMessage.
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// Only the status "9000" leads to the success screen; any other status,
					// including a cancel, shows the failure toast and leaves the user on this
					// screen.
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						// PaySuccessActivity receives model 3 after authorization and 4 after a
						// village claim.
						Intent i = new Intent(AnbUtils.getContext(), PaySuccessActivity.class);
						if(model == BROKER_AUTH){
							i.putExtra("model",3);
						}else if(model == VILLAGE_CLAIM){
							i.putExtra("model",4);
						}
						startActivity(i);
						// Finishing removes the payment screen so that going back from the success
						// page does not reopen it.
						finish();
					} else {
						Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
				break;
			}
		}
	};
	//跳转微信
	private void toBrokerAuthWeiXinPay() {
		//预处理请求参数
				if (model == BROKER_AUTH) {
					if (mBrokerAuthPay == null) {
						mBrokerAuthPay = new BrokerAuthPay();
					}
					mBrokerAuthPay.payType = 3;//3为微信支付
					weixinPaySubmit(mBrokerAuthPay, "http://api.shop.example/sales/payCertification/getBrokerCertificatOrder");
					
				} else if (model == VILLAGE_CLAIM) {
					mVORequest.payType = 3;//类型见上
					weixinPaySubmit(mVORequest, "http://api.shop.example/sales/payBuyVillage/getBuyVillageOrder");
				}
	}
	/**
	 * 微信的订单响应参数
	 * @param objRequest  订单请求参数 
	 * @param httpUrl   不同请求地址
	 */
	private void weixinPaySubmit(Requests objRequest,String httpUrl) {
		OkHttpHelper.getInstance().post(httpUrl,objRequest,new AnbCallBack<BrokerAuthWeiXinResponses>(this,mProgress) {
					@Override
					protected void onNetError() {
						PayActivity.this.setNetwork();
					}
					@Override
					public void onFailOrError(Exception e) {
						ToastUtil.toast("订单获取失败");
					}
					@Override
					protected void httpOnReponse(BrokerAuthWeiXinResponses response) {
						LogUtils.d("CESHI",response.orderInfo.toString());
						//保存订单号
						SharePreferencesUtil.saveString("orferId",response.orderID);
						//微信处理
						weiXinPay( response.orderInfo);
					}
				});
			
		
	}
	/**
	 * 微信
	 * @param order 返回的订单信息
	 */
	private void weiXinPay(BrokerAuthWeiXinResponses.Order order) {
		// Without the WeChat app the request is never sent and the progress dialog is not shown.
		if(!msgApi.isWXAppInstalled()) {
        	ToastUtil.toast("请先安装微信app");
        	return;
        }
		PayReq req = new PayReq();
		req.appId= "YOUR_WX_APP_ID";
		req.partnerId = order.partnerid;
		req.prepayId = order.prepayid;
		// Unlike the other fields, the package value is a constant and is not taken from the
		// server order.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = order.noncestr;
		req.timeStamp = order.timestamp;
		req.sign = order.sign;
		
		//保存支付模式
		AnbApplication.setPayMode(model);
		
		msgApi.sendReq(req);
		// Stays visible while WeChat is in front; onRestart dismisses it when this activity
		// returns to the foreground.
		mProgress.show();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		mProgress.dismiss(); // back from WeChat, paid or not
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity's window.
		mProgress.dismiss();
	}
	
	
}
