/*
 * Drives three user flows end to end against the in-process backend and checks both the screens
 * and the rows that `AnbServer` stores. The first entrusts a house through village search, the
 * address form, the detail wheels and the broker list, then takes it offline again. The second
 * edits the avatar, the name, the sex and the address on the profile. The third shares the
 * promotion card and filters the promoted users by state. The private and static helpers at the
 * end perform the gestures that the shared `AppTest` helpers do not cover: a wheel drag, a popup
 * state pick and an Enter-key search.
 */
package com.jalrotor.anb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalrotor.anb.activity.editHouse.InPutHouseAddressActivity;
import com.jalrotor.anb.activity.editHouse.NewManagerHouseActivity;
import com.jalrotor.anb.activity.entrust.EntrustActivity;
import com.jalrotor.anb.activity.entrust.EntrustHouseActivity;
import com.jalrotor.anb.activity.entrust.EntrustSearchActivity;
import com.jalrotor.anb.activity.entrust.SubmitEntrustBrokerActivity;
import com.jalrotor.anb.activity.userInfor.ChangeUserIconActivity;
import com.jalrotor.anb.activity.userInfor.ChangeUserNameActivity;
import com.jalrotor.anb.activity.userInfor.MarketInforActivity;
import com.jalrotor.anb.activity.userInfor.UserAddressActivity;
import com.jalrotor.anb.activity.userInfor.UserInforActivity;
import com.jalrotor.anb.activity.userInfor.UserMarketInforActivity;
import com.jalrotor.anb.activity.userInfor.UserQRCodeActivity;
import com.jalrotor.anb.View.address.view.WheelView;
import com.umeng.socialize.ShareAction;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import backend.AnbServer;

import static com.jalrotor.anb.ListingTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entrusting my house, my profile and my promotion card. */
public class ProfileTest extends AppTest {

    /** Find the village, describe the house, choose its broker; then my entrustments, one cancelled. */
    @Test
    public void entrustsMyHouseThenCancelsIt() throws IOException {
        login();
        click(meTab(this), R.id.crl_centerFragment_entrusred);
        EntrustActivity menu = follow(EntrustActivity.class);
        click(menu, R.id.ll_entrust_publish_house);
        EntrustSearchActivity search = follow(EntrustSearchActivity.class);
        // The list view is fetched once and then read again on each `await` poll, so it must be
        // the same view that later searches fill.
        ListView villages = view(search, R.id.alv_entrust_house_listview);
        search(search, "外滩");
        await(() -> texts(villages).contains("外滩花园"));
        search(search, "徐家汇"); // a new search starts again at page 1
        await(() -> texts(villages).contains("徐家汇苑"));
        // Row 1 is the first village row. By then the list shows the results of the second search.
        clickRow(villages, 1);
        NewManagerHouseActivity form = follow(NewManagerHouseActivity.class);
        // Choosing a village closes the search screen, so the back stack goes from the entrust
        // menu straight to the form.
        assertTrue(search.isFinishing());

        clickRow(view(form, R.id.dv_new_manager_imgs), 0);
        pick(this, form, picture("home.png"));
        click(form, R.id.ll_new_manager_address);
        InPutHouseAddressActivity address = follow(InPutHouseAddressActivity.class);
        assertTrue(texts(address).contains("徐家汇苑"));
        click(address, R.id.bt_input_house_confirm);
        // Confirming with no building number is refused with a toast, and the address screen stays
        // open for the three fields typed next.
        assertEquals("请填写楼栋号！", toast());
        type(address, R.id.et_input_house_buildingNo, "8");
        type(address, R.id.et_input_house_houseNo, "1203");
        type(address, R.id.et_input_house_floorCount, "24");
        click(address, R.id.bt_input_house_confirm);
        handBack(address, form);
        enter(this, form, R.id.ll_new_manager_house_area, "120");
        enter(this, form, R.id.ll_new_manager_saleprice, "1100");
        click(form, R.id.ll_new_manager_house_type);
        // The house-type picker takes three wheel positions. The pickers after it each take one.
        wheels(this, 2, 2, 2);
        click(form, R.id.ll_new_manager_house_orientations);
        wheels(this, 0);
        click(form, R.id.ll_new_manager_house_decorate);
        wheels(this, 1);
        click(form, R.id.ll_new_manager_house_date);
        wheels(this, 1);
        click(form, R.id.ll_new_manager_house_isonly);
        wheels(this, 1);
        click(form, R.id.ll_new_manager_broker);
        SubmitEntrustBrokerActivity brokers = follow(SubmitEntrustBrokerActivity.class);
        ListView list = view(brokers, R.id.lv_submit_entrust_broker);
        await(() -> texts(list).contains("李梅"));
        clickRow(list, 1);
        handBack(brokers, form);
        // Passing the texts as the assertion message shows the whole form if the label is missing.
        assertTrue(texts(form), texts(form).contains("8号-1203室/24F"));
        click(form, R.id.bt_new_manager_confirm);
        await(form::isFinishing);
        assertEquals("保存成功!", toast());
        // Picks the saved house by its landlord id. `get()` fails the test if no such house was
        // stored.
        JsonObject h = AnbServer.rows("houses").stream().filter(x -> x.has("landlordUserId") && x.get("landlordUserId").getAsInt() == 100).findFirst().get();
        assertEquals(102, h.get("brokerUserId").getAsInt());
        assertEquals(4, h.get("villageId").getAsInt());
        // The expected floor 12 matches the first two digits of house number 1203 typed above.
        assertEquals(12, h.get("onFloor").getAsInt());
        assertEquals(1, h.get("deployStateId").getAsInt());
        // One image is expected, the `home.png` picked into grid slot 0.
        assertEquals(1, h.getAsJsonArray("imgs").size());

        // Uses the entrust menu again; it stayed under the finished form.
        click(menu, R.id.ll_entrust_manage);
        EntrustHouseActivity mine = follow(EntrustHouseActivity.class);
        ListView entrusts = view(mine, R.id.lv_manage_entrust_broker);
        await(() -> texts(entrusts).contains("徐家汇苑"));
        clickRow(entrusts, 1);
        NewManagerHouseActivity edit = follow(NewManagerHouseActivity.class);
        assertTrue(texts(edit).contains("李梅"));
        click(edit, R.id.iv_new_manager_house_more);
        // The popup's only action clicked here is the one that takes the house offline.
        popup().findViewById(R.id.tv_popup_claimed_village_addnewHouse).performClick();
        await(edit::isFinishing);
        assertEquals("下线成功", toast());
        // Reloads the house by its `deployId` and expects its state to have moved from 1, after
        // saving, to 4.
        assertEquals(4, house(h.get("deployId").getAsString()).get("deployStateId").getAsInt());
    }

    /** My profile: a new avatar picked and cropped, a name (after two refused ones), sex and address. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the sex wheel as the screen does
    public void editsMyAvatarNameSexAndAddress() throws IOException {
        login();
        click(meTab(this), R.id.ll_centerfragment_login);
        UserInforActivity me = follow(UserInforActivity.class);
        // The lambda returns the screen texts only once "张三" is shown, and null before, so `shown`
        // holds the loaded profile.
        String shown = await(() -> texts(me).contains("张三") ? texts(me) : null);
        assertTrue(shown, shown.contains("男") && shown.contains("中山东二路88弄3号"));

        click(me, R.id.rl_userInfor_icon);
        ChangeUserIconActivity icon = follow(ChangeUserIconActivity.class);
        click(icon, R.id.tv_change_icon_select);
        pick(this, icon, picture("face.png"));
        // Picking the photo starts the crop screen. Its intent carries the URI that the crop
        // result must be written to.
        Intent crop = shadowOf(icon).getNextStartedActivity();
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes a picture at that path, so the URI returned below points to a real image file.
        picture(new File(out.getPath()));
        // Delivers the crop result as if the crop screen had finished with `RESULT_OK`.
        shadowOf(icon).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        await(icon::isFinishing);
        assertEquals("头像修改成功", toast());
        String head = AnbServer.user(SEED_PHONE).get("headImg").getAsString();
        assertNotEquals("fc65ab162799", head);
        // The new head image stored on the server is the same value the screen hands back to the
        // profile under "headerImg".
        assertEquals(head, shadowOf(icon).getResultIntent().getStringExtra("headerImg"));
        handBack(icon, me);

        click(me, R.id.rl_userInfor_userName);
        ChangeUserNameActivity name = follow(ChangeUserNameActivity.class);
        type(name, R.id.et_changeUserName_name, "张");
        // The clear button empties the field after "张" was typed, so saving meets an empty name.
        click(name, R.id.iv_changeUserName_canel);
        click(name, R.id.tv_toolbar_save);
        assertEquals("用户名不能为空", toast());
        // This 10-character name is refused as too long.
        type(name, R.id.et_changeUserName_name, "张三丰张三丰张三丰张三");
        click(name, R.id.tv_toolbar_save);
        assertEquals("用户名长度不符", toast());
        // Leading and trailing spaces are dropped: the server stores "张三丰".
        type(name, R.id.et_changeUserName_name, " 张三丰 ");
        click(name, R.id.tv_toolbar_save);
        await(name::isFinishing);
        handBack(name, me);
        assertTrue(texts(me).contains("张三丰"));
        assertEquals("张三丰", AnbServer.user(SEED_PHONE).get("userName").getAsString());

        click(me, R.id.rl_userInfor_sex);
        // Sex is chosen in a dialog wheel rather than a new screen. Moving one row from "男" gives
        // "女", stored as 2.
        dragToNextRow();
        await(() -> "信息修改成功".equals(toast()));
        assertTrue(texts(me).contains("女"));
        assertEquals(2, AnbServer.user(SEED_PHONE).get("sex").getAsInt());

        click(me, R.id.rl_userInfor_address);
        UserAddressActivity address = follow(UserAddressActivity.class);
        assertTrue(texts(address), texts(address).contains("上海市 上海市 黄浦区"));
        click(address, R.id.et_address_area);
        // Three wheel positions give province, city and district. The resulting label keeps two
        // spaces before the district, and district id 32050800 is saved on the server.
        wheels(this, 2, 2, 3);
        assertTrue(texts(address), texts(address).contains("苏州市  姑苏区"));
        type(address, R.id.et_address_useraddress, "平江路100号");
        click(address, R.id.tv_toolbar_save);
        await(address::isFinishing);
        assertEquals("信息保存成功", toast());
        handBack(address, me);
        assertTrue(texts(me).contains("平江路100号"));
        JsonObject u = AnbServer.user(SEED_PHONE);
        assertEquals(32050800, u.get("districtId").getAsInt());
        assertEquals("平江路100号", u.get("detailAddress").getAsString());
    }

    /** Drags the dialog's wheel up by one of its seven rows as a finger does, checks the drawn row shows its word, confirms. */
    private void dragToNextRow() {
        // The sex wheel sits in a dialog, found through its `id_province` view.
        View d = dialogWith(R.id.id_province);
        WheelView wheel = d.findViewById(R.id.id_province);
        // A first frame is drawn before any touch, so the wheel has been laid out and drawn once.
        Bitmap frame = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(frame));
        // The wheel shows seven rows, so one row is a seventh of its height; for example, a 700 px
        // wheel gives `row` = 100, and the drag moves 100 px up from the centre.
        int row = wheel.getHeight() / 7, x = wheel.getWidth() / 2, y = wheel.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move events step 2 px at a time, as a finger would, rather than jumping a whole row
        // in one event.
        for (int dy = 2; dy <= row; dy += 2) wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + dy * 50, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - row, 0));
        // One second of main-looper time lets the wheel's fling and snap settle on the next row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Erasing to white keeps ink from the first frame out of the count.
        frame.eraseColor(Color.WHITE);
        wheel.draw(new Canvas(frame));
        int ink = 0;
        // Scans a band one row high around the centre line, where the selected row is drawn.
        // Pixels with red below 0x80 count as dark text.
        for (int py = y - row / 2; py < y + row / 2; py++)
            for (int px = 0; px < frame.getWidth(); px++) if (Color.red(frame.getPixel(px, py)) < 0x80) ink++;
        assertTrue("the chosen row is drawn blank", ink > 10);
        click(d, R.id.btn_confirm);
    }

    /** My promotion card shared to WeChat; my promoted users by state, and one user's record. */
    @Test
    public void showsMyPromotionCardAndPromotedUsers() {
        loginPaid(ListingTest.BROKER);
        click(meTab(this), R.id.ll_centerfragment_login);
        UserInforActivity me = follow(UserInforActivity.class);
        click(me, R.id.rl_userInfor_ewm);
        UserQRCodeActivity card = follow(UserQRCodeActivity.class);
        String shown = await(() -> texts(card).contains("王建国") ? texts(card) : null);
        assertTrue(shown, shown.contains("-区域经理") && shown.contains("已推广 2 人"));
        click(card, R.id.rl_toolbar_right);
        clickInDialog(R.id.ll_share_dialg_weixin);
        await(() -> toast().contains("分享成功"));
        assertTrue(ShareAction.lastShared.media.url.endsWith("register.html?ref=101"));
        assertTrue(ShareAction.lastShared.media.title.startsWith("王建国邀请您加入"));

        click(card, R.id.tv_userInfor_infor);
        UserMarketInforActivity users = follow(UserMarketInforActivity.class);
        ListView list = view(users, R.id.alv_user_market_content);
        await(() -> texts(list).contains("李梅") && texts(list).contains("赵敏"));
        state(users, 2); // 已激活: nobody
        await(() -> texts(users).contains("无数据"));
        state(users, 4); // 已认领
        await(() -> list.isShown() && texts(list).contains("李梅"));
        assertFalse(texts(list).contains("赵敏"));
        clickRow(list, 1);
        MarketInforActivity record = follow(MarketInforActivity.class);
        String details = await(() -> texts(record).contains("李梅") ? texts(record) : null);
        assertTrue(details, details.contains("已激活") && details.contains("¥365.0") && details.contains("已清算")
                && details.contains("徐家汇苑") && details.contains("¥3000.0"));
    }

    /**
     * Opens the state popup and clicks its row at `position`. `performItemClick` needs a row view,
     * so one is built from the adapter, and the position doubles as the item id.
     */
    static void state(UserMarketInforActivity a, int position) {
        a.findViewById(R.id.rl_market_infor_state).performClick();
        ListView states = popup().findViewById(R.id.lv_item_popup_select_state);
        states.performItemClick(states.getAdapter().getView(position, null, states), position, position);
    }

    /** Types a village name and presses Enter, as the search field expects. */
    static void search(EntrustSearchActivity a, String text) {
        // The search is sent by the Enter key, not by a button. A down event and an up event are
        // both dispatched, as from a real key press.
        EditText e = view(a, R.id.et_entrust_house_search_content);
        e.setText(text);
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}
