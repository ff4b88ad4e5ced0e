/*
 * Robolectric tests that drive the home screen: choosing the current village from the
 * nearby-village map, from a name search or from the recommended list, and the tabs. The tabs
 * covered are the services sheet opened by the tab bar's third child, the discover badges, the Me
 * header and the message list. Most tests seed a village id through home(), which builds
 * HomeActivity and keeps its controller in homeCtl. They then tap views and wait for text, dialogs
 * or started intents, and check the rows AnbServer stores. After each test the controller is torn
 * down and the location properties are cleared, so no activity or fixed position carries over to
 * the next test.
 */
package com.jalrotor.anb;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrotor.anb.activity.auth.BrokerAuthActivity;
import com.jalrotor.anb.activity.eliteCircle.EliteCircleActivity;
import com.jalrotor.anb.activity.housePriceTrend.VillagePriceTrendActivity;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.activity.im.FriendListActivity;
import com.jalrotor.anb.activity.other.SystemMessageActivity;
import com.jalrotor.anb.activity.village.BrokerVillageActivity;
import com.jalrotor.anb.housingResources.activity.NewHomeSearchActivity;
import com.jalrotor.anb.housingResources.activity.SecondHouseActivity;
import com.jalrotor.anb.IM.util.TimeUtil;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.main.activity.NearVillageActivity;
import com.jalrotor.anb.model.VillageInfor;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.AnbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Picking my village and the tabs of the home screen. */
public class HomeTabsTest extends AppTest {

    /** Kept to take the home screen to the background and back. */
    private ActivityController<HomeActivity> homeCtl;

    /**
     * Runs after every test. homeCtl stays null in tests that never call home(), such as the map
     * test, which is why the null check is needed.
     */
    @After
    public void closeHome() {
        // Walks the lifecycle in order (pause, stop, destroy) so the home screen ends the way
        // Android would end it.
        if (homeCtl != null) homeCtl.pause().stop().destroy();
    }

    /**
     * System properties outlive a single test, so the position set by the map test is removed
     * after every test.
     */
    @After
    public void clearFix() {
        System.clearProperty("anb.latitude");
        System.clearProperty("anb.longitude");
    }

    @Test
    public void pickVillageNearMeByMovingTheMapAndPaging() throws Exception {
        // Set before the activity starts, so the first location fix it gets is this point.
        System.setProperty("anb.latitude", "31.208");
        System.setProperty("anb.longitude", "121.503");
        NearVillageActivity near = start(NearVillageActivity.class);
        ListView list = view(near, R.id.lv_near_village);
        settle(); // the fix and the map centred on it each load page 1
        assertEquals(12, list.getAdapter().getCount()); // header, 10 rows, footer
        // the 11th village within 10 km comes with the next page
        scrollToEnd(list);
        // Scrolling to the end asks for page 2. One more village arrives, so the count goes from
        // 12 to 13: header, 11 rows, footer.
        await(() -> list.getAdapter().getCount() == 13);

        // moving the map where no village is near empties the list; moving it to 莘庄 lists the villages there
        MapView map = view(near, R.id.mv_nearVillage);
        // No village lies near 30.0, 120.0, so only the header and footer remain, giving 2 items.
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.0, 120.0)));
        await(() -> list.getAdapter().getCount() == 2);
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.1125, 121.3918)));
        // 4 items at 莘庄 means two villages plus the header and footer.
        await(() -> list.getAdapter().getCount() == 4);
        assertTrue(texts(list).contains("莘庄新苑 莘松路500弄 距离0.00km"));
        // Row 1 is the first village, because row 0 is the header.
        clickRow(list, 1);
        HomeActivity home = follow(HomeActivity.class);
        // Picking a village leads back to HomeActivity, whose title joins the village name and its
        // district with a middle dot.
        await(() -> texts(home).contains("莘庄新苑·闵行区"));
    }

    @Test
    public void pickAnotherVillageByNameFromHome() {
        HomeActivity home = home(1);
        // Only the name and the dot are matched, so this check passes whatever district follows.
        await(() -> texts(home).contains("外滩花园·"));
        click(home, R.id.iv_home_search_village);
        NearVillageActivity near = follow(NearVillageActivity.class);
        // The current village shows a distance of 0km, unlike the 0.00km rows of the nearby list.
        assertTrue(texts(view(near, R.id.currentVillage)).contains("外滩花园 中山东二路88弄 距离0km"));
        click(near, R.id.ll_nearVillage_search);
        NewHomeSearchActivity search = follow(NewHomeSearchActivity.class);
        type(search, R.id.et_new_search_input, "徐家汇");
        ListView hints = view(search, R.id.lv_popup_search_hint);
        // Typing 徐家汇 is expected to give exactly one hint row, which is then picked.
        await(() -> hints.getAdapter().getCount() == 1);
        clickRow(hints, 0);
        // Picking a hint also closes the nearby-village screen underneath, not only the search.
        assertTrue(near.isFinishing());
        // HomeActivity is already running, so the started intent is handed to it rather than
        // followed to a fresh activity.
        toHome();
        await(() -> texts(home).contains("徐家汇苑·徐汇区"));
        // The choice is stored as JSON under villageInfor, the key home() seeds; 徐家汇苑 is stored
        // with villageId 4.
        assertTrue(SharePreferencesUtil.getString("villageInfor", null).contains("\"villageId\":4"));
    }

    @Test
    public void villageHomeShowsItsBrokerServicesAndShortcuts() {
        HomeActivity home = home(1);
        // The lambda yields null until the broker block with 只显示最近 has loaded, so shown holds the
        // whole screen text once it appears.
        String shown = await(() -> texts(home).contains("只显示最近") ? texts(home) : null);
        // The checks fix the order of the screen: title, average price 97486, 7 recent deals, then
        // the post by 赵敏 and the broker 王建国 under 必应服务.
        assertTrue(shown, shown.startsWith("外滩花园·黄浦区 小区均价（元/平） 97486 近期成交（套） 7 ")
                && shown.contains("小区动态 赵敏 业主 ") && shown.contains("必应服务 王建国 经纪人 只显示最近3条 "));
        click(home, R.id.tv_home2FragmentSale);
        Intent trend = next();
        assertEquals(VillagePriceTrendActivity.class.getName(), trend.getComponent().getClassName());
        assertEquals(1, trend.getIntExtra("villageId", 0));
        assertEquals("外滩花园", trend.getStringExtra("villageName"));
        click(home, R.id.tv_home2FragmentNear);
        // The map link is built from the village's longitude 121.4976 and latitude 31.2357.
        assertEquals("http://m.estate.example/html/map/map.html?longitude=121.4976&latitude=31.2357", next().getStringExtra("url"));
        click(home, R.id.tv_home2FragmentXC);
        assertEquals(1, next().getIntExtra("villageID", 0));
        click(home, R.id.tv_home2FragmentHouse);
        next(SecondHouseActivity.class);
        // entrust, notices and the village circle need a login
        for (int id : new int[]{R.id.tv_homeFragment_entrust, R.id.tv_home2FragmentGG, R.id.ll_village_trend_click}) {
            // While logged out, each of these three taps starts LoginActivity instead of its
            // target.
            click(home, id);
            next(LoginActivity.class);
        }
        // After login, the same taps reach their own screens.
        login();
        click(home, R.id.tv_homeFragment_entrust);
        Intent entrust = next();
        // The entrust screen receives model 4 and the whole VillageInfor of village 1 as a
        // serializable extra.
        assertEquals(4, entrust.getIntExtra("model", 0));
        assertEquals(Integer.valueOf(1), ((VillageInfor) entrust.getSerializableExtra("object")).villageId);
        click(home, R.id.tv_home2FragmentGG);
        next(SystemMessageActivity.class);
    }

    @Test
    public void servicesSheetWithoutBrokerThenAskBrokerOfRecommendedVillage() {
        login(); // 张三, an ordinary user
        // Village 11 has no broker, so the sheet offers broker certification instead of services.
        HomeActivity home = home(11);
        await(() -> texts(home).contains("推荐小区"));
        // by() taps the third tab and waits for the sheet dialog.
        Dialog by = by(home);
        assertTrue(texts(by.getWindow().getDecorView()).startsWith("我是房产经纪人，想提供服务 去认证"));
        click(by.getWindow().getDecorView(), R.id.tv_by_toAuth);
        next(BrokerAuthActivity.class);
        // Leaving for certification dismisses the sheet.
        assertFalse(by.isShowing());

        ListView recommended = view(home, R.id.lvflv_homeVillage);
        // Item 1 of the recommended list is 陆家嘴花园. The list itself is passed as the parent when
        // its row view is built.
        assertTrue(texts(recommended.getAdapter().getView(1, null, recommended)).startsWith("陆家嘴花园 "));
        clickRow(recommended, 1);
        await(() -> texts(home).contains("陆家嘴花园·浦东新区") && texts(home).contains("必应服务"));
        // A new sheet is opened for the new village, because the earlier one was dismissed.
        View sheet = by(home).getWindow().getDecorView();
        GridView houseServices = sheet.findViewById(R.id.gv_by_HouseServer), villageServices = sheet.findViewById(R.id.gv_by_villageServer);
        await(() -> houseServices.getAdapter().getCount() == 2 && villageServices.getAdapter().getCount() == 3);
        // 张三 is not an owner, so the village services carry the certification prompt and the first
        // one is refused with a hint.
        assertTrue(texts(sheet).startsWith("陈磊 经纪人 房屋服务 房屋出售 房屋出租 小区服务 业主认证后可用，去认证 维修服务"));
        clickRow(villageServices, 0);
        assertEquals("您不是业主", hint());
        click(sheet, R.id.rl_byPhone);
        Intent call = next();
        // The phone row dials the broker 陈磊 directly with ACTION_CALL.
        assertEquals(Intent.ACTION_CALL + " tel:13900000003", call.getAction() + " " + call.getData());
        click(sheet, R.id.civ_byUserImg);
        // The avatar opens the broker's profile by user id 103. Each such exit closes the sheet,
        // so it is reopened before the next tap.
        assertEquals(103, next().getIntExtra("friendUserId", 0));
        by(home);
        click(sheet, R.id.rl_byTalk);
        // The chat identifies the peer by the same id, passed as a string.
        assertEquals("103", next().getStringExtra("identify"));
        by(home);
        // A house service opens a chat that already carries a preset message asking for a sale
        // valuation.
        clickRow(houseServices, 0);
        ChatActivity chat = follow(ChatActivity.class);
        await(() -> texts(chat).contains("您好，我想出售房屋，请帮我估价"));
    }

    @Test
    public void ownerAsksVillageServiceWhichTheServerRecords() {
        login(OWNER, SEED_PASSWORD); // 赵敏, owner in 外滩花园
        HomeActivity home = home(1);
        await(() -> texts(home).contains("必应服务"));
        View sheet = by(home).getWindow().getDecorView();
        GridView villageServices = sheet.findViewById(R.id.gv_by_villageServer);
        await(() -> villageServices.getAdapter().getCount() == 3);
        // As an owner, 赵敏 sees tv_Bydian, and tv_by_toYZAuth stays hidden.
        assertTrue(shown(sheet, R.id.tv_Bydian) != null && shown(sheet, R.id.tv_by_toYZAuth) == null);
        // Counting the applies rows before the tap lets the new row be found by index, whatever
        // earlier rows exist.
        int before = AnbServer.rows("applies").size();
        clickRow(villageServices, 0);
        ChatActivity chat = follow(ChatActivity.class);
        await(() -> AnbServer.rows("applies").size() > before);
        JsonObject apply = AnbServer.rows("applies").get(before);
        // The sender 104 is the logged-in owner, the receiver 101 is the broker, 3 is the tapped
        // service, and 1 is the village.
        assertEquals("104 101 3 1", apply.get("sendUserId") + " " + apply.get("recvUserId") + " " + apply.get("serviceId") + " " + apply.get("villageId"));
        await(() -> texts(chat).contains("您好，家里需要维修"));
    }

    @Test
    public void ownerOfAnotherVillageIsNoOwnerHere() {
        // an owner in 莘庄新苑 (12) only, looking at 人民广场公寓 (2)
        login(addOwnerOfVillage12(), SEED_PASSWORD);
        // Owning in village 12 does not count in village 2: the prompt shows and the service is
        // refused.
        HomeActivity home = home(2);
        await(() -> texts(home).contains("必应服务"));
        View sheet = by(home).getWindow().getDecorView();
        GridView villageServices = sheet.findViewById(R.id.gv_by_villageServer);
        await(() -> villageServices.getAdapter().getCount() == 3);
        assertTrue(shown(sheet, R.id.tv_Bydian) == null && shown(sheet, R.id.tv_by_toYZAuth) != null);
        clickRow(villageServices, 0);
        assertEquals("您还不是本小区业主", hint());
    }

    @Test
    public void servicesSheetNeedsLoginAndRefusesBrokers() {
        HomeActivity home = home(1);
        await(() -> texts(home).contains("必应服务"));
        ((ViewGroup) view(home, R.id.ll_home_tabs)).getChildAt(2).performClick();
        // The third tab needs a login before it opens the sheet.
        next(LoginActivity.class);
        // Once a broker logs in the sheet opens, but house services and chat are refused.
        loginPaid(BROKER);
        View sheet = by(home).getWindow().getDecorView();
        GridView houseServices = sheet.findViewById(R.id.gv_by_HouseServer);
        await(() -> houseServices.getAdapter().getCount() == 2);
        clickRow(houseServices, 0);
        assertEquals("您已是经纪人，不可发布必应", hint());
        click(sheet, R.id.rl_byTalk);
        assertEquals("您已是经纪人，不可发布必应", hint());
        // next() is null, so the refused chat tap started no activity.
        assertEquals(null, next());
    }

    @Test
    public void discoverTabShowsUnreadBadgesAndOpensMessages() {
        HomeActivity home = home(1);
        // Index 3 is the discover tab.
        tab(home, 3);
        click(home, R.id.ll_dicoveredFragment_tosys_mess);
        next(LoginActivity.class);
        loginPaid(BROKER); // 王建国: an unread message, a like and a comment on his post
        TextView badge = ((ViewGroup) view(home, R.id.ll_home_tabs)).getChildAt(3).findViewById(R.id.tv_main_tab_badge);
        // The tab badge sums the unread counts: 1 message plus 2 elite-circle items makes 3.
        await(() -> "3".equals(badge.getText().toString()) && badge.isShown());
        assertEquals("1", ((TextView) view(home, R.id.tv_discoverFragment_message_num)).getText().toString());
        assertEquals("2", ((TextView) view(home, R.id.tv_discoverFragment_elit_num)).getText().toString());
        assertTrue(view(home, R.id.iv_discoverFragment_img).isShown());
        click(home, R.id.ll_dicoveredFragment_tosys_mess);
        SystemMessageActivity messages = follow(SystemMessageActivity.class);
        // Opening the messages hides the message count on the discover page.
        assertFalse(view(home, R.id.tv_discoverFragment_message_num).isShown());
        await(() -> texts(messages).contains("认领即将到期"));
        // Pressing back in the messages screen makes the badge drop to 2, the elite-circle count
        // alone.
        messages.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> "2".equals(badge.getText().toString()));
        click(home, R.id.ll_dicoveredFragment_toEliteCircle);
        next(EliteCircleActivity.class);
        // Opening the elite circle hides the new-post image.
        assertFalse(view(home, R.id.iv_discoverFragment_img).isShown());
    }

    @Test
    public void meTabHeaderFollowsLoginAndCertification() {
        HomeActivity home = home(1);
        // Index 4 is the Me tab.
        tab(home, 4);
        await(() -> texts(home).contains("登录/注册"));
        // While logged out, neither the home-page row nor the my-village row is shown.
        assertTrue(shown(home.getWindow().getDecorView(), R.id.crl_centerFragment_home) == null
                && shown(home.getWindow().getDecorView(), R.id.crl_centerFragment_house) == null);
        click(home, R.id.crl_centerFragment_collection);
        next(LoginActivity.class);
        login(); // 张三, not certified
        await(() -> texts(home).contains("张三"));
        // 张三 is not certified, so he gets the home-page row but not 我的小区.
        assertTrue(view(home, R.id.crl_centerFragment_home).isShown() && !view(home, R.id.crl_centerFragment_house).isShown());
        // 所属公司 is missing for him; the next test shows it for a certified broker.
        assertFalse(texts(home).contains("所属公司"));

        // a broker whose certification waits for review has 我的小区, which tells him the server's word
        JsonObject pending = AnbServer.user(SEED_PHONE);
        // A copy of the seed user with a new mobile and auditStatus 2 is stored as another user.
        pending.addProperty("mobile", "13900000013");
        pending.addProperty("auditStatus", 2);
        AnbServer.insert("users", "userId", pending);
        // The current user is logged out so the new one can log in on the same home screen.
        AnbUtils.loginOut();
        login("13900000013", SEED_PASSWORD);
        await(() -> view(home, R.id.crl_centerFragment_house).isShown());
        click(home, R.id.crl_centerFragment_house);
        // The toast carries the server's text for an unreviewed certification.
        await(() -> "您还不是认证经纪人，请先完成经纪人认证".equals(toast()));
    }

    @Test
    public void meTabOfACertifiedBrokerOpensMyVillages() {
        // Logging in before home() means the Me tab shows the broker header as soon as it opens.
        loginPaid(BROKER);
        HomeActivity home = home(1);
        tab(home, 4);
        String shown = await(() -> texts(home).contains("王建国") ? texts(home) : null);
        // A certified broker's header adds the company line and both the 我的主页 and 我的小区 rows.
        assertTrue(shown, shown.contains("所属公司：申江房产-区域经理 从业年限：") && shown.contains("我的主页 我的小区"));
        click(home, R.id.crl_centerFragment_house);
        follow(BrokerVillageActivity.class);
    }

    @Test
    public void messageTabListsFixedContactsAndConversationsWithUnread() {
        HomeActivity home = home(1);
        tab(home, 1);
        click(home, R.id.tv_message_login);
        next(LoginActivity.class);
        login(OWNER, SEED_PASSWORD);
        ListView list = view(home, R.id.lv_message_conversation);
        await(() -> list.getAdapter().getCount() >= 3);
        // Every conversation is marked read first, so the only unread message is the one delivered
        // next.
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) new TIMConversationExt(c).setReadMessage(null, null);
        TIMMessage m = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("周末一起看房吗");
        m.addElement(text);
        // Delivers a text from 105 to 104, the logged-in owner.
        TIMManager.getInstance().deliver("105", "104", m);
        // 周杰's name comes from the server; the unread count shows before the time
        String row = "1 " + TimeUtil.getChatTimeStr(m.timestamp()) + " 周杰 周末一起看房吗";
        String rows = await(() -> texts(list).contains(row) ? texts(list) : null);
        // The two fixed contacts come before the conversations.
        assertTrue(rows, rows.startsWith("小区房产客服 小区通知 ") && rows.contains(" 王建国 "));
        TextView badge = ((ViewGroup) view(home, R.id.ll_home_tabs)).getChildAt(1).findViewById(R.id.tv_main_tab_badge);
        // The message tab's badge shows the single unread message.
        assertEquals("1", badge.getText().toString());
        int position = 0;
        while (!texts(list.getAdapter().getView(position, null, list)).contains("周杰")) position++;
        // Finds the row of 周杰 by scanning the list from position 0.
        clickRow(list, position);
        ChatActivity chat = follow(ChatActivity.class);
        assertEquals("105", chat.getIntent().getStringExtra("identify"));
        await(() -> texts(chat).contains("周末一起看房吗"));
        homeCtl.pause().resume(); // back from the chat
        // Coming back from the chat clears the unread badge.
        assertFalse(badge.isShown());
        click(home, R.id.tv_message_friends);
        next(FriendListActivity.class);
    }

    // ---- helpers ----

    /** The home screen as the splash opens it (no extras) for a stored village. */
    private HomeActivity home(int villageId) {
        // Marks the app as opened before and stores a village holding only its id; the home screen
        // fills in the name and district itself.
        SharePreferencesUtil.saveBoolean("isFirst", false);
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":" + villageId + "}");
        // setup() takes the activity through create, start and resume. The controller is kept for
        // closeHome and toHome.
        homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
        return homeCtl.get();
    }

    /**
     * The seeded owner 赵敏 and the seeded broker 王建国.
     */
    private static final String OWNER = "13900000004", BROKER = "13900000001";

    /** Adds a copy of 赵敏 who owns in 莘庄新苑 (12) only; returns its mobile. */
    static String addOwnerOfVillage12() {
        // Only the mobile and villageIdList change, so the copy keeps SEED_PASSWORD, which
        // ownerOfAnotherVillageIsNoOwnerHere logs in with.
        JsonObject owner = AnbServer.user(OWNER);
        owner.addProperty("mobile", "13900000012");
        owner.add("villageIdList", JsonParser.parseString("[12]"));
        AnbServer.insert("users", "userId", owner);
        return "13900000012";
    }

    /**
     * The tabs are the children of ll_home_tabs in order, starting at 0.
     */
    private void tab(HomeActivity home, int index) {
        ((ViewGroup) view(home, R.id.ll_home_tabs)).getChildAt(index).performClick();
    }

    /** Taps 必应 in the tab bar and returns the services sheet it opened. */
    private Dialog by(HomeActivity home) {
        // Clears Robolectric's record of shown dialogs, so dialog() cannot return a sheet from an
        // earlier tap.
        ShadowDialog.reset();
        ((ViewGroup) view(home, R.id.ll_home_tabs)).getChildAt(2).performClick();
        // iv_by_canel is found only in the sheet, so it identifies that dialog.
        return dialog(R.id.iv_by_canel);
    }

    /** The shown dialog that holds a view with this id. */
    private Dialog dialog(int id) {
        // Returning null keeps await waiting until some dialog that is still showing holds the id.
        return await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
            return null;
        });
    }

    /** The text of the hint dialog shown last. */
    private String hint() {
        Dialog d = dialog(R.id.tv_dialog_hint);
        // Dismissed first so a later hint() can only find a newer dialog. The text view can still
        // be read after the dismissal.
        d.dismiss();
        return ((TextView) d.findViewById(R.id.tv_dialog_hint)).getText().toString();
    }

    /** Hands the next started intent, which must be for HomeActivity, to the running one (singleTask). */
    private void toHome() {
        Intent next = await(AppTest::next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // newIntent delivers the intent to the running activity through onNewIntent.
        homeCtl.newIntent(next);
    }
}
