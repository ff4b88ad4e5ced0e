/*
 * Lets the user enter a phone number, search for a matching account, and open that account's
 * details. The screen has three states: nothing shown, a result row, or a no-result text. initData
 * starts with both result views hidden, and afterTextChanged shows the clear icon only while the
 * trimmed input is non-empty. The IME search action posts the trimmed text through OkHttpHelper.
 * The callback then calls setResult or noResult, and setResult stores the userId that toUserDetail
 * later sends when the result row is tapped. The input text survives recreation through the
 * "phone" key in the saved state.
 */
package com.jalrotor.anb.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrotor.anb.IM.bean.SearchFriend;
import com.jalrotor.anb.IM.bean.SearchResult;
import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.Tools;

/**
 * 添加新朋友.
 * 功能：
 * 1.正在搜索...,搜索中的状态.
 * 2.无结果：搜索完成，但是后台没有有效数据返回.
 * 3.有搜索结果.
 */

public class AddNewFriendActivity extends NewWhiteStatusBaseActivity implements TextWatcher,
        TextView.OnEditorActionListener {

    @BindView(R.id.et_addFriend_input)
    EditText mEt_input;
    @BindView(R.id.iv_addFriend_input_canel)
    ImageView mIv_inputCanel;
    @BindView(R.id.ll_search_result)
    LinearLayout mLl_search;
    @BindView(R.id.iv_search_result_img)
    ImageView mIv_resultImg;
    @BindView(R.id.tv_search_result_name)
    TextView mTv_name;
    @BindView(R.id.tv_search_result_phone)
    TextView mTv_phone;
    @BindView(R.id.tv_add_new_friend_hint)
    TextView mTv_hint; //提示语
    @BindView(R.id.tv_search_noResult)
    TextView mTv_noResult;

    /**
     * Written by setResult and read by toUserDetail. The result row it belongs to is visible only
     * after setResult runs.
     */
    private Integer userId;
    /**
     * A single request object is reused for every search, and each search overwrites its mobile
     * field.
     */
    private SearchFriend searchFriend;

    @Override
    protected Object setTitle() {
        return R.string.AddNewFriendActivity_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_add_new_friend);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        searchFriend = new SearchFriend();
        //横竖屏切换（系统杀死应用后给恢复过来）
        if (savedInstanceState != null) {
            // Restores the trimmed text saved under "phone" by either onSaveInstanceState
            // overload.
            mEt_input.setText(savedInstanceState.getString("phone"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tools.showSoftInputFromWindow(this, mEt_input);
        // The hint is hidden on every resume and shown again only once a response or an empty
        // result arrives.
        mTv_hint.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListener() {
        mEt_input.addTextChangedListener(this);
        mIv_inputCanel.setOnClickListener(this);
        mEt_input.setOnEditorActionListener(this);
        mLl_search.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both save overloads store the same key, so the text is restored whichever one the system
        // calls.
        outState.putString("phone", mEt_input.getText().toString().trim());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone", mEt_input.getText().toString().trim());
    }

    @Override
    public void onClick(View view) {
        // The base class's handling runs first, and only the clear icon and the result row are
        // handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_addFriend_input_canel:
                clearInput();
                break;
            case R.id.ll_search_result:
                toUserDetail();
                break;
        }
    }

    //跳到用户详情
    private void toUserDetail() {
        Intent intent = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
        intent.putExtra("friendUserId", userId);
        intent.putExtra("addSourceId", 1);
        startActivity(intent);
    }

    //清理isnput框
    private void clearInput() {
        mIv_inputCanel.setVisibility(View.GONE);
        // Clearing the text also fires afterTextChanged, which hides the clear icon again.
        mEt_input.setText("");
        closeInPut();
    }


    @Override
    protected void initData() {
        mIv_inputCanel.setVisibility(View.GONE);
        searching();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String trim = mEt_input.getText().toString().trim();
        // Input of only spaces, such as "   ", trims to empty and so hides the clear icon.
        if (TextUtils.isEmpty(trim)) {
            mIv_inputCanel.setVisibility(View.GONE);
        } else {
            mIv_inputCanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returns true for the search action even when the input is empty, so the key is consumed
        // without a request. Any other action returns false and gets default handling.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            String searchContent = mEt_input.getText().toString().trim();
            if (!TextUtils.isEmpty(searchContent)) {
                closeInPut();
                searchFriend(searchContent);//开始搜索
            }
            return true;
        }
        return false;
    }

    /**
     * 搜索好友
     *
     * @param mobile 搜索的内容（手机号）
     */
    private void searchFriend(String mobile) {
        searchFriend.mobile = mobile;
        OkHttpHelper
                .getInstance()
                .post("https://api.friendapp.example/im/addFriends/searchNewFriend", searchFriend,
                        new AnbCallBack<SearchResult>(AddNewFriendActivity.this,
                                mProgress) {
                            // A network error or failure changes no views, so the previous result
                            // or no-result state stays on screen.
                            @Override
                            protected void onNetError() {

                            }

                            @Override
                            public void onFailOrError(Exception e) {

                            }

                            @Override
                            protected void emptData() {
                                // An empty reply is shown the same way as a reply with no phone
                                // number.
                                super.emptData();
                                noResult();
                            }

                            @Override
                            protected void httpOnReponse(SearchResult data) {
                                mTv_hint.setVisibility(View.VISIBLE);
                                // A response counts as a match only if it carries a non-empty
                                // mobile. A null body or a blank mobile falls through to noResult.
                                if (data != null && !TextUtils.isEmpty(data.mobile)) {
                                    setResult(data);
                                } else {
                                    noResult();
                                }
                            }
                        });
    }

    private void setResult(SearchResult result) {
        mTv_hint.setVisibility(View.VISIBLE);
        userId = result.userId;
        mLl_search.setVisibility(View.VISIBLE);
        mTv_noResult.setVisibility(View.GONE);
        // The head image URL is built from the returned path by ImageUtil before Picasso loads it
        // into the result image view.
        String headImg = ImageUtil.getImageLoaderUrl(result.headImg, 3, "_86_86");
        PicassoUtil.setUserHeadImage( headImg, mIv_resultImg);
        mTv_name.setText(result.fullName);
        mTv_phone.setText(result.mobile);

    }

    private void noResult() {
        mTv_hint.setVisibility(View.VISIBLE);
        mLl_search.setVisibility(View.GONE);
        mTv_noResult.setVisibility(View.VISIBLE);

    }

    /**
     * Initial state: both the result row and the no-result text are hidden.
     */
    private void searching() {
        mLl_search.setVisibility(View.GONE);
        mTv_noResult.setVisibility(View.GONE);
    }


}
