/*
 * Drives a friend's settings screen. It loads the friend's details from the server and shows the
 * remark and two visibility switches. From there the user can edit the remark, flip the switches,
 * clear the local chat history or delete the friend. initData posts the detail request, and its
 * response fills fiendId and the other fields, so every later action (remark editing, switch
 * saves, history clearing, deletion) depends on that response having arrived. The state field goes
 * back to the caller as the "model" extra when the screen closes: it is 1 by default and becomes
 * 10 after a remark edit or a deletion.
 */
package com.jalrotor.anb.activity.im;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrotor.anb.IM.bean.AgreeAddFriendReq;
import com.jalrotor.anb.IM.bean.UserDetailBean;
import com.jalrotor.anb.IM.bean.UserDetailReq;
import com.jalrotor.anb.IM.bean.modifyFriendInfo;
import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.dialog.HintDialog;
import com.jalrotor.anb.event.IMEvent;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.ToastUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 资料编辑
 */

public class EditFriendActivity extends NewWhiteStatusBaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Request code that links startActivityForResult in changeRemarks to the matching branch in
     * onActivityResult.
     */
    private static final int USER_DETAIL_REMARK = 2001;
    @BindView(R.id.bt_edit_fiend_del)
    Button mBt_del;
    @BindView(R.id.ll_edit_friend_remark)
    LinearLayout mLl_remark;
    @BindView(R.id.tv_edit_friend_remark)
    TextView mTv_remark;
    @BindView(R.id.cb_switch_no1)
    CheckBox mCb_switch1;
    @BindView(R.id.cb_switch_no2)
    CheckBox mCb_switch2;
    @BindView(R.id.ll_clear_chat_history)
    LinearLayout mLl_clearHistory;
    /**
     * Built lazily by showLoginOutPup on first use and then reused, so its hint text keeps
     * whatever friendName held when it was first built.
     */
    private Dialog delFriendDialog;//删除好友Dialog
    /**
     * Built once by showDelHistory and reused; the paging callbacks and the cancel button dismiss
     * it through this field.
     */
    private Dialog clearHistory;//清空聊天记录
    /**
     * The id received through the intent; it is sent in the detail request and is the value
     * checked in delFriend.
     */
    private int friendUserId;
    private int addSourceId;
    private UserDetailReq userDetailReq;
    private String friendName;
    private String friendNick;
    /**
     * The friend's user id as returned by the detail response; it is 0 until then and is used for
     * the remark screen, the switch saves, deletion, the EventBus events and the conversation id.
     */
    private int fiendId;
    /**
     * 0 means the switch is off and any other value means on, as setDataView reads it.
     */
    private int isLookAtMe;
    private int isLookAtHim;
    /**
     * Sent back to the caller as the "model" extra by onBack(int); it is 1 unless a remark edit or
     * a deletion sets it to 10.
     */
    private int state = 1;


    @Override
    protected String setTitle() {
        return "资料设置";
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_edit_friend);
    }

    @Override
    protected void initIntent() {
        friendUserId = getIntent().getIntExtra("friendUserId", 0);
        // Defaults to 3 when the extra is missing. initData copies it into the request only when
        // it is nonzero, so an explicit 0 leaves the request's own default in place.
        addSourceId = getIntent().getIntExtra("addSourceId", 3);//添加来源
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        mBt_del.setOnClickListener(this);
        mLl_remark.setOnClickListener(this);
        mLl_clearHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the switch below then routes the three bound
        // views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_edit_friend_remark:
                changeRemarks();
                break;
            case R.id.ll_clear_chat_history://清空聊天记录
                if (clearHistory == null) {
                    clearHistory = showDelHistory();
                }
                clearHistory.show();
                break;
            case R.id.bt_edit_fiend_del://删除好友
                delFriend();
                break;
        }
    }

    private void clearChatHistory() {
        // Opens the one-to-one conversation whose peer id is fiendId written as a decimal string,
        // for example 1234 becomes "1234".
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, Integer.toString(fiendId));
        TIMConversationExt timConversationExt = new TIMConversationExt(conversation);
        clearHistory(timConversationExt, null);
    }

    /**
     * Deletes local messages page by page, 20 at a time. A null lastMedd starts the fetch with no
     * anchor; after a full page the method calls itself with that page's last message as the
     * anchor. For example, 45 messages are handled as pages of 20, 20 and 5, and the short page of
     * 5 ends the loop. Any page shorter than 20, including an empty one or a null list, finishes
     * through clearHistorySuc. UI work from the callbacks is posted with runOnUiThread.
     */
    private void clearHistory(final TIMConversationExt timConversationExt, TIMMessage lastMedd) {
        // Shown again on every page; it is dismissed only by the error branch or by
        // clearHistorySuc.
        mProgress.show();
        timConversationExt.getMessage(20, lastMedd, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "get message error" + s);
                EditFriendActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.dismiss();
                        clearHistory.dismiss();
                        ToastUtil.toast("聊天记录删除失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (timMessages != null) {
                    for (int mI = 0; mI < timMessages.size(); mI++) {
                        TIMMessageExt ext = new TIMMessageExt(timMessages.get(mI));
                        ext.remove();
                    }

                    // A full page of exactly 20 means more messages may remain, so fetching
                    // continues.
                    if (timMessages.size() == 20) {
                        clearHistory(timConversationExt, timMessages.get(timMessages.size() - 1));
                    } else {
                        EditFriendActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearHistorySuc();
                            }
                        });
                    }
                } else {
                    EditFriendActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearHistorySuc();
                        }
                    });
                }
            }
        });
    }

    /**
     * Closes the progress and the dialog, then posts a CLEAR_HISTORY IMEvent carrying fiendId so
     * EventBus subscribers learn which conversation was emptied.
     */
    private void clearHistorySuc() {
        mProgress.dismiss();
        clearHistory.dismiss();
        ToastUtil.toast("聊天记录删除成功！");
        IMEvent imEvent = new IMEvent();
        imEvent.model = IMEvent.CLEAR_HISTORY;
        imEvent.id = fiendId;
        EventBus.getDefault().post(imEvent);
    }

    /**
     * 修改备注
     */
    private void changeRemarks() {
        // Passes the current remark, full name and fiendId; the edited remark comes back in
        // onActivityResult under USER_DETAIL_REMARK.
        Intent intent = new Intent(getApplicationContext(), RemarkActivity.class);
        intent.putExtra("remark", friendNick);
        intent.putExtra("fullName", friendName);
        intent.putExtra("userID", fiendId);
        startActivityForResult(intent, USER_DETAIL_REMARK);
    }

    /**
     * 删除好友
     */
    private void delFriend() {
        // For friendUserId 71 only a HintDialog is shown and no deletion confirmation is offered.
        if (friendUserId == 71) {
            new HintDialog(this, "官方客服不可删除！");
        } else {
            if (delFriendDialog == null) {
                delFriendDialog = showLoginOutPup();
            }
            delFriendDialog.show();
        }
    }

    @Override
    protected void initData() {
        // Reuses one request object across calls and refreshes its fields each time.
        if (userDetailReq == null) {
            userDetailReq = new UserDetailReq();
        }
        userDetailReq.friendUserId = friendUserId;
        if (addSourceId != 0) {
            userDetailReq.addSourceId = addSourceId;
        }
        getUserDetails(userDetailReq);
    }

    /**
     * 请求好友详情
     */
    private void getUserDetails(UserDetailReq userDetailReq) {
        // The callback is given mProgress. A successful response copies the fields into this
        // activity and then calls setDataView, which wires the switches.
        OkHttpHelper.getInstance()
                .post("https://api.app.example/im/addFriends/getNewFriendInfo", userDetailReq, new AnbCallBack<UserDetailBean>(EditFriendActivity.this, mProgress) {
                    @Override
                    protected void onNetError() {
                        ToastUtil.toast("网络异常，请检查网络！");
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                        ToastUtil.toast("网络异常，请检查网络！");
                    }

                    @Override
                    protected void httpOnReponse(UserDetailBean response) {
                        friendName = response.fullName;
                        friendNick = response.nickName;
                        isLookAtMe = response.isLookAtMe;
                        isLookAtHim = response.isLookAtHim;
                        fiendId = response.userId;
                        setDataView();
                    }
                });
    }

    /**
     * 设置数据和开关监听
     */
    private void setDataView() {
        // Any nonzero value checks the switch, so 2 is treated the same as 1.
        if (isLookAtMe == 0) {
            mCb_switch1.setChecked(false);
        } else {
            mCb_switch1.setChecked(true);
        }
        if (isLookAtHim == 0) {
            mCb_switch2.setChecked(false);
        } else {
            mCb_switch2.setChecked(true);
        }

        // The nickname is applied second, so it wins whenever it is non-empty; the full name shows
        // only when the nickname is empty, for example full name "Li Wei" with an empty nickname
        // shows "Li Wei".
        if (!TextUtils.isEmpty(friendName)) {
            mTv_remark.setText(friendName);
        }
        if (!TextUtils.isEmpty(friendNick)) mTv_remark.setText(friendNick);

        // Listeners are attached only after the initial setChecked calls, so loading the server
        // values does not fire onCheckedChanged and send a save request.
        mCb_switch1.setOnCheckedChangeListener(this);
        mCb_switch2.setOnCheckedChangeListener(this);
    }

    /**
     * 清空聊天记录提示
     */
    private Dialog showDelHistory() {
        // Reuses the pup_login_out layout, hides its hint line and relabels the confirm text for
        // history clearing.
        View dialogView = getLayoutInflater().inflate(R.layout.pup_login_out, null);
        TextView tv_LoginOut = dialogView.findViewById(R.id.tv_loginOut_out);
        TextView tv_canel = dialogView.findViewById(R.id.tv_loginout_canel);
        TextView mTv_hint = dialogView.findViewById(R.id.tv_popup_del_loginout_hint);
        mTv_hint.setVisibility(View.GONE);
        Dialog dialogLoginOut = new Dialog(this, R.style.custom_dialog);
        tv_LoginOut.setText("清空聊天记录");
        Window mWindow = dialogLoginOut.getWindow();
        WindowManager.LayoutParams localLayoutParams = mWindow.getAttributes();
        // Anchors the dialog to the bottom edge at full width with height wrapping its content.
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Forces the content to be at least as wide as the display so it fills the full-width
        // window.
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        dialogView.setMinimumWidth(windowWidth);
        dialogLoginOut.onWindowAttributesChanged(localLayoutParams);
        dialogLoginOut.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialogLoginOut.setCancelable(true);
        dialogLoginOut.setCanceledOnTouchOutside(true);
        dialogLoginOut.setContentView(dialogView);
        tv_LoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming starts the paged deletion; the dialog stays open until that finishes
                // or fails.
                clearChatHistory();
            }
        });
        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearHistory.dismiss();
            }
        });
        return dialogLoginOut;
    }

    /**
     * Builds the deletion confirmation from the same layout as showDelHistory. Its hint embeds
     * friendName at build time, and a null name is printed as "null" by string concatenation.
     */
    private Dialog showLoginOutPup() {
        View dialogView = getLayoutInflater().inflate(R.layout.pup_login_out, null);
        TextView tv_LoginOut = dialogView.findViewById(R.id.tv_loginOut_out);
        TextView tv_canel = dialogView.findViewById(R.id.tv_loginout_canel);
        TextView mTv_hint = dialogView.findViewById(R.id.tv_popup_del_loginout_hint);
        mTv_hint.setText("将联系人" + friendName + "删除，将同时删除与该联系人的聊天记录");
        Dialog dialogLoginOut = new Dialog(this, R.style.custom_dialog);
        tv_LoginOut.setText("删除联系人");
        Window mWindow = dialogLoginOut.getWindow();
        WindowManager.LayoutParams localLayoutParams = mWindow.getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        dialogView.setMinimumWidth(windowWidth);
        dialogLoginOut.onWindowAttributesChanged(localLayoutParams);
        dialogLoginOut.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialogLoginOut.setCancelable(true);
        dialogLoginOut.setCanceledOnTouchOutside(true);
        dialogLoginOut.setContentView(dialogView);
        tv_LoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delFriendInfor();
            }
        });
        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the field rather than the local dialog, which works because this
                // listener only runs after the returned dialog has been stored in delFriendDialog.
                delFriendDialog.dismiss();
            }
        });
        return dialogLoginOut;
    }

    /**
     * 删除好友
     */
    private void delFriendInfor() {//删除好友
        // The request body carries only friendUserId, set to the server-side fiendId.
        final AgreeAddFriendReq req = new AgreeAddFriendReq();
        req.friendUserId = fiendId;
        OkHttpHelper.getInstance().post("https://api.app.example/im/addFriends/deleteFriend", req, new AnbCallBack(EditFriendActivity.this, mProgress) {
            @Override
            protected void onNetError() {
                ToastUtil.toast(getString(R.string.net_error));
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("删除失败，请稍后重试");
            }

            @Override
            protected void httpOnReponse(Object response) {
                // On success the dialog is closed and a DEL IMEvent is posted; state then becomes
                // 10 and onBack closes the screen, so the caller receives model 10.
                ToastUtil.toast("删除成功");
                if (delFriendDialog != null) {
                    delFriendDialog.dismiss();
                }
                IMEvent imEvent = new IMEvent();
                imEvent.model = IMEvent.DEL;
                imEvent.id = fiendId;
                EventBus.getDefault().post(imEvent);
                state = 10;
                onBack(state);
            }
        });
    }

    /**
     * 修改好友信息
     */
    private void saveFriendState(final modifyFriendInfo modifyFriendInfo) {//保存好友状态
        // Each switch change sends its own request; a network error is handed to setNetwork from
        // the base class.
        OkHttpHelper.getInstance()
                .post("https://api.app.example/im/addFriends/modifyFriendInfo", modifyFriendInfo, new AnbCallBack(EditFriendActivity.this, mProgress) {
                    @Override
                    protected void onNetError() {
                        setNetwork();
                    }

                    @Override
                    public void onFailOrError(Exception e) {
                        ToastUtil.toast("保存失败！");
                    }

                    @Override
                    protected void httpOnReponse(Object response) {
                        ToastUtil.toast("修改成功");
                    }
                });
    }


    /**
     * The back action is routed through onBack(int) so the result always carries the current
     * state.
     */
    @Override
    protected void onBack() {
        onBack(state);
    }

    /**
     * Always returns result code 30 with the given model and then finishes, whatever request code
     * the caller used.
     */
    protected void onBack(int model) {
        Intent intent = new Intent();
        intent.putExtra("model", model);
        setResult(30, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the remark request is handled. A null data leaves the remark unchanged, and
        // resultCode is not checked.
        switch (requestCode) {
            case USER_DETAIL_REMARK:
                if (data != null) {
                    String remark = data.getStringExtra("remark");
                    friendNick = remark;
                    mTv_remark.setText(remark);
                    // Setting state to 10 tells the caller on exit that the remark changed.
                    state = 10;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 开关监听
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each switch sends only its own flag (1 when checked, 0 when not) plus fiendId; the other
        // flag is left at modifyFriendInfo's default.
        if (compoundButton == mCb_switch1) {
            modifyFriendInfo modifyFriendInfo = new modifyFriendInfo();
            modifyFriendInfo.friendUserId = fiendId;
            if (b) modifyFriendInfo.isLookAtMe = 1;
            else modifyFriendInfo.isLookAtMe = 0;
            saveFriendState(modifyFriendInfo);
        } else if (compoundButton == mCb_switch2) {
            modifyFriendInfo modifyFriendInfo = new modifyFriendInfo();
            modifyFriendInfo.friendUserId = fiendId;
            if (b) modifyFriendInfo.isLookAtHim = 1;
            else modifyFriendInfo.isLookAtHim = 0;
            saveFriendState(modifyFriendInfo);
        }
    }
}
