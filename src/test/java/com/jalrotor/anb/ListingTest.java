/*
 * Robolectric tests for brokers' home pages and house listings. They cover changing a cover
 * picture, viewing and sharing another broker's page, and publishing, editing, refreshing and
 * switching a claimed village's listing between online and offline. Each test drives screens
 * through AppTest's click, follow and handBack, then checks toasts and the rows AnbServer holds.
 * The static helpers take the running AppTest so they can call its instance methods. launch and
 * meTab open the app from the splash, pick answers the image picker, enter and wheels fill form
 * fields, and pullDown fakes a refresh gesture.
 */
package com.jalrotor.anb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrotor.anb.View.address.view.WheelView;
import com.jalrotor.anb.activity.brokerHomePage.HomePageActivity;
import com.jalrotor.anb.activity.brokerHomePage.NewHomePageActivity;
import com.jalrotor.anb.activity.editHouse.NMHouseAddressFloorNumActivity;
import com.jalrotor.anb.activity.editHouse.NMHouseAddressHouseFloorActivity;
import com.jalrotor.anb.activity.editHouse.NMHouseAreaOrPriceActivity;
import com.jalrotor.anb.activity.editHouse.NewManagerHouseActivity;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.activity.village.ClaimedVillageActivity;
import com.jalrotor.anb.entity.MainTab;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.main.activity.WelcomeActivity;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;

import backend.AnbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The brokers' home pages and publishing a listing. */
public class ListingTest extends AppTest {
    /**
     * The seeded broker 王建国, stored as user 101.
     */
    static final String BROKER = "13900000001";

    /** My posts, a new cover picked, cropped and saved, then a pull-down refresh. */
    @Test
    public void myHomePageShowsPostsAndSavesANewCover() throws IOException {
        // Logging in before launch means the Me tab opens straight on the broker's rows.
        loginPaid(BROKER);
        click(meTab(this), R.id.crl_centerFragment_home);
        HomePageActivity home = follow(HomePageActivity.class);
        ListView list = view(home, R.id.lv_homePage_eliteCircle);
        // The lambda yields null until the post 外滩花园新上两房 is listed, then the whole page text.
        String shown = await(() -> texts(list).contains("外滩花园新上两房") ? texts(home) : null);
        assertTrue(shown, shown.contains("王建国"));

        // The cover picture spans more than half of the screen width.
        assertTrue(view(home, R.id.iv_homePage_main_page_img).getWidth() > home.getResources().getDisplayMetrics().widthPixels / 2);
        click(home, R.id.iv_homePage_main_page_img);
        // The photo option of the dialog opens the image picker.
        clickInDialog(R.id.tv_dialog_photo);
        pick(this, home, picture("cover.png"));
        // A cancelled crop leaves the cover as it was, so the picture is chosen again below.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null); // cropping given up
        click(home, R.id.iv_homePage_main_page_img);
        clickInDialog(R.id.tv_dialog_photo);
        pick(this, home); // the picker keeps the picture picked before
        // With a picture picked, the page starts UCrop next.
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The test creates the crop's output file itself so that the result can point at a real
        // picture.
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        picture(new File(out.getPath()));
        // Handing back RESULT_OK with the output uri makes the page upload and save the cover.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        await(() -> "保存成功".equals(toast()));
        String cover = AnbServer.user(BROKER).get("mainImage").getAsString();
        // mainImage no longer holds its seeded value.
        assertNotEquals("3fd1a23dbcda", cover);

        // A new post for user 101 is written straight into the server's posts table, so only a
        // reload can show it.
        JsonObject post = new JsonObject();
        post.addProperty("userId", 101);
        post.addProperty("shareType", 1);
        post.addProperty("description", "周末开放看房");
        post.addProperty("createTi", System.currentTimeMillis());
        AnbServer.insert("posts", "ecId", post);
        // The pull-down on the scroll view reloads the list, which then holds both the new post
        // and the old one.
        pullDown(view(home, R.id.sc_homePage_act));
        await(() -> texts(list).contains("周末开放看房") && texts(list).contains("外滩花园新上两房"));
    }

    /** A broker's page from his profile: his posts; sharing asks to log in first, then shares his page. */
    @Test
    public void anotherBrokersPageShowsHisPostsAndSharesAfterLogin() {
        // Opened as a guest for user 102, 李梅.
        UserDetailsActivity profile = start(UserDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class).putExtra("friendUserId", 102));
        click(profile, R.id.ll_userDetail_homepage);
        NewHomePageActivity page = follow(NewHomePageActivity.class);
        String shown = await(() -> texts(page).contains("徐家汇苑三房急售") ? texts(page) : null);
        // Her page lists only her own posts, not 王建国's.
        assertTrue(shown, shown.contains("李梅") && shown.contains("学区房专家") && !shown.contains("外滩花园新上两房"));

        // Sharing while logged out opens the login screen first.
        click(page, R.id.rl_toolbar_right);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_loginAct_phone, SEED_PHONE);
        type(login, R.id.et_loginAct_pwd, SEED_PASSWORD);
        click(login, R.id.bt_loginAct_login);
        // The login screen finishes and returns to the page, where sharing now works.
        await(login::isFinishing);
        click(page, R.id.rl_toolbar_right);
        clickInDialog(R.id.ll_share_dialg_weixin);
        await(() -> toast().contains("分享成功"));
        // ShareAction.lastShared records the last share, so its platform, link and title can be
        // checked.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShared.platform);
        // The shared link names broker 102.
        assertTrue(ShareAction.lastShared.media.url.endsWith("/broker.html?id=102&client=1"));
        assertEquals("李梅的经纪人主页", ShareAction.lastShared.media.title);

        click(page, R.id.iv_homePage_broker_icon);
        assertEquals(102, follow(UserDetailsActivity.class).getIntent().getIntExtra("friendUserId", 0));
    }

    /** A new listing from a claimed village: photo, floor, area, price, type and codes, then saved online. */
    @Test
    public void publishesANewListingWithPhotoAndDetails() throws IOException {
        loginPaid(BROKER);
        launch(this); // the splash sets the upload address
        // Opens claimed village 1 directly, without going through the village list.
        ClaimedVillageActivity village = start(ClaimedVillageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClaimedVillageActivity.class).putExtra("villageId", 1));
        await(() -> texts(village).contains("外滩花园"));
        click(village, R.id.iv_claimed_village_popup);
        // The add-house item of the popup opens an empty listing form titled with the village.
        popup().findViewById(R.id.tv_popup_claimed_village_addnewHouse).performClick();
        NewManagerHouseActivity form = follow(NewManagerHouseActivity.class);
        assertTrue(texts(form).contains("外滩花园"));
        click(form, R.id.bt_new_manager_confirm);
        // Confirm checks for a picture before any other field.
        assertEquals("请上传房源图片！", toast());

        // Row 0 of the image grid opens the picker.
        clickRow(view(form, R.id.dv_new_manager_imgs), 0);
        pick(this, form, picture("room.png"));
        click(form, R.id.ll_new_manager_address);
        NMHouseAddressFloorNumActivity floor = follow(NMHouseAddressFloorNumActivity.class);
        // Rows count from the 1st floor, so row 4 gives the 5th floor and row 13 the 18 storeys:
        // 5F/18F, saved as onFloor 5 and storeyCount 18.
        clickRow(view(floor, R.id.lv_nmhouse_floor_num), 4);
        NMHouseAddressHouseFloorActivity storeys = follow(NMHouseAddressHouseFloorActivity.class);
        clickRow(view(storeys, R.id.lv_nmhouse_floor_num), 13);
        // Each screen hands its result back along the chain: storeys to floor, then floor to the
        // form.
        handBack(storeys, floor);
        handBack(floor, form);
        click(form, R.id.ll_new_manager_house_area);
        NMHouseAreaOrPriceActivity area = follow(NMHouseAreaOrPriceActivity.class);
        click(area, R.id.tv_nmh_area_price_confirm);
        // An empty area is refused with a toast.
        assertEquals("请输入面积！", toast());
        type(area, R.id.et_nmh_area_price_input, "89.5");
        click(area, R.id.tv_nmh_area_price_confirm);
        handBack(area, form);
        // 850 becomes 850万 on the form and is saved as 8500000 in totalAmt.
        enter(this, form, R.id.ll_new_manager_saleprice, "850");
        click(form, R.id.ll_new_manager_house_type);
        // Wheel items 1, 1, 1 are shown as 2室1厅1卫.
        wheels(this, 1, 1, 1);
        click(form, R.id.ll_new_manager_house_orientations);
        wheels(this, 1);
        click(form, R.id.ll_new_manager_house_decorate);
        // Decoration item 2 is 精装修, saved as decorationConditionId 3.
        wheels(this, 2);
        click(form, R.id.ll_new_manager_house_date);
        wheels(this, 0);
        click(form, R.id.ll_new_manager_house_isonly);
        wheels(this, 0);
        String shown = texts(form);
        for (String s : new String[]{"5F/18F", "89.5m²", "850万", "2室1厅1卫", "南北", "精装修", "满五年", "唯一"}) assertTrue(shown, shown.contains(s));
        click(form, R.id.bt_new_manager_confirm);
        // The selling point is checked last, after every picked field.
        assertEquals("请输入房源卖点！", toast());
        type(form, R.id.et_new_manager_sale_des, "外滩花园南向两房");
        click(form, R.id.bt_new_manager_confirm);
        await(form::isFinishing);
        assertEquals("保存成功!", toast());

        // Finds the saved listing by its title; there is no listing yet whose id could be used.
        JsonObject h = AnbServer.rows("houses").stream().filter(x -> x.has("deployTitle") && x.get("deployTitle").getAsString().equals("外滩花园南向两房")).findFirst().get();
        assertEquals(1, h.getAsJsonArray("imgs").size());
        assertEquals(5, h.get("onFloor").getAsInt());
        assertEquals(18, h.get("storeyCount").getAsInt());
        assertEquals(8500000, h.get("totalAmt").getAsDouble(), 0.01);
        assertEquals(101, h.get("brokerUserId").getAsInt());
        // deployStateId 2 marks an online listing; going offline sets it to 4, as the next test
        // shows.
        assertEquals(2, h.get("deployStateId").getAsInt());
        assertEquals(3, h.get("decorationConditionId").getAsInt());
    }

    /** An online listing edited, refreshed and taken off the shelf; an offline one put back on. */
    @Test
    public void editsAListingAndTakesItOffAndBackOnTheShelf() {
        loginPaid(BROKER);
        launch(this); // the splash sets the upload address
        ClaimedVillageActivity village = start(ClaimedVillageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClaimedVillageActivity.class).putExtra("villageId", 2));
        // The first list holds online listings and the second offline ones.
        ListView online = view(village, R.id.lv_claimed_village_good_house), offline = view(village, R.id.lv_claimed_village_second_house);
        // The adapter can still be null before the first load, hence the null check.
        await(() -> online.getAdapter() != null && online.getAdapter().getCount() == 3);
        clickRow(online, 0);
        NewManagerHouseActivity form = follow(NewManagerHouseActivity.class);
        String shown = await(() -> texts(form).contains("950万") ? texts(form) : null);
        for (String s : new String[]{"人民广场公寓", "8号-401室/6F", "95.00m²", "3室1厅1卫", "东南", "普装", "满五", "唯一", "人民广场三房"})
            assertTrue(shown, shown.contains(s));
        // Lowers the price from 950万 to 900万.
        enter(this, form, R.id.ll_new_manager_saleprice, "900");
        click(form, R.id.bt_new_manager_confirm);
        await(form::isFinishing);
        handBack(form, village);
        JsonObject h = house("h0016");
        assertEquals(9000000, h.get("totalAmt").getAsDouble(), 0.01);
        // Editing the price keeps both existing images.
        assertEquals(2, h.getAsJsonArray("imgs").size());

        clickRow(online, 0);
        NewManagerHouseActivity again = follow(NewManagerHouseActivity.class);
        await(() -> texts(again).contains("900万"));
        // The timestamp taken before the refresh, so its move forward can be seen.
        long before = house("h0016").get("deployDt").getAsLong();
        click(again, R.id.iv_new_manager_house_more);
        popup().findViewById(R.id.tv_popup_claimed_village_refresh).performClick();
        await(again::isFinishing);
        assertTrue(house("h0016").get("deployDt").getAsLong() > before);

        clickRow(online, 0);
        NewManagerHouseActivity down = follow(NewManagerHouseActivity.class);
        await(() -> texts(down).contains("900万"));
        click(down, R.id.iv_new_manager_house_more);
        TextView off = popup().findViewById(R.id.tv_popup_claimed_village_addnewHouse);
        // The same popup item reads 立即下线 for an online listing and 立即上线 for an offline one.
        assertEquals("立即下线", off.getText().toString());
        off.performClick();
        await(down::isFinishing);
        assertEquals("操作成功", toast());
        // Offline listings have deployStateId 4.
        assertEquals(4, house("h0016").get("deployStateId").getAsInt());
        handBack(down, village);

        await(() -> offline.getAdapter().getCount() == 3); // h0005 and h0016, and the footer
        clickRow(offline, 0);
        NewManagerHouseActivity up = follow(NewManagerHouseActivity.class);
        await(() -> texts(up).contains("人民广场三房"));
        click(up, R.id.iv_new_manager_house_more);
        TextView on = popup().findViewById(R.id.tv_popup_claimed_village_addnewHouse);
        assertEquals("立即上线", on.getText().toString());
        on.performClick();
        await(up::isFinishing);
        // Putting the listing back on sets deployStateId to 2 again.
        assertEquals(2, house("h0016").get("deployStateId").getAsInt());
    }

    // ---- helpers ----

    static JsonObject house(String deployId) {
        // get() throws when no house has that deployId, which fails the test.
        return AnbServer.rows("houses").stream().filter(x -> x.get("deployId").getAsString().equals(deployId)).findFirst().get();
    }

    /** Opens a one-field screen from a form row, types the value and brings it back. */
    static void enter(AppTest t, Activity form, int row, String value) {
        // The row opens the one-field input screen, and handBack returns its value to the form.
        t.click(form, row);
        NMHouseAreaOrPriceActivity input = t.follow(NMHouseAreaOrPriceActivity.class);
        type(input, R.id.et_nmh_area_price_input, value);
        t.click(input, R.id.tv_nmh_area_price_confirm);
        t.handBack(input, form);
    }

    /** Turns the wheels of the picker dialog now shown and confirms. */
    static void wheels(AppTest t, int... items) {
        // Finds the picker dialog by its confirm button.
        View d = t.dialogWith(R.id.btn_confirm);
        int[] ids = {R.id.id_province, R.id.id_city, R.id.id_district};
        // Wheel i gets items[i]. Passing fewer values leaves the later wheels untouched, so a
        // one-wheel picker gets one value.
        for (int i = 0; i < items.length; i++) ((WheelView) d.findViewById(ids[i])).setCurrentItem(items[i]);
        t.click(d, R.id.btn_confirm);
    }

    /** Starts the app from its launcher as a returning user, to its home tabs. */
    static HomeActivity launch(AppTest t) {
        // Stores village 1 with its name, so home opens on 外滩花园.
        SharePreferencesUtil.saveBoolean("isFirst", false);
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":1,\"villageNm\":\"外滩花园\"}");
        // WelcomeActivity is the splash; it moves on to HomeActivity, which is then followed.
        t.start(WelcomeActivity.class);
        return t.follow(HomeActivity.class);
    }

    /** The Me tab of the launched app. */
    static HomeActivity meTab(AppTest t) {
        HomeActivity home = launch(t);
        ((ViewGroup) view(home, R.id.ll_home_tabs)).getChildAt(MainTab.ME.getIdx()).performClick();
        return home;
    }

    /** Picks the files in the image picker the activity opened and hands its result back. */
    static void pick(AppTest t, Activity from, File... files) {
        ImageSelectorActivity picker = t.follow(ImageSelectorActivity.class);
        // The picker's grid and button are found by type rather than by id.
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        for (File f : files) {
            // Each file is matched against grid items by absolute path and clicked. A file not in
            // the grid is skipped, and with no files nothing new is picked.
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (grid.getAdapter().getItem(i).equals(f.getAbsolutePath())) t.clickRow(grid, i);
        }
        // The Button found confirms the picks and sets the picker's result.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        ShadowActivity p = shadowOf(picker);
        // The picker's result code and intent are handed back to the activity that opened it.
        shadowOf(from).receiveResult(picker.getIntent(), p.getResultCode(), p.getResultIntent());
    }

    /** A pull-down gesture at the top of a scroll view. */
    static void pullDown(View v) {
        // All three events share one down time. far is 100dp converted to pixels.
        long t = SystemClock.uptimeMillis();
        float far = 100 * v.getResources().getDisplayMetrics().density;
        // Down at (10, 10), then a move and an up 100dp lower, which reads as a pull down at the
        // top.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + far, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + far, 0));
    }
}
