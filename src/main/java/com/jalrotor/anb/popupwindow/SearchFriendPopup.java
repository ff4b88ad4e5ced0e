/*
 * Full-screen dialog that searches a given friend list by name and opens the chosen friend's
 * details. The constructor inflates and sizes the view, then initParams wires the search box,
 * cancel button, result list and dismiss callback. The keyboard's search action fills
 * searchResult, which the adapter shows, and tapping a result starts UserDetailsActivity and
 * closes the dialog. Search and result clicks act only when type is FRIEND.
 */
package com.jalrotor.anb.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrotor.anb.IM.adapter.FriendListAdapter;
import com.jalrotor.anb.IM.bean.FriendBean;
import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索列表的弹出窗
 */
public class SearchFriendPopup implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
    private final View view;
    private final Dialog dialog;
    private Activity activity;
    private EditText mEt_search;
    /**
     * Source list searched by name; this class only reads it.
     */
    private List<FriendBean> friendBeanList;
    private DismissListener mDismissListener;
    private FriendListAdapter friendListAdapter;
    /**
     * The adapter is built on this same list, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<FriendBean> searchResult = new ArrayList<>();
    /**
     * FRIEND enables the adapter, the name search and result clicks.
     */
    private int type = 0;

    public static final int FRIEND = 1;
    public static final int NEW_FRIEND = 2;

    public SearchFriendPopup(Activity activity, List<FriendBean> friendBeanList, int type) {
        this.friendBeanList = friendBeanList;
        this.activity = activity;
        this.type = type;
        view = LayoutInflater.from(activity).inflate(R.layout.layout_popup_search_friend, null);
        dialog = new Dialog(activity, R.style.custom_dialog);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP+ Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The view's minimum size is forced to the display size so the content fills the screen.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        view.setMinimumWidth(screenWidth);
        view.setMinimumHeight(screenHeight);

        dialog.onWindowAttributesChanged(layoutParams);
        // The keyboard starts hidden and the window resizes when it appears; show() opens the
        // keyboard afterwards.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCancelable(true); //能否取消返回键
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        initParams();
    }

    private void initParams() {
        mEt_search = (EditText) view.findViewById(R.id.tv_popup_search_friend);
        TextView mTv_canel = (TextView) view.findViewById(R.id.et_popup_search_friend);
        ListView mLv_search = (ListView) view.findViewById(R.id.lv_popup_search_friend);
        mEt_search.setOnEditorActionListener(this);
        if (type == FRIEND) {
            friendListAdapter = new FriendListAdapter(searchResult,2);
            mLv_search.setAdapter(friendListAdapter);
        } else if (type == NEW_FRIEND) {
        }


        mTv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });
        mLv_search.setOnItemClickListener(this);

        // Runs for every dismissal, whether through dimiss(), the back key or a touch outside, and
        // forwards it to the registered DismissListener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mDismissListener != null){
                    mDismissListener.popupDismiss();
                }
            }
        });

    }

    /**
     * Only the search action is consumed; a non-empty trimmed query is cleared from the box before
     * searching. Other actions return false so the editor handles them itself.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isConsume = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchContent = mEt_search.getText().toString().trim();
            if (type == FRIEND) {
                if (!TextUtils.isEmpty(searchContent)) {
                    mEt_search.setText("");
                    searchFromList(searchContent);
                }
            } else if (type == NEW_FRIEND) {
            }
            isConsume = true;
        }
        return isConsume;
    }

    /**
     * 从list中搜索
     */
    private void searchFromList(String searchContent) {
        // Matching is a case-sensitive substring test on fullName, kept in source order: the query
        // "Li" keeps "Li Lei" but not "li lei". The adapter null check covers types that build no
        // adapter.
        searchResult.clear();
        for (int i = 0; i < friendBeanList.size(); i++) {
            if (friendBeanList.get(i).fullName.contains(searchContent)) {
                searchResult.add(friendBeanList.get(i));
            }
        }
        if (friendListAdapter != null) {
            friendListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示弹出窗--------
     */

    public void show() {
        dialog.show();
        // The keyboard is requested 100 ms after the dialog shows. The TimerTask runs on the
        // Timer's own thread, so it cancels the timer to end that thread and posts the keyboard
        // call to the main thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                AnbUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Tools.showKeyboard(mEt_search);//调出键盘
                    }
                });
            }
        },100);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Clears the text and results so the next show() starts empty, and closes the keyboard before
     * the dialog goes away; the dismiss callback fires after that.
     */
    public void dimiss() {
        mEt_search.setText("");
        searchResult.clear();
        if (friendListAdapter != null) {
            friendListAdapter.notifyDataSetChanged();
        }
        closeKeyBoard();
        dialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == FRIEND) {
            Intent intent = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
            // position indexes searchResult because that list backs the adapter; the user id
            // travels in the "friendUserId" extra.
            intent.putExtra("friendUserId", searchResult.get(position).userId);
            activity.startActivity(intent);
            dimiss();
        }

    }

    public void setDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public void closeKeyBoard() {
        Tools.closeKeyboard();
    }

    /**
     * Kept apart from the package's OnDismissListener, though it has the same single method.
     */
    public interface DismissListener {
        void popupDismiss();
    }
}
