/*
 * Shows a village search screen whose layout and result handling depend on the integer "model"
 * passed in the launching intent. The user picks from a saved history list or from server hints
 * fetched as they type. Each non-empty typed change sends the trimmed text to a village search
 * endpoint, and a successful reply refills searchHintList and swaps the history list out for the
 * hint list. A chosen entry is first moved to the front of the history, stored in shared
 * preferences as a JSON string array under "newsearchHistory", then dispatched by model to open
 * another screen, return a result, or jump to the home screen. Entries are name=id strings, so the
 * dispatch code splits on "=" to get the village name and id.
 */
package com.jalrotor.anb.housingResources.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.CusScrollView;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.adapter.SearchListAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.event.FinishEvent;
import com.jalrotor.anb.housingResources.adapter.SearchHintListAdapter;
import com.jalrotor.anb.main.Bean.MainVillageInfor;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.model.selectlist.SearchHint;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.Tools;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as text watcher and editor-action listener for the input field and as item-click listener
 * for both the history and hint lists, telling the lists apart by the parent view in onItemClick.
 */
public class NewHomeSearchActivity extends NewWhiteStatusBaseActivity implements TextWatcher, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    private RelativeLayout mRl_head;
    private TextView mTv_searchHeadGoodHouse;
    private TextView mTv_searchHeadVillage;
    private ImageView mIv_back;
    private ImageView mIv_search;
    private EditText mEt_input;
    private TextView mTv_canel;
    private LinearLayout mLl_searchHistoryEmpty;
    private ListViewForScrollView mLv_searchHistory;
    private ListViewForScrollView mLv_searchHint;
    private CusScrollView scrollView;

    /**
     * Newest-first history entries, either loaded from preferences or built as name=id pairs from
     * hints; saveHistory keeps a list of ten at ten when a new entry is added.
     */
    private List<String> searchHistorys;
    private SearchListAdapter mSLAdapter;
    private SearchHintListAdapter mShAdapter;
    private View footer;
    /**
     * Stays null until the first successful hint reply, then is refilled in place; onItemClick on
     * the hint list reads it by position.
     */
    private List<SearchHint> searchHintList;

    /**
     * second house search
     */
    private boolean isHouse = true;


    /**
     * 启动代码
     */
    public static final int HOME_CODE = 1; //首页的结果码
    public static final int HOUSE_CODE = 2; //二手房
    public static final int VILLAGE_CODE = 3; //小区
    public static final int BROKER_CODE = 4; //经纪人
    public static final int NEAR_VILLAGE_CODE = 5; //附近小区
    public static final int SECOND_HOUSE = 6; //新的二手房界面
    public static final int VILLAGE_TREND = 7; //小区行情跳入界面

    /**
     * Launch mode from the "model" intent extra, 0 when absent; 0 matches no case in
     * selectViewFromModel or searchFromHistory, so the layout keeps its defaults and picking an
     * entry only updates history.
     */
    private int model;

    /**
     * Request body reused across hint requests; only likeVillageAddress changes between calls.
     */
    private NormalRequests normalRequests;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_new_home_search);
    }

    @Override
    protected void initIntent() {
        model = getIntent().getIntExtra("model", 0);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        setHeadView();
        mEt_input = (EditText) findViewById(R.id.et_new_search_input);
        // Kept hidden until onResume calls showInput, which makes it visible and focused.
        mEt_input.setVisibility(View.GONE);
        mTv_canel = (TextView) findViewById(R.id.tv_new_normal_search_canel);
        mLl_searchHistoryEmpty = (LinearLayout) findViewById(R.id.ll_new_search_history_empty);
        mLv_searchHistory = (ListViewForScrollView) findViewById(R.id.lv_new_search_history);
        mLv_searchHint = (ListViewForScrollView) findViewById(R.id.lv_popup_search_hint);
        scrollView = (CusScrollView) findViewById(R.id.scv_new_search);
        selectViewFromModel();
        // The footer clears all history: saveHistory(null) skips the insert step but still writes
        // the empty list, so preferences hold "[]" rather than nothing, and on the next load
        // initData parses zero entries and falls back to noSearchHistory.
        footer = LayoutInflater.from(this).inflate(R.layout.footer_search_list, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHistorys.clear();
                if (mSLAdapter != null)
                    mSLAdapter.notifyDataSetChanged();
                saveHistory(null);
                noSearchHistory();
            }
        });
        mLv_searchHistory.addFooterView(footer);
    }

    /**
     * HOME_CODE shows the two-tab header and hides the cancel text; the other listed modes do the
     * reverse, and any other model leaves the layout's own visibilities.
     */
    private void selectViewFromModel() {
        switch (model) {
            case HOME_CODE: // home head view
                mRl_head.setVisibility(View.VISIBLE);
                mTv_canel.setVisibility(View.GONE);
                mEt_input.setHint("选择上方项目搜索");
                break;
            case HOUSE_CODE: //secondHouse
            case VILLAGE_CODE:// new village
            case NEAR_VILLAGE_CODE: // nearVillage
            case SECOND_HOUSE:
            case VILLAGE_TREND:
                mRl_head.setVisibility(View.GONE);
                mTv_canel.setVisibility(View.VISIBLE);
                mEt_input.setHint("搜索小区名称/地址");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the history view whenever the screen resumes, so a hint list from earlier
        // typing is not left showing.
        noSearchHintView();
        showInput(); // show keyboard
        Tools.showSoftInputFromWindow(this, mEt_input);
    }

    private void setHeadView() {
        mRl_head = (RelativeLayout) findViewById(R.id.rl_search_head);
        mTv_searchHeadGoodHouse = (TextView) findViewById(R.id.tv_head_search_good_house);
        mTv_searchHeadVillage = (TextView) findViewById(R.id.tv_head_search_village);
        mIv_back = (ImageView) findViewById(R.id.iv_new_search_back);
        mIv_search = (ImageView) findViewById(R.id.iv_new_search_search);
    }

    @Override
    protected void initListener() {
        mIv_back.setOnClickListener(this);
        mIv_search.setOnClickListener(this);
        mTv_searchHeadGoodHouse.setOnClickListener(this);
        mTv_searchHeadVillage.setOnClickListener(this);
        mEt_input.addTextChangedListener(this);
        mEt_input.setOnEditorActionListener(this);
        mTv_canel.setOnClickListener(this);
        mLv_searchHistory.setOnItemClickListener(this);
        mLv_searchHint.setOnItemClickListener(this);
        scrollView.setScrollViewScrollListener(new CusScrollView.OnClickScrollListener() {
            @Override
            public void click() {
                LogUtils.d("CESHI", "click");
                closeInPut(); // off keyboard
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_new_search_back:
                exit();
                break;
            case R.id.tv_head_search_good_house:// search for second house
                selectSearchHouse();
                break;
            case R.id.tv_head_search_village: //search for new village
                selectSearchVillage();
                break;
            case R.id.tv_new_normal_search_canel:
                exit();
                break;
            default:
                break;
        }
    }

    // 查询二手房
    private void selectSearchHouse() {
        // isHouse only matters in HOME_CODE mode, where toHouseVillageAct reads it to pick the
        // target screen; the two tabs swap the highlight drawable between them.
        mTv_searchHeadGoodHouse.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_fed533_bt_bg_left));
        mTv_searchHeadVillage.setBackgroundDrawable(null);
        isHouse = true;
    }

    // 查询新房        find new village
    private void selectSearchVillage() {
        mTv_searchHeadVillage.setBackgroundDrawable(AnbUtils.getDrawable(R.drawable.rectangle_frame_fed533_bt_bg));
        mTv_searchHeadGoodHouse.setBackgroundDrawable(null);
        isHouse = false;
    }


    // show keyboard
    private void showInput() {
        mEt_input.setVisibility(View.VISIBLE);
        mEt_input.requestFocus();
        InputMethodManager imm = (InputMethodManager) mEt_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state rather than forcing it open; onResume follows
        // with Tools.showSoftInputFromWindow on the same field.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void initData() {
        // An empty or missing stored string shows the empty-state view without creating the
        // adapter.
        if (searchHistorys == null)
            searchHistorys = new ArrayList<>();
        String searchInfor = SharePreferencesUtil.getString("newsearchHistory", null);
        LogUtils.d("CESHI", "searchInfor ==" + searchInfor);
        if (TextUtils.isEmpty(searchInfor)) {
            noSearchHistory();
        } else {
            searchHistorys();
            // A stored value such as ["Park View=42","Lake Court=7"] yields two entries, newest
            // first as saved.
            List<String> searchllist = GsonUtils.gson().fromJson(searchInfor, new TypeToken<List<String>>() {
            }.getType());
            if (searchllist != null)
                searchHistorys.addAll(searchllist);
            if (searchHistorys.size() == 0)
                noSearchHistory();
            else {
                // The adapter is created here when saved history exists, otherwise by saveHistory,
                // so code that notifies it must check for null.
                if (mSLAdapter == null)
                    mSLAdapter = new SearchListAdapter(searchHistorys);
                mLv_searchHistory.setAdapter(mSLAdapter);
            }
        }
    }

    // 无历史搜索
    private void noSearchHistory() {
        // The list and footer become INVISIBLE, keeping their layout space, while searchHintView
        // uses GONE for the empty-state view.
        mLl_searchHistoryEmpty.setVisibility(View.VISIBLE);
        mLv_searchHistory.setVisibility(View.INVISIBLE);
        footer.setVisibility(View.INVISIBLE);
    }

    // 有历史搜索
    private void searchHistorys() {
        mLl_searchHistoryEmpty.setVisibility(View.INVISIBLE);
        mLv_searchHistory.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
    }

    /**
     * A non-null entry that already exists is removed so it moves to the front; otherwise, with
     * ten entries, index 9 is dropped before inserting at 0, so the size stays ten. A null entry
     * skips this and only persists and refreshes the current list.
     */
    private void saveHistory(String history){
        if(history != null){
            if(searchHistorys.contains(history))
                searchHistorys.remove(history);
            else if(searchHistorys.size() >= 10)
                searchHistorys.remove(9);
            searchHistorys.add(0,history);
        }
        String newHistory = GsonUtils.gson().toJson(searchHistorys);
        LogUtils.d("CESHI",newHistory);
        SharePreferencesUtil.saveString("newsearchHistory", newHistory);
        // The adapter is created here on the first save when initData found no history; otherwise
        // the existing one is notified.
        if(mSLAdapter == null){
            mSLAdapter = new SearchListAdapter(searchHistorys);
            mLv_searchHistory.setAdapter(mSLAdapter);
        }else
            mSLAdapter.notifyDataSetChanged();
        // Clearing the input fires afterTextChanged with empty text once the watcher is
        // registered, which switches back to the history view.
        mEt_input.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtils.d("CESHI","beforeTextChanged ==" + s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtils.d("CESHI","onTextChanged ==" + s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads and trims the field, so whitespace-only input counts as empty and restores the
        // history view instead of querying.
        final String str = mEt_input.getText().toString().trim();
        LogUtils.d("CESHI","afterTextChanged ==" + str);
        if(!TextUtils.isEmpty(str))
            HttpManager.getInstance().httpNet(new Runnable() {
                @Override
                public void run() {
                    getSearchHint(str);
                }
            });
        else
            noSearchHintView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        // Only the keyboard search action is consumed: it hides the keyboard and requests hints
        // for the current text without saving history or navigating, while other actions return
        // false for default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            final String searchInfor = mEt_input.getText().toString().trim();
            closeInPut();
            HttpManager.getInstance().httpNet(new Runnable() {
                @Override
                public void run() {
                    getSearchHint(searchInfor);
                }
            });
            flag = true;
        }
        return flag;
    }

    // 根据不同的启动代码跳入
    private void searchFromHistory(String searchInfor) {
        Intent intent = new Intent();
        switch (model) {
            case HOME_CODE: // home
                // For "Park View=42", index 0 is "Park View" and index 1 is "42"; HOME_CODE passes
                // only the name.
                toHouseVillageAct(searchInfor.split("=")[0]);
                break;
            case HOUSE_CODE: // second house
            case VILLAGE_CODE:
            case SECOND_HOUSE:
                // Returns the name to the caller with result code 31 and closes this screen.
                intent.putExtra("searchInfor",searchInfor.split("=")[0]);
                setResult(31,intent);
                exit();
                break;
            case NEAR_VILLAGE_CODE: // near villages
                MainVillageInfor mainVillageInfor = new MainVillageInfor();
                mainVillageInfor.villageNm = searchInfor.split("=")[0];
                // Integer.parseInt needs the part after "=", so the entry must be a name=id pair
                // with a numeric id, as entries built from hints are.
                mainVillageInfor.villageId = Integer.parseInt(searchInfor.split("=")[1]);
                navHomeActivity(mainVillageInfor);
                break;
            case VILLAGE_TREND:
                // Returns both the id and the name with result code 32.
                intent.putExtra("villageId",Integer.parseInt(searchInfor.split("=")[1]));
                intent.putExtra("villageName",searchInfor.split("=")[0]);
                setResult(32,intent);
                exit();
                break;
            default:
                break;
        }
    }

    /**
     * 搜索后跳转
     */
    private void toHouseVillageAct(String searchInfor) {
        Intent intent;
        // isHouse defaults to true, so without a tab change the search goes to
        // SecondHouseActivity.
        if (isHouse) {
            intent = new Intent(AnbUtils.getContext(), SecondHouseActivity.class);
        } else {
            intent = new Intent(AnbUtils.getContext(), NewVillageActivity.class);
        }
        intent.putExtra("searchInfor", searchInfor);
        startActivity(intent);
    }

    /**
     * 搜索跳入附近小区界面
     */
    private void navHomeActivity(MainVillageInfor mainVillageInfor) {
        // Posts a FinishEvent naming NearVillageActivity, then starts HomeActivity with model 121
        // and the chosen village, and finishes this screen as well.
        FinishEvent finishEvent = new FinishEvent();
        finishEvent.ActivitName = "NearVillageActivity";
        finishEvent.isDeatory = true;
        EventBus.getDefault().post(finishEvent);
        Intent intent = new Intent(AnbUtils.getContext(), HomeActivity.class);
        intent.putExtra("villageinfor", mainVillageInfor);
        intent.putExtra("model", 121);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent == mLv_searchHistory) {
            // The clicked entry is saved again first, moving it to the front, then dispatched by
            // mode.
            String searchInfor = searchHistorys.get(position);
            saveHistory(searchInfor);
            searchFromHistory(searchInfor);
        }else if(parent == mLv_searchHint){
            String searchInfor = searchHintList.get(position).villageNm;
            // Builds the name=id string that searchFromHistory and later history clicks parse;
            // villageNm "Lake Court" with villageId 7 gives "Lake Court=7".
            String searh = searchInfor + "=" +searchHintList.get(position).villageId;
            saveHistory(searh);
            searchFromHistory(searh);
            // Hides the hint list after dispatch, restoring the history view for modes that stay
            // on this screen.
            noSearchHintView();
        }
    }

    /**
     *  搜索小区
     */
    private void getSearchHint(String str) {
        // Creates the request body lazily once, then overwrites its search field on each call.
        if(normalRequests == null)
            normalRequests = new NormalRequests();
        normalRequests.likeVillageAddress = str;
        OkHttpHelper.getInstance()
                .post("http://api.housing.example/browse/village/searchVillage3", normalRequests, new AnbCallBack() {
                    @Override
                    protected void onNetError() {
                    }

                    @Override
                    public void onFailOrError(Exception e) {

                    }

                    @Override
                    protected void httpOnReponse(Object o) {
                    }

                    @Override
                    public void onSuccess(Response response, String s) {
                        LogUtils.d("CESHI",s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // State 0 with non-empty data replaces the hints; state 12 clears them
                            // but still shows the now-empty hint list; other states and empty data
                            // leave the view unchanged.
                            int state = jsonObject.getInt("state");
                            if(state == 0){
                                String hintjson = jsonObject.getString("data");
                                if(!TextUtils.isEmpty(hintjson)){
                                    List<SearchHint> list = GsonUtils.gson().fromJson(hintjson, new TypeToken<List<SearchHint>>() {
                                    }.getType());
                                    // The list object is created once and refilled in place, so
                                    // the list handed to SearchHintListAdapter on first use is the
                                    // one that changes.
                                    if(searchHintList == null)
                                        searchHintList = new ArrayList<>();
                                    searchHintList.clear();
                                    if(list != null)
                                        searchHintList.addAll(list);
                                    setSearchHintView();
                                }
                            }else if(state == 12){
                                if(searchHintList == null)
                                    searchHintList = new ArrayList<>();
                                searchHintList.clear();
                                setSearchHintView();
                            }

                        } catch (JSONException e) {
                            // A malformed reply is only printed, and the current view stays as it
                            // was.
                            e.printStackTrace();
                        }
                    }
                });

    }

    // 输入时，搜索历史的隐藏，搜索小区的出现
    private void searchHintView(){
        // History and its empty-state view are hidden while hints show.
        mLl_searchHistoryEmpty.setVisibility(View.GONE);
        mLv_searchHint.setVisibility(View.VISIBLE);
        mLv_searchHistory.setVisibility(View.INVISIBLE);
        footer.setVisibility(View.INVISIBLE);
    }

    // 无小区搜索 小区搜索隐藏 历史搜索始终出现
    private void noSearchHintView(){
        // The empty-state view appears only when there are no history entries; the history list
        // and footer become visible either way.
        if(searchHistorys != null && searchHistorys.size() >0)
            mLl_searchHistoryEmpty.setVisibility(View.GONE);
        else
            mLl_searchHistoryEmpty.setVisibility(View.VISIBLE);
        mLv_searchHint.setVisibility(View.INVISIBLE);
        mLv_searchHistory.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
    }

    // 输入时 显示搜索小区列表
    private void setSearchHintView(){
        // The adapter is built on the first reply and only notified afterwards.
        if(mShAdapter == null){
            mShAdapter = new SearchHintListAdapter(searchHintList);
            mLv_searchHint.setAdapter(mShAdapter);
        }else{
            mShAdapter.notifyDataSetChanged();
        }
        searchHintView();
    }
}
