package com.jalrotor.anb;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrotor.anb.util.AnbUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.AnbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the app under Robolectric against the replacement backend of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        AnbServer.startForApp();
        AnbServer.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
        AnbUtils.loginOut();
        com.tencent.mm.sdk.openapi.WXAPIFactory.paidForTests = false; // billing answers unpaid unless a test says so
        com.alipay.sdk.app.PayTask.paidForTests = false;
        // the app keeps its preferences object in a static: start each test as a fresh install
        com.jalrotor.anb.util.SharePreferencesUtil.getSPF().edit().clear().commit();
    }

    @After
    public void closeActivities() throws Exception {
        settle(); // no answer of this test may reach the next one
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app itself
            }
        }
    }

    private static android.net.NetworkInfo network;

    /** Takes the device off the network, or back on it. */
    protected static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** Waits until the app's requests are answered and their answers handled. */
    protected void settle() throws Exception {
        java.lang.reflect.Field f = com.jalrotor.anb.okhttp.OkHttpHelper.class.getDeclaredField("okHttpClient");
        f.setAccessible(true);
        okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) f.get(com.jalrotor.anb.okhttp.OkHttpHelper.getInstance())).dispatcher();
        await(() -> d.runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** Starts an activity as the system would, from an intent. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        return c.setup().get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Follows the next activity the app started, which must be of the given class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> cls) {
        Intent next = await(() -> {
            Intent i = next();
            return i != null && i.getComponent() == null ? null : i; // skips system screens, e.g. permission prompts
        });
        if (!next.getComponent().getClassName().equals(cls.getName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + cls.getName());
        }
        return start(cls, next);
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for up to 30 s (a loaded machine is slow). */
    protected <T> T await(Callable<T> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            try {
                T v = condition.call();
                if (v != null && !Boolean.FALSE.equals(v)) return v;
                if (System.currentTimeMillis() > end) fail("timed out");
            } catch (Exception e) { // not there yet
                if (System.currentTimeMillis() > end) throw new AssertionError(e);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Every visible text under a view. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    protected static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The shown view with this id under root (pages of a pager may repeat ids), or null. */
    protected static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Waits until the view with this id is shown under root, then taps it. */
    protected void click(View root, int id) {
        await(() -> shown(root, id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until a showing dialog shows the view with this id (it may open after an answer), then taps it. */
    protected void clickInDialog(int id) {
        click(dialogWith(id), id);
    }

    /** Waits for the newest showing dialog that holds this view (a spinner shown and closed since may be newer) and returns its window's view. */
    protected View dialogWith(int id) {
        return await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i).getWindow().getDecorView();
            }
            return null;
        });
    }

    protected void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Types into a text field as a user would. */
    protected static void type(Activity a, int id, String text) {
        android.widget.EditText e = view(a, id);
        e.setText(text);
    }

    protected static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the real login screen (the seed user by default); returns when it closed. */
    protected void login(String phone, String password) {
        com.jalrotor.anb.main.activity.LoginActivity l = start(com.jalrotor.anb.main.activity.LoginActivity.class);
        type(l, R.id.et_loginAct_phone, phone);
        type(l, R.id.et_loginAct_pwd, password);
        click(l, R.id.bt_loginAct_login);
        await(l::isFinishing);
    }

    protected void login() {
        login(SEED_PHONE, SEED_PASSWORD);
    }

    /** Logs in as a copy of 张三 whose user id is above 127, where equal Integer ids are no longer one object; returns the id. */
    protected int loginAbove127() {
        JsonObject u = AnbServer.user(SEED_PHONE);
        for (long mobile = 13700000000L; u.get("userId").getAsInt() < 128; mobile++) {
            u.addProperty("mobile", String.valueOf(mobile));
            AnbServer.insert("users", "userId", u);
            u = AnbServer.user(String.valueOf(mobile));
        }
        login(u.get("mobile").getAsString(), SEED_PASSWORD);
        return u.get("userId").getAsInt();
    }

    /** Logs in as a seeded account past a payment (a certified broker, a paid certification): the seed gives it no login, this test does. */
    protected void loginPaid(String phone) {
        AnbServer.setPassword(phone, com.jalrotor.anb.entity.MD5.getInstance().getMD5ofStr(SEED_PASSWORD));
        login(phone, SEED_PASSWORD);
    }

    protected static final String SEED_PHONE = "13800000000", SEED_PASSWORD = "123456";

    /** Taps a row of a list as a user would (positions count the list's header rows). */
    protected void clickRow(android.widget.AdapterView<?> list, int position) {
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    protected static <V extends View> V view(Activity a, int id) {
        V v = a.findViewById(id);
        assertNotNull(v);
        return v;
    }

    /** The text of the view with this id. */
    protected static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The first view of this class under root (root included), or null. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        return null;
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The next activity the app started (not launched here), or null. */
    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity the app started, which must be of this class (not launched here). */
    protected static Intent next(Class<?> cls) {
        Intent i = next();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Waits until a screen finished, hands its result back to the screen that started it for one, and lets that one handle it. */
    protected void handBack(Activity child, Activity parent) {
        await(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** A small PNG in the device's Pictures folder, where the image picker looks. */
    protected static File picture(String name) throws IOException {
        return picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name));
    }

    /** Writes a small PNG to this file (e.g. a cropper's output), making its folder. */
    protected static File picture(File f) throws IOException {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** Scrolls a list to its end as a fling does; the list hears that the scroll stopped there. */
    protected static void scrollToEnd(AbsListView list) {
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
            ShadowLooper.idleMainLooper();
        }
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
