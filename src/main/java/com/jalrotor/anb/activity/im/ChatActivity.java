/*
 * Shows a one-to-one chat screen and sends text, voice and service-application messages. The
 * launch extras fill the conversation fields, and ChatPresenter loads history and sends messages.
 * Results come back through the ChatView callbacks, which convert each TIMMessage into a Message
 * and keep messageList, the list the ChatAdapter shows, ordered oldest first. When the activity
 * opens with a BYServer, it either sends the service text directly or first posts an application
 * request to the server. Typing "确认" also confirms a pending verification or application. EventBus
 * delivers clear-history and remark-rename events while the activity is alive.
 */
package com.jalrotor.anb.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.jalrotor.anb.IM.FriendshipManagerPresenter;
import com.jalrotor.anb.IM.SearchResul;
import com.jalrotor.anb.IM.Server;
import com.jalrotor.anb.IM.ServerHelp;
import com.jalrotor.anb.IM.adapter.ChatAdapter;
import com.jalrotor.anb.IM.bean.FriendInfor;
import com.jalrotor.anb.IM.model.Message;
import com.jalrotor.anb.IM.model.MessageFactory;
import com.jalrotor.anb.IM.model.TextMessage;
import com.jalrotor.anb.IM.model.VoiceMessage;
import com.jalrotor.anb.IM.util.MediaUtil;
import com.jalrotor.anb.IM.util.RecorderUtil;
import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.event.IMEvent;
import com.jalrotor.anb.event.ServerEvent;
import com.jalrotor.anb.main.Bean.BYServer;
import com.jalrotor.anb.main.Bean.ByApplyRequest;
import com.jalrotor.anb.main.Bean.ByRequest;
import com.jalrotor.anb.main.Bean.HomeVillageInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencentIm.presentation.event.RefreshEvent;
import com.tencentIm.presentation.presenter.ChatPresenter;
import com.tencentIm.presentation.ui.ChatInput;
import com.tencentIm.presentation.ui.VoiceSendingView;
import com.tencentIm.presentation.viewfeatures.ChatView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类名：ChatActivity
 * 文件名：ChatActivity.java
 * 功能描述：聊天界面Activity
 */

public class ChatActivity extends NewWhiteStatusBaseActivity implements ChatView {

    private ChatPresenter presenter;
    /**
     * Peer id of the conversation; several methods pass it to Integer.parseInt, so it must be a
     * decimal integer string.
     */
    private String identify;
    /**
     * The signed-in user's own avatar, set on every message this screen creates.
     */
    private String userImg;
    private String senderName;
    private String senderImg;
    private TIMConversationType type;
    @BindView(R.id.lv_chat)
    ListView listView;
    @BindView(R.id.input_panel)
    ChatInput input;
    @BindView(R.id.voice_sending)
    VoiceSendingView voiceSendingView;
    private ChatAdapter adapter;
    private RecorderUtil recorder = new RecorderUtil();
    /**
     * The same list instance is handed to ChatAdapter, so every change here must be followed by
     * notifyDataSetChanged. Index 0 holds the oldest loaded message.
     */
    private List<Message> messageList = new ArrayList<>();
    //是否正在录音
    private boolean isVoceing = false;
    /**
     * Present only when the activity is opened through the six-argument navToChat. While it is
     * null, initListener does nothing.
     */
    private BYServer mServer;
    private TextView mTv_title;
    /**
     * Launch mode from the "model" extra; it is 0 when the extra is missing.
     */
    private int model;

    /**
     * Re-read on every onResume; sendText uses its user status to decide whether "确认" triggers a
     * confirmation call.
     */
    private UserBean userBean;

    /**
    *@pram [context identify:要聊天人的identify，senderName ：聊天人名字，senderImg 聊天人头像地址]
      * @return void
    */
    public static void navToChat(Context context, String identify, String senderName, String senderImg){
        // Sets the extra keys that initIntent reads back. No BYServer is passed, so the chat opens
        // without any automatic send.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", TIMConversationType.C2C);
        intent.putExtra("img",senderImg);
        intent.putExtra("name",senderName);
        context.startActivity(intent);
    }

    /**
     * @pram [context identify:要聊天人的identify senderName ：聊天人名字，senderImg 聊天人头像地址,
     *          server：BYServer 对象,model 0:直接发送服务消息 1：发起验证申请 2：发起布衣申请]
     * @return void
     */
    public static void navToChat(Context context, String identify, String senderName, String senderImg, BYServer server,int model){
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", TIMConversationType.C2C);
        intent.putExtra("img",senderImg);
        intent.putExtra("name",senderName);
        // BYServer goes in as a Serializable extra and initIntent casts it back.
        intent.putExtra("BYServer",server);
        intent.putExtra("model",model);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void initIntent() {
        // Registration is matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        senderName = getIntent().getStringExtra("name");
        senderImg = getIntent().getStringExtra("img");
        mServer = (BYServer) getIntent().getSerializableExtra("BYServer");
        model = getIntent().getIntExtra("model",0);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // The local copy shadows the field; only the avatar is taken from it here.
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        userImg = userBean.getHeadImg();
        initToolBarParams();
        presenter = new ChatPresenter(this, identify, type);
        input.setChatView(this);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        listView.setAdapter(adapter);//设置的适配器
        // With the normal transcript mode, new items auto-scroll only when the list is already at
        // the bottom.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        //隐藏软键盘

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Tapping the message list collapses the input panel. Returning false
                        // still lets the list scroll and handle clicks.
                        input.setInputMode(ChatInput.InputMode.NONE);
                        break;
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            //当前界面第一个可见item的位置
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops at the top, the presenter is asked for messages older than
                // the oldest one held, or for the latest page (null) when nothing is loaded yet.
                if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstItem==0){
                    presenter.getMessage(messageList.size()>0?messageList.get(0).getMessage():null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });
        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        presenter.start();
    }

    private void initToolBarParams() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTv_title = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        ImageView miv_back = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
        miv_back.setOnClickListener(this);
        ImageView setFriend = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_more);
        setFriend.setVisibility(View.VISIBLE);
        setFriend.setImageDrawable(AnbUtils.getDrawable(R.drawable.edit_friend));
        mTv_title.setText(senderName);
        setFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the friend editor with the peer id as an int.
                navEditFriendAct(Integer.parseInt(identify));
            }
        });
    }

    @Override
    protected void onBack() {
        closeInPut();
        super.onBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Non-empty input is saved as the conversation draft; empty input clears it by passing
        // null.
        if (input.getText().length() > 0) {
            TextMessage message = new TextMessage(input.getText());
            presenter.saveDraft(message.getMessage());
        } else {
            presenter.saveDraft(null);
        }
        RefreshEvent.getInstance().onRefresh();
        presenter.readMessages();
        MediaUtil.getInstance().stop();
    }

    @Override
    protected void initListener() {
        // Model 0 sends the service text straight away. Models 1 and 2 both post a new application
        // first, and apply later sends the text with a suffix chosen by the model.
        if (model == 0 && mServer != null){
            sendMessage(mServer.msgText);
        }
        else if (model == 2 && mServer != null){
            newByApply();
        }
        else if (model == 1 && mServer != null){
            newByApply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        userBean = UserGreenDaoHelp.listSelfUser();
    }

    @Override
    protected void initData() {
        // The friend lookup is skipped for identify "71"; that conversation keeps the name and
        // avatar it was launched with.
        if (!TextUtils.equals(identify,"71")) {
            FriendshipManagerPresenter friendshipManagerPresenter = new FriendshipManagerPresenter();
            List<String> users = new ArrayList<>();
            users.add(identify);
            friendshipManagerPresenter.searchFriendById(users, new SearchResul() {
                @Override
                public void result(List<FriendInfor> result) {
                    for (Message message : messageList) {
                        // Each loaded message takes the nickname, falling back to the full name
                        // when the nickname is empty. For example, nickName "" and fullName "Lee"
                        // gives "Lee". Only the first result is used.
                        message.setSendName(TextUtils.isEmpty(result.get(0).nickName) ? result.get(0).fullName : result.get(0).nickName);
                        if (!TextUtils.isEmpty(result.get(0).headImg)){
                            message.setSendImg(result.get(0).headImg);
                        }
                    }
                    // The full name is set first and then overwritten by a non-empty nickname, so
                    // the nickname wins when both exist.
                    if (!TextUtils.isEmpty(result.get(0).fullName)){
                        mTv_title.setText(result.get(0).fullName);
                    }
                    if (!TextUtils.isEmpty(result.get(0).nickName)){
                        mTv_title.setText(result.get(0).nickName);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void error() {

                }
            });
        }
    }
    @Override
    public void showMessage(TIMMessage message) {
        // A null message only refreshes the list.
        if (message == null) adapter.notifyDataSetChanged();
        else {
            Message mMessage = MessageFactory.getMessage(message);
            if (mMessage != null) {
                // Each new message is given the previous last message so the adapter can decide
                // whether to show a timestamp. The first message in an empty list gets null.
                if (messageList.size()==0){
                    mMessage.setHasTime(null);
                }else{
                    mMessage.setHasTime(messageList.get(messageList.size()-1).getMessage());
                }
                messageList.add(mMessage);
                adapter.notifyDataSetChanged();
                if (listView!=null){
                    // Jumps to the newly appended last row.
                    listView.setSelection(adapter.getCount() - 1);
                }
                mMessage.setUserImg(userImg);
                mMessage.setSendImg(senderImg);
                mMessage.setSendName(senderName);
            }
        }
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        // Older history is prepended one message at a time. The last element of messages ends up
        // at the top, and each message is given its input neighbour at i+1, which sits above it.
        // Deleted or unconvertible entries are skipped and not counted.
        int newMsgNum = 0;
        for (int i = 0; i < messages.size(); i++) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            if (mMessage == null || messages.get(i).status() == TIMMessageStatus.HasDeleted)
                continue;
            newMsgNum++;
            if (i!=messages.size()-1)
                mMessage.setHasTime(messages.get(i+1));
            else
                mMessage.setHasTime(null);
            messageList.add(0,mMessage);
            mMessage.setUserImg(userImg);
            mMessage.setSendImg(senderImg);
            mMessage.setSendName(senderName);
        }
        adapter.notifyDataSetChanged();
        // Keeps the view on the message that was previously first. If 3 messages were inserted,
        // that message is now at index 3, so selection 3 is used.
        if (listView!=null)
            listView.setSelection(newMsgNum);
    }

    /**
     * 清除所有的消息
     */
    @Override
    public void clearAllMessage(){
        messageList.clear();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        LogUtils.d("SWH","发送失败="+desc+" code = "+code);
        //找到发送失败的消息，更改其状态
        long id = message.getMsgUniqueId();
        for (Message msg : messageList){
            if (msg.getMessage().getMsgUniqueId() == id){
                switch (code){
                    case 80001:
                        //发送内容包含敏感词
                        msg.setDesc(getString(R.string.chat_content_bad));
                        //刷新界面
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    @Override
    public void sendText() {
        Editable text = input.getText();
        // Whitespace-only input is rejected and the field is cleared.
        if (TextUtils.isEmpty(text.toString().trim())) {
            ToastUtil.toast("发送信息不能为空！");
            input.setText("");
        } else {
            // "确认" from a user whose status is 2 confirms the pending record stored for this peer.
            // A verification flag takes priority over an application flag. The text is still sent
            // afterwards in every case.
            if (TextUtils.equals(text.toString().trim(),"确认") && userBean.getUserStatus().intValue() == 2){
                Server byId = ServerHelp.findById(identify);
                if (byId != null && byId.isYZ != null && byId.isYZ.intValue() == 1){
                    updateYZ();
                }else if (byId != null && byId.isBY != null && byId.isBY.intValue() == 1){
                    updateByApply();
                }else {
                    LogUtils.d("SWH","byId==null");
                }
            }
            Message message = new TextMessage(text);
            presenter.sendMessage(message.getMessage());
            input.setText("");
        }
    }

    /**
     * Sends plain text without reading the input box, then clears the box.
     */
    private void sendMessage(String mess){
        LogUtils.d("SWH","sendMessage="+mess);
        Message message = new TextMessage(mess);
        presenter.sendMessage(message.getMessage());
        input.setText("");

    }

    @Override
    public void startSendVoice() {
        // The flag marks an active recording so that endSendVoice and dispatchTouchEvent know
        // whether there is something to stop.
        isVoceing = true;
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        // Does nothing if the recording was already cancelled by the upward swipe in
        // dispatchTouchEvent.
        if (isVoceing) {
            isVoceing = false;
            voiceSendingView.release();
            voiceSendingView.setVisibility(View.GONE);
            recorder.stopRecording();

            // An interval of 0 is rejected as too short and 61 as too long. Only 1 through 60
            // inclusive is sent as a voice message.
            if (recorder.getTimeInterval() < 1) {
                Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
                return;
            } else if (recorder.getTimeInterval() > 60) {
                Toast.makeText(this, getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
                return;
            } else {
                Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
                presenter.sendMessage(message.getMessage());
            }
        }
    }

    @Override
    public void cancelSendVoice() {
    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        // The draft text is appended to whatever is already in the input box.
        input.getText().append(TextMessage.getString(draft.getElems(), this));
    }

    @Override
    public void videoAction() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter started in initParams. EventBus unregistration pairs with
        // initIntent.
        presenter.stop();
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus订阅到消息
     * @param imEvent 清空消息 或 更新标题名称
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(IMEvent imEvent) {
        // Clearing applies to any CLEAR_HISTORY event, whatever its id. A rename applies only when
        // the event id matches this peer.
        if (imEvent.model == IMEvent.CLEAR_HISTORY){
            if (messageList!= null) {
                messageList.clear();
            }
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
        else if (imEvent.model == IMEvent.REMARK && TextUtils.equals(identify,Integer.toString(imEvent.id))){
            mTv_title.setText(imEvent.name);
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo menuInfo1 = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu position indexes messageList directly, so list rows and messageList must stay
        // one-to-one.
        Message message = messageList.get(menuInfo1.position);
        menu.add(0, 1, 0, getString(R.string.chat_del));
        //重发
        if (message.isSendFail()) menu.add(0, 2, 0, getString(R.string.chat_resend));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final Message message = messageList.get(menuInfo.position);
        LogUtils.d("SWH","info.position="+menuInfo.position);
        LogUtils.d("SWH","messageList.size()"+messageList.size());
        switch (item.getItemId()) {
            case 1:
                //删除
                message.remove();
                // Removed before the event: model 3 also reaches this activity, which clears the list.
                messageList.remove(menuInfo.position);
                // The event is posted only when the deleted row was the last one, checked against
                // the size after removal. Deleting index 4 of 5 leaves size 4, so DEL_OME_MESSAGE
                // carries the new last message at index 3. Deleting the only message leaves
                // position 0 and size 0, so CLEAR_HISTORY is posted.
                if (menuInfo.position==messageList.size()){
                    IMEvent imEvent = new IMEvent();
                    imEvent.id = Integer.parseInt(identify);
                    if (menuInfo.position==0){
                        imEvent.model = IMEvent.CLEAR_HISTORY;
                    }else{
                        imEvent.model = IMEvent.DEL_OME_MESSAGE;
                        imEvent.message = messageList.get(menuInfo.position-1);
                    }
                    EventBus.getDefault().post(imEvent);
                }
                adapter.notifyDataSetChanged();
                break;
            // The failed copy is dropped from the list. If the presenter then reports success
            // through onSendMessageSuccess, the message is appended again at the end.
            case 2:
                //重发
                //删除之前发送失败的信息
                messageList.remove(message);
                //重新发送消息
                presenter.sendMessage(message.getMessage());
                break;
            case 3:
                message.save();
                break;
        }
        return super.onContextItemSelected(item);
    }
    /**
     * The y coordinate where the current touch began; it is compared on release to detect the
     * swipe-up cancel gesture.
     */
    private int startY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                startY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isVoceing) {
                    int endY = (int) ev.getY();
                    // A release more than 300 pixels above the start cancels the recording without
                    // sending. For example, a start at 900 and a release at 550 differ by 350, so
                    // the recording is cancelled.
                    if (startY - endY > 300){
                        voiceSendingView.release();
                        voiceSendingView.setVisibility(View.GONE);
                        recorder.stopRecording();
                        isVoceing = false;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // If no ACTION_DOWN was recorded, the first move position is used as the start.
                if (startY == 0){
                    startY = (int) ev.getY();
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }


    private HomeVillageInfor villageInfor;

    private void newByApply(){
        // Reads the cached village info JSON from SharedPreferences to get the village id sent
        // with the application.
        String string = SharePreferencesUtil.getString("villageInfor", null);
        villageInfor = GsonUtils.gson().fromJson(string, HomeVillageInfor.class);
        ByApplyRequest request = new ByApplyRequest();
        // The receiver is the peer, and the service id and text come from the BYServer passed at
        // launch.
        request.sendUserId = request.userId;
        request.recvUserId = Integer.parseInt(identify);
        request.serviceId = mServer.serverId;
        request.msgText = mServer.msgText;
        request.villageId = villageInfor.villageId;
        apply("https://api.app.example/service/apply/newApply",request);
    }

    private void updateByApply(){
        ByApplyRequest request = new ByApplyRequest();
        // When confirming, the peer is the original sender of the application.
        request.sendUserId = Integer.parseInt(identify);
        request.recvUserId = request.userId;
        apply("https://api.app.example/service/apply/updateApply",request);
    }

    /**
     * A single callback serves every request and picks its success action by comparing the URL.
     * Network errors and failures both show the same retry toast.
     */
    private void apply(final String url, Requests requests){
        HttpManager.getInstance().httpNet(url, requests, new AnbCallBack() {
            @Override
            protected void onNetError() {
                ToastUtil.toast("发送失败！请稍后重试");
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("发送失败！请稍后重试");
            }

            @Override
            protected void httpOnReponse(Object o) {
                if (TextUtils.equals(url, "https://api.app.example/service/apply/newApply")){
                    // After a new application succeeds, the service text is sent with a fixed
                    // suffix that differs between model 1 and model 2.
                    if (model == 1){
                        sendMessage(mServer.msgText + "#A!N*B#anbYZ#");
                    }
                    if (model == 2){
                        sendMessage(mServer.msgText + "#A!N*B#anbBY#");
                    }
                }
                else if (TextUtils.equals(url, "https://api.app.example/service/apply/updateUserVillage")){
                    // A confirmed verification removes the stored server record for this peer and
                    // posts a ServerEvent so other screens can react.
                    ServerHelp.remove(identify);
                    ToastUtil.toast("认证发送成功");
                    ServerEvent serverEvent = new ServerEvent(ServerEvent.SERVER_BY);
                    EventBus.getDefault().post(serverEvent);
                }else if (TextUtils.equals(url, "https://api.app.example/service/apply/updateApply")){
                    ServerHelp.remove(identify);
                    ToastUtil.toast("服务已确认");
                }
            }
        });
    }

    private void updateYZ(){
        // Builds the same sender/receiver swap as updateByApply, but with a ByRequest sent to the
        // village-verification endpoint.
        ByRequest byRequest = new ByRequest();
        byRequest.sendUserId = Integer.parseInt(identify);
        byRequest.recvUserId = byRequest.userId;
        apply("https://api.app.example/service/apply/updateUserVillage",byRequest);
    }

    /** 转向编辑朋友activity
     * @return void
     */
    private void navEditFriendAct(int friendUserId) {

        // The friend id goes as an int extra, "friendUserId".
        Intent intent = new Intent(getApplicationContext(),EditFriendActivity.class);
        intent.putExtra("friendUserId", friendUserId);
        startActivity(intent);
    }
}
