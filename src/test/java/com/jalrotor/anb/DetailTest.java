/*
 * Drives the house and village detail screens, the nearby map, the city and village price-trend
 * screens and the collection list, checking both what each screen shows and the rows AnbServer
 * stores. The detail screens are web views, so links() fetches the HTML the web view was told to
 * load and pulls out its href values, and tap() and open() hand one of them to the activity's
 * WebViewClient as a user tap would, then check which screen the app started. shareSheet() and
 * collect() drive the toolbar's share dialog, and post() seeds or changes server data directly
 * with the logged-in user's token. Steps that need a user must come after login(), and online()
 * switches the network off and on.
 */
package com.jalrotor.anb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrotor.anb.activity.entrust.EntrustActivity;
import com.jalrotor.anb.activity.html.HouseHtmlActivity;
import com.jalrotor.anb.activity.html.NormalHtmlActivity;
import com.jalrotor.anb.activity.html.VillageHtmlActivity;
import com.jalrotor.anb.activity.housePriceTrend.PriceTrendActivity;
import com.jalrotor.anb.activity.housePriceTrend.VillagePriceTrendActivity;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.activity.other.CollectActivity;
import com.jalrotor.anb.housingResources.activity.NewHomeSearchActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.View.address.view.WheelView;
import com.jn.chart.charts.CombinedChart;
import com.jn.chart.charts.PieChart;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.AnbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** House and village detail pages, the nearby map, price trends and my collection. */
public class DetailTest extends AppTest {

    /** The links of the page the web view was told to load, fetched from the server as the web view would. */
    private static List<String> links(WebView web) throws Exception {
        String html;
        // The last URL the web view was told to load is opened directly, so this reads the same
        // page the web view would; with the \A delimiter the scanner's next() returns the whole
        // stream as one token.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            html = s.useDelimiter("\\A").next();
        }
        List<String> r = new ArrayList<>();
        // Only double-quoted href attributes are captured. Each has &amp; turned back into &, so a
        // link written as ?id=1&amp;client=1 comes out as ?id=1&client=1, the form the activity's
        // client receives.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) r.add(m.group(1).replace("&amp;", "&"));
        return r;
    }

    /**
     * Returns the first link containing part, in page order; if none matches, the assertion
     * message lists every link found.
     */
    private static String link(List<String> links, String part) {
        for (String l : links) if (l.contains(part)) return l;
        throw new AssertionError(part + " not in " + links);
    }

    /** Taps a link of the page: the web view hands it to the activity's client, which must keep it. */
    private static void tap(WebView web, String url) {
        // A true result means the activity's client handled the URL itself (a screen, a call or
        // the login) instead of letting the web view navigate; a false result fails the test.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    /** Taps a link that must open the given screen; returns the intent that opens it. */
    private static Intent open(WebView web, List<String> links, String part, Class<?> cls) {
        // The intent returned is the one the tap started, and the tests read its extras.
        tap(web, link(links, part));
        return next(cls);
    }

    /** Opens the share sheet from the toolbar and returns it once the share info came. */
    private Dialog shareSheet(Activity a) {
        click(a, R.id.tv_toolbar_share);
        // The lambda yields null until the latest dialog is showing and holds the WEIXIN entry, so
        // await does not hand back an older dialog or one that is not showing.
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.ll_share_dialg_weixin) != null ? d : null;
        });
    }

    private HouseHtmlActivity house(String deployId) {
        // The deploy id is passed as the house id too, and the village id is fixed at 1 for every
        // house opened here.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HouseHtmlActivity.class);
        in.putExtra("houseId", deployId).putExtra("villageID", 1).putExtra("deployId", deployId);
        return start(HouseHtmlActivity.class, in);
    }

    private VillageHtmlActivity village(int id) {
        return start(VillageHtmlActivity.class, new Intent(RuntimeEnvironment.getApplication(), VillageHtmlActivity.class).putExtra("villageID", id));
    }

    /** Collects the page's house or village from its share sheet. */
    private void collect(Activity page) {
        // Waiting for the success toast makes sure the server call has finished before the caller
        // reads the collections table.
        click(shareSheet(page).getWindow().getDecorView(), R.id.ll_share_dialg_shoucang);
        await(() -> "收藏成功".equals(toast()));
        ShadowToast.reset(); // a second collect waits for its own toast
    }

    // ---- house detail ----

    @Test
    public void houseDetailSharesCollectsAndContactsBroker() throws Exception {
        login();
        HouseHtmlActivity a = house("h0001");
        WebView web = view(a, R.id.wb_broker_home_page);
        // The page URL carries the deploy id and client=1; the shared URL checked below must end
        // with the same query.
        assertEquals("http://m.house-app.example/html/house/house.html?id=h0001&client=1", shadowOf(web).getLastLoadedUrl());
        // The links are read once, and every tap below reuses this list.
        List<String> links = links(web);

        Dialog sheet = shareSheet(a);
        // The share goes through ShareAction, whose lastShared field keeps the platform, title and
        // URL of the last share; the sheet must close afterwards.
        click(sheet.getWindow().getDecorView(), R.id.ll_share_dialg_weixin);
        await(() -> " 分享成功啦".equals(toast()));
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShared.platform);
        assertEquals("外滩花园南北通透两房", ShareAction.lastShared.media.title);
        assertTrue(ShareAction.lastShared.media.url.endsWith("house.html?id=h0001&client=1"));
        assertFalse(sheet.isShowing());

        collect(a);
        // get(0) is this house because the test made no other collection; collectType is 1 for a
        // house, while the village test below expects 2.
        JsonObject c = AnbServer.rows("collections").get(0);
        assertEquals("h0001", c.get("deployId").getAsString());
        assertEquals(1, c.get("collectType").getAsInt());

        // The circle entry starts the composer with model 2 and the house's deploy id.
        click(shareSheet(a).getWindow().getDecorView(), R.id.ll_share_dialg_circle);
        Intent circle = await(DetailTest::next);
        assertEquals(2, circle.getIntExtra("model", 0));
        assertEquals("h0001", circle.getStringExtra("deployId"));

        // CALL_PHONE is not denied in this test, so the tel: link starts ACTION_CALL at once with
        // the broker's number.
        tap(web, link(links, "tel:"));
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
        // The chat link passes the broker's user id as the string extra identify, while the broker
        // page gets the same id as the int friendUserId.
        assertEquals("101", open(web, links, "http://api.", ChatActivity.class).getStringExtra("identify"));
        assertEquals(101, open(web, links, "/broker.html", UserDetailsActivity.class).getIntExtra("friendUserId", 0));
        assertEquals(1, open(web, links, "/village.html", VillageHtmlActivity.class).getIntExtra("villageID", 0));
        open(web, links, "/map.html", NormalHtmlActivity.class);
    }

    @Test
    public void houseDetailGuestMustLogInAndRefusalsAreShown() throws Exception {
        HouseHtmlActivity a = house("h0001");
        WebView web = view(a, R.id.wb_broker_home_page);
        List<String> links = links(web);
        Dialog sheet = shareSheet(a);
        // As a guest the sheet hides the circle and collect entries, and the chat and broker links
        // start LoginActivity instead.
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_share_dialg_circle).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_share_dialg_shoucang).getVisibility());
        open(web, links, "http://api.", LoginActivity.class);
        open(web, links, "/broker.html", LoginActivity.class);

        // With CALL_PHONE denied, the tel: tap requests the permission instead of dialling. The
        // result is fed back by hand with 10001 as the request code and -1, which is
        // PackageManager.PERMISSION_DENIED, and the activity answers with the 权限被拒绝 toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CALL_PHONE);
        tap(web, link(links, "tel:"));
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(10001, new String[]{android.Manifest.permission.CALL_PHONE}, new int[]{-1});
        assertEquals("权限被拒绝", toast());

        login();
        // A second collect of the same house is refused by the server with 已经收藏过了, and only one
        // row stays.
        HouseHtmlActivity b = house("h0002");
        collect(b);
        click(shareSheet(b).getWindow().getDecorView(), R.id.ll_share_dialg_shoucang);
        await(() -> "已经收藏过了".equals(toast()));
        assertEquals(1, AnbServer.rows("collections").size());

        // Five circle posts made through the server beforehand make the next share to the circle
        // refused. The while loop drains the intents left by earlier steps, so the final
        // assertNull only sees what the refused share might start.
        for (int n = 0; n < 5; n++) post("http://api.house-site.example/cricle/deploy/saveCricle", "\"shareType\":2,\"desc\":\"好房\",\"deployId\":\"h0002\"");
        while (next() != null) ;
        click(shareSheet(b).getWindow().getDecorView(), R.id.ll_share_dialg_circle);
        await(() -> "今日发布次数已用完，明天再来吧".equals(toast()));
        assertNull(next());
    }

    // ---- village detail ----

    @Test
    public void villageDetailSharesCollectsAndOpensItsBrokersAndHouses() throws Exception {
        login();
        VillageHtmlActivity a = village(1);
        WebView web = view(a, R.id.wb_broker_home_page);
        // The village page URL carries the village id and client=1.
        assertEquals("http://m.house-app.example/html/village/village.html?id=1&client=1", shadowOf(web).getLastLoadedUrl());
        List<String> links = links(web);

        Dialog sheet = shareSheet(a);
        // Village pages offer no share to the circle, even when logged in.
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_share_dialg_circle).getVisibility());
        click(sheet.getWindow().getDecorView(), R.id.ll_share_dialg_weixin_circle);
        await(() -> " 分享成功啦".equals(toast()));
        // The friends-circle platform is used here; the title begins with the village name and
        // district.
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastShared.platform);
        assertTrue(ShareAction.lastShared.media.title, ShareAction.lastShared.media.title.startsWith("外滩花园,黄浦区"));
        assertTrue(ShareAction.lastShared.media.url.endsWith("village.html?id=1&client=1"));

        collect(a);
        JsonObject c = AnbServer.rows("collections").get(0);
        assertEquals(1, c.get("villageId").getAsInt());
        // collectType 2 marks a village collection.
        assertEquals(2, c.get("collectType").getAsInt());

        // Matching on the house id picks that house's link among the page's links.
        assertEquals("h0001", open(web, links, "/house.html?id=h0001", HouseHtmlActivity.class).getStringExtra("deployId"));
        assertEquals(101, open(web, links, "/broker.html", UserDetailsActivity.class).getIntExtra("friendUserId", 0));
        assertEquals("101", open(web, links, "http://api.", ChatActivity.class).getStringExtra("identify"));
        tap(web, link(links, "tel:"));
        assertEquals("tel:13900000001", next().getDataString());
    }

    @Test
    public void villageDetailGuestCannotCollectOrChatAndOfflineCollectFails() throws Exception {
        VillageHtmlActivity a = village(2);
        WebView web = view(a, R.id.wb_broker_home_page);
        // The guest's sheet hides collect, and the chat link starts LoginActivity.
        assertEquals(View.GONE, shareSheet(a).findViewById(R.id.ll_share_dialg_shoucang).getVisibility());
        open(web, links(web), "http://api.", LoginActivity.class);

        login();
        VillageHtmlActivity b = village(2);
        Dialog sheet = shareSheet(b);
        // The network goes off only after the sheet is open, so the collect request itself fails
        // with 网络不良 and no row is written.
        online(false);
        click(sheet.getWindow().getDecorView(), R.id.ll_share_dialg_shoucang);
        assertEquals("网络不良", toast());
        assertTrue(AnbServer.rows("collections").isEmpty());
    }

    // ---- nearby map ----

    @Test
    public void nearbyMapShowsPageGivesItMyLocationAndKeepsLinks() throws Exception {
        VillageHtmlActivity v = village(1);
        // The map is reached as a user does, from a village page's map link, so NormalHtmlActivity
        // gets the extras that page passes.
        tap(view(v, R.id.wb_broker_home_page), link(links(view(v, R.id.wb_broker_home_page)), "/map.html"));
        NormalHtmlActivity a = follow(NormalHtmlActivity.class);
        assertEquals("附近", ((TextView) view(a, R.id.tv_toolbar_name)).getText().toString());
        assertEquals(View.GONE, view(a, R.id.tv_toolbar_share).getVisibility());
        WebView web = view(a, R.id.wb_broker_home_page);
        String url = shadowOf(web).getLastLoadedUrl();
        // The start URL already carries a longitude and a latitude, in that order.
        assertTrue(url, url.startsWith("http://m.estate.example/html/map/map.html?longitude=121.4976&latitude=31.2357"));

        ((NormalHtmlActivity.JavaScriptBridge) shadowOf(web).getJavascriptInterface("NormalHtmlActivity")).H5Location();
        // H5Location is what the page calls through the JavaScript bridge; the activity answers by
        // loading a javascript: URL that calls androidLocation with latitude first and longitude
        // second, the reverse of the query order.
        await(() -> shadowOf(web).getLastLoadedUrl().equals("javascript:androidLocation(31.2304,121.4737)"));
        // Links tapped inside the page arrive through the WebResourceRequest overload, which the
        // client must intercept as well.
        WebResourceRequest inPage = new WebResourceRequest() { // a link tapped in the page
            public Uri getUrl() { return Uri.parse("http://m.estate.example/html/village/village.html?id=2"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, inPage));
        click(a, R.id.iv_toolbar_back);
        assertTrue(a.isFinishing());
    }

    // ---- city price trend ----

    /** "yyyy年MM月" of last month, the last month the reports count. */
    private static String lastMonth() {
        // Calendar.add rolls the year back, so in January this yields December of the previous
        // year; MONTH is zero-based, hence the +1, and Locale.US keeps the digits ASCII under any
        // default locale.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        return String.format(java.util.Locale.US, "%d年%02d月", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    /** Scrolls the page's scroll view to its bottom as a finger would. */
    private static void scrollToBottom(Activity a, int id) {
        android.widget.ScrollView sc = view(a, id);
        // scrollTo only fires the scroll callbacks when the position changes, so going to the top
        // first makes the jump to the bottom count even if the view was already there.
        sc.scrollTo(0, 0);
        sc.scrollTo(0, sc.getChildAt(0).getMeasuredHeight());
    }

    @Test
    public void cityPriceTrendShowsReportChartAndFiltersVillagesByArea() {
        PriceTrendActivity a = start(PriceTrendActivity.class);
        ListView list = view(a, R.id.lv_price_trend_reference_price);
        // The adapter is null until the first page has arrived, hence the null check.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11); // 10 villages and the footer
        assertEquals(lastMonth() + "上海市二手房交易报告", text(a, R.id.tv_price_trend_report_title));
        assertEquals("7", text(a, R.id.tv_price_trend_report_sale_count));
        // Worked: (7 − 5) / 5 = +40.00% and (7 − 2) / 2 = +250.00%; the id ending in lastY holds
        // the month-on-month figure and the one ending in lastM the year-on-year figure.
        assertEquals("+40.00%", text(a, R.id.tv_price_trend_report_sale_count_lastY)); // 环比: 5 deals the month before
        assertEquals("+250.00%", text(a, R.id.tv_price_trend_report_sale_count_lastM)); // 同比: 2 deals a year before
        assertTrue(text(a, R.id.tv_price_trend_report_avgprice).matches("\\d{5,6}"));
        CombinedChart chart = view(a, R.id.combinedChart);
        // Twelve x values, one per month; the bar at index 11, the last month, holds its 7 deals.
        assertEquals(12, chart.data.xVals.size());
        assertEquals(7f, ((com.jn.chart.data.BarDataSet) chart.data.barData.dataSets.get(0)).entries.get(11).val, 0);

        scrollToBottom(a, R.id.sc_price_trend_content);
        // The second page brings two more villages: 13 = 12 villages and the footer.
        await(() -> list.getAdapter().getCount() == 13);

        click(a, R.id.tv_price_trend_area);
        Dialog areas = ShadowDialog.getLatestDialog();
        ((WheelView) areas.findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) areas.findViewById(R.id.id_city)).setCurrentItem(1);
        areas.findViewById(R.id.btn_confirm).performClick();
        assertEquals("徐汇区-田林", text(a, R.id.tv_price_trend_area));
        // The filtered list holds one village and the footer.
        await(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(list), texts(list).startsWith("田林新村 徐汇区-田林 在售3套 上月成交1套 成交均价 6.61 万/平"));
        clickRow(list, 0);
        Intent trend = next(VillagePriceTrendActivity.class);
        // The row opens the village's own trend screen with its id and name.
        assertEquals(5, trend.getIntExtra("villageId", 0));
        assertEquals("田林新村", trend.getStringExtra("villageName"));
    }

    @Test
    public void priceTrendsShowRetryWhenOfflineAndLoadOnRetry() {
        online(false);
        PriceTrendActivity a = start(PriceTrendActivity.class);
        // Offline, both trend screens show the error panel at once.
        assertEquals("加载失败，点击重试", text(a, R.id.tv_load_error_nodata));
        VillagePriceTrendActivity v = start(VillagePriceTrendActivity.class, trendIntent(1, "外滩花园"));
        assertEquals(View.VISIBLE, view(v, R.id.load_error).getVisibility());
        online(true);
        click(a, R.id.ll_load_error_refresh);
        // After the retry the content shows and the error panel is gone.
        await(() -> view(a, R.id.ll_price_trend_scrollview_cotent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(a, R.id.load_error).getVisibility());
        click(v, R.id.ll_load_error_refresh);
        await(() -> text(v, R.id.tv_village_price_trend_report_saleCount).equals("2"));
        ListView sales = view(v, R.id.lv_village_price_trend_reference_price);
        await(() -> sales.getAdapter() != null && sales.getAdapter().getCount() == 11);
        online(false);
        // With the first page shown, a failed next page swaps the list for the error panel.
        scrollToBottom(v, R.id.sc_village_price_trend); // the next page fails
        assertEquals(View.VISIBLE, view(v, R.id.load_error).getVisibility());
        online(true);
        click(v, R.id.ll_load_error_refresh); // the retry starts again from the first page
        await(() -> view(v, R.id.pullrefresh_village_price_trend).getVisibility() == View.VISIBLE);
        // Eleven rows, not more, show that the retry reloaded from the first page instead of
        // appending to the old list.
        assertEquals(11, sales.getAdapter().getCount());
    }

    // ---- village price trend ----

    private static Intent trendIntent(int villageId, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), VillagePriceTrendActivity.class).putExtra("villageId", villageId).putExtra("villageName", name);
    }

    /** Picks another village through the trend page's search, as the user does. */
    private void switchVillage(VillagePriceTrendActivity a, String name) {
        click(a, R.id.iv_search_villagetrend);
        // The search screen is started by hand from the intent the trend screen asked for; model 7
        // is the mode that intent must carry.
        Intent ask = next();
        assertEquals(7, ask.getIntExtra("model", 0));
        NewHomeSearchActivity search = start(NewHomeSearchActivity.class, ask);
        type(search, R.id.et_new_search_input, name);
        ListView hints = view(search, R.id.lv_popup_search_hint);
        await(() -> hints.getAdapter() != null && hints.getAdapter().getCount() > 0);
        clickRow(hints, 0);
        // The search's result code and intent are handed back to the trend screen with the
        // original request, as the framework would deliver them.
        shadowOf(a).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The screen shows the new village's name once the result has been applied.
        await(() -> text(a, R.id.tv_village_price_trend_villagename).startsWith(name));
    }

    @Test
    public void villagePriceTrendShowsChartPieSalesAndSwitchesVillage() {
        VillagePriceTrendActivity a = start(VillagePriceTrendActivity.class, trendIntent(2, "人民广场公寓"));
        ListView sales = view(a, R.id.lv_village_price_trend_reference_price);
        AdapterView<?> rooms = view(a, R.id.sc_rooms);
        PieChart pie = view(a, R.id.spread_pie_chart);
        // Three deals fit in one page, so the footer is the fourth row.
        await(() -> sales.getAdapter() != null && sales.getAdapter().getCount() == 4); // 3 deals and the footer
        assertEquals(lastMonth() + "上海市二手房交易报告", text(a, R.id.tv_village_price_trend_report));
        assertEquals("3", text(a, R.id.tv_village_price_trend_report_saleCount_online));
        assertEquals("1", text(a, R.id.tv_village_price_trend_report_saleCount));
        assertEquals(12, ((CombinedChart) view(a, R.id.combinedChart)).data.xVals.size());
        assertEquals("3", text(a, R.id.tv_village_price_trend_sales_count));
        // The room tabs list 全部 and only the room counts this village has.
        assertEquals("全部 一室 二室 ", texts(rooms));
        // Tab position 2, 二室, leaves 2 sales and highlights pie slice 1, one less because of the
        // 全部 tab.
        clickRow(rooms, 2);
        assertEquals("2", text(a, R.id.tv_village_price_trend_sales_count));
        assertEquals(1, pie.highlightedX);
        assertTrue(texts(sales), texts(sales).startsWith("1室1厅·44m² ·低区/共6层 成交时间：") && texts(sales).contains(" 450万 10万/平 "));

        // The second village has 11 sales, more than one page of 10, so scrolling down brings a
        // twelfth row.
        switchVillage(a, "外滩花园");
        await(() -> sales.getAdapter().getCount() == 11);
        assertEquals("2", text(a, R.id.tv_village_price_trend_report_saleCount));
        assertEquals(3, pie.data.dataSets.get(0).entries.size());
        assertEquals("11", text(a, R.id.tv_village_price_trend_sales_count));
        assertEquals("全部 一室 二室 三室 ", texts(rooms));
        clickRow(rooms, 3);
        assertEquals("3", text(a, R.id.tv_village_price_trend_sales_count));
        scrollToBottom(a, R.id.sc_village_price_trend);
        await(() -> sales.getAdapter().getCount() == 12);

        // Switching back reloads from scratch: 4 rows again, not added to the old ones.
        switchVillage(a, "人民广场");
        await(() -> sales.getAdapter().getCount() == 4);
        assertEquals("1", text(a, R.id.tv_village_price_trend_report_saleCount));

        // The detail link starts the village page with the village shown now, id 2.
        click(a, R.id.tv_village_detail);
        assertEquals(2, next().getIntExtra("villageID", 0));
        // Entrust needs a user: as a guest it starts LoginActivity, and after login() the same tap
        // on the same screen starts EntrustActivity.
        click(a, R.id.tv_village_sales_entrust);
        next(LoginActivity.class);
        login();
        click(a, R.id.tv_village_sales_entrust);
        next(EntrustActivity.class);
    }

    // ---- my collection ----

    /** The delete button of the menu a long press opened on a row. */
    private static View deleteButton() {
        // The long press opens a PopupWindow whose content's first child is the delete entry.
        return ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
    }

    @Test
    public void myCollectionListsOpensAndDeletes() {
        login();
        // The house is collected first and the village second; below, the village comes at row 1
        // and the house at row 2.
        collect(house("h0001"));
        collect(village(2));
        CollectActivity a = start(CollectActivity.class);
        ListView list = view(a, R.id.lv_collect_content);
        await(() -> list.getAdapter().getCount() == 4); // header, 2 rows, footer
        String shown = texts(list);
        assertTrue(shown, shown.contains("人民广场公寓 均价：10.28万/平") && shown.contains("外滩花园· 2室1厅1卫 89.5m² 850") && shown.contains("9.50万/平"));
        clickRow(list, 1);
        assertEquals(2, next().getIntExtra("villageID", 0));
        clickRow(list, 2);
        assertEquals("h0001", next().getStringExtra("deployId"));

        // The listener is called directly with position 1, the first row after the header;
        // subtracting the first visible position turns it into the matching child index.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 0);
        deleteButton().performClick();
        await(() -> "删除成功!".equals(toast()));
        // Deleting the village leaves header, house and footer, and only the house's row on the
        // server.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("h0001", AnbServer.rows("collections").get(0).get("deployId").getAsString());
        assertEquals(1, AnbServer.rows("collections").size());
    }

    /** Calls the server as the logged-in user, for what the test prepares outside the screen under test. */
    private static void post(String url, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The body is one JSON object: the current user's access token, then the caller's members,
        // so json must be comma-separated members without braces.
        c.getOutputStream().write(("{\"accessToken\":\"" + com.jalrotor.anb.db.UserGreenDaoHelp.listSelfUser().getAccessToken() + "\"," + json + "}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // A reply without "state":0 fails the test, so a seeding step cannot fail unnoticed.
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"state\":0"));
    }

    @Test
    public void myCollectionShowsEmptyStateLoadsMoreAndKeepsRowWhoseDeleteFails() throws Exception {
        login();
        CollectActivity empty = start(CollectActivity.class);
        // Before any collection exists the list shows the 无数据 panel.
        await(() -> text(empty, R.id.tv_load_error_nodata).equals("无数据"));
        // Eleven village collections need two pages of 10.
        for (int v = 1; v <= 11; v++) post("http://api.housing.example/user/collection/saveCollection", "\"villageId\":" + v + ",\"collectType\":2");

        CollectActivity a = start(CollectActivity.class);
        ListView list = view(a, R.id.lv_collect_content);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12); // header, 10 rows, footer
        // Selecting position 11, the footer, loads the next page: 13 = header, 11 rows, footer.
        list.setSelection(11);
        await(() -> list.getAdapter().getCount() == 13);

        // The collection at index 10 is deleted on the server while the screen still shows it; it
        // is the row at list position 1, whose delete then fails.
        post("http://api.housing.example/user/collection/deleteCollection", "\"uchId\":" + AnbServer.rows("collections").get(10).get("uchId"));
        list.setSelection(1);
        // Idling the main looper lays out the rows after the jump to the top, so getChildAt finds
        // row 1.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 0);
        deleteButton().performClick();
        await(() -> "收藏不存在".equals(toast()));
        // The failed delete removes nothing from the list.
        assertEquals(13, list.getAdapter().getCount());
    }
}
