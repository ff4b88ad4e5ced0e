package com.jalrotor.anb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.activity.auth.NumIntroActivity;
import com.jalrotor.anb.activity.eliteCircle.EliteCircleActivity;
import com.jalrotor.anb.activity.eliteCircle.EliteNewMessActivity;
import com.jalrotor.anb.activity.eliteCircle.ShareCircleActivity;
import com.jalrotor.anb.activity.html.HouseHtmlActivity;
import com.jalrotor.anb.activity.other.CommentdetailActivity;
import com.jalrotor.anb.activity.other.RelevanceShareActivity;
import com.jalrotor.anb.activity.other.SysMessageInforActivity;
import com.jalrotor.anb.activity.other.SystemMessageActivity;
import com.jalrotor.anb.activity.village.BrokerVillageActivity;
import com.jalrotor.anb.activity.village.ClaimedVillageActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.yalantis.ucrop.UCrop;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import backend.AnbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle feed, a post's detail, publishing a post, new likes and comments, system messages. */
public class CircleTest extends AppTest {
    private static final String BROKER_PHONE = "13900000001"; // 王建国, author of post 1 with a new like and comment

    /** Like, comment on, delete that comment of and unlike a post of the feed; then change the feed's background. */
    @Test
    public void feedLikeCommentDeleteAndBackground() throws IOException {
        login();
        EliteCircleActivity feed = start(EliteCircleActivity.class);
        ListView list = view(feed, R.id.lv_elite_circleAct_content);
        await(() -> texts(list.getChildAt(3)).contains("外滩花园新上两房"));

        click(list.getChildAt(3), R.id.iv_item_elite_circle_comment);
        click(popup(), R.id.rl_popup_comment_zan);
        await(() -> "点赞成功".equals(toast()));
        assertTrue(texts(list.getChildAt(3)).contains("赵敏,张三"));

        click(list.getChildAt(3), R.id.iv_item_elite_circle_comment);
        click(popup(), R.id.rl_popup_comment);
        send(ShadowDialog.getLatestDialog(), "周末几点？");
        await(() -> texts(list.getChildAt(3)).contains("张三:周末几点？"));
        assertEquals("评论成功", toast());

        clickRow((ListView) list.getChildAt(3).findViewById(R.id.ll_elite_circle_comment), 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_del_comment_del).performClick();
        await(() -> "评论删除成功".equals(toast()));
        assertFalse(texts(list.getChildAt(3)).contains("周末几点"));
        assertEquals(2, AnbServer.rows("comments").size());

        click(list.getChildAt(3), R.id.iv_item_elite_circle_comment);
        assertTrue(texts(popup()).contains("取消"));
        click(popup(), R.id.rl_popup_comment_zan);
        await(() -> "取消成功".equals(toast()));
        assertFalse(texts(list.getChildAt(3)).contains("张三"));
        assertEquals(2, AnbServer.rows("likes").size());

        // the background: picked, cropped (the cropper's answer is fed back), uploaded and saved to the profile
        SharePreferencesUtil.saveString("fileUrl", "http://api.appserver.example/file"); // as the splash stores it
        picture("bg.png");
        click(feed, R.id.iv_elite_circle_broker_bg);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_photo).performClick();
        pick(feed, 1);
        Intent crop = started(com.yalantis.ucrop.UCropActivity.class);
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        picture(new File(out.getPath()));
        shadowOf(feed).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        await(() -> "保存成功".equals(toast()));
        assertTrue(AnbServer.user(SEED_PHONE).has("mainImage"));
    }

    /** The feed's next page comes when the user scrolls to its end; at the last page the footer says all is loaded. */
    @Test
    public void feedPages() {
        for (int n = 1; n <= 8; n++) {
            JsonObject p = new JsonObject();
            p.addProperty("userId", 105);
            p.addProperty("shareType", 1);
            p.addProperty("description", "动态" + n);
            p.addProperty("createTi", System.currentTimeMillis());
            AnbServer.insert("posts", "ecId", p);
        }
        EliteCircleActivity feed = start(EliteCircleActivity.class);
        ListView list = view(feed, R.id.lv_elite_circleAct_content);
        android.widget.ScrollView scroll = view(feed, R.id.sc_elite_circle);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11); // 10 posts and the footer
        assertFalse(texts(feed).contains("已全部加载"));
        scrollDown(scroll);
        await(() -> list.getAdapter().getCount() == 13);
        await(() -> texts(list).contains("外滩花园新上两房"));
        scrollDown(scroll);
        assertTrue(texts(feed).contains("已全部加载"));
    }

    /** A guest is sent to log in for likes, comments, the background and the avatar; the feed's rows open by kind. */
    @Test
    public void guestIsAskedToLogIn() {
        EliteCircleActivity feed = start(EliteCircleActivity.class);
        ListView list = view(feed, R.id.lv_elite_circleAct_content);
        await(() -> texts(list.getChildAt(3)).contains("外滩花园新上两房"));
        assertTrue(texts(feed).contains("未登录"));
        assertFalse(view(feed, R.id.tv_toolbar_save).isShown());
        click(feed, R.id.iv_elite_circle_broker_bg);
        assertEquals("请先登录", toast());
        click(list.getChildAt(3), R.id.iv_item_elite_circle_comment);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录后可评论"));

        clickRow(list, 1); // a short text post: nothing to open
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        clickRow(list, 2);
        assertEquals("h0007", started(HouseHtmlActivity.class).getStringExtra("deployId"));

        CommentdetailActivity detail = start(CommentdetailActivity.class, postIntent(CommentdetailActivity.HOME_PAGE, 1));
        await(() -> texts(detail).contains("1/2"));
        ShadowToast.reset();
        click(detail, R.id.tv_fragment_comment_detail_zan);
        assertEquals("请先登录", toast());
        ShadowToast.reset();
        click(detail, R.id.tv_fragment_comment_detail_comment);
        assertEquals("请先登录", toast());

        // the avatar leads to the login; back in the feed the header names the user, an empty comment is refused
        click(feed, R.id.iv_elite_circle_broker_img);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_loginAct_phone, SEED_PHONE);
        type(login, R.id.et_loginAct_pwd, SEED_PASSWORD);
        click(login, R.id.bt_loginAct_login);
        await(login::isFinishing);
        handBack(login, feed);
        await(() -> texts(feed).contains("张三"));
        click(list.getChildAt(3), R.id.iv_item_elite_circle_comment);
        click(popup(), R.id.rl_popup_comment);
        send(ShadowDialog.getLatestDialog(), " ");
        await(() -> "评论不能为空".equals(toast()));
        assertEquals(2, AnbServer.rows("comments").size());
    }

    /** A post's detail from a broker's home page: image pager, like, comment, all comments, back. */
    @Test
    public void postDetail() {
        loginAbove127();
        CommentdetailActivity detail = start(CommentdetailActivity.class, postIntent(CommentdetailActivity.HOME_PAGE, 1));
        await(() -> texts(detail).contains("1/2"));
        ViewPager pager = view(detail, R.id.vp_fragment_comment_img);
        pager.setCurrentItem(1);
        assertTrue(texts(detail).contains("2/2"));

        click(detail, R.id.tv_fragment_comment_detail_zan);
        await(() -> "保存成功".equals(toast()));
        assertTrue(texts(detail).contains("取消 评论 赞  2 评论  2"));

        click(detail, R.id.tv_fragment_comment_detail_comment);
        NumIntroActivity write = follow(NumIntroActivity.class);
        click(write, R.id.tv_toolbar_save);
        assertEquals("评论不能为空", toast());
        type(write, R.id.et_num_intro_content, "几楼？");
        click(write, R.id.tv_toolbar_save);
        await(write::isFinishing);
        handBack(write, detail);
        assertTrue(texts(detail).contains("评论  3"));

        click(detail, R.id.ll_comment_detail_elite);
        await(() -> texts(detail).contains("赵敏,张三") && texts(detail).contains("张三:几楼？"));
        back(detail); // from all comments back to the pictures, as the view's own back button does
        await(() -> texts(detail).contains("2/2"));
        assertTrue(texts(detail).contains("取消 评论")); // still liked
        assertFalse(detail.isFinishing());
        back(detail);
        assertTrue(detail.isFinishing());
    }

    /** From the feed's camera icon, a post with a picture, public in a village and linked to a house. */
    @Test
    public void publishPost() throws IOException {
        login();
        SharePreferencesUtil.saveString("fileUrl", "http://api.appserver.example/file");
        picture("a.png");
        picture("b.png");
        EliteCircleActivity feed = start(EliteCircleActivity.class);
        click(feed, R.id.tv_toolbar_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_photo).performClick();
        pick(feed, 2);
        ShareCircleActivity share = follow(ShareCircleActivity.class);
        assertNull(share.findViewById(R.id.iv_toolbar_back)); // 取消 leaves, no dead back arrow
        GridView grid = view(share, R.id.sc_share_circle_house_imge_img);
        assertEquals(3, grid.getChildCount()); // two pictures and the "+" cell
        click(grid.getChildAt(0), R.id.iv_item_del_img);
        assertEquals(2, grid.getChildCount());
        clickRow(grid, 1); // "+": the picker starts from the one picture left
        assertTrue(texts(follow(ImageSelectorActivity.class)).contains("完成(1/9)"));
        assertTrue(texts(share).contains("关联小区 不公开 关联房源 不公开"));

        link(share, R.id.ll_share_circle_guanlianxiaoqu, 1); // 外滩花园
        assertTrue(texts(share).contains("关联小区 公开"));
        link(share, R.id.ll_share_circle_guanlianxiaoqu, -1); // opened again and left: the choice stays
        assertTrue(texts(share).contains("关联小区 公开"));
        link(share, R.id.ll_share_circle_guanlianHouse, 2);
        assertTrue(texts(share).contains("关联房源 公开"));

        type(share, R.id.et_share_circle_send_content, "新拍的小区花园");
        click(share, R.id.tv_share_circle_send);
        await(share::isFinishing);
        assertEquals("分享成功!", toast());
        JsonObject post = AnbServer.rows("posts").get(4);
        assertEquals(1, post.getAsJsonArray("images").size());
        assertEquals(1, post.get("villageId").getAsInt());
        assertTrue(post.has("deployId"));

        handBack(share, feed);
        ListView list = view(feed, R.id.lv_elite_circleAct_content);
        await(() -> texts(list.getChildAt(0)).contains("新拍的小区花园"));
        click(feed, R.id.tv_toolbar_save); // the next post starts with nothing picked
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_photo).performClick();
        ImageSelectorActivity picker = follow(ImageSelectorActivity.class);
        assertTrue(texts(picker).contains("完成(0/9)"));
        back(feed);
        assertEquals(10, shadowOf(feed).getResultIntent().getIntExtra("model", 0));
    }

    /** The composer's checks, and a house shared from its page. */
    @Test
    public void publishChecksAndHouseShare() {
        loginPaid(BROKER_PHONE);
        ShareCircleActivity photo = start(ShareCircleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareCircleActivity.class)
                .putExtra("model", ShareCircleActivity.CIRCLE_ACT)); // as the broker home page opens it
        type(photo, R.id.et_share_circle_send_content, "没有图片");
        click(photo, R.id.tv_share_circle_send);
        assertEquals("请选择分享的图片", toast());

        ShareCircleActivity house = start(ShareCircleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareCircleActivity.class)
                .putExtra("model", ShareCircleActivity.HOUSE_ACT).putExtra("deployId", "h0002")); // as the house page opens it
        await(() -> texts(house).contains("外滩花园  3室2厅2卫·132.00m²·中区/18F 1320 万"));
        type(house, R.id.et_share_circle_send_content, "  ");
        click(house, R.id.tv_share_circle_send);
        assertEquals("评论不能为空", toast());
        type(house, R.id.et_share_circle_send_content, "业主急售");
        click(house, R.id.tv_share_circle_send);
        await(house::isFinishing);
        JsonObject post = AnbServer.rows("posts").get(4);
        assertEquals(2, post.get("shareType").getAsInt());
        assertEquals("h0002", post.get("deployId").getAsString());
        assertEquals(1, post.get("villageId").getAsInt());
    }

    /** New likes and comments, in the single post they open: a broker's new like and comment, opened from the feed's banner; reply, delete and like there. */
    @Test
    public void newLikesAndComments() {
        loginPaid(BROKER_PHONE);
        EliteCircleActivity feed = start(EliteCircleActivity.class);
        await(() -> texts(feed).contains("2条新消息"));
        click(feed, R.id.rl_elite_new_mess);
        EliteNewMessActivity news = follow(EliteNewMessActivity.class);
        ListView list = view(news, R.id.lv_elite_new_mess);
        await(() -> texts(list).contains("赵敏 请问周末可以看房吗？"));

        clickRow(list, 2);
        CommentdetailActivity post = follow(CommentdetailActivity.class);
        await(news::isFinishing);
        await(() -> texts(post).contains("王建国回复赵敏:可以，随时联系我"));
        ListView comments = view(post, R.id.ll_elite_circle_comment);
        clickRow(comments, 1); // my own reply: deleted
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_del_comment_del).performClick();
        await(() -> "删除评论成功".equals(toast()));
        assertFalse(texts(post).contains("随时联系我"));

        clickRow(comments, 0); // 赵敏's question: answered
        Dialog reply = ShadowDialog.getLatestDialog();
        assertEquals("回复:赵敏", ((EditText) reply.findViewById(R.id.et_dialog_comment_content)).getHint().toString());
        send(reply, "周六上午可以");
        await(() -> texts(post).contains("王建国回复赵敏:周六上午可以"));

        click(post, R.id.iv_item_elite_circle_comment);
        click(popup(), R.id.rl_popup_comment_zan);
        await(() -> texts(post).contains("赵敏,王建国"));
        click(post, R.id.iv_fragment_comment_elite_back);
        assertTrue(post.isFinishing());

        EliteCircleActivity again = start(EliteCircleActivity.class);
        ListView feedList = view(again, R.id.lv_elite_circleAct_content);
        await(() -> texts(feedList).contains("周六上午可以"));
        assertFalse(texts(again).contains("条新消息"));
    }

    /** A user without news: no banner, no new likes or comments, no system messages; back leaves each. */
    @Test
    public void userWithoutNews() {
        login("13900000005", SEED_PASSWORD);
        EliteCircleActivity feed = start(EliteCircleActivity.class);
        await(() -> texts(feed).contains("已全部加载"));
        assertFalse(view(feed, R.id.rl_elite_new_mess).isShown());

        EliteNewMessActivity news = start(EliteNewMessActivity.class);
        await(() -> texts(news).contains("无数据"));
        back(news);
        await(news::isFinishing);

        SystemMessageActivity sys = start(SystemMessageActivity.class);
        await(() -> texts(sys).contains("暂无系统消息"));
        back(sys);
        assertTrue(sys.isFinishing());
    }

    /** System messages over two pages, one message's detail, all marked read on leaving. */
    @Test
    public void systemMessages() {
        login();
        for (int n = 1; n <= 10; n++) {
            JsonObject m = new JsonObject();
            m.addProperty("recvId", 100);
            m.addProperty("msgTitle", "通知" + n);
            m.addProperty("msgContent", "内容" + n);
            m.addProperty("state", 3);
            m.addProperty("status", 1);
            m.addProperty("sendTime", System.currentTimeMillis() - n * 60000L);
            AnbServer.insert("messages", "msgId", m);
        }
        SystemMessageActivity sys = start(SystemMessageActivity.class);
        ListView list = view(sys, R.id.lv_system_message);
        await(() -> texts(list).contains("通知1 内容1"));
        scrollToEnd(list);
        await(() -> list.getAdapter().getCount() == 14); // header, 12 messages, footer
        scrollToEnd(list);
        assertTrue(texts(list).contains("欢迎加入"));
        assertTrue(texts(list).contains("已加载全部"));

        clickRow(list, 11);
        SysMessageInforActivity one = follow(SysMessageInforActivity.class);
        assertTrue(texts(one).contains("小区活动通知"));
        assertTrue(texts(one).contains("外滩花园本周六上午在中心花园举办邻里联谊活动"));

        back(sys);
        await(sys::isFinishing);
        for (JsonObject m : AnbServer.rows("messages")) if (m.get("recvId").getAsInt() == 100) assertEquals(2, m.get("status").getAsInt());
    }

    /** A refresh that fails offline shows the error panel; its retry shows the messages again. */
    @Test
    public void systemMessagesShowAgainAfterRetry() {
        login();
        SystemMessageActivity sys = start(SystemMessageActivity.class);
        AutoListView list = view(sys, R.id.lv_system_message);
        await(() -> texts(list).contains("欢迎加入"));
        online(false);
        BrowseTest.pullToRefresh(list);
        await(() -> !list.isShown());
        online(true);
        click(sys, R.id.ll_load_error_refresh);
        await(() -> list.isShown() && texts(list).contains("欢迎加入"));
    }

    /** A message about a claimed village opens the village, a broker notice opens my villages. */
    @Test
    public void systemMessageOpensByKind() {
        loginPaid(BROKER_PHONE);
        SystemMessageActivity sys = start(SystemMessageActivity.class);
        ListView list = view(sys, R.id.lv_system_message);
        await(() -> texts(list).contains("小区认领成功"));
        clickRow(list, 1);
        started(BrokerVillageActivity.class);
        clickRow(list, 2);
        assertEquals(1, started(ClaimedVillageActivity.class).getIntExtra("villageId", 0));
    }

    private static Intent postIntent(int model, long ecId) {
        return new Intent(RuntimeEnvironment.getApplication(), CommentdetailActivity.class).putExtra("model", model).putExtra("ecId", ecId);
    }

    /** Types into the comment dialog and taps 发送. */
    private static void send(Dialog d, String text) {
        ((EditText) d.findViewById(R.id.et_dialog_comment_content)).setText(text);
        d.findViewById(R.id.tv_elite_circle_send_comment).performClick();
    }

    /** Opens the village or house picker from the composer, taps a row (none for -1) and goes back. */
    private void link(ShareCircleActivity share, int entry, int row) {
        click(share, entry);
        RelevanceShareActivity picker = follow(RelevanceShareActivity.class);
        ListView rows = view(picker, R.id.lv_relevance_share);
        await(() -> rows.getAdapter().getCount() > 3);
        if (row >= 0) clickRow(rows, row);
        back(picker);
        handBack(picker, share);
    }

    /** Waits for the next screen the app started, which must be of the given class, without opening it. */
    private <T> Intent started(Class<T> cls) {
        Intent next = await(AppTest::next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Scrolls down a screen at a time, as a user does, to the end of the content. */
    private static void scrollDown(android.widget.ScrollView scroll) {
        for (int i = 0; i < 20 && scroll.getScrollY() + scroll.getHeight() < scroll.getChildAt(0).getHeight(); i++) {
            scroll.scrollBy(0, scroll.getHeight());
            ShadowLooper.idleMainLooper();
        }
    }

    /** The back key, as the system hands it to the screen. */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** In the picker the screen opened, taps the first n pictures and 完成; the picker's answer goes back to the screen. */
    private void pick(Activity screen, int n) {
        ImageSelectorActivity picker = follow(ImageSelectorActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < n; i++) clickRow((GridView) root.getChildAt(1), i);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        handBack(picker, screen);
    }
}
