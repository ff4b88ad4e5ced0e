/*
 * Runs a search screen that keeps a history of entered terms in shared preferences as JSON and
 * forwards each search according to the "model" extra. initParams sets searchType from the model,
 * and only the default mode lets the type label open a popup that switches between types 1 and 2.
 * A keyboard search or a tap on a history entry saves the history and goes to startAct. From the
 * home mode it opens a house or village list activity; from the other modes it returns the term to
 * the caller with result code 22, 23 or 24. mSearchHistory is loaded in initData and then shared
 * by the editor listener, the footer and item clicks.
 */
package com.jalrotor.anb.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.adapter.SearchListAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.housingResources.activity.SecondHouseActivity;
import com.jalrotor.anb.model.SearchHistory;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;

/**
 * DESCRIPTION:搜索页
 */

public class SearchActivity extends NewWhiteStatusBaseActivity implements AdapterView.OnItemClickListener {

    //Bundle model tag
    private int model;
    /**
     * Values of the "model" extra; each one sets both the starting searchType and where startAct
     * sends the term.
     */
    public static final int HOME_FRAGMENT_CODE = 1001;
    public static final int HOUSE_ACT_CODE = 1002;
    public static final int VILLAGE_ACT_CODE = 1003;
    public static final int COLLECT_ACT_CODE = 1004;


    private TextView mTv_canel;
    private TextView mTv_searchType;
    private ListView mLv_searchHist;
    private LinearLayout mLl_searchEmpty;
    private EditText mEt_input;

    private SearchHistory mSearchHistory;
    private SearchListAdapter mSLAdapter;
    private PopupWindow searchTypePopup;

    /**
     * 搜索类型
     * 1精选房
     * 2小区
     * 3收藏
     */
    private int searchType = 1;

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initIntent() {
        // Defaults to 0, which takes the default branch in initParams and matches no case in
        // startAct.
        model = getIntent().getIntExtra("model", 0);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mTv_canel = (TextView) findViewById(R.id.tv_searchAct_canel);
        mTv_searchType = (TextView) findViewById(R.id.tv_searchAct_searchType);
        mLv_searchHist = (ListView) findViewById(R.id.lv_searchAct_history);
        mLl_searchEmpty = (LinearLayout) findViewById(R.id.ll_search_empty);
        mEt_input = (EditText) findViewById(R.id.et_searchAct_input);

        //隐藏其他模式下不做无用点击
        switch (model) {
            // Modes tied to one list fix the type and make the label unclickable, so the popup
            // can't change it.
            case HOUSE_ACT_CODE:
                mTv_searchType.setText("精选房");
                searchType = 1;
                mTv_searchType.setClickable(false);
                break;
            case VILLAGE_ACT_CODE:
                mTv_searchType.setText("小区");
                searchType = 2;
                mTv_searchType.setClickable(false);
                break;
            case COLLECT_ACT_CODE:
                mTv_searchType.setText("收藏");
                searchType = 3;
                mTv_searchType.setClickable(false);
                break;
            // Home mode and any unknown model start on type 1 and keep the label clickable for the
            // popup.
            default:
                mTv_searchType.setText("精选房");
                searchType = 1;
                mTv_searchType.setClickable(true);
                break;
        }
    }

    @Override
    protected void initListener() {
        mTv_canel.setOnClickListener(this);
        mTv_searchType.setOnClickListener(this);
        mLv_searchHist.setOnItemClickListener(this);
        mEt_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled; returning false leaves other actions to the
                // default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = mEt_input.getText().toString().trim();
                    // Blank input is not stored, but startAct still runs with the empty string.
                    if (!TextUtils.isEmpty(searchContent)) {
                        if (mSearchHistory == null) {
                            mSearchHistory = new SearchHistory();
                        }
                        // New terms go to the end of the list, so the history runs oldest first.
                        mSearchHistory.search.add(searchContent);
                        saveSearchHistory();
                    }
                    //收起键盘
                    closeInPut();
                    // The keyboard is closed before the screen is left.
                    startAct(searchContent);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // getSearchHistory always sets mSearchHistory, so the size check below never sees null.
        getSearchHistory();
        if (mSearchHistory.search.size() == 0) {
            mLv_searchHist.setVisibility(View.GONE);
            mLl_searchEmpty.setVisibility(View.VISIBLE);
        } else {
            mLv_searchHist.setVisibility(View.VISIBLE);
            mLl_searchEmpty.setVisibility(View.GONE);
            // The adapter is built once over the history list itself, so clearing or reordering
            // that list shows after notifyDataSetChanged.
            if (mSLAdapter == null) {
                mSLAdapter = new SearchListAdapter(mSearchHistory.search);
            }
            mLv_searchHist.setAdapter(mSLAdapter);
            // The footer row sits after the last history entry; tapping it empties the history,
            // saves the empty list and shows the empty view.
            View footer = LayoutInflater.from(this).inflate(R.layout.footer_search_list, null);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSearchHistory.search.clear();
                    mSLAdapter.notifyDataSetChanged();
                    saveSearchHistory();
                    mLv_searchHist.setVisibility(View.GONE);
                    mLl_searchEmpty.setVisibility(View.VISIBLE);
                }
            });
            mLv_searchHist.addFooterView(footer);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_searchAct_canel:
                backAct();
                break;
            case R.id.tv_searchAct_searchType:
                // The popup is built on the first tap and reused afterwards.
                if (searchTypePopup == null) {
                    searchTypePopup = creatSearchType();
                }
                searchTypePopup.showAsDropDown(mTv_searchType);
                break;
        }
    }

    /**
     * 返回上页
     */
    private void backAct() {
        onBackPressed();
    }

    /**
     * 搜索类型切换列表
     */
    private PopupWindow creatSearchType() {
        View areaView = LayoutInflater.from(this).inflate(R.layout.layout_popup_search_type, null);
        // Width is 64 dp converted to pixels, and the height wraps the two options.
        PopupWindow areaPopup = new PopupWindow(areaView, AnbUtils.dip2px(64),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set along with outside touch and focus, so a tap outside the
        // popup can dismiss it.
        areaPopup.setTouchable(true);
        areaPopup.setOutsideTouchable(true);
        areaPopup.setFocusable(true);
        areaPopup.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.seach_type_bg));

        TextView mTv_house = (TextView) areaView.findViewById(R.id.tv_search_type_house);
        TextView mTv_village = (TextView) areaView.findViewById(R.id.tv_search_type_village);

        mTv_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The option handlers use the searchTypePopup field, which onClick assigns from
                // this method's return value before showing the popup.
                searchType = 1;
                mTv_searchType.setText("精选房");
                searchTypePopup.dismiss();
            }
        });

        mTv_village.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchType = 2;
                mTv_searchType.setText("小区");
                searchTypePopup.dismiss();
            }
        });
        return areaPopup;
    }

    /**
     * 保存本地搜索历史
     */
    private void saveSearchHistory() {
        // Writes the whole history as one JSON string under the key "searchHistory", replacing the
        // previous copy.
        SharePreferencesUtil.saveString("searchHistory", GsonUtils.gson().toJson(mSearchHistory));
    }

    /**
     * 获取搜索历史
     */
    private void getSearchHistory() {
        String searchInfor = SharePreferencesUtil.getString("searchHistory", null);
        // A missing or empty stored value starts a fresh, empty history.
        if (!TextUtils.isEmpty(searchInfor)) {
            mSearchHistory = GsonUtils.gson().fromJson(searchInfor, SearchHistory.class);
        } else {
            mSearchHistory = new SearchHistory();
        }
    }

    /**
     * 根据不同的Bundle model启动定义页面
     */
    private void startAct(String searchContent) {
        // Any other model, including 0, does nothing, and the screen stays open.
        switch (model) {
            case HOME_FRAGMENT_CODE:
                startHouseVillage(searchContent);
                break;
            case HOUSE_ACT_CODE:
                backHouseAct(searchContent);
                break;
            case VILLAGE_ACT_CODE:
                backVillageAct(searchContent);
                break;
            case COLLECT_ACT_CODE:
                backCollectAct(searchContent);
                break;
        }
    }

    /**
     * Each of the three back methods returns the term under "searchInfor" and finishes; only the
     * result code differs: 22 for house, 23 for village and 24 for collect.
     */
    private void backCollectAct(String searchContent) {
        Intent intent = new Intent();
        intent.putExtra("searchInfor", searchContent);
        setResult(24, intent);
        finish();
    }

    private void backVillageAct(String searchContent) {
        Intent intent = new Intent();
        intent.putExtra("searchInfor", searchContent);
        setResult(23, intent);
        finish();
    }

    private void backHouseAct(String searchContent) {
        Intent intent = new Intent();
        intent.putExtra("searchInfor", searchContent);
        setResult(22, intent);
        finish();
    }

    private void startHouseVillage(String searchContent) {
        Intent intent = null;
        // Type 1 opens SecondHouseActivity and type 2 opens VillageListActivity. The term goes in
        // "searchInfor", and this screen finishes so that back skips it.
        switch (searchType) {
            case 1:
                intent = new Intent(AnbUtils.getContext(), SecondHouseActivity.class);
                break;
            case 2:
                intent = new Intent(AnbUtils.getContext(), VillageListActivity.class);
                break;
        }
        intent.putExtra("searchInfor", searchContent);
        startActivity(intent);
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Moves the tapped term to the end, saves, and searches it; for example, history [a, b, c]
        // with a tap on a becomes [b, c, a].
        String item = mSearchHistory.search.get(position);
        mSearchHistory.search.remove(position);
        mSearchHistory.search.add(item);
        saveSearchHistory();
        startAct(item);
    }
}
