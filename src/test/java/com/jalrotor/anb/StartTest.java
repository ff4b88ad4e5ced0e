/*
 * Starts the app from its launcher screen, `WelcomeActivity`, and checks where each kind of start
 * leads. A first start asks for permissions, then runs through the guide, the nearby-village list
 * and home. A later start, with stored preferences saying the app has run and a village is chosen,
 * logs the stored user into the IM SDK and opens home. A splash destroyed before its delay opens
 * no screen.
 */
package com.jalrotor.anb;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.jalrotor.anb.main.activity.GuidePageActivity;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.NearVillageActivity;
import com.jalrotor.anb.main.activity.WelcomeActivity;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher. */
public class StartTest extends AppTest {
    /**
     * These five permissions are denied before the first start and granted when the answer is
     * delivered.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};

    @Test
    public void firstStartAsksPermissionsThenGuidePickVillageAndHome() {
        // The latitude set here is read back from `AnbApplication.latitude` after the guide opens,
        // and it is cleared at the end of the test.
        System.setProperty("anb.latitude", "31.2");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ASKED);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        // The permissions are granted before the result arrives, so any check the activity makes
        // then finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        // A new int array is all zeros, and 0 is `PERMISSION_GRANTED`, so every permission is
        // reported as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertEquals(PackageManager.PERMISSION_GRANTED, granted[0]);

        GuidePageActivity guide = follow(GuidePageActivity.class);
        assertEquals(31.2, AnbApplication.latitude, 1e-9);
        ViewPager pager = view(guide, R.id.vp_guidepage);
        // Only the last guide page holds the button clicked next.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        click(pager, R.id.iv_guide_bt);

        NearVillageActivity near = follow(NearVillageActivity.class);
        ListView list = view(near, R.id.lv_near_village);
        // More than two rows must load before row 1 can be chosen.
        await(() -> list.getAdapter().getCount() > 2);
        clickRow(list, 1);
        HomeActivity home = follow(HomeActivity.class);
        String shown = await(() -> texts(home).contains("小区均价") ? texts(home) : null);
        for (String tab : new String[]{"首页", "消息", "必应", "发现", "我的"}) assertTrue(shown, shown.contains(tab));
        System.clearProperty("anb.latitude");
    }

    @Test
    public void laterStartLogsStoredUserIntoImAndGoesHome() {
        login();
        // Logging out of IM first means that any login found afterwards comes from the start
        // itself.
        TIMManager.getInstance().logout(null);
        // With this flag and a stored village, the start counts as a later one and goes straight
        // to home.
        SharePreferencesUtil.saveBoolean("isFirst", false);
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":1,\"villageNm\":\"x\"}");
        start(WelcomeActivity.class);
        follow(HomeActivity.class);
        // The IM login user must be the stored user's id as the server holds it.
        assertEquals(backend.AnbServer.user(SEED_PHONE).get("userId").getAsString(), TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void splashLeftBeforeItsDelayOpensNoScreen() throws Exception {
        SharePreferencesUtil.saveBoolean("isFirst", false);
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":1,\"villageNm\":\"x\"}");
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        settle(); // the version check is answered: home is due in about 3 s
        splash.pause().stop().destroy(); // the user leaves the splash first
        // Four seconds is past the roughly 3 s delay, so any pending jump to home would have
        // fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A null next activity means no screen was started after the splash was left.
        assertEquals(null, next());
    }
}
