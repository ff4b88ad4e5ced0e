package com.jalrotor.anb;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.jalrotor.anb.activity.html.HouseHtmlActivity;
import com.jalrotor.anb.activity.html.NormalHtmlActivity;
import com.jalrotor.anb.activity.html.VillageHtmlActivity;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.AnbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23-J28: house and village detail pages, the nearby map, price trends and my collection. */
public class DetailTest extends AppTest {

    /** The links of the page the web view was told to load, fetched from the server as the page would be. */
    private static List<String> links(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            html = s.useDelimiter("\\A").next();
        }
        List<String> r = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) r.add(m.group(1).replace("&amp;", "&"));
        return r;
    }

    private static String link(List<String> links, String part) {
        for (String l : links) if (l.contains(part)) return l;
        throw new AssertionError(part + " not in " + links);
    }

    /** Taps a link of the page: the web view hands it to the activity's client. */
    private static void tap(WebView web, String url) {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the share sheet from the toolbar and returns it once the share info came. */
    private Dialog shareSheet(android.app.Activity a) {
        click(a, R.id.tv_toolbar_share);
        return await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void houseDetailSharesCollectsAndContactsBroker() throws Exception {
        login();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HouseHtmlActivity.class);
        in.putExtra("houseId", "h0001").putExtra("villageID", 1).putExtra("deployId", "h0001");
        HouseHtmlActivity a = start(HouseHtmlActivity.class, in);
        WebView web = view(a, R.id.wb_broker_home_page);
        List<String> links = links(web);

        Dialog sheet = shareSheet(a);
        click(sheet.getWindow().getDecorView(), R.id.ll_share_dialg_weixin);
        await(() -> " 分享成功啦".equals(toast()));
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShared.platform);
        assertEquals("外滩花园南北通透两房", ShareAction.lastShared.media.title);
        assertTrue(ShareAction.lastShared.media.url.contains("id=h0001"));

        sheet = shareSheet(a);
        click(sheet.getWindow().getDecorView(), R.id.ll_share_dialg_shoucang);
        await(() -> "收藏成功".equals(toast()));
        JsonObject c = AnbServer.rows("collections").get(0);
        assertEquals("h0001", c.get("deployId").getAsString());
        assertEquals(1, c.get("collectType").getAsInt());

        tap(web, link(links, "tel:"));
        assertEquals(Intent.ACTION_CALL, next().getAction());
        tap(web, link(links, "http://api."));
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("101", chat.getStringExtra("identify"));
        tap(web, link(links, "/broker.html"));
        assertEquals(101, next().getIntExtra("friendUserId", 0));
        tap(web, link(links, "/village.html"));
        assertEquals(1, next().getIntExtra("villageID", 0));
        tap(web, link(links, "/map.html"));
        assertTrue(next().getStringExtra("url").contains("latitude=31.2357"));
    }
}
