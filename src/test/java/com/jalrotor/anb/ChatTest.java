/*
 * Drives the app's chat, contacts and friend-settings screens under Robolectric and checks each
 * outcome twice: on screen through views, toasts and dialogs, and in the data behind it through
 * the IM conversation store and the server's friends rows. Each test starts with loginFresh, which
 * removes the conversations so row counts such as 20, 25 or 26 hold. Peer messages enter through
 * deliver and user input through send and talk. Long-press menus are read by menu and answered by
 * pick, which must come right after it because both use the newest dialog. Friendship state is
 * read back with rel, keyed by two user ids.
 */
package com.jalrotor.anb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrotor.anb.IM.model.Conversation;
import com.jalrotor.anb.IM.model.Message;
import com.jalrotor.anb.activity.im.AddNewFriendActivity;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.activity.im.ConfirmationActivity;
import com.jalrotor.anb.activity.im.EditFriendActivity;
import com.jalrotor.anb.activity.im.FriendListActivity;
import com.jalrotor.anb.activity.im.NewFriendActivity;
import com.jalrotor.anb.activity.im.RemarkActivity;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.model.push.PushMess;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencentIm.presentation.ui.ChatInput;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.AnbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one chat, contacts and friend requests, friend settings. */
public class ChatTest extends AppTest {

    /**
     * Takes one conversation through a sent text, deleting it, a text with a reply and a voice
     * note, then a draft left in the input and found again after the screen is closed and
     * reopened.
     */
    @Test
    public void chatTextDeleteReplyVoiceAndDraft() {
        loginFresh();
        HomeActivity home = messageTab();
        ChatActivity chat = openChat(home, "小区房产客服");
        ListView list = view(chat, R.id.lv_chat);
        send(chat, "你好");
        View row = await(() -> list.getChildAt(0));
        assertTrue(texts(row).contains("你好"));
        // Peer 71 is the conversation opened by name; its latest stored message must report
        // success, not only appear in the list.
        assertEquals(TIMMessageStatus.SendSucc, conversation("71").getLastMsgs(1).get(0).status());
        // deleting the only message empties the chat
        assertEquals(Arrays.asList("删除"), menu(list, 0));
        pick("删除");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(conversation("71").getLastMsgs(1).isEmpty());

        send(chat, "请问怎么认证业主");
        deliver("71", "请上传房产证");
        // Two rows: the sent question and the delivered answer; the voice note below makes three.
        await(() -> list.getAdapter().getCount() == 2);
        talk(chat, 2000, 0);
        // texts joins the screen's strings, so this one check proves the order: question, answer,
        // then a voice row showing 2″ for the 2000 ms hold.
        await(() -> texts(chat).contains("请问怎么认证业主 请上传房产证 2″"));

        ((ViewGroup) view(chat, R.id.input_panel)).getChildAt(0).performClick(); // back to the keyboard
        ((ChatInput) view(chat, R.id.input_panel)).setText("稍后再聊");
        // Leaving with text still in the box; closeFinished then runs pause, stop and destroy
        // before the same conversation is opened again.
        click(chat, R.id.iv_toolbar_back);
        closeFinished(chat);
        ChatActivity again = openChat(home, "小区房产客服");
        assertEquals("稍后再聊", ((ChatInput) view(again, R.id.input_panel)).getText().toString());
        // The three earlier messages come back as well, so restoring the draft did not replace the
        // history.
        await(() -> ((ListView) view(again, R.id.lv_chat)).getAdapter().getCount() == 3);
    }

    /**
     * Pages older history, checks the refusals for blank text and for short or cancelled voice,
     * and takes a send that fails offline through resend and delete.
     */
    @Test
    public void chatHistoryPagesInputChecksResendAndDeleteLast() {
        loginFresh();
        for (int i = 1; i <= 25; i++) deliver("101", "第" + i + "条");
        ChatActivity chat = openChat(messageTab(), "王建国");
        ListView list = view(chat, R.id.lv_chat);
        // Of 25 delivered messages the first load shows 20; the other five wait for the pull.
        await(() -> list.getAdapter().getCount() == 20);
        // dragging the list down to its top loads the older page
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        // Moves run from y 40 to 1000 in steps of 20, 49 events, each stamped y ms after the
        // press, so the drag is a steady one-second pull.
        for (int y = 40; y <= 1000; y += 20) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 1000, 0));
        // 20 plus the 5 older ones gives 25, and the first delivered message is now row 0.
        await(() -> list.getAdapter().getCount() == 25);
        assertEquals("第1条", ((Message) list.getAdapter().getItem(0)).getSummary());
        // The 5 new rows sit above what was on top, so the first visible position is 5 rather than
        // 0.
        await(() -> list.getFirstVisiblePosition() == 5); // the place kept

        // Two spaces only: blank text is refused with a toast and nothing is added.
        send(chat, "  ");
        assertEquals("发送信息不能为空！", toast());
        talk(chat, 500, 0);
        assertEquals("录音时间太短", toast());
        // dy 400 lets go 400 px above the press point; the extra second of looper time runs
        // delayed work before the count is checked at 25.
        talk(chat, 2000, 400); // swiped up: cancelled
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(25, list.getAdapter().getCount());

        ((ViewGroup) view(chat, R.id.input_panel)).getChildAt(0).performClick();
        TIMManager.getInstance().logout(null); // offline: the send fails
        send(chat, "在吗");
        // The lambda returns null until the row exists and its error mark is shown; the row is
        // child 25 minus the first visible position, since getChildAt counts only rows on screen.
        View failed = await(() -> {
            View v = list.getChildAt(25 - list.getFirstVisiblePosition());
            return v != null && v.findViewById(R.id.sendError).isShown() ? v : null;
        });
        assertTrue(texts(failed).contains("在吗"));
        // Logs back in as 100 with empty callbacks; the looper is idled afterwards so the login
        // has its turn before the resend.
        TIMManager.getInstance().login("100", null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        ShadowLooper.idleMainLooper();
        // A failed message offers delete and resend, in that order.
        assertEquals(Arrays.asList("删除", "重新发送"), menu(list, 25));
        pick("重新发送");
        TIMConversation c = conversation("101");
        await(() -> c.getLastMsgs(1).get(0).status() == TIMMessageStatus.SendSucc);
        // Still 26 rows, the 25 plus the one sent, so resending did not add a second copy.
        assertEquals(26, list.getAdapter().getCount());
        // deleting the last message keeps the one before it as the last
        assertEquals(Arrays.asList("删除"), menu(list, 25));
        pick("删除");
        assertEquals(25, list.getAdapter().getCount());
        // The store's latest message is now the last delivered text, the same one as row 24 of the
        // list.
        assertEquals("第25条", ((TIMTextElem) c.getLastMsgs(1).get(0).getElement(0)).getText());
    }

    /**
     * Accepts a pending request from the list, checks the contacts refresh and a removal push,
     * sends a request to a number found by search, then checks that a user whose id is above 127
     * sees no add entry on his own profile.
     */
    @Test
    public void contactsAcceptRequestAndAddFriendByPhone() {
        loginFresh();
        FriendListActivity contacts = contacts();
        // Contacts open with one pending request and the official service already listed.
        assertTrue(texts(contacts).contains("新朋友 1 小区房产客服"));
        click(contacts, R.id.ll_new_friends);
        NewFriendActivity requests = follow(NewFriendActivity.class);
        ListView list = view(requests, R.id.lv_new_friends);
        View row = await(() -> list.getChildAt(0));
        assertTrue(texts(row).contains("周杰 我是周杰，同小区邻居 接受"));
        click(row, R.id.tv_im_new_friend_accept);
        await(() -> "请求已同意".equals(toast()));
        assertTrue(texts(list.getChildAt(0)).contains("已添加"));
        // Accepting writes both directions of the friendship with isBlocks 1.
        assertEquals(1, rel(100, 105).get("isBlocks").getAsInt());
        assertEquals(1, rel(105, 100).get("isBlocks").getAsInt());
        // the contacts reload through the event, with the new friend under his letter
        String shown = await(() -> texts(contacts).contains("周杰") ? texts(contacts) : null);
        // The pending-request count is gone once the request is accepted.
        assertFalse(shown, shown.contains("新朋友 1"));
        // Item 1 of the letter index is Z, where the new friend is filed.
        assertEquals("Z", ((ListView) view(contacts, R.id.lv_search_index)).getAdapter().getItem(1));
        PushMess gone = new PushMess(); // he removes me: the push takes him off the contacts at once
        // doId 21 for user 105; the check right after posting has no wait, so the removal must be
        // done while the post returns.
        gone.doId = 21;
        gone.userId = 105;
        EventBus.getDefault().post(gone);
        assertFalse(texts(contacts).contains("周杰"));

        click(contacts, R.id.iv_toolbar_more);
        AddNewFriendActivity add = follow(AddNewFriendActivity.class);
        // An unknown number shows the no-result view; the next, known number gives a result row.
        search(add, "13900000009");
        await(() -> shown(add.getWindow().getDecorView(), R.id.tv_search_noResult));
        search(add, "13900000002");
        click(add, R.id.ll_search_result);
        UserDetailsActivity profile = follow(UserDetailsActivity.class);
        String p = await(() -> texts(profile).contains("添加到通讯录") ? texts(profile) : null);
        assertTrue(p, p.contains("李梅") && p.contains("来源 搜索"));
        click(profile, R.id.ll_userDetail_add_sendMessage);
        ConfirmationActivity confirm = follow(ConfirmationActivity.class);
        // The request text starts as the sender's own name and is replaced before saving.
        assertEquals("张三", ((TextView) view(confirm, R.id.et_confirmation_name)).getText().toString());
        type(confirm, R.id.et_confirmation_name, "我是张三，外滩花园业主");
        click(confirm, R.id.tv_toolbar_save);
        await(confirm::isFinishing);
        assertEquals("好友请求已发送", toast());
        // The receiver's row, 102 to 100, carries the request: isBlocks 3, the source and the
        // typed remark; the sender's row, 100 to 102, gets isBlocks 4.
        JsonObject theirs = rel(102, 100);
        assertEquals(3, theirs.get("isBlocks").getAsInt());
        assertEquals("搜索", theirs.get("addSource").getAsString());
        assertEquals("我是张三，外滩花园业主", theirs.get("addRemark").getAsString());
        assertEquals(4, rel(100, 102).get("isBlocks").getAsInt());

        // a user whose id is above 127 is offered no adding on his own profile
        AnbUtils.loginOut();
        // The returned id is opened as friendUserId, so the profile shown is the user's own.
        int me = loginAbove127();
        UserDetailsActivity own = start(UserDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class).putExtra("friendUserId", me));
        // The name is awaited first, so the missing add entry is not just a profile still loading.
        await(() -> texts(own).contains("张三"));
        assertFalse(texts(own).contains("添加到通讯录"));
    }

    /**
     * Renames the official service and checks the name in settings, the chat title and the server
     * row, then clears the history and tries to delete the contact, which is refused.
     */
    @Test
    public void friendRemarkAndClearHistoryFromChat() {
        loginFresh();
        HomeActivity home = messageTab();
        ChatActivity chat = openChat(home, "小区房产客服");
        ListView list = view(chat, R.id.lv_chat);
        send(chat, "在吗");
        deliver("71", "在的");
        // Two messages exist so the clear below has something to remove.
        await(() -> list.getAdapter().getCount() == 2);
        click(chat, R.id.iv_toolbar_more);
        EditFriendActivity settings = follow(EditFriendActivity.class);
        await(() -> texts(settings).contains("备注名 小区房产客服"));

        click(settings, R.id.ll_edit_friend_remark);
        RemarkActivity remark = follow(RemarkActivity.class);
        assertEquals("小区房产客服", ((TextView) view(remark, R.id.et_changeUserName_name)).getText().toString());
        type(remark, R.id.et_changeUserName_name, "客服小美");
        click(remark, R.id.tv_toolbar_save);
        await(remark::isFinishing);
        // After handBack the new name shows in settings, in the chat title still open underneath
        // and in the server's nickName.
        handBack(remark, settings);
        assertTrue(texts(settings).contains("备注名 客服小美"));
        assertEquals("客服小美", ((TextView) view(chat, R.id.tv_toolbar_title)).getText().toString());
        assertEquals("客服小美", rel(100, 71).get("nickName").getAsString());

        click(settings, R.id.ll_clear_chat_history);
        // The confirm control of the newest dialog has id tv_loginOut_out; the delete dialog in
        // the last test uses the same id.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_loginOut_out);
        await(() -> "聊天记录删除成功！".equals(toast()));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(conversation("71").getLastMsgs(1).isEmpty());
        // the official service stays
        click(settings, R.id.bt_edit_fiend_del);
        // The refusal comes in a dialog and the server row keeps isBlocks 1.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("官方客服不可删除！"));
        assertEquals(1, rel(100, 71).get("isBlocks").getAsInt());
        click(settings, R.id.iv_toolbar_back);
        await(settings::isFinishing);
        // Going back finishes settings with result code 30 and a model extra of 10.
        assertEquals(30, shadowOf(settings).getResultCode());
        assertEquals(10, shadowOf(settings).getResultIntent().getIntExtra("model", 0));
    }

    /**
     * Accepts a request from the requester's profile, finds the friend through the contacts search
     * popup, changes a switch and tries a blank remark, then deletes the friend and checks both
     * server rows and the contacts.
     */
    @Test
    public void acceptOnProfileSearchContactsSettingsAndDelete() {
        loginFresh();
        FriendListActivity contacts = contacts();
        click(contacts, R.id.ll_new_friends);
        NewFriendActivity requests = follow(NewFriendActivity.class);
        ListView list = view(requests, R.id.lv_new_friends);
        await(() -> list.getChildAt(0));
        clickRow(list, 0);
        UserDetailsActivity profile = follow(UserDetailsActivity.class);
        await(() -> texts(profile).contains("通过验证"));
        click(profile, R.id.ll_userDetail_add_sendMessage);
        // Accepting on the profile turns its action into sending a message and marks the request
        // row as added.
        await(() -> "验证已同意".equals(toast()));
        assertTrue(texts(profile).contains("发送消息"));
        assertTrue(texts(await(() -> list.getChildAt(0))).contains("已添加"));

        // contacts search by name
        await(() -> texts(contacts).contains("周杰"));
        click(contacts, R.id.rl_friend_list);
        Dialog popup = ShadowDialog.getLatestDialog();
        EditText q = popup.findViewById(R.id.tv_popup_search_friend);
        // Searching this one character matches exactly one contact; tapping it opens user 105's
        // profile and closes the popup.
        q.setText("周");
        q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = popup.findViewById(R.id.lv_popup_search_friend);
        assertEquals(1, found.getAdapter().getCount());
        clickRow(found, 0);
        assertEquals(105, follow(UserDetailsActivity.class).getIntent().getIntExtra("friendUserId", 0));
        assertFalse(popup.isShowing());

        // settings from the profile: a switch, an empty remark keeps the name, delete
        click(profile, R.id.iv_toolbar_more);
        EditFriendActivity settings = follow(EditFriendActivity.class);
        await(() -> texts(settings).contains("备注名 周杰"));
        ((View) view(settings, R.id.cb_switch_no1)).performClick();
        await(() -> "修改成功".equals(toast()));
        // The switch writes isLookAtMe 0 on the 100 to 105 row.
        assertEquals(0, rel(100, 105).get("isLookAtMe").getAsInt());
        click(settings, R.id.ll_edit_friend_remark);
        RemarkActivity remark = follow(RemarkActivity.class);
        // A remark of one space counts as empty: a dialog asks whether to keep the original name,
        // and confirming leaves nickName unchanged.
        type(remark, R.id.et_changeUserName_name, " ");
        click(remark, R.id.tv_toolbar_save);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("备注名为空，是否使用原名称？"));
        tap(ask.getWindow().getDecorView(), "确定");
        await(remark::isFinishing);
        assertEquals("周杰", rel(100, 105).get("nickName").getAsString());

        click(settings, R.id.bt_edit_fiend_del);
        Dialog del = ShadowDialog.getLatestDialog();
        assertTrue(texts(del.getWindow().getDecorView()).contains("将联系人周杰删除"));
        click(del.getWindow().getDecorView(), R.id.tv_loginOut_out);
        await(settings::isFinishing);
        assertEquals("删除成功", toast());
        // Deleting removes both rows, not only this side.
        assertNull(rel(100, 105));
        assertNull(rel(105, 100));
        String left = texts(contacts); // neither the friend nor his index letter
        // Checking for Z as well proves his index letter went with him.
        assertFalse(left, left.contains("周杰") || left.contains("Z"));
        handBack(settings, profile);
        // Back on his profile the add entry returns, since he is no longer a friend.
        await(() -> texts(profile).contains("添加到通讯录"));
    }

    // ---- helpers ----

    /** Logs the seed user in with an empty chat store (the IM stand-in outlives a test). */
    private void loginFresh() {
        // Each listed conversation is deleted by peer as C2C, whatever its listed type.
        login();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, c.getPeer());
        }
    }

    private HomeActivity messageTab() {
        // A village record is saved before HomeActivity starts; the message tab is child 1 of the
        // tab bar.
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":1,\"villageNm\":\"外滩花园\"}");
        HomeActivity home = start(HomeActivity.class);
        ((ViewGroup) view(home, R.id.ll_home_tabs)).getChildAt(1).performClick();
        return home;
    }

    private FriendListActivity contacts() {
        HomeActivity home = messageTab();
        click(home, R.id.tv_message_friends);
        FriendListActivity contacts = follow(FriendListActivity.class);
        // Returns only once the official service is listed, so callers get a loaded list.
        await(() -> texts(contacts).contains("小区房产客服"));
        return contacts;
    }

    /** Taps the conversation with this name on the message tab. */
    private ChatActivity openChat(HomeActivity home, String name) {
        ListView list = view(home, R.id.lv_message_conversation);
        // The lambda yields the index of the first conversation whose name matches, or null while
        // none does; with duplicate names the upper row wins.
        int row = await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((Conversation) list.getAdapter().getItem(i)).getName())) return i;
            }
            return null;
        });
        clickRow(list, row);
        return follow(ChatActivity.class);
    }

    private static TIMConversation conversation(String peer) {
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
    }

    /** A text from peer to the seed user, through the IM cloud. */
    private static void deliver(String peer, String text) {
        // One text element per message, delivered to user 100, the same user whose rows rel reads.
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        TIMManager.getInstance().deliver(peer, "100", m);
    }

    // the input bar's children: voice/keyboard switch, text field, hold-to-talk, send
    private static void send(ChatActivity chat, String text) {
        ChatInput input = view(chat, R.id.input_panel);
        input.setText(text);
        // The text is not trimmed here, so rejecting blank input is left to the chat screen.
        input.getChildAt(3).performClick();
    }

    /** Holds the talk button for ms and lets go dy px higher. */
    private void talk(ChatActivity chat, long ms, int dy) {
        ChatInput input = view(chat, R.id.input_panel);
        View talk = input.getChildAt(2);
        // Switches to voice through child 0 only when the talk button is hidden, so repeated calls
        // do not flip back to the keyboard.
        if (talk.getVisibility() != View.VISIBLE) input.getChildAt(0).performClick();
        // A positive width means the button has been laid out, so its position below is real.
        await(() -> talk.getWidth() > 0);
        int[] at = new int[2];
        talk.getLocationInWindow(at);
        // Press at the button's centre: at (100, 900) with size 200 by 80 that is (200, 940).
        float x = at[0] + talk.getWidth() / 2f, y = at[1] + talk.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The main looper advances ms of clock time while the button is held, so 500 gives a hold
        // too short and 2000 a two-second note.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        // Lifted at y minus dy with the current time; dy 0 lets go on the button itself.
        chat.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses a row of the list; returns the titles of the menu that opens. */
    private List<String> menu(ListView list, int position) {
        // Child index is position minus first visible: position 25 with first visible 5 is child
        // 20.
        View row = await(() -> list.getChildAt(position - list.getFirstVisiblePosition()));
        row.performLongClick();
        // The menu is read from the newest dialog, cast to AlertDialog for its item list.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) titles.add(String.valueOf(items.getAdapter().getItem(i)));
        return titles;
    }

    private void pick(String title) {
        // Acts on the newest dialog, so it must follow menu; the first matching title is clicked
        // and a missing one fails the test.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                clickRow(items, i);
                return;
            }
        }
        fail("no menu entry " + title);
    }

    private static void search(AddNewFriendActivity add, String mobile) {
        EditText e = view(add, R.id.et_addFriend_input);
        e.setText(mobile);
        // Fires the search editor action, as the keyboard's search key would.
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the view showing exactly this text. */
    private static void tap(View root, String text) {
        // Depth-first over the whole tree; every TextView whose text matches is clicked, not only
        // the first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** Pauses, stops and destroys a screen that finished itself, as the system does. */
    private void closeFinished(Activity a) {
        // Waits for the screen to be finishing before driving pause, stop and destroy on it.
        await(a::isFinishing);
        android.app.Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnStop(a);
        i.callActivityOnDestroy(a);
    }

    /** The server's row for me's side of a friendship, or null. */
    private static JsonObject rel(int me, int other) {
        // Scans the server's friends rows and returns the first with this userId and friendUserId;
        // null when none, which the delete checks rely on.
        for (JsonObject f : AnbServer.rows("friends")) {
            if (f.get("userId").getAsInt() == me && f.get("friendUserId").getAsInt() == other) return f;
        }
        return null;
    }
}
