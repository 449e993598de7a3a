/*
 * Robolectric tests for the home tab of C_main: the guest path, the headlines list, and adding,
 * switching and removing communities together with the gates on the function grid. Before each
 * test, startBackend seeds a Backend with JSON tables and initialises the local database, because
 * every screen reads from one of the two. No screen opens the next one by itself: a test takes the
 * intent its parent logged, builds that activity with Robolectric, and passes the child's result
 * code and intent back with receiveResult. Asynchronous loads are awaited with BackendWait.until,
 * and the static helpers at the bottom find the SqMainFragment and read or tap its title, ticker,
 * banner pager and grid through freshly inflated adapter rows.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextSwitcher;

import com.main.assistant.R;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.prefs.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The resident home tab (community, headlines ticker, function grid and its gates), headlines, and choosing/switching the community. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * A new Backend is started for each test; tests also use backend.db() to insert rows that set
     * up a case and to check the rows the screens write.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        // Seed: customer 3635 has an empty name and phone, and 3701 is the resident; three
        // communities lie in two cities. Properties exist for bid 120 (zhonglian 1) and bid 130
        // (zhonglian 0), while 40590 has bid 0 and no property row. Community 40577 has one
        // function with enabled 0 and one of mbmd_type 2 with a URL. Community 40601 has the only
        // two community_image rows, and its two functions have mbmd_order in the opposite order to
        // their mbmdid. The resident starts with 40577 in my_community and an address row only for
        // bid 120.
        backend = Backend.start("""
                {"customer": [{"id": "3635", "user": "游客", "xm": "", "phone": ""},
                              {"id": "3701", "user": "zhangwei", "xm": "张伟", "phone": "13812345678"}],
                 "city": [{"cname": "天津", "value": "110"}, {"cname": "廊坊市", "value": "131"}],
                 "community": [
                  {"id": "40577", "vname": "小园社区", "city": "天津", "area": "南开区", "LoopLine": "内环", "built": "2008", "latitude": "39.1106", "longitude": "117.1637", "photo": "", "bid": "120", "is_open": "1"},
                  {"id": "40590", "vname": "梅江小区", "city": "天津", "area": "西青区", "LoopLine": "外环", "built": "2015", "latitude": "39.0500", "longitude": "117.2000", "photo": "", "bid": "0", "is_open": "1"},
                  {"id": "40601", "vname": "广阳花园", "city": "廊坊市", "area": "广阳区", "LoopLine": "", "built": "2010", "latitude": "39.5380", "longitude": "116.6836", "photo": "", "bid": "130", "is_open": "1"}],
                 "property": [{"b_id": "120", "phone": "022-27654321", "zhonglian": "1", "locked": "0"},
                              {"b_id": "130", "phone": "0316-2345678", "zhonglian": "0", "locked": "0"}],
                 "community_function": [
                  {"mbmdid": "1", "sq_id": "40577", "name": "社区公告", "mbmd_order": "1", "mbmd_code": "notice", "enabled": "1", "mbmd_type": "1", "mbmd_url": ""},
                  {"mbmdid": "2", "sq_id": "40577", "name": "社区报修", "mbmd_order": "2", "mbmd_code": "repair", "enabled": "1", "mbmd_type": "1", "mbmd_url": ""},
                  {"mbmdid": "3", "sq_id": "40577", "name": "社区客服", "mbmd_order": "3", "mbmd_code": "cstSvc", "enabled": "0", "mbmd_type": "1", "mbmd_url": ""},
                  {"mbmdid": "4", "sq_id": "40577", "name": "社区特色", "mbmd_order": "4", "mbmd_code": "chrtrtc", "enabled": "1", "mbmd_type": "2", "mbmd_url": "http://www.portal.example/files/t.html"},
                  {"mbmdid": "5", "sq_id": "40590", "name": "社区公告", "mbmd_order": "1", "mbmd_code": "notice", "enabled": "1", "mbmd_type": "1", "mbmd_url": ""},
                  {"mbmdid": "6", "sq_id": "40601", "name": "广阳公告", "mbmd_order": "2", "mbmd_code": "notice", "enabled": "1", "mbmd_type": "1", "mbmd_url": ""},
                  {"mbmdid": "7", "sq_id": "40601", "name": "广阳报修", "mbmd_order": "1", "mbmd_code": "repair", "enabled": "1", "mbmd_type": "1", "mbmd_url": ""}],
                 "community_image": [{"sq_id": "40601", "img": "http://www.portal.example/files/g1.png"}, {"sq_id": "40601", "img": "http://www.portal.example/files/g2.png"}],
                 "my_community": [{"id": "1", "c_id": "3701", "sq_id": "40577"}],
                 "address": [{"id": "1", "c_id": "3701", "b_id": "120"}],
                 "pericarp": [
                  {"id": "1", "class_id": "1", "class_name": "社区新闻", "tm": "消防演练通知", "photo": "", "pathurl": "http://www.portal.example/files/p1.html", "riqi": "2017-06-01 09:00:00"},
                  {"id": "2", "class_id": "1", "class_name": "社区新闻", "tm": "垃圾分类试点启动", "photo": "", "pathurl": "http://www.portal.example/files/p2.html", "riqi": "2017-06-03 10:30:00"}]}
                """);
        Context app = RuntimeEnvironment.getApplication();
        // The DBManager database is initialised against the Robolectric application before any
        // activity is built, so the screens built later find it.
        DBManager.getManager(app).initDB(app);
        // Coordinates are set as JVM system properties close to the latitude and longitude of the
        // 40577 row; stopBackend clears them again.
        System.setProperty("baidu.location.lat", "39.11");
        System.setProperty("baidu.location.lng", "117.16");
    }

    @After
    public void stopBackend() {
        // Stopping the backend between tests keeps one test's inserted rows from reaching the
        // next.
        backend.stop();
        // System properties are JVM-wide, so they would otherwise leak into later tests in the
        // same JVM.
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    @Test
    public void guestHomeTabShowsCommunityAndHeadlinesButBlocksTheGridAndSwitching() {
        // guestEntry returns the intent that C_login logs for its guest button, so C_main starts
        // exactly as it does after that button.
        C_main main = Robolectric.buildActivity(C_main.class, guestEntry()).setup().get();
        SqMainFragment home = home(main);
        // The guest has no my_community row, yet the title shows the 40577 community.
        assertEquals("小园社区", title(home));
        // The ticker is polled until it shows the pericarp row with the later riqi of the two.
        BackendWait.until(() -> "垃圾分类试点启动".equals(ticker(home)));
        // The grid reports 12 items even though 40577 has only four community_function rows.
        assertEquals(12, grid(home).getAdapter().getCount());
        // 40577 has no community_image rows, yet the pager holds one page.
        assertEquals(1, banners(home));

        // tap idles the main looper, so the not-opened dialog is already showing when
        // dialogMessage reads it.
        tap(home, "社区公告");
        assertEquals(main.getString(R.string.gai_she_qu_zan_wei_kai_tong), dialogMessage());
        // For the guest, the left top-bar button shows a toast; the null check below confirms that
        // nothing was started.
        home.getView().findViewById(R.id.topbar_functionLeft_lay).performClick();
        BackendWait.until(() -> main.getString(R.string.zhu_ce_yong_hu_ke).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void headlineBarOpensTheHeadlinesListThenAnArticle() {
        C_main main = Robolectric.buildActivity(C_main.class, guestEntry()).setup().get();
        // Tapping the headline bar logs a start of Pericarp_list on main, and the next line builds
        // that list from the logged intent.
        home(main).getView().findViewById(R.id.sq_main_headlines).performClick();
        Pericarp_list list = Robolectric.buildActivity(Pericarp_list.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.pericarp_list_lv);
        BackendWait.until(() -> rows.getAdapter().getCount() == 2);
        // Row 0 holds the headline with the later riqi, so the list shows the newest first.
        assertEquals("垃圾分类试点启动", text(rows.getAdapter(), rows, 0, R.id.pericarp_list_item_tm_t));
        // Opening the list causes a city_count row for community 40577 in the backend; the wait
        // makes sure that write has happened before the row tap below.
        BackendWait.until(() -> backend.db().first("city_count", "c_id", "40577") != null);

        // Position 1 is the older headline, and its pathurl is the one expected in the WebView of
        // Pericarp_content.
        rows.performItemClick(null, 1, 1);
        Pericarp_content content = Robolectric.buildActivity(Pericarp_content.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("http://www.portal.example/files/p1.html",
                shadowOf((WebView) content.findViewById(R.id.content_w)).getLastLoadedUrl());
    }

    @Test
    public void residentAddsCommunityInAnotherCityThenSwitchesBack() {
        C_main main = residentMain();
        SqMainFragment home = home(main);
        // For a resident, the left top-bar button opens SQ_select for a result. The
        // IntentForResult is kept so that the result can be passed back to main further down.
        home.getView().findViewById(R.id.topbar_functionLeft_lay).performClick();
        ShadowActivity.IntentForResult toSelect = shadowOf(main).getNextStartedActivityForResult();
        SQ_select select = Robolectric.buildActivity(SQ_select.class, toSelect.intent).setup().get();
        ListView found = select.findViewById(R.id.list);
        // All three seeded communities are listed before any city is chosen, with 40577 at row 0.
        BackendWait.until(() -> found.getAdapter().getCount() == 3);
        assertEquals("小园社区", text(found.getAdapter(), found, 0, R.id.vname));

        // The top-bar function button of SQ_select opens ChangeCity for a result, in the same way.
        select.findViewById(R.id.topbar_function_lay).performClick();
        ShadowActivity.IntentForResult toCity = shadowOf(select).getNextStartedActivityForResult();
        ChangeCity city = Robolectric.buildActivity(ChangeCity.class, toCity.intent).setup().get();
        ListView cities = city.findViewById(R.id.changeCity_list);
        BackendWait.until(() -> cities.getAdapter().getCount() == 2);
        // Position 1 is the second city row, value 131.
        cities.performItemClick(null, 1, 1);
        // Activities built separately with Robolectric do not deliver results to each other, so
        // the city result is passed back to select by hand.
        shadowOf(select).receiveResult(toCity.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        // The list reloads for the new city; the wait covers both the new count and the new first
        // row.
        BackendWait.until(() -> found.getAdapter().getCount() == 2 && "广阳花园".equals(text(found.getAdapter(), found, 0, R.id.vname)));

        found.performItemClick(null, 0, 0);
        // The neutral button confirms the choice, after which select finishes and holds its result
        // for main.
        confirm(DialogInterface.BUTTON_NEUTRAL);
        BackendWait.until(select::isFinishing);
        shadowOf(main).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("广阳花园", title(home));
        // Tiles follow mbmd_order and not mbmdid: the repair function has order 1 and mbmdid 7, so
        // it comes before the notice, which has order 2 and mbmdid 6.
        assertEquals(List.of("广阳报修", "广阳公告"), tiles(home));
        // The two banners are the two community_image rows of 40601.
        assertEquals(2, banners(home));
        // Choosing a community not yet on the list wrote a my_community row for the resident.
        assertNotNull(backend.db().first("my_community", "c_id", "3701", "sq_id", "40601"));
        assertEquals("廊坊市", SessionPrefs.getChangedCityName(main));

        switchTo(main, "小园社区");
        assertEquals("小园社区", title(home));
        assertEquals("40577", SessionPrefs.getChangedCommunityId(main));
        // After switching back, all four 40577 functions are listed, including the one with
        // enabled 0.
        assertEquals(List.of("社区公告", "社区报修", "社区客服", "社区特色"), tiles(home));
    }

    @Test
    public void mistakesWhileChoosingGiveTheScreensMessages() {
        C_main main = residentMain();
        home(main).getView().findViewById(R.id.topbar_functionLeft_lay).performClick();
        // This test never passes a result back, so the plain started intent is enough here.
        SQ_select select = Robolectric.buildActivity(SQ_select.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView found = select.findViewById(R.id.list);
        BackendWait.until(() -> found.getAdapter().getCount() == 3);
        // Row 0 is 40577, which the resident already has. Choosing it gives the already-added
        // toast, keeps the screen open and leaves the my_community count at 1.
        found.performItemClick(null, 0, 0);
        confirm(DialogInterface.BUTTON_NEUTRAL);
        BackendWait.until(() -> "社区已添加，请在已加社区中切换！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(select.isFinishing());
        assertEquals(1, backend.db().find("my_community", "c_id", "3701").size());
        // The failed choice leaves the stored city id at its starting value, 110.
        assertEquals("110", SessionPrefs.getChangedCityId(main));

        select.findViewById(R.id.topbar_function_lay).performClick();
        ChangeCity city = Robolectric.buildActivity(ChangeCity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        BackendWait.until(() -> ((ListView) city.findViewById(R.id.changeCity_list)).getAdapter().getCount() == 2);
        // Searching with an empty name field gives the first toast, and a name matching no city
        // gives the second.
        city.findViewById(R.id.changeCity_search).performClick();
        assertEquals("请输入城市名称", ShadowToast.getTextOfLatestToast());
        ((EditText) city.findViewById(R.id.changeCity_name)).setText("北京市");
        city.findViewById(R.id.changeCity_search).performClick();
        assertEquals("请填入正确的城市名称", ShadowToast.getTextOfLatestToast());
        ((EditText) city.findViewById(R.id.changeCity_name)).setText("河北省廊坊市");
        city.findViewById(R.id.changeCity_search).performClick();
        assertEquals("131", shadowOf(city).getResultIntent().getStringExtra("cityNum"));
    }

    @Test
    public void selectedCommunitiesAreRemovedFromMyList() {
        // A second my_community row gives the change list two rows, so one of them can be removed.
        backend.db().insert("my_community", "c_id", "3701", "sq_id", "40601");
        C_main main = residentMain();
        home(main).getView().findViewById(R.id.topbar_functionRight_lay).performClick();
        SQ_change change = Robolectric.buildActivity(SQ_change.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView mine = change.findViewById(R.id.list);
        BackendWait.until(() -> mine.getAdapter().getCount() == 2);
        change.findViewById(R.id.topbar_function_lay).performClick();
        // The second press, with no checkbox ticked, ends in the please-choose toast.
        change.findViewById(R.id.topbar_function_lay).performClick();
        assertEquals("请选择要删除的社区", ShadowToast.getTextOfLatestToast());

        // The row is found by its name, and its checkbox is clicked on a view inflated from the
        // adapter at that position.
        mine.getAdapter().getView(row(mine, R.id.sq_change_item_name, "广阳花园"), null, mine).findViewById(R.id.sq_change_item_ck).performClick();
        change.findViewById(R.id.topbar_function_lay).performClick();
        // The neutral button confirms removal; the toast, the list count and the now-missing
        // backend row confirm it took effect.
        confirm(DialogInterface.BUTTON_NEUTRAL);
        BackendWait.until(() -> "社区移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, mine.getAdapter().getCount());
        assertNull(backend.db().first("my_community", "sq_id", "40601"));
    }

    @Test
    public void gridGatesFollowPropertyAndVerifiedAddress() {
        // Two extra my_community rows let switchTo reach both 40590 and 40601.
        backend.db().insert("my_community", "c_id", "3701", "sq_id", "40590");
        backend.db().insert("my_community", "c_id", "3701", "sq_id", "40601");
        C_main main = residentMain();
        SqMainFragment home = home(main);

        // 40590 has bid 0 and no property row, so its notice tile gives the same not-opened dialog
        // that the guest sees.
        switchTo(main, "梅江小区");
        tap(home, "社区公告");
        assertEquals(main.getString(R.string.gai_she_qu_zan_wei_kai_tong), dialogMessage());

        // 40601's property (bid 130) exists, but the resident has no address row for b_id 130, so
        // the verify-address dialog appears. Its positive button opens Verify_address_new.
        switchTo(main, "广阳花园");
        tap(home, "广阳公告");
        assertEquals(main.getString(R.string.wei_le_nin_fang_bian), dialogMessage());
        confirm(DialogInterface.BUTTON_POSITIVE);
        Intent toVerify = shadowOf(main).getNextStartedActivity();
        assertEquals(Verify_address_new.class.getName(), toVerify.getComponent().getClassName());

        // An address for bid 130 is added and the verify screen's return is simulated with result
        // code 998 and no data.
        backend.db().insert("address", "c_id", "3701", "b_id", "130");
        shadowOf(main).receiveResult(toVerify, 998, null);
        // The tile is tapped again on every poll until it starts something, because the home tab
        // re-reads the gate asynchronously. peekNextStartedActivity leaves the intent in place for
        // the line below.
        BackendWait.until(() -> {
            tap(home, "广阳公告");
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent notice = shadowOf(main).getNextStartedActivity();
        assertEquals(SQ_Notice_list.class.getName(), notice.getComponent().getClassName());
        // The notice list receives the property bid of the current community, 130, as sq_b_id.
        assertEquals("130", notice.getStringExtra("sq_b_id"));
    }

    @Test
    public void enabledFlagTypeAndPropertySystemPickWhatATileDoes() {
        backend.db().insert("my_community", "c_id", "3701", "sq_id", "40601");
        backend.db().insert("address", "c_id", "3701", "b_id", "130");
        C_main main = residentMain();
        SqMainFragment home = home(main);

        switchTo(main, "广阳花园");
        // The wait makes sure the zhonglian value of property 130 (0) is stored before the tile is
        // tapped.
        BackendWait.until(() -> SessionPrefs.getChangedCommunityZhonglian(main) == 0);
        tap(home, "广阳报修");
        Intent repair = shadowOf(main).getNextStartedActivity();
        assertEquals(YRAddressSelectActivity.class.getName(), repair.getComponent().getClassName());
        // With zhonglian 0, repair goes to YRAddressSelectActivity with type 0; MyBill's community
        // tab uses the same screen with type 2.
        assertEquals("0", repair.getStringExtra("type"));

        switchTo(main, "小园社区");
        // After switching, property 120 supplies zhonglian 1 and the business phone, and both are
        // awaited before any tap.
        BackendWait.until(() -> SessionPrefs.getChangedCommunityZhonglian(main) == 1);
        BackendWait.until(() -> "022-27654321".equals(SessionPrefs.getBusinessPhone(main)));
        tap(home, "社区报修");
        // With zhonglian 1, repair opens SQ_Repair instead.
        assertEquals(SQ_Repair.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(home, "社区特色");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(SQ_WebFuncation.class.getName(), web.getComponent().getClassName());
        // A tile of mbmd_type 2 opens SQ_WebFuncation, with its mbmd_url passed as murl.
        assertEquals("http://www.portal.example/files/t.html", web.getStringExtra("murl"));
        tap(home, "社区客服");
        // A tile with enabled 0 shows the no-access toast and starts no screen.
        BackendWait.until(() -> main.getString(R.string.mainfuncation_noaccess).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The guest's way in: C_login's guest button. */
    private static Intent guestEntry() {
        // C_login is built and its guest button clicked; the logged intent is what C_main is then
        // started with.
        C_login login = Robolectric.buildActivity(C_login.class).setup().get();
        login.findViewById(R.id.c_login_guest).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Resident zhangwei logged in as C_login saves him (no community chosen yet), on the home tab. */
    private C_main residentMain() {
        Context app = RuntimeEnvironment.getApplication();
        // The profile stores customer id 3701 from the seed and the city of the 110 row.
        SessionPrefs.saveUserProfile(app, "zhangwei", "abc123", "3701", "", "zhangwei", "天津", "110", "13812345678", "张伟", "1", "", "", "张伟");
        SessionPrefs.setChangedCityId(app, "110");
        SessionPrefs.setChangedCityName(app, "天津");
        // C_main is built without an intent, as for a resident who is already logged in.
        C_main main = Robolectric.buildActivity(C_main.class).setup().get();
        // The activity is returned only after SessionPrefs yields a name-and-phone value.
        BackendWait.until(() -> SessionPrefs.getUserNameAndPhone(main) != null);
        return main;
    }

    /** Top-right switch: SQ_change lists my communities, the chosen one is confirmed and its result returns to the home tab. */
    private static void switchTo(C_main main, String name) {
        // The right-hand top-bar button opens SQ_change. This helper uses the plain started intent
        // and also passes it to receiveResult as the request.
        home(main).getView().findViewById(R.id.topbar_functionRight_lay).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        SQ_change change = Robolectric.buildActivity(SQ_change.class, request).setup().get();
        ListView mine = change.findViewById(R.id.list);
        // row returns -1 until the named community is in the list, so the wait also covers the
        // list loading.
        BackendWait.until(() -> row(mine, R.id.sq_change_item_name, name) >= 0);
        // The position is looked up again once the list holds the row; the id argument is not used
        // to find it.
        mine.performItemClick(null, row(mine, R.id.sq_change_item_name, name), 0);
        confirm(DialogInterface.BUTTON_NEUTRAL);
        // The code waits for change to finish before reading its result code and intent.
        BackendWait.until(change::isFinishing);
        shadowOf(main).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // Returns only once the home title shows the chosen name, so callers read the tab after it
        // has switched.
        BackendWait.until(() -> name.equals(title(home(main))));
    }

    /**
     * Returns the first SqMainFragment among the support fragments of C_main; if none is attached,
     * the AssertionError fails the test.
     */
    private static SqMainFragment home(C_main main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SqMainFragment) {
                return (SqMainFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    private static String title(SqMainFragment home) {
        return ((TextView) home.getView().findViewById(R.id.topbar_title)).getText().toString();
    }

    /**
     * The TextSwitcher has no current view before any text is set. In that case "" is returned, so
     * a wait on the ticker keeps polling instead of throwing.
     */
    private static String ticker(SqMainFragment home) {
        View current = ((TextSwitcher) home.getView().findViewById(R.id.sq_main_switch)).getCurrentView();
        return current == null ? "" : ((TextView) current).getText().toString();
    }

    /**
     * The banner count is the page count of the pager's adapter.
     */
    private static int banners(SqMainFragment home) {
        return ((ViewPager) home.getView().findViewById(R.id.scroll_pager)).getAdapter().getCount();
    }

    private static GridView grid(SqMainFragment home) {
        return home.getView().findViewById(R.id.sq_main_function);
    }

    /**
     * Tile names are collected in adapter order, one freshly inflated view per position.
     */
    private static List<String> tiles(SqMainFragment home) {
        GridView grid = grid(home);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(text(grid.getAdapter(), grid, i, R.id.sq_main_item_name));
        }
        return names;
    }

    /**
     * The tile must be present, and its inflated view is passed to performItemClick. Idling the
     * main looper runs the work posted by the click, such as dialogs and starts, before the caller
     * checks.
     */
    private static void tap(SqMainFragment home, String name) {
        GridView grid = grid(home);
        int i = row(grid, R.id.sq_main_item_name, name);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A linear scan by text: the first match wins if names repeat, and -1 is returned when none
     * matches.
     */
    private static int row(AdapterView<?> list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(text(list.getAdapter(), list, i, textId))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inflating with a null convertView reads a row whether or not the list has laid it out.
     */
    private static String text(Adapter adapter, AdapterView<?> parent, int position, int textId) {
        return ((TextView) adapter.getView(position, null, parent).findViewById(textId)).getText().toString();
    }

    /**
     * The latest dialog is cast to AlertDialog, so it must be the dialog the previous tap opened.
     */
    private static String dialogMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * button takes a DialogInterface constant. The looper is idled so that the click handler's
     * posted work finishes before the next assertion.
     */
    private static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
