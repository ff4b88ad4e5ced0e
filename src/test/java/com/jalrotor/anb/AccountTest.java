/*
 * Robolectric tests that drive the account screens as a user would, through AppTest's start, type,
 * click, follow and await helpers, and check the toasts, the locally stored user, the IM login and
 * the records AnbServer keeps. Flows that send an SMS code go through sendCode, which runs the
 * countdown service by hand on the main looper's clock and then reads the code the server issued.
 * home() stores the first-run flag and a cached village before it starts HomeActivity.
 */
package com.jalrotor.anb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrotor.anb.activity.html.HtmlActivity;
import com.jalrotor.anb.activity.other.AcountSafeActivity;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.dialog.LoginOffActivity;
import com.jalrotor.anb.entity.MD5;
import com.jalrotor.anb.main.activity.ChangePwdActivity;
import com.jalrotor.anb.main.activity.GustSuggestActivity;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.main.activity.RegistOrFindPwdActivity;
import com.jalrotor.anb.main.activity.SettingActivity;
import com.jalrotor.anb.main.activity.WelcomeActivity;
import com.jalrotor.anb.service.RegisterCodeTimerService;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import backend.AnbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Update offer, register, log in, reset and change password, log out, cache, feedback, pages. */
public class AccountTest extends AppTest {

    // ---- update offer ----

    @Test
    public void newerVersionOffersUpdateAndCancelClosesApp() {
        // AnbServer reports version 1.10 with this note, which the test expects to be newer than
        // the app, so the welcome screen offers an update.
        AnbServer.setAppVersion("1.10", "1.10", "新增小区服务");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // The version check answers asynchronously, so the test polls until the dialog exists.
        Dialog offer = await(ShadowDialog::getLatestDialog);
        String shown = texts(offer.getWindow().getDecorView());
        assertTrue(shown, shown.contains("V1.10") && shown.contains("新增小区服务"));
        // Cancelling the offer finishes the welcome screen, which closes the app.
        click(offer.getWindow().getDecorView(), R.id.canel_updata);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void updateInstallsOnlyThisAppSignedLikeIt() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The installed package gets the signature 0a0b, which a downloaded archive has to match.
        shadowOf(pm).getInternalMutablePackageInfo(pkg).signatures = new Signature[]{new Signature("0a0b")};
        AnbServer.setAppVersion("1.1", "1.1", "修复已知问题");
        String apk = new File(Environment.getExternalStorageDirectory(), "anb.apk").getAbsolutePath();
        // the server's archive as it comes (no package in it), then one of this package with another signer
        assertFalse(update());
        // A rejected archive is deleted, not left on storage.
        assertFalse(new File(apk).exists());
        // Same package but signed 0c0d: still rejected.
        shadowOf(pm).setPackageArchiveInfo(apk, archive(pkg, "0c0d"));
        assertFalse(update());
        assertFalse(new File(apk).exists());
        // Matching package and signer: the archive goes to the installer and the file stays.
        shadowOf(pm).setPackageArchiveInfo(apk, archive(pkg, "0a0b"));
        assertTrue(update());
        assertTrue(new File(apk).exists());
    }

    /** Accepts the update offer; true when the downloaded archive was handed to the installer. */
    private boolean update() {
        // Reset so getLatestDialog returns this run's offer and not a previous one.
        ShadowDialog.reset();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        click(await(ShadowDialog::getLatestDialog).getWindow().getDecorView(), R.id.to_updata);
        await(welcome::isFinishing);
        // Accepting replaces the offer with a download progress dialog.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在下载新版本"));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Handing the file to the installer means an ACTION_VIEW intent with the APK MIME type.
        return next != null && Intent.ACTION_VIEW.equals(next.getAction())
                && "application/vnd.android.package-archive".equals(next.getType());
    }

    /**
     * Builds the package info that the shadow package manager returns for the downloaded path.
     */
    private static PackageInfo archive(String pkg, String signature) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.signatures = new Signature[]{new Signature(signature)};
        return p;
    }

    @Test
    public void versionCheckWithoutNetworkAsksThenRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, NetUtil.checkNetworkState reports offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(WelcomeActivity.class);
        AlertDialog ask = await(ShadowAlertDialog::getLatestAlertDialog);
        assertTrue(texts(ask.getWindow().getDecorView()).contains("网络不可用，如果继续，请先设置网络！"));
        // The network comes back before the tap, so the retry finds it.
        shadowOf(cm).setActiveNetworkInfo(online);
        // In this dialog the negative button is the one that retries.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        follow(com.jalrotor.anb.main.activity.GuidePageActivity.class);
        assertEquals(ask, ShadowDialog.getLatestDialog()); // the same version: no update offer
    }

    // ---- log in ----

    @Test
    public void logInFromMeTabStoresUserLogsIntoImAndShowsUser() {
        // Home opens logged out, so the me tab shows the login entry.
        HomeActivity home = home();
        meTab(home);
        await(() -> texts(home).contains("登录/注册"));
        click(home, R.id.ll_centerfragment_login);
        LoginActivity l = follow(LoginActivity.class);
        type(l, R.id.et_loginAct_phone, SEED_PHONE);
        type(l, R.id.et_loginAct_pwd, "654321");
        click(l, R.id.bt_loginAct_login);
        expectToast("密码错误");
        // A wrong password leaves no user stored.
        assertNull(UserGreenDaoHelp.listSelfUser());
        type(l, R.id.et_loginAct_pwd, SEED_PASSWORD);
        click(l, R.id.bt_loginAct_login);
        await(l::isFinishing);
        UserBean u = UserGreenDaoHelp.listSelfUser();
        assertEquals(SEED_PHONE, u.getMobile());
        // The IM login uses the user id, as a string, as its identity.
        assertEquals(String.valueOf(u.getUserId()), TIMManager.getInstance().getLoginUser());
        // The home activity still running behind shows the user's name without being reopened.
        await(() -> texts(home).contains(seedName()));
    }


    @Test
    public void logInChecksPhonePasswordAndAccount() {
        LoginActivity l = start(LoginActivity.class);
        // Ten digits, one short of a mobile number.
        type(l, R.id.et_loginAct_phone, "1380000000");
        type(l, R.id.et_loginAct_pwd, SEED_PASSWORD);
        click(l, R.id.bt_loginAct_login);
        expectToast("请输入正确的手机号码！");
        type(l, R.id.et_loginAct_phone, SEED_PHONE);
        // A single space counts as no password.
        type(l, R.id.et_loginAct_pwd, " ");
        click(l, R.id.bt_loginAct_login);
        expectToast("请输入密码！");
        // A well-formed number that AnbServer does not know.
        type(l, R.id.et_loginAct_phone, "13700000000");
        type(l, R.id.et_loginAct_pwd, SEED_PASSWORD);
        click(l, R.id.bt_loginAct_login);
        expectToast("该手机号未注册");
        assertFalse(l.isFinishing());
    }

    // ---- register ----

    @Test
    public void registerWithSmsCodeThenLogsInByItself() {
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.tv_loginAct_regist);
        RegistOrFindPwdActivity r = follow(RegistOrFindPwdActivity.class);
        String phone = "13912345678";
        type(r, R.id.et_regist_find_phone, phone);
        String code = sendCode(r, R.id.bt_regist_find_send_sms, phone);
        type(r, R.id.et_regist_find_code, code);
        type(r, R.id.et_regist_find_pwd, "abcd");
        click(r, R.id.bt_regist_find);
        // Registering also finishes the login screen behind it.
        await(l::isFinishing);
        assertTrue(r.isFinishing());
        // back to the login screen (singleTask: the running one), which logged the new user in
        assertEquals(LoginActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, UserGreenDaoHelp.listSelfUser().getMobile());
        // The server stores the lowercase MD5 hex of the password, never the typed text.
        assertEquals(MD5.getInstance().getMD5ofStr("abcd").toLowerCase(), AnbServer.user(phone).get("password").getAsString());
    }

    @Test
    public void registerChecksInputsAndCode() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RegistOrFindPwdActivity.class).putExtra("model", RegistOrFindPwdActivity.REGIST);
        RegistOrFindPwdActivity r = start(RegistOrFindPwdActivity.class, i);
        type(r, R.id.et_regist_find_phone, "2391234567");
        // A number starting with 2 is refused before any countdown, so the button stays enabled.
        click(r, R.id.bt_regist_find_send_sms);
        expectToast("请输入正确的手机号码！");
        assertTrue(view(r, R.id.bt_regist_find_send_sms).isEnabled());
        type(r, R.id.et_regist_find_phone, SEED_PHONE);
        // The countdown still runs for a registered number, but the server refuses it and there is
        // no code to wait for.
        sendCode(r, R.id.bt_regist_find_send_sms, null);
        expectToast("该手机号已注册");

        String phone = "13912345678";
        type(r, R.id.et_regist_find_phone, phone);
        String code = sendCode(r, R.id.bt_regist_find_send_sms, phone);
        type(r, R.id.et_regist_find_code, code);
        click(r, R.id.bt_regist_find);
        expectToast("请输入密码！");
        type(r, R.id.et_regist_find_pwd, "abc");
        click(r, R.id.bt_regist_find);
        expectToast("密码最少4位");
        type(r, R.id.et_regist_find_pwd, "abcd");
        // The phone is checked again at submit, after the code was sent.
        type(r, R.id.et_regist_find_phone, "139123");
        click(r, R.id.bt_regist_find);
        expectToast("请输入正确的手机号码！");
        type(r, R.id.et_regist_find_phone, phone);
        // Picks a code that is certain to differ from the one sent.
        type(r, R.id.et_regist_find_code, code.equals("111111") ? "222222" : "111111");
        click(r, R.id.bt_regist_find);
        expectToast("验证码错误");
        // None of these failures created an account.
        assertNull(AnbServer.user(phone));
        assertFalse(r.isFinishing());
    }

    // ---- reset a forgotten password ----

    @Test
    public void resetForgottenPasswordWithSmsCode() {
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.tv_loginAct_forgetPwd);
        RegistOrFindPwdActivity f = follow(RegistOrFindPwdActivity.class);
        // In forgot-password mode the agreement row is hidden.
        assertFalse(view(f, R.id.ll_registFindAct_agreement).isShown());
        type(f, R.id.et_regist_find_phone, "13700000000");
        sendCode(f, R.id.bt_regist_find_send_sms, null);
        expectToast("该手机号未注册");
        type(f, R.id.et_regist_find_phone, SEED_PHONE);
        type(f, R.id.et_regist_find_code, sendCode(f, R.id.bt_regist_find_send_sms, SEED_PHONE));
        type(f, R.id.et_regist_find_pwd, "newpass");
        click(f, R.id.bt_regist_find);
        await(f::isFinishing);

        // The login screen is still open behind the reset screen and is reused here.
        type(l, R.id.et_loginAct_phone, SEED_PHONE);
        type(l, R.id.et_loginAct_pwd, SEED_PASSWORD);
        click(l, R.id.bt_loginAct_login);
        // The old password no longer works.
        expectToast("密码错误");
        type(l, R.id.et_loginAct_pwd, "newpass");
        click(l, R.id.bt_loginAct_login);
        await(l::isFinishing);
        assertEquals(SEED_PHONE, UserGreenDaoHelp.listSelfUser().getMobile());
    }

    // ---- change password ----

    @Test
    public void changePasswordFromAccountAndSecurity() {
        login();
        SettingActivity s = settings(home());
        click(s, R.id.ll_settingAct_account);
        AcountSafeActivity safe = follow(AcountSafeActivity.class);
        // The phone is masked to its first three and last four digits.
        assertEquals("138****0000", ((TextView) view(safe, R.id.tv_accountSafeAct_phone)).getText().toString());
        click(safe, R.id.rl_accountSafeAct_changePwd);
        ChangePwdActivity c = follow(ChangePwdActivity.class);
        assertEquals("138****0000", ((TextView) view(c, R.id.tv_changePwdAct_phone)).getText().toString());
        click(c, R.id.bt_changePwdAct_save);
        expectToast("请输入密码！");
        type(c, R.id.et_changePwdAct_new_Pwd, "abc");
        // With no code typed, the missing code is reported before the short password.
        click(c, R.id.bt_changePwdAct_save);
        expectToast("请输入验证码!");
        type(c, R.id.et_changePwdAct_code, "1");
        click(c, R.id.bt_changePwdAct_save);
        expectToast("密码最少4位");
        String code = sendCode(c, R.id.bt_changePwdAct_getCode, SEED_PHONE);
        expectToast("验证码发送成功！");
        type(c, R.id.et_changePwdAct_new_Pwd, "abcd1");
        type(c, R.id.et_changePwdAct_code, code.equals("111111") ? "222222" : "111111");
        click(c, R.id.bt_changePwdAct_save);
        expectToast("验证码错误");
        type(c, R.id.et_changePwdAct_code, code);
        click(c, R.id.bt_changePwdAct_save);
        expectToast("密码修成功");
        assertTrue(c.isFinishing());
        // The new password is stored as its lowercase MD5.
        assertEquals(MD5.getInstance().getMD5ofStr("abcd1").toLowerCase(), AnbServer.user(SEED_PHONE).get("password").getAsString());
    }

    // ---- log out ----

    @Test
    public void logOutFromSettingsShowsLoggedOutMeTab() {
        login();
        HomeActivity home = home();
        SettingActivity s = settings(home);
        await(() -> texts(home).contains(seedName()));
        click(s, R.id.tv_settingAct_out);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_loginOut_out);
        expectToast("退出成功");
        assertTrue(s.isFinishing());
        // Logging out clears both the local user and the IM login.
        assertNull(UserGreenDaoHelp.listSelfUser());
        assertNull(TIMManager.getInstance().getLoginUser());
        await(() -> texts(home).contains("登录/注册"));
    }

    @Test
    public void forcedLogoutShowsNoticeAndReturnsHomeLoggedOut() throws Exception {
        login();
        AnbServer.reset(); // the server no longer knows the session's token
        HomeActivity home = home();
        // Home's request with the rejected token leads to the notice screen, and the local user is
        // already gone by then.
        LoginOffActivity off = follow(LoginOffActivity.class);
        assertTrue(texts(off).contains("登录已失效，请重新登录"));
        assertNull(UserGreenDaoHelp.listSelfUser());
        click(off, R.id.tv_loginoff_confirm);
        assertTrue(off.isFinishing());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // HomeActivity is singleTask: the running one gets the intent
        Method onNewIntent = android.app.Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        // onNewIntent is protected, so reflection delivers the intent to the running home
        // activity.
        onNewIntent.invoke(home, back);
        meTab(home);
        await(() -> texts(home).contains("登录/注册"));
    }

    // ---- cache ----

    @Test
    public void settingsShowAndClearTheCache() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Starts from empty caches so the size shown is exactly this file.
        com.jalrotor.anb.util.DataCleanManager.clearAllCache(RuntimeEnvironment.getApplication());
        try (FileOutputStream out = new FileOutputStream(new File(cache, "img.tmp"))) {
            // 3072 bytes are 3 KB, which getFormatSize shows as "3.00KB".
            out.write(new byte[3072]);
        }
        login();
        SettingActivity s = settings(home());
        TextView size = view(s, R.id.tv_settingAct_cache);
        assertEquals("3.00KB", size.getText().toString());
        click(s, R.id.ll_settingAct_clearCache);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("确定清除本地缓存么？"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        expectToast("清除缓存成功");
        // After clearing, under 1 KB remains, shown as "0KB".
        assertEquals("0KB", size.getText().toString());
        assertFalse(new File(cache, "img.tmp").exists());
    }

    // ---- feedback ----

    @Test
    public void feedbackReachesTheServer() {
        login();
        SettingActivity s = settings(home());
        click(s, R.id.ll_settingAct_book);
        GustSuggestActivity g = follow(GustSuggestActivity.class);
        type(g, R.id.et_gustSuggestAct_tel, "13812345678");
        click(g, R.id.bt_gustSuggestAct_submit);
        // A phone number without a message is refused.
        expectToast("请输入意见内容");
        type(g, R.id.et_gustSuggestAct_message, "希望增加学区房筛选");
        click(g, R.id.bt_gustSuggestAct_submit);
        expectToast("意见提交成功！");
        assertTrue(g.isFinishing());
        // Exactly one guestbook row reached AnbServer.
        List<JsonObject> book = AnbServer.rows("guestbook");
        assertEquals(1, book.size());
        JsonObject row = book.get(0);
        // Message, phone and the logged-in user's name are joined so one comparison checks all
        // three.
        assertEquals("希望增加学区房筛选|13812345678|" + seedName(), row.get("message").getAsString() + "|" + row.get("tel").getAsString() + "|" + row.get("fullName").getAsString());
    }

    @Test
    public void feedbackWithoutUserIsRefused() {
        // No user is logged in, so the filled-in message is refused and nothing is stored.
        GustSuggestActivity g = start(GustSuggestActivity.class);
        type(g, R.id.et_gustSuggestAct_message, "希望增加学区房筛选");
        click(g, R.id.bt_gustSuggestAct_submit);
        expectToast("请输入有效的意见！");
        assertTrue(AnbServer.rows("guestbook").isEmpty());
    }

    // ---- pages ----

    @Test
    public void agreementAboutAndHelpPagesOpen() throws Exception {
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.tv_loginAct_regist);
        click(follow(RegistOrFindPwdActivity.class), R.id.tv_registFindAct_agreement);
        // The agreement is reachable before logging in.
        page("用户协议");
        login();
        SettingActivity s = settings(home());
        click(s, R.id.ll_settingAct_about_anb);
        page("关于我们");
        click(s, R.id.ll_settingAct_help_anb);
        page("帮助");
    }

    /** Follows to the HtmlActivity just opened: its title, and the page it loads as the server answers it. */
    private void page(String title) throws Exception {
        HtmlActivity h = follow(HtmlActivity.class);
        assertTrue(texts(h).contains(title));
        // Fetches the URL the WebView last loaded and checks that the served page has a heading
        // matching the screen title.
        URL url = new URL(shadowOf((WebView) view(h, R.id.html_webview)).getLastLoadedUrl());
        try (InputStream in = url.openStream()) {
            // The \A delimiter makes the whole stream one token.
            String html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("<h1>" + title + "</h1>"));
        }
    }

    // ---- helpers ----

    /** Taps the send-code button and waits out its countdown; returns the code the server sent to phone. */
    private String sendCode(android.app.Activity a, int button, String phone) {
        TextView send = view(a, button);
        click(a, button);
        // The button is disabled as soon as it is tapped.
        assertFalse(send.isEnabled());
        // The tap only records the service start, so the test builds the service from that intent
        // and starts it itself.
        Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(RegisterCodeTimerService.class, timer).create().startCommand(0, 1);
        // Two seconds into the 60-second countdown, the label shows a number in the fifties.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(send.getText().toString(), send.getText().toString().matches("5\\d秒后重发"));
        // Another 60 seconds runs past the countdown, so the button is enabled and its label
        // reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
        // A null phone means the server sent nothing to wait for.
        return phone == null ? null : await(() -> AnbServer.lastSmsCode(phone));
    }

    private static String seedName() {
        // The seeded user's name as AnbServer stores it.
        return AnbServer.user(SEED_PHONE).get("userName").getAsString();
    }

    private SettingActivity settings(HomeActivity home) {
        meTab(home);
        click(home, R.id.crl_centerFragment_setting);
        return follow(SettingActivity.class);
    }

    private HomeActivity home() {
        // Clears the first-run flag and caches a village before HomeActivity starts.
        SharePreferencesUtil.saveBoolean("isFirst", false);
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":1,\"villageNm\":\"x\"}");
        return start(HomeActivity.class);
    }

    private void meTab(HomeActivity home) {
        ((ViewGroup) view(home, R.id.ll_home_tabs)).getChildAt(4).performClick();
    }

    private void expectToast(String msg) {
        // Waits for this exact text, then resets so the next expectToast cannot match the same
        // toast.
        await(() -> msg.equals(toast()));
        ShadowToast.reset();
    }
}
