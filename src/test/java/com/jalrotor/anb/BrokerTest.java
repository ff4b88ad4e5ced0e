/*
 * Drives the certification, fee-payment and village-claim screens through the helpers of AppTest
 * against the AnbServer backend, checking both the visible text and the rows the backend stored. A
 * typical test logs in, starts a screen, takes each screen it opens with follow and hands results
 * back with handBack, so the intent queue and the result flow stay in step. Private helpers at the
 * end seed the preferences that other screens would store, turn the wheels of the shared picker
 * dialog, and read the last row of a backend table. The payment flags are cleared after every test
 * as well as before, so a test that turns payment on cannot leak it.
 */
package com.jalrotor.anb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.jalrotor.anb.View.address.view.WheelView;
import com.jalrotor.anb.activity.auth.Auth1Activity;
import com.jalrotor.anb.activity.auth.Auth3Activity;
import com.jalrotor.anb.activity.auth.AuthCompanyActivity;
import com.jalrotor.anb.activity.auth.BrokerAuthActivity;
import com.jalrotor.anb.activity.auth.NumIntroActivity;
import com.jalrotor.anb.activity.editHouse.NewManagerHouseActivity;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.activity.pay.PayActivity;
import com.jalrotor.anb.activity.pay.PaySuccessActivity;
import com.jalrotor.anb.activity.userInfor.UserInforActivity;
import com.jalrotor.anb.activity.village.BrokerVillageActivity;
import com.jalrotor.anb.activity.village.ClaimVillageActivity;
import com.jalrotor.anb.activity.village.ClaimVillageCostActivity;
import com.jalrotor.anb.activity.village.ClaimedVillageActivity;
import com.jalrotor.anb.activity.village.CliamedVillageImgsActivity;
import com.jalrotor.anb.model.VillageOrderRequests;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.AnbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Certification, paying its fees, claiming villages and managing a claimed one. */
public class BrokerTest extends AppTest {
    /**
     * Seeded accounts, by what the tests assert of them: a certified broker whose village list is
     * full, a broker with two claimed villages, a certified owner, and a paid but not yet
     * activated broker.
     */
    private static final String BROKER = "13900000001", BROKER_2_VILLAGES = "13900000003", OWNER = "13900000004", PAID = "13900000006";

    /**
     * Runs after each test and undoes the flags that feesStayUnpaidAndArePaidOnlyWithTheTestHooks
     * sets to true.
     */
    @After
    public void unpaid() {
        WXAPIFactory.paidForTests = false;
        PayTask.paidForTests = false;
    }

    // ---- owner certification ----

    @Test
    public void ownerCertificationAsksTheVillageBroker() {
        // Without a stored home village the owner screen would have no village name to offer.
        home();
        login();
        UserInforActivity info = start(UserInforActivity.class);
        click(info, R.id.rl_userInfor_auth);
        Auth1Activity hub = follow(Auth1Activity.class);
        // The two labels are joined with a space so that one assertion checks both the broker and
        // the owner state.
        assertEquals("未认证 未认证", text(hub, R.id.tv_auth_broker) + " " + text(hub, R.id.tv_auth_yz));
        click(hub, R.id.ll_auth_yz);
        Auth3Activity owner = follow(Auth3Activity.class);
        assertTrue(texts(owner).contains("成为外滩花园业主"));
        click(owner, R.id.tv_auth_cotant_broker);
        ChatActivity chat = follow(ChatActivity.class);
        await(() -> texts(chat).contains("申请业主认证"));
        // The chat records an apply row. Its recipient 101 is the userId that home() stored as the
        // village's broker.
        JsonObject apply = last("applies");
        assertEquals(100, apply.get("sendUserId").getAsInt());
        assertEquals(101, apply.get("recvUserId").getAsInt());
        assertEquals(9, apply.get("serviceId").getAsInt());
    }

    @Test
    public void brokersAndOwnersMayNotTakeTheOtherCertification() {
        home();
        // The seeded broker has no password, so loginPaid sets one before logging in.
        loginPaid(BROKER);
        Auth1Activity hub = start(Auth1Activity.class);
        assertEquals("已认证", text(hub, R.id.tv_auth_broker));
        click(hub, R.id.ll_auth_yz);
        assertEquals("您已经认证为经纪人", dialogText());

        // relogin logs out first, so the owner's session fully replaces the broker's.
        relogin(OWNER);
        Auth1Activity ownerHub = start(Auth1Activity.class);
        assertEquals("未认证 已认证", text(ownerHub, R.id.tv_auth_broker) + " " + text(ownerHub, R.id.tv_auth_yz));
        click(ownerHub, R.id.ll_broker_auth);
        assertEquals("您已经认证成为业主，不要太贪心哦~~", dialogText());
        click(ownerHub, R.id.ll_auth_yz);
        Auth3Activity mine = follow(Auth3Activity.class);
        await(() -> texts(mine).contains("外滩花园"));
        // An owner of the stored village sees that village, and the row offering to become its
        // owner is hidden.
        assertFalse(view(mine, R.id.ll_toYzAuth).isShown());

        // an owner in 莘庄新苑 (12) only is no owner of 人民广场公寓 (2)
        String other = HomeTabsTest.addOwnerOfVillage12();
        // The home village is switched to village 2 before logging in, so the hub judges ownership
        // against a village this user does not own.
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":2,\"villageNm\":\"人民广场公寓\"}");
        relogin(other);
        Auth1Activity otherHub = start(Auth1Activity.class);
        assertEquals("未认证", text(otherHub, R.id.tv_auth_yz));
        click(otherHub, R.id.ll_auth_yz);
        Auth3Activity notMine = follow(Auth3Activity.class);
        assertTrue(view(notMine, R.id.ll_toYzAuth).isShown() && texts(notMine).contains("成为人民广场公寓业主"));
    }

    // ---- broker certification ----

    @Test
    public void brokerFillsTheCertificationFormThenGoesToPay() throws Exception {
        login();
        // Image upload needs the stored upload base. Without it the card images would not reach
        // the backend.
        files();
        BrokerAuthActivity form = start(BrokerAuthActivity.class);
        // The fee notice only shows once the form has loaded.
        await(() -> texts(form).contains("每年收取365元年审费"));
        // Both files go into Pictures before the picker opens, so it lists them as its first two
        // cells.
        picture("front.png");
        picture("back.png");
        click(form, R.id.ll_broker_auth_card_img);
        ImageSelectorActivity picker = follow(ImageSelectorActivity.class);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        clickRow(grid, 0);
        clickRow(grid, 1);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        handBack(picker, form);
        // The upload runs after the picker's result is handled, so the test waits for the backend
        // to hold the second image.
        await(() -> AnbServer.user(SEED_PHONE).has("cardImg2"));

        click(form, R.id.ll_broker_auth_credentials_num);
        NumIntroActivity num = follow(NumIntroActivity.class);
        // Seventeen digits fail the local length check with a toast. The eighteen-digit value that
        // follows passes it.
        type(num, R.id.et_num_intro_content, "31010119900101123");
        click(num, R.id.tv_toolbar_save);
        assertEquals("必须为18位", toast());
        type(num, R.id.et_num_intro_content, "310101199001011234");
        click(num, R.id.tv_toolbar_save);
        handBack(num, form);

        click(form, R.id.ll_broker_auth_company);
        AuthCompanyActivity company = follow(AuthCompanyActivity.class);
        click(company, R.id.ll_auth_company);
        // Wheel positions are zero-based. Here index 1 becomes companyId 2 and, two lines down,
        // index 2 becomes position 3, as checked further down.
        pick(1);
        click(company, R.id.ll_auth_company_broker_positions);
        pick(2);
        type(company, R.id.et_auth_company_address, "中山东二路1号");
        type(company, R.id.et_address_zipcode, "200002");
        click(company, R.id.tv_toolbar_save);
        handBack(company, form);

        click(form, R.id.ll_broker_auth_work_year);
        pick(60, 0, 0); // 2010年 1月 1日
        click(form, R.id.ll_broker_auth_introduce);
        NumIntroActivity intro = follow(NumIntroActivity.class);
        type(intro, R.id.et_num_intro_content, "外滩二手房");
        click(intro, R.id.tv_toolbar_save);
        handBack(intro, form);
        click(form, R.id.ll_broker_auth_plate);
        // This picks the first district and the second plate on the first two wheels. The plate
        // text is awaited because the form shows it only after reloading from the server.
        pick(0, 1);
        await(() -> texts(form).contains("黄浦区 人民广场")); // as reloaded from the server
        // texts joins the visible texts with spaces in layout order, so this also checks that the
        // fields appear in this order.
        assertTrue(texts(form).contains("310101199001011234 所属公司 沪上置业 区域经理 从业年限"));
        JsonObject u = AnbServer.user(SEED_PHONE);
        assertEquals("中山东二路1号 2 3 外滩二手房 31010102", u.get("workAddress").getAsString() + " " + u.get("companyId") + " "
                + u.get("position") + " " + u.get("introduction").getAsString() + " " + u.get("workPlateId"));
        assertTrue(u.has("practiseDt"));

        click(form, R.id.rl_broker_auth_confirm);
        PayActivity pay = follow(PayActivity.class);
        await(() -> texts(pay).contains("认证地区 黄浦区  人民广场 365"));
        click(pay, R.id.cb_broker_auth_pay_weixin);
        click(pay, R.id.bt_broker_auth_pay_comfirm);
        follow(WXPayEntryActivity.class);
        // Confirming the form creates one order of type 1 for 365, with orderStatus 1.
        assertEquals("1 365 1", last("orders").get("orderType") + " " + last("orders").get("amount").getAsInt() + " " + last("orders").get("orderStatus"));
    }

    @Test
    public void formChecksItsFieldsAndCertifiedBrokersCannotResubmit() {
        login();
        BrokerAuthActivity form = start(BrokerAuthActivity.class);
        await(() -> texts(form).contains("365元年审费"));
        // Nothing is filled in yet, so the first check to fail is the one for the ID photos.
        click(form, R.id.rl_broker_auth_confirm);
        assertEquals("请上传身份证正反照", toast());
        click(form, R.id.ll_broker_auth_credentials_num);
        NumIntroActivity num = follow(NumIntroActivity.class);
        click(num, R.id.tv_toolbar_save);
        assertEquals("证件号码不能为空", toast());
        // Eighteen characters pass the local length check, and the letter is rejected only by the
        // server. Its toast arrives asynchronously, hence the await.
        type(num, R.id.et_num_intro_content, "31010119900101123A");
        click(num, R.id.tv_toolbar_save);
        await(() -> "身份证号必须为18位".equals(toast())); // the server's check
        click(form, R.id.ll_broker_auth_introduce);
        NumIntroActivity intro = follow(NumIntroActivity.class);
        click(intro, R.id.tv_toolbar_save);
        assertEquals("请填写你所擅长", toast());
        click(form, R.id.ll_broker_auth_company);
        AuthCompanyActivity company = follow(AuthCompanyActivity.class);
        click(company, R.id.ll_auth_company);
        pick(0);
        click(company, R.id.ll_auth_company_broker_positions);
        pick(0);
        click(company, R.id.tv_toolbar_save);
        assertEquals("请输入地址", toast());

        // The same form, opened by a certified broker, keeps both the confirm row and the ID row
        // unclickable.
        AnbUtils.loginOut();
        loginPaid(BROKER);
        BrokerAuthActivity certified = start(BrokerAuthActivity.class);
        await(() -> texts(certified).contains("已认证"));
        assertFalse(view(certified, R.id.rl_broker_auth_confirm).isClickable());
        assertFalse(view(certified, R.id.ll_broker_auth_credentials_num).isClickable());
    }

    // ---- paying the fees ----

    @Test
    public void feesStayUnpaidAndArePaidOnlyWithTheTestHooks() {
        loginPaid(BROKER_2_VILLAGES);
        // The controller is built here and not through start, so the test can pause, stop and
        // restart it around the WeChat screen. Because start's list never holds it, the test
        // destroys it itself at the end.
        VillageOrderRequests order = new VillageOrderRequests(); // as ClaimVillageCostActivity hands it on
        order.villagePer = 1;
        order.villageId = 6;
        order.villageNm = "中山公园小区";
        ActivityController<PayActivity> screen = Robolectric.buildActivity(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PayActivity.class).putExtra("object", order).putExtra("model", 2).putExtra("VOUR", 500.0)).setup();
        PayActivity pay = screen.get();
        await(() -> texts(pay).contains("中山公园小区 2500.0"));
        // Taking the count first lets the final check cover only the orders this test creates.
        int orders = AnbServer.rows("orders").size();
        click(pay, R.id.cb_broker_auth_pay_weixin);
        click(pay, R.id.bt_broker_auth_pay_comfirm);
        screen.pause().stop(); // WeChat takes the screen
        follow(WXPayEntryActivity.class);
        assertEquals("微信支付失败", toast());
        // Restarting and resuming stands for returning from WeChat, and the spinner must then be
        // gone.
        screen.restart().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no spinner left blocking the screen
        click(pay, R.id.cb_broker_auth_pay_alipay);
        click(pay, R.id.bt_broker_auth_pay_comfirm);
        // The Alipay answer comes asynchronously, so the toast is awaited rather than read at
        // once.
        await(() -> "支付失败".equals(toast()));

        // With the flag set, the WeChat entry reports success and then opens the success page.
        WXAPIFactory.paidForTests = true;
        click(pay, R.id.cb_broker_auth_pay_weixin);
        click(pay, R.id.bt_broker_auth_pay_comfirm);
        follow(WXPayEntryActivity.class);
        assertEquals("微信支付完成", toast());
        PaySuccessActivity paid = follow(PaySuccessActivity.class);
        await(() -> texts(paid).contains("3000 元 激活后可以发布房源"));
        PayTask.paidForTests = true;
        click(pay, R.id.cb_broker_auth_pay_alipay);
        click(pay, R.id.bt_broker_auth_pay_comfirm);
        follow(PaySuccessActivity.class);
        assertTrue(pay.isFinishing());
        List<JsonObject> all = AnbServer.rows("orders");
        // Each of the four confirm taps (two failed, two paid) adds one order, and every one of
        // them has orderStatus 1 and amount 2500.
        assertEquals(orders + 4, all.size());
        for (JsonObject o : all.subList(orders, all.size())) assertEquals("1 2500", o.get("orderStatus") + " " + o.get("amount").getAsInt());
        screen.pause().stop().destroy();
    }

    @Test
    public void onlyAPaidBrokerIsActivatedBySharing() {
        loginPaid(PAID);
        BrokerAuthActivity form = start(BrokerAuthActivity.class);
        // The paid but unactivated broker sees the activate prompt in place of a confirm button.
        await(() -> texts(form).contains("去激活"));
        click(form, R.id.rl_broker_auth_confirm);
        PaySuccessActivity done = follow(PaySuccessActivity.class);
        await(() -> texts(done).contains("365 元 激活后可以认领小区"));
        click(done, R.id.rl_paysuccess_share_weixin);
        // Sharing from the success page returns to the form and finishes the success page. The
        // user's userStatus becomes 2.
        follow(BrokerAuthActivity.class);
        assertTrue(done.isFinishing());
        assertEquals(2, AnbServer.user(PAID).get("userStatus").getAsInt());
        await(() -> texts(form).contains("已认证"));

        relogin(SEED_PHONE);
        // The seed user has not paid, so activating fails with a network-error toast and
        // auditStatus stays 1.
        activate();
        await(() -> "网络获取失败".equals(toast())); // the server has no share for an unpaid user
        assertEquals(1, AnbServer.user(SEED_PHONE).get("auditStatus").getAsInt());
    }

    // ---- claiming a village ----

    @Test
    public void newBrokerClaimsAVillageWithTheChosenPlan() {
        loginPaid(PAID);
        activate();
        // The activation opens BrokerAuthActivity. Following it takes that intent off the queue,
        // which lets the next follow see the claim screen.
        follow(BrokerAuthActivity.class);
        BrokerVillageActivity mine = start(BrokerVillageActivity.class);
        await(() -> texts(mine).contains("成为专家"));
        click(mine, R.id.ll_broker_village_claim);
        ClaimVillageActivity claim = follow(ClaimVillageActivity.class);
        ListView villages = view(claim, R.id.alv_claim_village_listview);
        // The list needs more than six rows so that row 6 exists.
        await(() -> villages.getAdapter() != null && villages.getAdapter().getCount() > 6);
        // taps are ignored until the broker's own numbers have come
        await(() -> {
            // The row is tapped again on each round of await until the refusal toast shows.
            clickRow(villages, 1); // 外滩花园, held by another broker
            return "该小区已被认领！".equals(toast());
        });
        await(() -> {
            clickRow(villages, 6);
            // Peeking leaves the intent queued, so the follow below can still take it.
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        ClaimVillageCostActivity cost = follow(ClaimVillageCostActivity.class);
        await(() -> texts(cost).contains("展位 ¥1000.0/12个月 独家 ¥3000.0/12个月"));
        click(cost, R.id.br_claim_village_cost_confirm); // no plan chosen yet: nothing is ordered
        // A null next() means the confirm tap started no screen.
        assertEquals(null, next());
        ViewGroup exclusive = view(cost, R.id.rl_claim_village_cost_Exclusive);
        exclusive.getChildAt(exclusive.getChildCount() - 1).performClick(); // the 独家 row's box
        // The total equals the 独家 price shown above, 3000.0.
        assertEquals("3000.0", text(cost, R.id.tv_claim_village_cost_total));
        click(cost, R.id.br_claim_village_cost_confirm);
        PayActivity pay = follow(PayActivity.class);
        await(() -> texts(pay).contains("中山公园小区 3000.0"));
        click(pay, R.id.cb_broker_auth_pay_weixin);
        click(pay, R.id.bt_broker_auth_pay_comfirm);
        follow(WXPayEntryActivity.class);
        JsonObject order = last("orders");
        // The order carries village 6, villagePer 1 and the chosen plan's 3000.
        assertEquals("6 1 3000", order.get("villageId") + " " + order.get("villagePer") + " " + order.get("amount").getAsInt());
    }

    @Test
    public void villageListRoutesByStateAndLimitsClaims() {
        loginPaid(BROKER_2_VILLAGES);
        BrokerVillageActivity mine = start(BrokerVillageActivity.class);
        ListView list = view(mine, R.id.lv_broker_village);
        // This broker has exactly two claimed villages.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        clickRow(list, 1); // paid, not activated yet
        PaySuccessActivity pending = follow(PaySuccessActivity.class);
        assertTrue(texts(pending).contains("培训后即可激活新功能"));
        click(pending, R.id.rl_paysuccess_share_weixin); // sharing activates the village
        follow(BrokerVillageActivity.class);
        // After sharing, the backend holds a claim for village 10 with statuss 2.
        assertTrue(AnbServer.rows("claims").stream().anyMatch(c -> c.get("villageId").getAsInt() == 10 && c.get("statuss").getAsInt() == 2));
        click(mine, R.id.ll_broker_village_claim);
        ClaimVillageActivity claim = follow(ClaimVillageActivity.class);
        ListView villages = view(claim, R.id.alv_claim_village_listview);
        await(() -> villages.getAdapter() != null && villages.getAdapter().getCount() > 6);
        await(() -> {
            // A broker who already holds a claim gets a refusal when tapping an unclaimed village.
            clickRow(villages, 6);
            return "您已认领过小区，不能重复认领".equals(toast());
        });

        AnbUtils.loginOut();
        loginPaid(BROKER);
        BrokerVillageActivity full = start(BrokerVillageActivity.class);
        await(() -> texts(full).contains("老西门新苑"));
        // For the broker whose list is full, the claim button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view(full, R.id.ll_broker_village_claim).getVisibility());
    }

    // ---- managing a claimed village ----

    @Test
    public void brokerManagesAClaimedVillage() throws Exception {
        loginPaid(BROKER);
        files();
        JsonObject offline = ListingTest.house("h0013");
        // Each copy of the listing gets its own deployId and is inserted as a new house, adding to
        // the seeded offline one.
        for (int n = 0; n < 11; n++) { // 12 offline listings, a page and a bit
            offline.addProperty("deployId", "off" + n);
            AnbServer.insert("houses", "houseId", offline);
        }
        BrokerVillageActivity mine = start(BrokerVillageActivity.class);
        ListView list = view(mine, R.id.lv_broker_village);
        // This broker's list holds three villages, and row 0 is the village with id 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        clickRow(list, 0);
        ClaimedVillageActivity village = follow(ClaimedVillageActivity.class);
        await(() -> texts(village).contains("图片1/2 外滩花园 均价： 9.75 万/m²"));
        assertTrue(texts(village).contains("户数：620 精选房源 2号-502室/18F"));
        ListView offlines = view(village, R.id.lv_claimed_village_second_house);
        assertEquals(11, offlines.getAdapter().getCount()); // 10 and the footer
        // Scrolling to the bottom loads the second page, which leaves 12 listings and the footer,
        // 13 in all.
        village.srollToBottom();
        await(() -> offlines.getAdapter().getCount() == 13);

        // Opens the menu of the village page, then taps the given item in the popup it shows.
        popup(village, R.id.tv_popup_claimed_village_img);
        CliamedVillageImgsActivity imgs = follow(CliamedVillageImgsActivity.class);
        GridView grid = view(imgs, R.id.sc_cliamed_village_img);
        // The first cell is awaited until the grid has laid it out. Deleting it leaves one image
        // and the add cell.
        click(await(() -> grid.getChildAt(0)), R.id.iv_item_del_img);
        // After the delete, position 1 is the add cell, which opens the image selector.
        clickRow(grid, 1); // the add cell
        Intent picker = follow(ImageSelectorActivity.class).getIntent();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("garden.png").getPath());
        picked.add(picture("gate.png").getPath());
        // The selector's result is handed in directly, carrying the paths of two pictures just
        // written to disk.
        shadowOf(imgs).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(4, grid.getAdapter().getCount()); // one kept, two new, the add cell
        click(imgs, R.id.tv_toolbar_save);
        handBack(imgs, village);
        // The village page reloads after the images are saved, and now counts three.
        await(() -> texts(village).contains("图片1/3"));
        List<String> saved = new ArrayList<>();
        AnbServer.rows("villages").get(0).getAsJsonArray("imgs").forEach(e -> saved.add(e.getAsString()));
        assertEquals(3, saved.size());
        assertEquals("d335277272a9", saved.get(2)); // the new ones first

        popup(village, R.id.tv_popup_claimed_village_addnewHouse);
        NewManagerHouseActivity add = follow(NewManagerHouseActivity.class);
        // The add-listing screen receives the claimed village's id, 1.
        assertEquals(1, add.getIntent().getIntExtra("villageId", 0));
        // Tapping a featured listing opens the same screen in edit mode, which loads that listing.
        clickRow(view(village, R.id.lv_claimed_village_good_house), 0);
        NewManagerHouseActivity edit = follow(NewManagerHouseActivity.class);
        await(() -> texts(edit).contains("2号-502室/18F"));
    }

    @Test
    public void claimedVillageOfflineAsksForTheNetworkThenReloads() {
        loginPaid(BROKER);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ClaimedVillageActivity village = start(ClaimedVillageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClaimedVillageActivity.class).putExtra("villageId", 1));
        // Idling the looper lets the screen find no network and open its prompt.
        ShadowLooper.idleMainLooper();
        assertEquals("网络提示信息 网络不可用，如果继续，请先设置网络！ 取消 设置", dialogText());
        // The network comes back before the button is tapped, so the reload that follows can reach
        // the backend.
        shadowOf(cm).setActiveNetworkInfo(online);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> texts(village).contains("外滩花园"));
    }

    // ---- helpers ----

    /** The village the user picked on the home page, as the home page stores it. */
    private static void home() {
        // The JSON has the shape the home page stores for its village. userId 101 is the broker
        // that owner certification asks.
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":1,\"villageNm\":\"外滩花园\",\"userId\":101,\"fullName\":\"王建国\"}");
    }

    /** Logs out (as from the settings) and in as another user. */
    private void relogin(String phone) {
        AnbUtils.loginOut();
        login(phone, SEED_PASSWORD);
    }

    /** The upload base the splash stores. */
    private static void files() {
        // Stores the upload base that image uploads read.
        SharePreferencesUtil.saveString("fileUrl", "http://api.appserver.example/file");
    }

    /** Activates the logged-in broker from the payment-result page, as BrokerAuthActivity opens it for a paid one. */
    private void activate() {
        // Opens the success page with model 5 and taps share. The caller follows whatever screen
        // it opens next.
        PaySuccessActivity done = start(PaySuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class).putExtra("model", 5));
        click(done, R.id.rl_paysuccess_share_weixin);
    }

    private void popup(Activity a, int item) {
        // Taps the menu icon, then taps the item inside the content of the latest popup window.
        click(a, R.id.iv_claimed_village_popup);
        click(popup(), item);
    }

    /** Turns the wheels of the picker dialog now shown to these items and confirms. */
    private void pick(int... items) {
        // One picker dialog serves company, position, work year and plate. It is found by its
        // province wheel, and the newest dialog holding that wheel is used.
        View d = dialogWith(R.id.id_province);
        int[] wheels = {R.id.id_province, R.id.id_city, R.id.id_district};
        // The nth value turns the nth wheel. Wheels without a value keep their current item, and
        // more than three values would run past the array.
        for (int n = 0; n < items.length; n++) ((WheelView) d.findViewById(wheels[n])).setCurrentItem(items[n]);
        click(d, R.id.btn_confirm);
    }

    private String dialogText() {
        // While no dialog exists, getLatestDialog gives null and the call throws, so await tries
        // again. Once a dialog exists its trimmed text is returned, even when empty.
        return await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim());
    }

    private static JsonObject last(String table) {
        // Returns the newest row. An empty table throws, not returning null.
        List<JsonObject> rows = AnbServer.rows(table);
        return rows.get(rows.size() - 1);
    }
}
