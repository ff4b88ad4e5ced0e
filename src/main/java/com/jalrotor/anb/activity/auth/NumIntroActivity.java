/*
 * One text-entry screen serving four modes chosen by the "model" intent extra: ID number,
 * expertise introduction, a house selling point and a comment. initIntent reads the mode,
 * initParams sets title, line limits and length filters for it and prefills the text from the
 * "infor" extra, and the save button dispatches by mode. ID number and introduction are uploaded
 * as broker info, a comment is posted with ids taken from the intent, and the selling point is
 * handed back to the caller without a request. Each of the four modes finishes with its own result
 * code on success.
 */
package com.jalrotor.anb.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.model.CommentRequests;
import com.jalrotor.anb.model.SaveBrokerAuthInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.ToastUtil;

/**
 * 
 * @description 身份证，个人介绍
 */
public class NumIntroActivity extends NewWhiteStatusBaseActivity {

	/**
	 * Mode values for the "model" extra; a missing extra yields 0, which matches none, so the
	 * layout defaults stay and save falls through to saveContent.
	 */
	public static final int NUM = 1;
	public static final int INTRO = 2;
	public static final int EDIT_HOUSE = 3;
	public static final int COMMENT_CODE = 4;
	private ImageView miv_back;
	private TextView mTv_save;
	private EditText mEt_content;
	private int model;
	/**
	 * Created fresh per activity, so a save sends only the one field set in saveContent plus
	 * whatever defaults the class has.
	 */
	private SaveBrokerAuthInfor mSaveBrokerAuthInfor;

	@Override
	protected <T> T setTitle() {
		return null;
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_num_intro);
	}

	@Override
	protected void initIntent() {
		model = getIntent().getIntExtra("model", 0);
	}

	@Override
	protected void initParams(Bundle savedInstanceState) {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTv_title = (TextView) mToolbar
				.findViewById(R.id.tv_toolbar_title);
		miv_back = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
		mTv_save = (TextView) mToolbar.findViewById(R.id.tv_toolbar_save);
		mTv_save.setVisibility(View.VISIBLE);
		mEt_content = (EditText) findViewById(R.id.et_num_intro_content);
		// NUM keeps one line with an 18-character cap, matching the exact-length check in
		// saveContent; INTRO and EDIT_HOUSE allow up to 5 lines with 180 and 100 character caps.
		if (model == NUM) {
			mTv_title.setText("证件号");
			// ---------限制输入一行
			mEt_content.setMaxLines(1);
			mEt_content.setSingleLine(true);
			// ---------限制输入18个字符
			InputFilter[] filters = { new InputFilter.LengthFilter(18) };
			mEt_content.setFilters(filters);
			mEt_content.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (model == INTRO) {
			mTv_title.setText("擅长");
			mEt_content.setMaxLines(5);
			mEt_content.setSingleLine(false);
			InputFilter[] filters = { new InputFilter.LengthFilter(180) };
			mEt_content.setFilters(filters);
			mEt_content.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (model == EDIT_HOUSE) {
			mTv_title.setText("卖点");
			mEt_content.setMaxLines(5);
			mEt_content.setSingleLine(false);
			InputFilter[] filters = { new InputFilter.LengthFilter(100) };
			mEt_content.setFilters(filters);
			mEt_content.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (model == COMMENT_CODE) {
			mTv_title.setText("评论");
			mEt_content.setHint("请输入信息");
			mEt_content.setSingleLine(false);
			mEt_content.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		// Runs after the filters are set, so TextView applies them to the prefill too: a
		// 20-character value in NUM mode is cut to 18.
		mEt_content.setText(getIntent().getStringExtra("infor"));
		if (mSaveBrokerAuthInfor == null) {
			mSaveBrokerAuthInfor = new SaveBrokerAuthInfor();
		}
	}

	@Override
	protected void initListener() {
		miv_back.setOnClickListener(this);
		mTv_save.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_toolbar_save:
			// EDIT_HOUSE returns the text locally, COMMENT_CODE posts a comment, and every other
			// mode, including an unknown one, goes to saveContent.
			if(model == EDIT_HOUSE){
				backEidtHouse();
			}else if(model == COMMENT_CODE){
				saveComment();
			}else{
				saveContent();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 保存评论
	 */
	private void saveComment() {
		// The text is trimmed first, so whitespace-only input is rejected like empty input.
		String content = mEt_content.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtil.toast("评论不能为空");
		}else{
			CommentRequests commentRequests = new CommentRequests();
			// Ids default to 0 when an extra is missing; ecid must be put as a long and userId as
			// an int, since getLongExtra and getIntExtra return the default for an extra of
			// another type.
			commentRequests.ecId = getIntent().getLongExtra("ecid", 0);
			commentRequests.commentedUserId = getIntent().getIntExtra("userId", 0);
			commentRequests.commentType = 1;
			commentRequests.commentTxt = content;
			saveComment(commentRequests);
		}
	}

	/**
	 * 返回编辑的内容
	 */
	private void backEidtHouse() {
		String content = mEt_content.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtil.toast("请输入文字");
			return;
		}else{
			Intent intent = new Intent();
			intent.putExtra("des", content);
			// Result code 12 carries the trimmed text under "des"; no request is sent in this
			// mode.
			setResult(12, intent);
			finish();
		}
	}

	/**
	 * 保存输入的信息
	 */
	private void saveContent() {

		if (model == NUM) {
			String num = mEt_content.getText().toString().trim();
			if (TextUtils.isEmpty(num)) {
				ToastUtil.toast("证件号码不能为空");
				return;
			} else {
				// Length is taken after trim, so exactly 18 characters are required: 17 shows a
				// toast and returns without a request.
				if(num.length() != 18){
					ToastUtil.toast("必须为18位");
					return;
				}
				mSaveBrokerAuthInfor.cardNo = num;
			}
		} else if (model == INTRO) {
			String intro = mEt_content.getText().toString().trim();
			if (TextUtils.isEmpty(intro)) {
				ToastUtil.toast("请填写你所擅长");
				return;
			} else {
				mSaveBrokerAuthInfor.introduction = intro;
			}
		}
		// For a mode other than NUM or INTRO nothing is assigned before the post, and the response
		// handler below then neither sets a result nor finishes.
		OkHttpHelper.getInstance().post("https://api.broker-platform.example/broker/info/saveBrokerInfo2",
				mSaveBrokerAuthInfor, new AnbCallBack() {

					@Override
					protected void onNetError() {
						setNetwork();
					}

					@Override
					public void onFailOrError(Exception e) {

					}

					@Override
					protected void httpOnReponse(Object data) {
						ToastUtil.toast("保存成功");
						Intent intent = new Intent();
						// Result code 25 returns the card number under "num", 26 returns the
						// introduction under "intro".
						if (model == NUM) {
							intent.putExtra("num", mSaveBrokerAuthInfor.cardNo);
							setResult(25, intent);
							finish();
						} else if (model == INTRO) {
							intent.putExtra("intro",
									mSaveBrokerAuthInfor.introduction);
							setResult(26, intent);
							finish();
						}
					}
				});
	}
	/**
	 * 保存评论
	 * @param requests
	 */
	public void saveComment(Requests requests) {
		// Public overload taking any Requests; on a response it finishes with result code 203 and
		// a "model" extra of 10. The failure and network-error callbacks do nothing here, so the
		// screen stays open.
		OkHttpHelper.getInstance().post("https://api.broker-platform.example/cricle/comment/saveComment", requests,
				new AnbCallBack(this, mProgress) {
					@Override
					protected void onNetError() {

					}

					@Override
					public void onFailOrError(Exception e) {

					}

					@Override
					protected void httpOnReponse(Object data) {
						ToastUtil.toast("保存成功");
						Intent intent = new Intent();
						intent.putExtra("model", 10);
						setResult(203, intent);
						finish();
					}
				});
	}
}
