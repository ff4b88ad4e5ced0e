package com.jalrotor.anb.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.jalrotor.anb.adapter.AnbBaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrotor.anb.IM.FriendshipManagerPresenter;
import com.jalrotor.anb.IM.SearchResul;
import com.jalrotor.anb.IM.bean.FriendBean;
import com.jalrotor.anb.IM.bean.FriendInfor;
import com.jalrotor.anb.IM.bean.MsgList;
import com.jalrotor.anb.IM.model.MessageFactory;
import com.jalrotor.anb.IM.model.NomalConversation;
import com.jalrotor.anb.IM.util.TimeUtil;
import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.im.FriendListActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.base.fragment.BaseV4Fragment;
import com.jalrotor.anb.common.IMUrl;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.event.IMEvent;
import com.jalrotor.anb.event.LoginEvent;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.model.push.PushMess;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencentIm.presentation.event.MessageEvent;
import com.tencentIm.presentation.event.RefreshEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息：客服、通知、小区经纪人固定在上方，其后是其它聊天会话（按时间倒序）
 */
public class MessageV4Fragment extends BaseV4Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, Observer {

    private ListView mLv_conversation;
    private TextView mTv_friends;
    private TextView mTv_newFriends;
    private TextView mTv_login;
    private ConversationAdapter adapter;
    //服务器给出的固定会话对象
    private final List<FriendBean> pinned = new ArrayList<>();
    private final List<NomalConversation> conversations = new ArrayList<>();
    //其它会话对象的名字、头像
    private final Map<String, FriendInfor> infors = new HashMap<>();
    private final Set<String> searched = new HashSet<>();

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        mLv_conversation = (ListView) mView.findViewById(R.id.lv_message_conversation);
        mTv_friends = (TextView) mView.findViewById(R.id.tv_message_friends);
        mTv_newFriends = (TextView) mView.findViewById(R.id.tv_message_new_friends);
        mTv_login = (TextView) mView.findViewById(R.id.tv_message_login);
        createLoaderState();
        adapter = new ConversationAdapter(conversations);
        mLv_conversation.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        mTv_friends.setOnClickListener(this);
        mTv_login.setOnClickListener(this);
        mLl_refresh.setOnClickListener(this);
        mLv_conversation.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        if (UserGreenDaoHelp.listSelfUser() == null) {
            //未登录
            pinned.clear();
            conversations.clear();
            adapter.notifyDataSetChanged();
            mTv_newFriends.setVisibility(View.GONE);
            mTv_login.setVisibility(View.VISIBLE);
            loaderIng(mLv_conversation);
            return;
        }
        mTv_login.setVisibility(View.GONE);
        OkHttpHelper.getInstance().post(IMUrl.MSG_LIST_FRIENDS, new Requests(), new AnbCallBack<MsgList>(getActivity(), mProgressDialog) {
            @Override
            protected void onNetError() {
                loaderError(mLv_conversation);
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                loaderError(mLv_conversation);
            }

            @Override
            protected void emptData() {
                setPinned(null);
            }

            @Override
            protected void httpOnReponse(MsgList msgList) {
                setPinned(msgList);
            }
        });
    }

    @Override
    protected void setNetWorkBack() {
        super.setNetWorkBack();
        initData();
    }

    private void setPinned(MsgList msgList) {
        pinned.clear();
        if (msgList != null) {
            addPinned(msgList.customerService);
            addPinned(msgList.notify);
            if (msgList.villageBroker != null) {
                for (FriendBean bean : msgList.villageBroker) {
                    addPinned(bean);
                }
            }
        }
        refresh();
    }

    private void addPinned(FriendBean bean) {
        if (bean != null && bean.userId != null && findPinned(bean.userId.toString()) == null) {
            pinned.add(bean);
        }
    }

    private FriendBean findPinned(String identify) {
        for (FriendBean bean : pinned) {
            if (TextUtils.equals(identify, bean.userId.toString())) return bean;
        }
        return null;
    }

    /**
     * 按本地IM会话重建列表
     */
    private void refresh() {
        if (mView == null || UserGreenDaoHelp.listSelfUser() == null) return;
        conversations.clear();
        for (FriendBean bean : pinned) {
            conversations.add(wrap(TIMManager.getInstance().getConversation(TIMConversationType.C2C, bean.userId.toString()), bean.fullName, bean.headImg));
        }
        List<NomalConversation> others = new ArrayList<>();
        List<String> unknown = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            String peer = conversation.getPeer();
            if (conversation.getType() != TIMConversationType.C2C || findPinned(peer) != null) continue;
            FriendInfor infor = infors.get(peer);
            if (infor == null) {
                others.add(wrap(conversation, null, null));
                if (searched.add(peer)) unknown.add(peer);
            } else {
                others.add(wrap(conversation, TextUtils.isEmpty(infor.nickName) ? infor.fullName : infor.nickName, infor.headImg));
            }
        }
        Collections.sort(others);
        conversations.addAll(others);
        adapter.notifyDataSetChanged();
        long unread = 0;
        for (NomalConversation conversation : conversations) {
            unread += conversation.getUnreadNum();
        }
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setMessageUnread((int) unread);
        }
        if (conversations.isEmpty()) {
            loaderNoData(mLv_conversation);
        } else {
            loaderSuccess(mLv_conversation);
        }
        if (!unknown.isEmpty()) {
            searchFriends(unknown);
        }
    }

    private NomalConversation wrap(TIMConversation conversation, String name, String headImg) {
        NomalConversation nomalConversation = new NomalConversation(conversation);
        List<TIMMessage> last = new TIMConversationExt(conversation).getLastMsgs(1);
        if (!last.isEmpty()) {
            nomalConversation.setLastMessage(MessageFactory.getMessage(last.get(0)));
        }
        nomalConversation.setName(name);
        nomalConversation.setHeadImg(headImg);
        return nomalConversation;
    }

    private void searchFriends(List<String> ids) {
        new FriendshipManagerPresenter().searchFriendById(ids, new SearchResul() {
            @Override
            public void result(List<FriendInfor> result) {
                for (FriendInfor infor : result) {
                    infors.put(infor.userId, infor);
                }
                refresh();
            }

            @Override
            public void error() {
            }
        });
    }

    /**
     * 新消息、发送结果（MessageEvent）和会话刷新（RefreshEvent）
     */
    @Override
    public void update(Observable observable, Object data) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_message_friends:
                if (UserGreenDaoHelp.listSelfUser() == null) {
                    startActivity(new Intent(AnbUtils.getContext(), LoginActivity.class));
                } else {
                    mTv_newFriends.setVisibility(View.GONE);
                    startActivity(new Intent(AnbUtils.getContext(), FriendListActivity.class));
                }
                break;
            case R.id.tv_message_login:
                startActivity(new Intent(AnbUtils.getContext(), LoginActivity.class));
                break;
            case R.id.ll_load_error_refresh:
                initData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NomalConversation conversation = conversations.get(position);
        conversation.readAllMessage();
        conversation.navToDetail(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (event.isLogin) {
            //重新登录后 MessageEvent 是新的实例
            MessageEvent.getInstance().addObserver(this);
        }
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(IMEvent imEvent) {
        String id = Integer.toString(imEvent.id);
        switch (imEvent.model) {
            case IMEvent.DEL:
                TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, id);
                pinned.remove(findPinned(id));
                break;
            case IMEvent.REMARK:
                FriendBean bean = findPinned(id);
                if (bean != null) {
                    bean.fullName = imEvent.name;
                } else {
                    FriendInfor infor = infors.get(id);
                    if (infor == null) {
                        infor = new FriendInfor();
                        infor.userId = id;
                        infors.put(id, infor);
                    }
                    infor.nickName = imEvent.name;
                }
                break;
            case IMEvent.ADD_NEW_FRIEND:
                initData();
                return;
        }
        //CLEAR_HISTORY、DEL_OME_MESSAGE：消息已从会话删除，重建即可
        refresh();
    }

    /**
     * 新朋友申请数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMess(PushMess pushMess) {
        if (pushMess.newMsgCount != null && mTv_newFriends != null) {
            mTv_newFriends.setVisibility(pushMess.newMsgCount > 0 ? View.VISIBLE : View.GONE);
            mTv_newFriends.setText(String.valueOf(pushMess.newMsgCount));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }

    private static class ConversationAdapter extends AnbBaseAdapter<NomalConversation> {

        ConversationAdapter(List<NomalConversation> conversations) {
            super(conversations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_conversation, parent, false);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.iv_im_conversation_img);
            TextView unread = (TextView) convertView.findViewById(R.id.tv_im_conversation_unread);
            TextView time = (TextView) convertView.findViewById(R.id.tv_im_conversation_time);
            TextView name = (TextView) convertView.findViewById(R.id.tv_im_conversation_name);
            TextView msg = (TextView) convertView.findViewById(R.id.tv_im_conversation_msg);
            NomalConversation conversation = getItem(position);
            PicassoUtil.setUserHeadImage(ImageUtil.getImageLoaderUrl(conversation.getAvatar(), 3, "_86_86"), img);
            name.setText(conversation.getName());
            msg.setText(conversation.getLastMessageSummary());
            long lastTime = conversation.getLastMessageTime();
            time.setText(lastTime == 0 ? "" : TimeUtil.getChatTimeStr(lastTime));
            long num = conversation.getUnreadNum();
            unread.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            unread.setText(num > 99 ? "99+" : String.valueOf(num));
            return convertView;
        }
    }
}
