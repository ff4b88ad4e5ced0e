/*
 * Robolectric tests that drive the app's browsing screens (second-hand house lists, village lists,
 * search screens with suggestions and history, and the house and broker maps) against the
 * in-process AnbServer. The same AnbServer tables supply the expected counts. The helpers read a
 * ListView's row texts, scroll or pull an AutoListView to page or refresh it, and find views in
 * the latest popup or dialog. They also count map markers, mostly by handing await a supplier that
 * yields null until the screen matches. Tests that insert rows first change both what the app
 * shows and what is expected. Order matters: the village goes into preferences before its activity
 * starts, and login comes before actions that need a user.
 */
package com.jalrotor.anb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.jalrotor.anb.View.AutoListView;
import com.jalrotor.anb.activity.auth.BrokerAuthActivity;
import com.jalrotor.anb.activity.html.HouseHtmlActivity;
import com.jalrotor.anb.activity.html.VillageHtmlActivity;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.activity.other.HouseMapActivity;
import com.jalrotor.anb.activity.other.SearchActivity;
import com.jalrotor.anb.activity.other.VillageListActivity;
import com.jalrotor.anb.fragment.BrokerMapV4Fragment;
import com.jalrotor.anb.fragment.MapHouseV4Fragment;
import com.jalrotor.anb.housingResources.activity.NewHomeSearchActivity;
import com.jalrotor.anb.housingResources.activity.NewVillageActivity;
import com.jalrotor.anb.housingResources.activity.SecondHouseActivity;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.util.SharePreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import backend.AnbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Village search, new villages, second-hand houses, village list, house and broker maps. */
public class BrowseTest extends AppTest {

    /** The texts of a list's data rows (header and footer rows left out). */
    static List<String> rows(ListView l) {
        // Unwrapping the HeaderViewListAdapter leaves only the data adapter, so header and footer
        // views add no entries and index i is a data index.
        ListAdapter a = l.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<String> r = new ArrayList<>();
        // Each row view is built anew with getView(i, null, l), so rows scrolled off screen are
        // read too. With no adapter set, the result is an empty list rather than an exception.
        for (int i = 0; a != null && i < a.getCount(); i++) r.add(texts(a.getView(i, null, l)));
        return r;
    }

    /** Waits until the list has exactly n data rows and returns them. */
    List<String> rows(ListView l, long n) {
        // n is a long so Stream counts such as houses() pass straight in. The size must equal n
        // exactly, so a list with too many rows keeps the wait going just as one with too few
        // does.
        return await(() -> rows(l).size() == n ? rows(l) : null);
    }

    /** Waits until the list shows exactly these rows (by their first words, in order) and returns them. */
    List<String> rows(ListView l, String... first) {
        return await(() -> {
            List<String> r = rows(l);
            if (r.size() != first.length) return null;
            // The appended space makes each entry a whole first word, as row texts are
            // space-separated words (see asserted rows like "陆家嘴花园 "). So "陆家嘴" would not match a
            // row starting "陆家嘴花园 ...".
            for (int i = 0; i < first.length; i++) if (!r.get(i).startsWith(first[i] + " ")) return null;
            return r;
        });
    }

    <V extends View> V shownView(Activity a, int id) {
        // The search covers the activity's whole decor view, so views inside fragments are found
        // too. The cast is unchecked, so a wrong V only fails where the caller uses the result.
        return await(() -> {
            @SuppressWarnings("unchecked") V v = (V) shown(a.getWindow().getDecorView(), id);
            return v;
        });
    }

    /** Scrolls an AutoListView to its end, where it asks for the next page. */
    void loadMore(AutoListView l) {
        await(() -> {
            // Each poll scrolls another 2000 pixels and stops once the last ListView position is
            // visible. Unlike rows(), getCount here includes header and footer rows, so the footer
            // itself must be on screen.
            l.scrollListBy(2000);
            return l.getLastVisiblePosition() == l.getCount() - 1;
        });
        // The idle state is handed to the list's own scroll callback once the end is reached; that
        // callback is where the next page gets requested.
        l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls an AutoListView down and lets go, which refreshes it. */
    static void pullToRefresh(AutoListView l) {
        // All four events share one down time. At x 100 the finger goes down at y 100, holds there
        // for one move, moves to y 700 and lifts there: a 600-pixel downward drag.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}})
            l.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
    }

    /** The view with this id in the shown popup. */
    @SuppressWarnings("unchecked")
    <V extends View> V popup(int id) {
        return await(() -> {
            // Only the most recently created popup is checked. If it is dismissed or not yet
            // showing, the supplier yields null and the wait goes on; an id missing from its
            // content also yields null.
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() ? (V) p.getContentView().findViewById(id) : null;
        });
    }

    /** Taps the row showing this text. */
    void pick(ListView l, String text) {
        // Rows come from the ListView's own adapter, so header rows are included and i is the
        // position clickRow expects. The first row whose text contains the given text wins, so a
        // substring such as "公寓" hits any row holding it.
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (texts(l.getAdapter().getView(i, null, l)).contains(text)) {
                clickRow(l, i);
                return;
            }
        // The failure message shows only data rows, taken from the unwrapped adapter.
        throw new AssertionError(text + " not in " + rows(l));
    }

    static long houses(Predicate<JsonObject> p) {
        // Only houses with deployStateId 2 count. Each house count these tests expect goes through
        // here, except the sort test, which repeats the same state filter inline.
        return AnbServer.rows("houses").stream().filter(h -> h.get("deployStateId").getAsInt() == 2 && p.test(h)).count();
    }

    /** Waits until the request just sent (its progress dialog shown) is answered. */
    void answered() {
        // The dialog is captured before waiting, so the wait is on that one dialog hiding even if
        // later dialogs appear. Call it right after the request's progress dialog shows; otherwise
        // an older dialog that is already hidden ends the wait at once.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
    }

    static void search(EditText e) {
        // Fires the editor's search action directly, as the keyboard's search key would, with no
        // soft keyboard involved.
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void villageSearchSuggestsKeepsHistoryAndFiltersTheHouseList() throws Exception {
        // The user's village (id 1) is stored as JSON under "villageInfor" before the activity
        // starts and reads it.
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":1,\"villageNm\":\"外滩花园\"}");
        SecondHouseActivity a = start(SecondHouseActivity.class);
        // Switches to the all-houses list, whose first page holds 10 rows.
        click(a, R.id.iv_villageSecondHouseAll);
        AutoListView list = shownView(a, R.id.alv_new_house);
        rows(list, 10);

        click(a, R.id.ll_second_house_search);
        NewHomeSearchActivity s = follow(NewHomeSearchActivity.class);
        type(s, R.id.et_new_search_input, "陆家");
        ListView hints = shownView(s, R.id.lv_popup_search_hint);
        // The expected hint text carries village 9's count of on-sale houses followed by 套.
        long lujiazui = houses(h -> h.get("villageId").getAsInt() == 9);
        // Waiting for a non-empty hint list and then comparing it whole proves there is exactly
        // one suggestion.
        assertEquals("[陆家嘴花园 " + lujiazui + "套 ]", await(() -> rows(hints).isEmpty() ? null : rows(hints)).toString());
        clickRow(hints, 0);
        handBack(s, a);
        // The filtered list has exactly the village's house count, and each row starts with the
        // picked name.
        for (String r : rows(list, lujiazui)) assertTrue(r, r.startsWith("陆家嘴花园"));
        assertEquals("陆家嘴花园", ((TextView) view(a, R.id.tv_secondHouse_searchContent)).getText().toString());
        settle(); // the fragment and its base both reload on the search's result: the second answer too is in before the clear

        // the pick is kept: the next search offers it, and it can be cleared
        click(a, R.id.ll_second_house_search);
        s = follow(NewHomeSearchActivity.class);
        ListView history = view(s, R.id.lv_new_search_history);
        assertEquals("[陆家嘴花园 ]", rows(history).toString());
        // The footer row's view is built from the adapter and clicked directly rather than through
        // the list.
        history.getAdapter().getView(history.getCount() - 1, null, history).performClick(); // the footer: clear
        assertEquals(View.VISIBLE, view(s, R.id.ll_new_search_history_empty).getVisibility());
        // Clearing leaves an empty JSON array stored under "newsearchHistory" rather than removing
        // the key.
        assertEquals("[]", SharePreferencesUtil.getString("newsearchHistory", null));

        // Clearing the search brings back the unfiltered first page and the placeholder text.
        click(a, R.id.iv_secondHouse_clear);
        rows(list, 10);
        assertEquals("搜索小区名称", ((TextView) view(a, R.id.tv_secondHouse_searchContent)).getText().toString());
    }

    @Test
    public void secondHandHousesOfMyVillageThenAllFilteredSortedAndOpened() {
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":1,\"villageNm\":\"外滩花园\"}");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.tv_home2FragmentHouse);
        SecondHouseActivity a = follow(SecondHouseActivity.class);
        AutoListView mine = shownView(a, R.id.alv_villageHouse);
        // The first list shows only the stored village's houses (village 1), and each row contains
        // 发布.
        for (String r : rows(mine, houses(h -> h.get("villageId").getAsInt() == 1))) assertTrue(r, r.contains("发布"));

        click(a, R.id.iv_villageSecondHouseAll);
        AutoListView all = shownView(a, R.id.alv_new_house);
        rows(all, 10);
        click(a, R.id.rl_new_house_price);
        // 万 is ten thousand, so "800-1000万" is 8,000,000 to 10,000,000 inclusive, which inRange
        // matches.
        pick(popup(R.id.lv_popup_city_area), "800-1000万");
        Predicate<JsonObject> inRange = h -> h.get("totalAmt").getAsDouble() >= 8e6 && h.get("totalAmt").getAsDouble() <= 1e7;
        rows(all, houses(inRange));
        assertEquals("800-1000万", ((TextView) view(a, R.id.cb_new_house_price)).getText().toString());

        click(a, R.id.iv_new_house_sort);
        // Sort choices live in a dialog, not a popup, so the latest dialog is searched for the
        // sort list.
        ListView sort = await(() -> (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_sort));
        pick(sort, "总价从高到低");
        // Same filter as houses(): on-sale and in range, then the highest totalAmt.
        JsonObject dearest = AnbServer.rows("houses").stream().filter(h -> h.get("deployStateId").getAsInt() == 2 && inRange.test(h))
                .max(Comparator.comparingDouble(h -> h.get("totalAmt").getAsDouble())).get();
        // Rows show the total in 万 with integer division: a totalAmt of 9,560,000 appears as " 956
        // 万".
        await(() -> rows(all).get(0).contains(" " + dearest.get("totalAmt").getAsLong() / 10000 + " 万"));
        // Position 1 is the first data row because position 0 is the list's header, so this opens
        // the dearest house.
        clickRow(all, 1);
        assertEquals(dearest.get("deployId").getAsString(), next(HouseHtmlActivity.class).getStringExtra("deployId"));
    }

    @Test
    public void allHousesPageAndRefreshWithoutRepeatsAfterAHouseDetail() {
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":1,\"villageNm\":\"外滩花园\"}");
        // The controller is built here so the test can drive pause, stop, restart and resume; the
        // finally destroys it even when an assertion fails.
        ActivityController<SecondHouseActivity> c = Robolectric.buildActivity(SecondHouseActivity.class).setup();
        try {
            SecondHouseActivity a = c.get();
            click(a, R.id.iv_villageSecondHouseAll);
            AutoListView all = shownView(a, R.id.alv_new_house);
            rows(all, 10);
            loadMore(all);
            // After one more page, every on-sale house is listed.
            List<String> shown = rows(all, houses(h -> true));
            // Position 12, after the header, is data row 11, which lies on the second page.
            clickRow(all, 12);
            next(HouseHtmlActivity.class);
            c.pause().stop().restart().resume(); // back from the detail: the list refreshes a second later
            // Advances the paused main looper by one second so the delayed refresh runs;
            // answered() then waits for its progress dialog to close.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            answered();
            // The refresh replaces the list with just the first page, in the original order, with
            // no second-page rows kept or repeated.
            assertEquals(shown.subList(0, 10), rows(all));
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void villageWithoutHousesShowsAllHousesAndTheBrokerEntryAsksToLogIn() {
        // Village 6 has no houses of its own: the list still fills with 10 rows and the empty
        // notice shows.
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":6,\"villageNm\":\"中山公园小区\"}");
        SecondHouseActivity a = start(SecondHouseActivity.class);
        rows(shownView(a, R.id.alv_villageHouse), 10);
        assertEquals(View.VISIBLE, view(a, R.id.ll_villageHouse_empt).getVisibility());
        // Before login, the broker entry leads to login. After login() the same tap opens broker
        // authentication.
        click(a, R.id.tv_villageHouseAuth);
        next(LoginActivity.class);
        login();
        click(a, R.id.tv_villageHouseAuth);
        next(BrokerAuthActivity.class);
    }

    @Test
    public void newVillagesFromTheHomeSearchThenNearTabWithFilters() {
        // The search screen is started with extra "model" 1.
        NewHomeSearchActivity s = start(NewHomeSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewHomeSearchActivity.class).putExtra("model", 1));
        click(s, R.id.tv_head_search_village); // the "新房" tab
        type(s, R.id.et_new_search_input, "徐家汇");
        ListView hints = shownView(s, R.id.lv_popup_search_hint);
        await(() -> !rows(hints).isEmpty());
        pick(hints, "徐家汇苑");
        NewVillageActivity a = follow(NewVillageActivity.class);
        AutoListView hot = shownView(a, R.id.alv_new_village);
        // The hot-village list shows only the picked village, with its district, area and build
        // year.
        assertTrue(rows(hot, 1).get(0).startsWith("徐家汇苑 徐汇区·徐家汇·2005年建造"));
        assertEquals("[徐家汇苑 ]", rows(view(s, R.id.lv_new_search_history)).toString()); // the search screen stays, its history shows the pick

        click(a, R.id.tv_head_near_village);
        // The near tab shows another list with the same id. Waiting until the shown list is a
        // different object than the hot list tells that the tab switch has happened.
        AutoListView near = await(() -> shown(a.getWindow().getDecorView(), R.id.alv_new_village) == hot ? null
                : (AutoListView) shown(a.getWindow().getDecorView(), R.id.alv_new_village));
        assertTrue(rows(near, 10).get(0).startsWith("人民广场公寓"));
        click(a, R.id.rl_new_village_type);
        pick(popup(R.id.lv_popup_city_area), "公寓");
        rows(near, "人民广场公寓", "静安寺公寓");
        // no village is that new: the old rows go, "no data" shows
        click(a, R.id.rl_new_village_house_age);
        pick(popup(R.id.lv_popup_city_area), "5年以内");
        // A filter matching nothing empties the list to zero data rows and shows the no-data text.
        rows(near, 0);
        assertEquals("无数据", ((TextView) shownView(a, R.id.tv_load_error_nodata)).getText().toString());
    }

    @Test
    public void hotVillagesPageFilterByAreaAndSort() {
        NewVillageActivity a = start(NewVillageActivity.class);
        AutoListView hot = shownView(a, R.id.alv_new_village);
        rows(hot, 10);
        loadMore(hot);
        // After one more page, every village in the server's table is listed.
        rows(hot, AnbServer.rows("villages").size());

        click(a, R.id.rl_new_village_area);
        ListView districts = popup(R.id.lv_popup_city_area);
        pick(districts, "黄浦区");
        // Picking a district opens a second-level popup; "不限" there keeps the whole district.
        pick(popup(R.id.lv_popup_city_area_address), "不限");
        for (String r : rows(hot, 3)) assertTrue(r, r.contains("黄浦区"));
        assertEquals("黄浦区", ((TextView) view(a, R.id.cb_new_village_area)).getText().toString());

        click(a, R.id.iv_new_village_sort);
        pick(await(() -> (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_sort)), "均价最高");
        // With "均价最高" the first row becomes the village with the highest average price.
        await(() -> rows(hot).get(0).startsWith("人民广场公寓"));
    }

    @Test
    public void villageListFromTheSearchThenSearchAgainAndRefresh() {
        // Started with extra "model" 1001, the same value the last part of this test uses.
        SearchActivity s = start(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("model", 1001));
        click(s, R.id.tv_searchAct_searchType);
        // The type popup switches the search from its starting type to villages.
        popup(R.id.tv_search_type_village).performClick();
        type(s, R.id.et_searchAct_input, "花园");
        search(view(s, R.id.et_searchAct_input));
        VillageListActivity a = follow(VillageListActivity.class);
        AutoListView list = shownView(a, R.id.alv_villageListAct_listview);
        rows(list, "外滩花园", "陆家嘴花园");

        click(a, R.id.tv_houseAct_search);
        s = follow(SearchActivity.class);
        // Coming back to the search screen, the history holds the earlier query "花园".
        assertEquals("[花园 ]", rows(view(s, R.id.lv_searchAct_history)).toString());
        type(s, R.id.et_searchAct_input, "公寓");
        search(view(s, R.id.et_searchAct_input));
        handBack(s, a);
        assertEquals("公寓", ((TextView) view(a, R.id.tv_houseAct_search)).getText().toString());
        List<String> flats = rows(list, "人民广场公寓", "静安寺公寓");
        pullToRefresh(list); // keeps the new search
        answered();
        assertEquals(flats, rows(list));

        // Position 2, after the header, is the second data row, "静安寺公寓", whose villageID is 8.
        clickRow(list, 2);
        assertEquals(8, next(VillageHtmlActivity.class).getIntExtra("villageID", 0));

        // the type it starts with, 精选房, searches the houses
        s = start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("model", 1001));
        type(s, R.id.et_searchAct_input, "陆家嘴");
        search(view(s, R.id.et_searchAct_input));
        // The typed text reaches the house list as its "searchInfor" extra.
        assertEquals("陆家嘴", next(SecondHouseActivity.class).getStringExtra("searchInfor"));
    }

    @Test
    public void villageListFiltersApplyFromTheFirstPage() {
        VillageListActivity a = start(VillageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VillageListActivity.class).putExtra("searchInfor", ""));
        AutoListView list = shownView(a, R.id.alv_villageListAct_listview);
        rows(list, 10);
        loadMore(list);
        rows(list, AnbServer.rows("villages").size());

        click(a, R.id.cb_villageAct_type);
        pick(popup(R.id.lv_layout_popup_select_company), "公寓");
        rows(list, "人民广场公寓", "静安寺公寓");
        click(a, R.id.cb_villageAct_price);
        pick(popup(R.id.lv_house_saleprice), "8-10万"); // prices per m², not house totals
        assertEquals("无数据", ((TextView) shownView(a, R.id.tv_load_error_nodata)).getText().toString());
        // a price range of one's own, in 万 per m²
        click(a, R.id.cb_villageAct_price);
        ((EditText) popup(R.id.et_popup_price_start)).setText("10");
        ((EditText) popup(R.id.et_popup_price_end)).setText("10.3");
        // A custom range from 10 to 10.3 万 per m² leaves a single village in the list.
        popup(R.id.bt_popup_price_confirm).performClick();
        rows(list, "人民广场公寓");
        // none of them is that new
        click(a, R.id.cb_villageAct_buildAge);
        pick(popup(R.id.lv_layout_popup_select_company), "5年以内");
        assertEquals("无数据", ((TextView) shownView(a, R.id.tv_load_error_nodata)).getText().toString());
        // With no data, the list itself is hidden, not just emptied.
        assertFalse(list.isShown());
    }

    static List<View> markers(MapView map) {
        List<View> r = new ArrayList<>();
        // Markers are the map's child views tagged with a Marker; other children are not counted.
        for (int i = 0; i < map.getChildCount(); i++) if (map.getChildAt(i).getTag() instanceof Marker) r.add(map.getChildAt(i));
        return r;
    }

    /** Waits for the map to show n markers. */
    List<View> markers(MapView map, long n) {
        return await(() -> markers(map).size() == n ? markers(map) : null);
    }

    /** Taps a marker and returns the first marker of the next level, once shown. */
    View drill(MapView map, View marker) {
        List<View> before = markers(map);
        marker.performClick();
        // The next level counts as shown once the first marker is one that was not there before
        // the tap. An empty map, or the old markers still in place, keeps the wait going.
        return await(() -> markers(map).isEmpty() || before.contains(markers(map).get(0)) ? null : markers(map).get(0));
    }

    static MapView map(HouseMapActivity a, Class<?> tab) {
        // The map comes from whichever attached fragment is an instance of tab; if none is
        // attached, an AssertionError names the tab class.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.bmapView);
        throw new AssertionError(tab);
    }

    /** The number of districts with a village the predicate holds for. */
    static long districts(Predicate<Integer> village) {
        // Expected top-level marker counts are the number of distinct districtIds among matching
        // villages: two matching villages in one district make one marker.
        return AnbServer.rows("villages").stream().filter(v -> village.test(v.get("villageId").getAsInt()))
                .map(v -> v.get("districtId").getAsInt()).distinct().count();
    }

    /** Whether a broker the predicate holds for has claimed the village. */
    static boolean brokers(int village, Predicate<JsonObject> broker) {
        // A claim counts only with statuss 2, and its broker is found by comparing userId
        // elements; the predicate then decides on that user.
        return AnbServer.rows("claims").stream().anyMatch(c -> c.get("villageId").getAsInt() == village && c.get("statuss").getAsInt() == 2
                && AnbServer.rows("users").stream().anyMatch(u -> u.get("userId").equals(c.get("brokerUserId")) && broker.test(u)));
    }

    static JsonObject user(int id) {
        // get() throws NoSuchElementException if no user has this id.
        return AnbServer.rows("users").stream().filter(u -> u.get("userId").getAsInt() == id).findFirst().get();
    }

    static String company(JsonObject broker) {
        // The broker's companyId is matched against the companies table; the result is that
        // company's companyNm.
        return AnbServer.rows("companies").stream().filter(c -> c.get("companyId").equals(broker.get("companyId"))).findFirst().get().get("companyNm").getAsString();
    }

    static int villageId(String name) {
        return AnbServer.rows("villages").stream().filter(v -> v.get("villageNm").getAsString().equals(name)).findFirst().get().get("villageId").getAsInt();
    }

    /** Taps a village marker and returns its sheet once open. */
    Dialog sheet(View village) {
        village.performClick();
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The sheet is recognised by its village-name view, so other dialogs, such as a
            // progress dialog, are passed over.
            return d != null && d.isShowing() && d.findViewById(R.id.tv_house_map_village_name) != null ? d : null;
        });
    }

    @Test
    public void houseMapCountsDrillDownToAVillagesHousesAndCollectsIt() {
        for (JsonObject h : AnbServer.rows("houses")) // more than a page of four-room houses in their villages
            for (int n = 1; h.get("rooms").getAsInt() == 4 && n <= 10; n++) {
                // The same object is changed on every pass, so the copies build on one another.
                // The nth copy's deployId stacks prefixes ("copy2copy1" plus the id), and its
                // totalAmt is the first amount plus n×10000.
                h.addProperty("deployId", "copy" + n + h.get("deployId").getAsString());
                h.addProperty("totalAmt", h.get("totalAmt").getAsLong() + 10000);
                AnbServer.insert("houses", "houseId", h);
            }
        HouseMapActivity a = start(HouseMapActivity.class);
        MapView map = map(a, MapHouseV4Fragment.class);
        // Before any filter there is one marker for each district with a village that has on-sale
        // houses.
        markers(map, districts(v -> houses(h -> h.get("villageId").getAsInt() == v) > 0));
        click(a, R.id.cb_choice_house_type);
        pick(popup(R.id.lv_layout_popup_select_company), "四室");
        List<View> d = markers(map, districts(v -> houses(h -> h.get("villageId").getAsInt() == v && h.get("rooms").getAsInt() == 4) > 0));

        // Two drills from the first district marker reach a village marker; tapping that opens the
        // village's sheet.
        Dialog sheet = sheet(drill(map, drill(map, d.get(0))));
        String name = ((TextView) sheet.findViewById(R.id.tv_house_map_village_name)).getText().toString();
        int vid = villageId(name);
        AutoListView list = sheet.findViewById(R.id.dialog_lv_map_house);
        rows(list, 10);
        loadMore(list);
        List<String> all = rows(list, houses(h -> h.get("villageId").getAsInt() == vid)); // all its houses: the filters count only
        // No row repeats across the two pages.
        assertEquals(all.size(), new HashSet<>(all).size());
        CheckBox collect = sheet.findViewById(R.id.cb_house_map_collect);
        collect.performClick();
        // Without login, a toast asks the user to log in and the box stays unchecked.
        assertEquals("请先登录", toast());
        assertFalse(collect.isChecked());
        login();
        collect.performClick();
        await(() -> "保存成功".equals(toast()));
        // After login() the collection is stored under user 100 for this village.
        assertTrue(AnbServer.rows("collections").stream().anyMatch(c -> c.get("userId").getAsInt() == 100 && c.get("villageId").getAsInt() == vid));
        collect.performClick(); // off again: the delete goes out; with no id for the new collection in this sheet the server keeps it, and the box shows that
        await(collect::isChecked);

        clickRow(list, 1);
        // Position 1 is the first data row; the house detail gets the village's id as "villageID".
        assertEquals(vid, next(HouseHtmlActivity.class).getIntExtra("villageID", 0));
        sheet.findViewById(R.id.tv_house_map_village_name).performClick();
        assertEquals(vid, next(VillageHtmlActivity.class).getIntExtra("villageID", 0));
    }

    @Test
    public void brokerMapFiltersByCertificationAndCompanyThenListsAVillagesBrokers() {
        HouseMapActivity a = start(HouseMapActivity.class);
        click(a, R.id.rb_house_map_broker);
        MapView map = map(a, BrokerMapV4Fragment.class);
        JsonObject wang = user(101), chen = user(103);
        // Expected marker count: districts with a village claimed (statuss 2) by any broker.
        long all = districts(v -> brokers(v, u -> true));
        markers(map, all);
        // a work age range of one's own that no broker has, then back to any
        click(a, R.id.cb_brokerFragment_workage);
        ((EditText) popup(R.id.et_popup_workage_start)).setText("50");
        // Only a start of 50 years is given; no broker has that much, so the map ends with no
        // markers.
        popup(R.id.bt_popup_workage_confirm).performClick();
        answered();
        assertEquals(0, markers(map).size());
        click(a, R.id.cb_brokerFragment_workage);
        pick(popup(R.id.lv_popup_workage), "不限");
        markers(map, all);
        click(a, R.id.cb_brokerFragment_auth);
        pick(popup(R.id.lv_layout_popup_select_company), "已认证");
        // "已认证" matches brokers with auditStatus 3; further down, "已激活" matches auditStatus 2.
        markers(map, districts(v -> brokers(v, u -> u.get("auditStatus").getAsInt() == 3)));
        click(a, R.id.cb_brokerFragment_company);
        pick(popup(R.id.lv_layout_popup_select_company), company(wang));
        markers(map, districts(v -> brokers(v, u -> u.get("auditStatus").getAsInt() == 3 && u.get("companyId").equals(wang.get("companyId")))));
        click(a, R.id.cb_brokerFragment_company);
        pick(popup(R.id.lv_layout_popup_select_company), "不限");
        markers(map, districts(v -> brokers(v, u -> u.get("auditStatus").getAsInt() == 3)));
        click(a, R.id.cb_brokerFragment_auth);
        pick(popup(R.id.lv_layout_popup_select_company), "已激活");
        List<View> d = markers(map, districts(v -> brokers(v, u -> u.get("auditStatus").getAsInt() == 2)));

        for (int n = 1; n <= 10; n++) { // more than a page of brokers where 陈磊 works
            JsonObject copy = user(103);
            // Each copy of user 103 gets its own mobile and name, and the mobile is then used to
            // look up the id the server gave it.
            copy.addProperty("mobile", "1370000000" + n);
            copy.addProperty("userName", "陈磊" + n);
            AnbServer.insert("users", "userId", copy);
            JsonObject claim = AnbServer.rows("claims").stream().filter(c -> c.get("brokerUserId").getAsInt() == 103 && c.get("statuss").getAsInt() == 2).findFirst().get();
            // One of user 103's approved claims is pointed at the copy's new id and inserted as
            // another claim.
            claim.addProperty("brokerUserId", AnbServer.user(copy.get("mobile").getAsString()).get("userId").getAsInt());
            AnbServer.insert("claims", "claimId", claim);
        }
        JsonObject mine = new JsonObject(); // 张三 has collected every village
        mine.addProperty("userId", 100);
        mine.addProperty("collectType", 2);
        for (JsonObject v : AnbServer.rows("villages")) {
            // The one object is reused, with only villageId replaced before each insert.
            mine.add("villageId", v.get("villageId"));
            AnbServer.insert("collections", "uchId", mine);
        }
        login();
        Dialog sheet = sheet(drill(map, drill(map, d.get(0))));
        AutoListView list = sheet.findViewById(R.id.dialog_lv_map_house);
        assertTrue(rows(list, 10).get(0).startsWith(chen.get("userName").getAsString()));
        loadMore(list);
        // User 103 and the ten copies make 11 distinct rows over two pages.
        assertEquals(11, new HashSet<>(rows(list, 11)).size());
        clickRow(list, 1);
        // Position 1, the first data row, opens user 103's details as "friendUserId".
        assertEquals(103, next(UserDetailsActivity.class).getIntExtra("friendUserId", 0));
        CheckBox collect = sheet.findViewById(R.id.cb_house_map_collect);
        // The box starts checked because user 100 has collected every village.
        assertTrue(collect.isChecked());
        collect.performClick();
        await(() -> "删除成功".equals(toast()));
        collect.performClick(); // and on again in the same sheet
        await(() -> "保存成功".equals(toast()));
    }
}
