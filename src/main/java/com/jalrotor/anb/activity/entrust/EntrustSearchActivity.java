/*
 * Lets the user type a village name, search on Enter, and pick one of the paged results to start a
 * new entrusted listing. onKey stores the text in the shared VillageRequest, resets paging and the
 * list, and calls getVillageList. That method's callback fills, replaces or appends to
 * villageInfors depending on mCurrentPage and isFirst, and setDataView builds the adapter and
 * paging listeners once data or an empty answer arrives. Besides onLoad, a layout listener asks
 * for page 2 when the last row of page 1 already fits on screen. Tapping a result opens the house
 * editor in mode 4 and closes this screen.
 */
package com.jalrotor.anb.activity.entrust;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.activity.editHouse.NewManagerHouseActivity;
import com.jalrotor.anb.adapter.EntrustVillageAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.model.VillageInfor;
import com.jalrotor.anb.model.VillageRequest;
import com.jalrotor.anb.model.VillageResponses;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框搜索小区
 */

public class EntrustSearchActivity extends NewWhiteStatusBaseActivity implements AutoListView.OnLoadListener
        , AutoListView.OnRefreshListener, AdapterView.OnItemClickListener, View.OnKeyListener {

    private EditText mEt_entrustSearch;
    private TextView mtv_canel;
    private AutoListView mLv_entrustVillage;

    /**
     * 1-based page index; getVillageList, the layout listener, onLoad, onRefresh and onKey all
     * read or change it.
     */
    private int mCurrentPage = 1;
    private int mTotalPage;
    private EntrustVillageAdapter mEVAdapter;
    private VillageRequest mRequests;
    /**
     * Created up front and never reassigned, only cleared and refilled, so onKey can clear it
     * before any response has arrived.
     */
    private List<VillageInfor> villageInfors = new ArrayList<>();
    /**
     * Stays true until the first page-1 response that finds the list empty; that response builds
     * the adapter.
     */
    private boolean isFirst = true;

    @Override
    protected Object setTitle() {
        return R.string.entrustSearchAct_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_entrust_search);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mEt_entrustSearch = (EditText) findViewById(R.id.et_entrust_house_search_content);
        mtv_canel = (TextView) findViewById(R.id.tv_entrust_house_canel);
        mLv_entrustVillage = (AutoListView) findViewById(R.id.alv_entrust_house_listview);
    }

    @Override
    protected void initListener() {
        mtv_canel.setOnClickListener(this);
        mLv_entrustVillage.setOnItemClickListener(this);
        mEt_entrustSearch.setOnKeyListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_entrust_house_canel://取消
                // Cancel only empties the search text; the shown results stay until the next
                // search.
                mEt_entrustSearch.setText("");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Raises the keyboard on the search box each time the screen resumes, not only when it
        // first opens.
        Tools.showSoftInputFromWindow(this, mEt_entrustSearch);
    }

    //======================================小区列表==================================================
    private void getVillageList() {
        if (mRequests == null)
            mRequests = new VillageRequest();
        mRequests.setUserId(null);
        // A new search or a refresh asks for page 1 again, whatever page was loaded last.
        if (mCurrentPage == 1)
            mRequests.currentPage = null;
        OkHttpHelper.getInstance().post("https://api.rental.example/browse/village/searchList", mRequests, new AnbCallBack<VillageResponses>(this, mProgress) {
            @Override
            protected void onNetError() {
                // Only setNetwork runs here, so mCurrentPage keeps whatever value it had before
                // the request.
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                // A failed later page rolls mCurrentPage back, so the next onLoad asks for the
                // same page again; a failed page 1 only closes the refresh indicator.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                    mLv_entrustVillage.onLoadComplete();
                } else {
                    mLv_entrustVillage.onRefreshComplete();
                }
            }

            @Override
            protected void emptData() {
                // An empty answer still builds the adapter and attaches the refresh, load and
                // layout listeners.
                setDataView();
            }

            @Override
            protected void httpOnReponse(VillageResponses villageResponses) {
                List<VillageInfor> list = villageResponses.list;
                if (mCurrentPage == 1) {
                    // The adapter is built only by the first page-1 response that finds the list
                    // empty; every later page-1 response, such as a new search or a refresh,
                    // replaces the rows and notifies the adapter.
                    if (villageInfors.size() == 0 && isFirst) {
                        isFirst = false;
                        if (list != null)
                            villageInfors.addAll(list);
                        mTotalPage = villageResponses.page.totalPage;
                        setDataView();
                    } else {
                        villageInfors.clear();
                        villageInfors.addAll(list);
                        if (mEVAdapter != null)
                            mEVAdapter.notifyDataSetChanged();
                        mTotalPage = villageResponses.page.totalPage;
                        mLv_entrustVillage.onRefreshComplete();
                    }
                } else if (mCurrentPage > 1) {
                    // mEVAdapter is non-null here, since mCurrentPage rises above 1 only through
                    // listeners that setDataView attaches after creating it.
                    villageInfors.addAll(list);
                    mEVAdapter.notifyDataSetChanged();
                    mLv_entrustVillage.onLoadComplete();
                }
                // On the last page setResultSize gets 1, otherwise the row count; for example,
                // with 2 pages in total, a page 1 of 20 rows passes 20 and page 2 passes 1.
                if (mTotalPage == mCurrentPage) {
                    mLv_entrustVillage.setResultSize(1);
                } else {
                    mLv_entrustVillage.setResultSize(list.size());
                }
            }
        });
    }

    /**
     * Can run more than once, after an empty answer and after the first results, so the adapter is
     * created only once; each call sets it on the list again and adds one more layout listener.
     */
    private void setDataView() {
        if (mEVAdapter == null)
            mEVAdapter = new EntrustVillageAdapter(villageInfors);
        mLv_entrustVillage.setAdapter(mEVAdapter);
        mLv_entrustVillage.setOnRefreshListener(this);
        mLv_entrustVillage.setOnLoadListener(this);
        mLv_entrustVillage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                /**判断最后一项是否可见，可见则加载下一页*/
                boolean islastV = isLastItemVisible(mLv_entrustVillage);
                // Auto-loads only from page 1 with rows present. After the increment mCurrentPage
                // is 2, so later layout passes skip this until a search or refresh sets it back to
                // 1.
                if (mCurrentPage == 1 && villageInfors.size() > 0) {
                    if (islastV) {
                        mCurrentPage++;
                        mRequests.currentPage = mCurrentPage;
                        getVillageList();
                    }
                }
            }
        });
    }

    @Override
    public void onLoad() {
        // The page is raised and copied into the request before posting; getVillageList keeps it
        // because it is not 1.
        mCurrentPage++;
        mRequests.currentPage = mCurrentPage;
        getVillageList();
    }

    @Override
    public void onRefresh() {
        // The search text stays in mRequests, so a refresh repeats the current search from page 1.
        mCurrentPage = 1;
        getVillageList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same offset as the house list: positions 0 and size()+1 are skipped, and position n maps
        // to index n-1.
        if (position != 0 && position != villageInfors.size() + 1) {
            VillageInfor villageInfor = villageInfors.get(position - 1);
            //跳转委托界面
            toNewManagerHouseAct(villageInfor);
        }
    }

    /**
     * 跳转委托信息
     *
     * @param villageInfor :小区信息
     */
    private void toNewManagerHouseAct(VillageInfor villageInfor) {
        Intent intent = new Intent(AnbUtils.getContext(), NewManagerHouseActivity.class);
        // Passes mode 4 with the chosen village; finish takes this search off the back stack, so
        // Back from the editor does not return here.
        intent.putExtra("model", 4);
        intent.putExtra("object", villageInfor);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacts only to the Enter key's ACTION_UP, so one press posts one search; every other key
        // event returns false and goes on to the EditText.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            String searchContent = mEt_entrustSearch.getText().toString().trim();
            if (mRequests == null)
                mRequests = new VillageRequest();

            mRequests.likeVillageAddress = searchContent;

            //关闭输入键盘
            closeInPut();

            // Resets paging and empties the shown list before posting, so the response takes the
            // page-1 replace branch and setResultSize reports 0 rows in the meantime.
            mCurrentPage = 1;
            mTotalPage = 0;
            villageInfors.clear();
            if (mEVAdapter != null)
                mEVAdapter.notifyDataSetChanged();
            mLv_entrustVillage.setResultSize(villageInfors.size());
            getVillageList();
            return true;
        }
        return false;
    }

    //=========================================工具=============================

    /**
     * 是否滚动到底部
     *
     * @return true为在底部（列表为空时也为true），false为没在底部
     */
    protected boolean isLastItemVisible(ListView absListView) {
        final Adapter adapter = absListView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        }

        // Goes on to the pixel check when the last visible position is the last item or the one
        // before it; for example, 21 items give lastItemPosition 20, so a last visible position of
        // 19 or 20 qualifies.
        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = absListView.getLastVisiblePosition();

        if (lastVisiblePosition >= lastItemPosition - 1) {
            final int childIndex = lastVisiblePosition -
                    absListView.getFirstVisiblePosition();
            final int childCount = absListView.getChildCount();
            // Turns the adapter position into a child index, capped at the last existing child;
            // for example, positions 12 to 19 on screen with 8 children give min(7, 7) = 7.
            final int index = Math.min(childIndex, childCount - 1);
            final View lastVisibleChild = absListView.getChildAt(index);
            if (lastVisibleChild != null) {
                // Visible only if the child's bottom edge does not pass the list's height.
                return lastVisibleChild.getBottom() <= absListView.getHeight();
            }
        }
        return false;
    }
}
