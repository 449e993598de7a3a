/*
 * Drives the surround tab, the home tab's community functions, the merchant, fair, activity-record
 * and jobs-board screens end to end under Robolectric, against a Backend seeded from JSON tables.
 * Each test gets the main screen from residentMain, taps a tile or row, and then builds the next
 * screen from the intent the previous one recorded, using start so that queued main-looper work
 * has run. Replies that arrive later are awaited by polling a condition with BackendWait.until.
 * The same backend.db() is seeded or changed before a step and read after it to check what the app
 * stored. Setup also fixes the device location and the file of places that the map search results
 * are checked against; teardown undoes both.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.main.assistant.R;
import com.main.assistant.app.database.DBManager;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.ui.feng.cangzhou.CZ_AboutUs;
import com.main.assistant.ui.feng.cangzhou.CZ_BanshiYuyue;
import com.main.assistant.ui.feng.cangzhou.CZ_BianminDianhua;
import com.main.assistant.ui.feng.cangzhou.CZ_BianminDianhuaDetail;
import com.main.assistant.ui.feng.cangzhou.CZ_BianminFuwu;
import com.main.assistant.ui.feng.cangzhou.CZ_BusinessDetail;
import com.main.assistant.ui.feng.cangzhou.CZ_BusinessList;
import com.main.assistant.ui.feng.cangzhou.CZ_DangjianTiandi;
import com.main.assistant.ui.feng.cangzhou.CZ_JiuyeZhaopin;
import com.main.assistant.ui.feng.cangzhou.CZ_LiuyanFankui;
import com.main.assistant.ui.feng.cangzhou.CZ_LiuyanFankuiDetail;
import com.main.assistant.ui.feng.cangzhou.CZ_LiuyanZixun;
import com.main.assistant.ui.feng.cangzhou.CZ_ShenghuoQuan;
import com.main.assistant.ui.feng.cangzhou.CZ_ShequJianjie;
import com.main.assistant.ui.feng.cangzhou.CZ_ShiyongChaxun;
import com.main.assistant.ui.feng.cangzhou.CategroyDetailActivity;
import com.main.assistant.ui.feng.cangzhou.CategroyListActivity;
import com.main.assistant.ui.feng.cangzhou.EmployeeDetail;
import com.main.assistant.ui.feng.cangzhou.JiuyeZhaopinWebView;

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

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** The surround tab and its merchants and extras, web functions, the Cangzhou portal and the jobs board. */
@RunWith(RobolectricTestRunner.class)
public class SurroundJobsTest {
    /**
     * Started fresh for every test in startBackend and stopped in stopBackend. Tests add, change
     * and delete its rows directly to set up cases or to act as the other side, for example by
     * writing a reply to feedback.
     */
    private Backend backend;
    /**
     * Temporary JSON file whose path is published as the baidu.places property; created in
     * startBackend and deleted in stopBackend.
     */
    private Path places;

    @Before
    public void startBackend() throws IOException {
        // Seed data for the tests. Customer 3701 belongs to community 40577, whose property bid is
        // 120, and most nh_ tables are keyed by that b_id. The community has nine functions; type
        // 2 marks web functions, and one of those (volunteer) has an empty url for the "opens
        // nothing" case. perimeter_module gives city 110 six codes and city 131 one, which the
        // surround-tab tile counts of 6 and 1 depend on. Only two of merchant 501's three products
        // have selected 1, so the featured list has two rows and the full list three.
        backend = Backend.start("""
                {"customer": [{"id": "3701", "user": "zhangwei", "xm": "张伟", "phone": "13812345678"}],
                 "city": [{"cname": "天津", "value": "110"}, {"cname": "廊坊市", "value": "131"}],
                 "community": [{"id": "40577", "vname": "小园社区", "city": "天津", "area": "南开区", "LoopLine": "内环", "built": "2008",
                                "latitude": "39.1106", "longitude": "117.1637", "photo": "", "bid": "120", "is_open": "1"}],
                 "property": [{"b_id": "120", "phone": "022-27654321", "zhonglian": "1", "locked": "0"}],
                 "my_community": [{"id": "1", "c_id": "3701", "sq_id": "40577"}],
                 "address": [{"id": "1", "c_id": "3701", "b_id": "120"}],
                 "community_function": [
                  {"mbmdid": "11", "sq_id": "40577", "name": "党建天地", "mbmd_order": "1", "mbmd_code": "party", "enabled": "1", "mbmd_type": "1", "mbmd_url": ""},
                  {"mbmdid": "12", "sq_id": "40577", "name": "社区简介", "mbmd_order": "2", "mbmd_code": "introduction", "enabled": "1", "mbmd_type": "1", "mbmd_url": ""},
                  {"mbmdid": "13", "sq_id": "40577", "name": "便民服务", "mbmd_order": "3", "mbmd_code": "service", "enabled": "1", "mbmd_type": "1", "mbmd_url": ""},
                  {"mbmdid": "14", "sq_id": "40577", "name": "生活圈", "mbmd_order": "4", "mbmd_code": "zero", "enabled": "1", "mbmd_type": "1", "mbmd_url": ""},
                  {"mbmdid": "15", "sq_id": "40577", "name": "实用查询", "mbmd_order": "5", "mbmd_code": "usefullink", "enabled": "1", "mbmd_type": "1", "mbmd_url": ""},
                  {"mbmdid": "16", "sq_id": "40577", "name": "办事预约", "mbmd_order": "6", "mbmd_code": "appointment", "enabled": "1", "mbmd_type": "1", "mbmd_url": ""},
                  {"mbmdid": "17", "sq_id": "40577", "name": "物业缴费", "mbmd_order": "7", "mbmd_code": "payment", "enabled": "1", "mbmd_type": "2", "mbmd_url": "http://www.portal.example/files/pay.html"},
                  {"mbmdid": "18", "sq_id": "40577", "name": "志愿服务", "mbmd_order": "8", "mbmd_code": "volunteer", "enabled": "1", "mbmd_type": "2", "mbmd_url": ""},
                  {"mbmdid": "19", "sq_id": "40577", "name": "物业员工", "mbmd_order": "9", "mbmd_code": "employee", "enabled": "1", "mbmd_type": "1", "mbmd_url": ""}],
                 "employee": [{"b_id": "120", "name": "王师傅", "duty": "水电工", "photo": "", "tel": "13900000011", "employ_no": "GH001", "fanwei": "1-2号楼"},
                              {"b_id": "120", "name": "刘阿姨", "duty": "保洁主管", "photo": "", "tel": "13900000012", "employ_no": "GH002", "fanwei": "3-5号楼"}],
                 "perimeter_module": [{"cityValue": "110", "code": "activity"}, {"cityValue": "110", "code": "zaixianshangjia"},
                  {"cityValue": "110", "code": "lxjy"}, {"cityValue": "110", "code": "xygj"}, {"cityValue": "110", "code": "fwms"},
                  {"cityValue": "110", "code": "bmyl"}, {"cityValue": "131", "code": "zaixianshangjia"}],
                 "business": [
                  {"b_id": "501", "shopname": "海河鱼馆", "phone": "022-23456789", "photo": "", "city": "天津", "area": "和平区", "big_cate": "美食", "small_cate": "鱼类",
                   "latitude": "39.1210", "longitude": "117.2010", "address": "和平区南京路1号", "bgphoto": "", "pathurl": "http://www.portal.example/files/b501.html"},
                  {"b_id": "502", "shopname": "老城烤鸭", "phone": "", "photo": "", "city": "天津", "area": "南开区", "big_cate": "美食", "small_cate": "烤鸭",
                   "latitude": "39.1400", "longitude": "117.2000", "address": "", "bgphoto": "", "pathurl": ""},
                  {"b_id": "503", "shopname": "星光影城", "phone": "022-28888888", "photo": "", "city": "天津", "area": "和平区", "big_cate": "休闲娱乐", "small_cate": "电影",
                   "latitude": "39.1250", "longitude": "117.2050", "address": "和平区滨江道9号", "bgphoto": "", "pathurl": ""},
                  {"b_id": "504", "shopname": "广阳饭庄", "phone": "", "photo": "", "city": "廊坊", "area": "广阳区", "big_cate": "美食", "small_cate": "鱼类",
                   "latitude": "39.5380", "longitude": "116.6836", "address": "", "bgphoto": "", "pathurl": ""}],
                 "product": [{"id": "71", "b_id": "501", "tm": "清蒸鲈鱼", "photo": "", "price": "58", "selected": "1"},
                             {"id": "72", "b_id": "501", "tm": "红烧带鱼", "photo": "", "price": "46", "selected": "1"},
                             {"id": "73", "b_id": "501", "tm": "米饭", "photo": "", "price": "2", "selected": "0"}],
                 "notice": [{"id": "31", "b_id": "501", "tm": "周末鱼宴八折", "nr": "周六周日全场八折", "riqi": "2024-05-01T08:00:00+08:00"}],
                 "category": [{"big": "美食", "small": "鱼类"}, {"big": "美食", "small": "烤鸭"}, {"big": "休闲娱乐", "small": "电影"}],
                 "area": [{"name": "和平区", "value": "1", "city": "110"}, {"name": "南开区", "value": "2", "city": "110"}],
                 "scenic": [{"id": "1", "vname": "五大道", "photo": "", "phone": "022-23300000", "OpenHours": "全天", "address": "和平区五大道", "city": "天津", "price": "0",
                             "latitude": "39.1180", "longitude": "117.1980", "_Level": "4A"},
                            {"id": "2", "vname": "盘山", "photo": "", "phone": "", "OpenHours": "8:00-17:00", "address": "蓟州区", "city": "天津", "price": "100",
                             "latitude": "40.0800", "longitude": "117.2700", "_Level": "5A"}],
                 "hospital": [{"id": "1", "vname": "天津医科大学总医院", "phone": "022-60362255", "city": "天津", "area": "和平区", "_level": "三甲", "address": "鞍山道154号",
                               "latitude": "39.1230", "longitude": "117.1900", "Introduction": "综合医院", "photo": ""},
                              {"id": "2", "vname": "和平区中医院", "phone": "", "city": "天津", "area": "和平区", "_level": "二甲", "address": "",
                               "latitude": "39.1205", "longitude": "117.2005", "Introduction": "", "photo": ""}],
                 "fair": [{"id": "1", "name": "五一大集", "area": "南开区", "sponsor": "南开区商务局", "photo": "", "pathurl": "http://www.portal.example/files/fair1.html",
                           "starttime": "2024-05-01 08:00:00", "endtime": "2099-05-05 18:00:00", "state": "0"},
                          {"id": "2", "name": "年货大集", "area": "河西区", "sponsor": "河西区商务局", "photo": "", "pathurl": "",
                           "starttime": "2099-01-20 08:00:00", "endtime": "2099-01-28 18:00:00", "state": "1"}],
                 "other_page": [{"fl": "8", "url": "http://www.portal.example/files/finance.html"}],
                 "activity_url": [{"city": "天津", "url": "http://www.portal.example/files/act.html?city=tj"}],
                 "user_message": [{"usermsg_id": "81", "usermsg_userid": "3701", "usermsg_userType": "2", "usermsg_title": "您已报名端午亲子活动",
                                   "usermsg_msg": "请于6月10日到社区活动中心签到", "usermsg_addDate": "2024-06-01T09:00:00", "usermsg_isRead": "0", "externalid": "5"}],
                 "nh_community": [{"sq_id": "40577", "url": "http://www.portal.example/files/intro40577.html"}],
                 "nh_category": [{"id": "21", "b_id": "120", "IsType": "party", "TypeName": "支部动态"},
                                 {"id": "22", "b_id": "120", "IsType": "party", "TypeName": "党员风采"}],
                 "nh_article": [{"id": "1", "b_id": "120", "CategroyId": "21", "Title": "七一主题党日", "Cover": "", "PublishTime": "2024-07-01",
                                 "pathurl": "http://www.portal.example/files/a1.html"}],
                 "nh_tel": [{"b_id": "120", "kind": "service", "shopname": "开锁服务", "tel": "13900000001", "descrptions": "24小时上门开锁"}],
                 "nh_job": [{"b_id": "120", "JobName": "社区网格员", "pathurl": "http://www.portal.example/files/job1.html"}],
                 "nh_business_type": [{"id": "41", "b_id": "120", "Business_Type": "家政"}],
                 "nh_business": [{"id": "42", "b_id": "120", "zero_id": "41", "shopname": "好帮手家政", "tel": "13900000002", "service": "保洁 月嫂", "introduce": "十年老店"}],
                 "nh_link": [{"b_id": "120", "LinkName": "公积金查询", "LinkUrl": "http://www.portal.example/files/gjj.html", "LinkIcon": ""}]}
                """);
        // The app's local database has to be initialised before C_main or any other screen is
        // built, because those screens use DBManager as they set up.
        Context app = RuntimeEnvironment.getApplication();
        DBManager.getManager(app).initDB(app);
        // Device position 39.1200, 117.2000 in 天津市. Of the two hospitals, 和平区中医院 (39.1205,
        // 117.2005) lies nearer to this point than 天津医科大学总医院 (39.1230, 117.1900), which fits the
        // row order that the hospital test expects.
        System.setProperty("baidu.location.lat", "39.1200");
        System.setProperty("baidu.location.lng", "117.2000");
        System.setProperty("baidu.location.city", "天津市");
        // Three places. Two are in 天津市 and match 医院, which gives two suggestions and two markers.
        // Only the 廊坊市 entry matches 人民医院, which gives the toast naming another city. Nothing
        // matches 动物园.
        places = Files.createTempFile("places", ".json");
        Files.write(places, """
                [{"uid": "p1", "name": "天津市第一中心医院", "address": "复康路24号", "city": "天津市", "lat": 39.1100, "lng": 117.1600},
                 {"uid": "p2", "name": "天津市儿童医院", "address": "龙岩道238号", "city": "天津市", "lat": 39.0700, "lng": 117.2300},
                 {"uid": "p3", "name": "廊坊市人民医院", "address": "新华路37号", "city": "廊坊市", "lat": 39.5300, "lng": 116.7000}]
                """.getBytes(StandardCharsets.UTF_8));
        System.setProperty("baidu.places", places.toString());
    }

    @After
    public void stopBackend() throws IOException {
        backend.stop();
        // Each property is cleared so that no location or places path carries over into the next
        // test.
        for (String p : new String[] {"baidu.location.lat", "baidu.location.lng", "baidu.location.city", "baidu.places"}) {
            System.clearProperty(p);
        }
        Files.delete(places);
    }

    /**
     * The follow action goes through the merchant list and the detail screen, and the saved
     * subscription and comment are then checked in the backend.
     */
    @Test
    public void residentFindsAMerchantOnTheSurroundTabFollowsItAndComments() {
        C_main main = residentMain();
        tapSurround(main, "zaixianshangjia");
        Business_list list = start(Business_list.class, shadowOf(main).getNextStartedActivity());
        ListView shops = list.findViewById(R.id.list);
        // The list fills in after the reply arrives. Two rows are expected for city 110's
        // online-merchant function: 501 and 502.
        BackendWait.until(() -> rows(shops) == 2);
        assertEquals(Arrays.asList("海河鱼馆", "老城烤鸭"), texts(shops, R.id.shopname));

        // Position 0 is 海河鱼馆, b_id 501, which is the merchant checked in the backend below.
        shops.performItemClick(null, 0, 0);
        Business_detailed detail = start(Business_detailed.class, shadowOf(list).getNextStartedActivity());
        TextView follow = detail.findViewById(R.id.dy_t);
        // The follow label, the empty-comments placeholder and the address each arrive separately.
        // Waiting for all three keeps the follow click from running against a screen that has not
        // finished loading.
        BackendWait.until(() -> "关注商家".equals(follow.getText().toString())
                && detail.findViewById(R.id.b_detailed_comment_Nothing).getVisibility() == View.VISIBLE
                && !text(detail, R.id.address_txt).isEmpty());
        assertEquals("和平区南京路1号", text(detail, R.id.address_txt));
        detail.findViewById(R.id.dy_b).performClick();
        BackendWait.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消关注", follow.getText().toString());
        // Follows are stored in subscription with fl 01 for this customer and merchant.
        assertNotNull(backend.db().first("subscription", "fl", "01", "c_id", "3701", "b_id", "501"));

        detail.findViewById(R.id.b_detailed_comment_addLay).performClick();
        // The comment screen is taken as a for-result start so that its result can later be handed
        // back to the detail screen.
        ShadowActivity.IntentForResult toComment = shadowOf(detail).getNextStartedActivityForResult();
        AddCommentActivity add = start(AddCommentActivity.class, toComment.intent);
        ((EditText) add.findViewById(R.id.ed_add_comment)).setText("鱼很新鲜，服务周到");
        add.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Handing back the comment screen's result code makes the detail screen fetch its comments
        // again. The wait below depends on that, since the new comment is only on the backend.
        shadowOf(detail).receiveResult(toComment.intent, shadowOf(add).getResultCode(), null);
        ListView comments = detail.findViewById(R.id.b_detailed_comment_list);
        BackendWait.until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("鱼很新鲜，服务周到"), texts(comments, R.id.tv_sub_screensitem));
        // The author shown is the customer's xm field, not the login name.
        assertEquals(Arrays.asList("张伟"), texts(comments, R.id.tv_title_screensitem));
    }

    @Test
    public void webFunctionTileOpensTheConfiguredPageForTheResident() {
        C_main main = residentMain();
        switchTo(main, "小园社区");
        tapHome(main, "物业缴费");
        Intent toWeb = shadowOf(main).getNextStartedActivity();
        // The web screen is given the function's mbmdid (17) and looks up its own page.
        assertEquals("17", toWeb.getStringExtra("mbmdid"));
        SQ_WebFuncation web = start(SQ_WebFuncation.class, toWeb);
        assertEquals("物业缴费", text(web, R.id.topbar_title));
        WebView page = web.findViewById(R.id.wv_sqwebfuncation);
        BackendWait.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The configured page address gets cid (customer 3701), hxid (user zhangwei) and b_id
        // (120, the community's bid) appended as query parameters.
        assertEquals("http://www.portal.example/files/pay.html?cid=3701&hxid=zhangwei&b_id=120", shadowOf(page).getLastLoadedUrl());

        // a web function whose page is not configured yet opens nothing
        tapHome(main, "志愿服务");
        // For mbmdid 18, whose mbmd_url is empty, the screen still opens but must never load a
        // page.
        SQ_WebFuncation empty = start(SQ_WebFuncation.class, shadowOf(main).getNextStartedActivity());
        // There is no state change to wait for, so backendIdle simply gives the reply time to come
        // back before the null check.
        BackendWait.until(() -> backendIdle());
        assertNull(shadowOf((WebView) empty.findViewById(R.id.wv_sqwebfuncation)).getLastLoadedUrl());
    }

    @Test
    public void partyBuildingListsCategoriesAndTheirArticlesAndTheIntroductionShowsItsPage() {
        C_main main = residentMain();
        switchTo(main, "小园社区");
        tapHome(main, "党建天地");
        CZ_DangjianTiandi party = start(CZ_DangjianTiandi.class, shadowOf(main).getNextStartedActivity());
        ListView categories = party.findViewById(R.id.lv_dangjiantiandi);
        // Both nh_category rows with IsType party for b_id 120 are listed in seed order.
        BackendWait.until(() -> rows(categories) == 2);
        assertEquals(Arrays.asList("支部动态", "党员风采"), texts(categories, R.id.tv_title_shequfengcai));

        categories.performItemClick(null, 0, 0);
        CategroyListActivity articles = start(CategroyListActivity.class, shadowOf(party).getNextStartedActivity());
        assertEquals("支部动态", text(articles, R.id.topbar_title));
        ListView list = articles.findViewById(R.id.lv_categroylist);
        BackendWait.until(() -> rows(list) == 1);
        assertEquals(Arrays.asList("七一主题党日"), texts(list, R.id.tv_title_categroylist));
        list.performItemClick(null, 0, 0);
        CategroyDetailActivity article = start(CategroyDetailActivity.class, shadowOf(articles).getNextStartedActivity());
        // The article screen loads the article's pathurl unchanged.
        assertEquals("http://www.portal.example/files/a1.html", loaded(article, R.id.wv_categroydetail));

        // The category screen is still alive, so its list is clicked again. The second category
        // has no articles.
        categories.performItemClick(null, 1, 1);
        CategroyListActivity none = start(CategroyListActivity.class, shadowOf(party).getNextStartedActivity());
        // With no articles, the list screen shows the data_no string as a toast and never sets an
        // adapter.
        BackendWait.until(() -> main.getString(R.string.data_no).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) none.findViewById(R.id.lv_categroylist)).getAdapter());

        tapHome(main, "社区简介");
        CZ_ShequJianjie intro = start(CZ_ShequJianjie.class, shadowOf(main).getNextStartedActivity());
        BackendWait.until(() -> loaded(intro, R.id.wv_shequjianjie) != null);
        // The introduction screen loads the nh_community url stored for sq_id 40577.
        assertEquals("http://www.portal.example/files/intro40577.html", loaded(intro, R.id.wv_shequjianjie));
    }

    @Test
    public void convenienceServicesListJobsAndPhonesAndSearchTheMap() {
        C_main main = residentMain();
        switchTo(main, "小园社区");
        tapHome(main, "便民服务");
        CZ_BianminFuwu services = start(CZ_BianminFuwu.class, shadowOf(main).getNextStartedActivity());

        // The services screen's three tiles are itl_01 for jobs, itl_02 for phone numbers and
        // itl_03 for the map search.
        services.findViewById(R.id.itl_01).performClick();
        CZ_JiuyeZhaopin jobs = start(CZ_JiuyeZhaopin.class, shadowOf(services).getNextStartedActivity());
        ListView jobList = jobs.findViewById(R.id.lv_jiuyezhaopin);
        BackendWait.until(() -> rows(jobList) == 1);
        jobList.performItemClick(null, 0, 0);
        JiuyeZhaopinWebView job = start(JiuyeZhaopinWebView.class, shadowOf(jobs).getNextStartedActivity());
        assertEquals("http://www.portal.example/files/job1.html", loaded(job, R.id.wv_shiyongchaxun));

        services.findViewById(R.id.itl_02).performClick();
        CZ_BianminDianhua phones = start(CZ_BianminDianhua.class, shadowOf(services).getNextStartedActivity());
        ListView phoneList = phones.findViewById(R.id.lv_bianmindianhua);
        BackendWait.until(() -> rows(phoneList) == 1);
        // The phone row handles its click on its ll_main child and not through the list's item
        // click. The row is therefore built here and its child is clicked.
        phoneList.getAdapter().getView(0, null, phoneList).findViewById(R.id.ll_main).performClick();
        CZ_BianminDianhuaDetail phone = start(CZ_BianminDianhuaDetail.class, shadowOf(phones).getNextStartedActivity());
        assertEquals("开锁服务", text(phone, R.id.tv_bmdhtitle));
        assertEquals("13900000001", text(phone, R.id.tv_bmdhtel));
        assertEquals("24小时上门开锁", text(phone, R.id.tv_bmdhdec));

        services.findViewById(R.id.itl_03).performClick();
        BaiduActivity map = start(BaiduActivity.class, shadowOf(services).getNextStartedActivity());
        ((EditText) map.findViewById(R.id.city)).setText("天津");
        AutoCompleteTextView keyword = map.findViewById(R.id.searchkey);
        keyword.setText("医院");
        // Suggestions are filtered on the main looper, so it is idled before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Two of the three places in the file match 医院 in 天津, and the first in file order is
        // suggested first.
        assertEquals(2, keyword.getAdapter().getCount());
        assertEquals("天津市第一中心医院", keyword.getAdapter().getItem(0));
        map.findViewById(R.id.search_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // markers counts the overlays added, here one for each of the two matching places.
        assertEquals(2, markers(map));

        keyword.setText("人民医院");
        map.findViewById(R.id.search_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 人民医院 matches only the 廊坊市 place, so the search reports that results were found in that
        // city.
        assertEquals("在廊坊市,找到结果", ShadowToast.getTextOfLatestToast());
        keyword.setText("动物园");
        map.findViewById(R.id.search_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifeCircleAndUsefulQueriesOpenTheirEntries() {
        C_main main = residentMain();
        switchTo(main, "小园社区");
        tapHome(main, "生活圈");
        CZ_ShenghuoQuan circle = start(CZ_ShenghuoQuan.class, shadowOf(main).getNextStartedActivity());
        ListView types = circle.findViewById(R.id.lv_shenghuoquan);
        // The single nh_business_type row (id 41) is listed. Its id is the zero_id of the one
        // nh_business row shown next.
        BackendWait.until(() -> rows(types) == 1);
        types.performItemClick(null, 0, 0);
        CZ_BusinessList shops = start(CZ_BusinessList.class, shadowOf(circle).getNextStartedActivity());
        ListView shopList = shops.findViewById(R.id.lv_businesslist);
        BackendWait.until(() -> rows(shopList) == 1);
        // As with the phone list, the click is handled on the row's ll_main child.
        shopList.getAdapter().getView(0, null, shopList).findViewById(R.id.ll_main).performClick();
        CZ_BusinessDetail shop = start(CZ_BusinessDetail.class, shadowOf(shops).getNextStartedActivity());
        BackendWait.until(() -> "好帮手家政".equals(text(shop, R.id.tv_name_businessdetail)));
        assertEquals("保洁 月嫂", text(shop, R.id.tv_yewu_businessdetail));

        tapHome(main, "实用查询");
        CZ_ShiyongChaxun links = start(CZ_ShiyongChaxun.class, shadowOf(main).getNextStartedActivity());
        ListView linkList = links.findViewById(R.id.lv_shiyongchaxun);
        BackendWait.until(() -> rows(linkList) == 1);
        linkList.performItemClick(null, 0, 0);
        Intent toLink = shadowOf(links).getNextStartedActivity();
        // A useful-query link is handed on as the url extra, unchanged from LinkUrl.
        assertEquals("http://www.portal.example/files/gjj.html", toLink.getStringExtra("url"));
    }

    @Test
    public void residentLeavesAMessageAndReadsTheReply() {
        C_main main = residentMain();
        switchTo(main, "小园社区");
        tapHome(main, "办事预约");
        CZ_BanshiYuyue appointment = start(CZ_BanshiYuyue.class, shadowOf(main).getNextStartedActivity());
        appointment.findViewById(R.id.itl_01).performClick();
        CZ_LiuyanZixun message = start(CZ_LiuyanZixun.class, shadowOf(appointment).getNextStartedActivity());
        // Submitting with an empty form checks the name first; content is only checked once a name
        // is filled in.
        message.findViewById(R.id.btn_submit_liuyanzixun).performClick();
        BackendWait.until(() -> "请输入您的姓名".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) message.findViewById(R.id.et_name_liuyanzixun)).setText("张伟");
        message.findViewById(R.id.btn_submit_liuyanzixun).performClick();
        BackendWait.until(() -> "请输入您要咨询的内容".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) message.findViewById(R.id.et_content_liuyanzixun)).setText("办理居住证需要带什么材料？");
        message.findViewById(R.id.btn_submit_liuyanzixun).performClick();
        BackendWait.until(message::isFinishing);
        assertEquals("留言成功,请等待回复", ShadowToast.getTextOfLatestToast());
        // A new message is stored with feedstate 0 under the community's b_id and this customer.
        assertNotNull(backend.db().first("feedback", "b_id", "120", "c_id", "3701", "feedstate", "0"));

        // feedback reopens the screens each time it is called, so every call reads the message as
        // it is stored at that moment.
        assertEquals("未回复", feedback(appointment).get(0));
        // Acts as the reply: feedstate becomes 1 and the feedback text is written on this
        // customer's row.
        backend.db().update("feedback", new String[] {"c_id", "3701"}, "feedstate", "1", "feedback", "请带身份证和租房合同");
        assertEquals(Arrays.asList("已回复", "张伟", "办理居住证需要带什么材料？", "请带身份证和租房合同"), feedback(appointment));
    }

    @Test
    public void nearbyScenicSpotsOpenTheirDetailAndMapAndHospitalsAreSearched() {
        C_main main = residentMain();
        tapSurround(main, "lxjy");
        Scenic scenic = start(Scenic.class, shadowOf(main).getNextStartedActivity());
        ListView spots = scenic.findViewById(android.R.id.list);
        // Only 五大道 is listed. The other scenic row, 盘山, lies at latitude 40.08, far from the
        // device position.
        BackendWait.until(() -> rows(spots) == 1);
        assertEquals(Arrays.asList("五大道"), texts(spots, R.id.shopname));
        spots.performItemClick(null, 0, 0);
        Scenic_detailed spot = start(Scenic_detailed.class, shadowOf(scenic).getNextStartedActivity());
        BackendWait.until(() -> "和平区五大道".equals(text(spot, R.id.scenic_detail_address_txt)));
        spot.findViewById(R.id.scenic_detail_ddress_l).performClick();
        Intent toMap = shadowOf(spot).getNextStartedActivity();
        // The map receives the scenic row's latitude and longitude as the same strings that were
        // seeded.
        assertEquals("39.1180", toMap.getStringExtra("latitude"));
        assertEquals("117.1980", toMap.getStringExtra("longitude"));
        // ShowMap is only built, which checks that it sets up from these extras without failing.
        start(ShowMap.class, toMap);

        tapSurround(main, "bmyl");
        Hospital hospital = start(Hospital.class, shadowOf(main).getNextStartedActivity());
        ListView hospitals = hospital.findViewById(R.id.list);
        BackendWait.until(() -> rows(hospitals) == 2);
        // The rows come back nearest first from the device position, as traced in startBackend.
        assertEquals(Arrays.asList("和平区中医院", "天津医科大学总医院"), texts(hospitals, R.id.tv_title_screensitem));
        hospital.findViewById(R.id.search_b).performClick();
        // The empty-keyword toast is checked at once with no wait, so it is shown without a
        // backend request.
        assertEquals("请填写搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) hospital.findViewById(R.id.name_t)).setText("总医院");
        hospital.findViewById(R.id.search_b).performClick();
        // The search narrows the list to the one hospital whose name contains 总医院.
        BackendWait.until(() -> rows(hospitals) == 1);
        assertEquals(Arrays.asList("天津医科大学总医院"), texts(hospitals, R.id.tv_title_screensitem));
        hospitals.performItemClick(null, 0, 0);
        Hospital_detailed detail = start(Hospital_detailed.class, shadowOf(hospital).getNextStartedActivity());
        BackendWait.until(() -> "022-60362255".equals(text(detail, R.id.hosppitlal_detailed_dhlx_t)));
        // The hospital picture is sized to the full screen width.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, detail.findViewById(R.id.hospital_photo_i).getWidth());
    }

    // the food and leisure shops' details size their picture full width
    @Test
    public void foodAndLeisureShopsOpenTheirDetails() {
        // These two codes are not in the seed data. They are added for city 110 before the main
        // screen loads, so that the surround tab shows tiles for them and tapSurround counts them.
        backend.db().insert("perimeter_module", "cityValue", "110", "code", "zxms");
        backend.db().insert("perimeter_module", "cityValue", "110", "code", "xxyl");
        C_main main = residentMain();
        tapSurround(main, "zxms");
        Business_EnjoyFoodActivity food = start(Business_EnjoyFoodActivity.class, shadowOf(main).getNextStartedActivity());
        ListView foods = food.findViewById(R.id.lv_enjoy_food);
        // How many food merchants are listed is not fixed here, only that there is at least one,
        // so the first row is opened.
        BackendWait.until(() -> rows(foods) > 0);
        foods.performItemClick(null, 0, 0);
        Business_EnjoyFoodD_Activity foodShop = start(Business_EnjoyFoodD_Activity.class, shadowOf(food).getNextStartedActivity());
        BackendWait.until(() -> "和平区南京路1号".equals(text(foodShop, R.id.food_address_txt)));
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, foodShop.findViewById(R.id.food_photo_i).getWidth());

        tapSurround(main, "xxyl");
        Business_EnjoyPlayActivity play = start(Business_EnjoyPlayActivity.class, shadowOf(main).getNextStartedActivity());
        // The leisure screen reuses the food layout's list id lv_enjoy_food.
        ListView plays = play.findViewById(R.id.lv_enjoy_food);
        // Only 星光影城 is in the leisure category.
        BackendWait.until(() -> rows(plays) == 1);
        plays.performItemClick(null, 0, 0);
        Business_EnjoyPlayD_Activity playShop = start(Business_EnjoyPlayD_Activity.class, shadowOf(play).getNextStartedActivity());
        BackendWait.until(() -> "星光影城".equals(text(playShop, R.id.play_vname_t)));
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, playShop.findViewById(R.id.play_photo_i).getWidth());
    }

    @Test
    public void staffListOpensAnEmployeesNumberAndServiceRange() {
        C_main main = residentMain();
        switchTo(main, "小园社区");
        tapHome(main, "物业员工");
        CZ_AboutUs staff = start(CZ_AboutUs.class, shadowOf(main).getNextStartedActivity());
        ListView list = staff.findViewById(R.id.lv_screenslist);
        // Both employees of b_id 120 are listed in seed order.
        BackendWait.until(() -> rows(list) == 2);
        // Position 1 is the second employee, whose name, duty, number and range are checked below.
        list.performItemClick(null, 1, 1);
        EmployeeDetail detail = start(EmployeeDetail.class, shadowOf(staff).getNextStartedActivity());
        // The four fields are joined with | so that a single assertion checks all of them.
        assertEquals("刘阿姨|保洁主管|GH002|3-5号楼", String.join("|", text(detail, R.id.tv_name_employeedetail),
                text(detail, R.id.tv_zhiwu_employeedetail), text(detail, R.id.tv_bianhao_employeedetail), text(detail, R.id.tv_fanwei_employeedetail)));
    }

    @Test
    public void jobsBoardShowsWorkAndCompanyDetails() {
        C_main main = residentMain();
        tapSurround(main, "fwms");
        ItIsMy board = start(ItIsMy.class, shadowOf(main).getNextStartedActivity());
        ListView works = board.findViewById(R.id.itIsMy_companyList);
        // The count is read without waiting, so the seven works are there as soon as the screen is
        // set up; no backend table here supplies them.
        assertEquals(7, works.getAdapter().getCount());
        // Position 1 is the second work, whose title, experience and type are checked on the
        // detail screen.
        works.performItemClick(null, 1, 1);
        ItIsMy_WorkListDetail work = start(ItIsMy_WorkListDetail.class, shadowOf(board).getNextStartedActivity());
        assertEquals("iOS开发工程师", text(work, R.id.IIWorkeDet_name));
        assertEquals("2-5年", text(work, R.id.IIWorkeDet_experence));
        assertEquals("全职", text(work, R.id.IIWorkeDet_class));

        // Switching to companies reuses the same list id, so the list is looked up again after the
        // looper has run.
        board.findViewById(R.id.it_is_my_company).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView companies = board.findViewById(R.id.itIsMy_companyList);
        assertEquals(Arrays.asList("示例软件集团"), texts(companies, R.id.tv_title_screensitem));
        companies.performItemClick(null, 0, 0);
        // Only the class of the started screen is checked; the company detail screen is not built.
        assertEquals(ItIsMy_CompanyListDetail.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void merchantListsFilterByAreaCategoryRangeAndKeyword() {
        C_main main = residentMain();
        tapSurround(main, "zaixianshangjia");
        Business_list list = start(Business_list.class, shadowOf(main).getNextStartedActivity());
        ListView shops = list.findViewById(R.id.list);
        BackendWait.until(() -> rows(shops) == 2);

        list.findViewById(R.id.fj_b).performClick();
        ListView areas = list.findViewById(R.id.ct_list3);
        // The area list has three entries, which is one more than the two seeded areas of city
        // 110. Position 2 is 南开区, and position 0 brings both merchants back, so it applies no area
        // filter.
        BackendWait.until(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3);
        areas.performItemClick(null, 2, 2);
        // 老城烤鸭 is the only merchant listed in 南开区.
        BackendWait.until(() -> rows(shops) == 1 && "老城烤鸭".equals(texts(shops, R.id.shopname).get(0)));
        areas.performItemClick(null, 0, 0);
        BackendWait.until(() -> rows(shops) == 2);

        list.findViewById(R.id.fl_b).performClick();
        ListView bigs = list.findViewById(R.id.ct_list);
        ListView smalls = list.findViewById(R.id.ct_list2);
        // The category rows are fully laid out once the child count reaches the adapter count.
        // Until then, a click could reach a list that is still empty.
        BackendWait.until(() -> bigs.getAdapter() != null && bigs.getChildCount() == bigs.getAdapter().getCount());
        assertEquals(2, bigs.getAdapter().getCount());
        // The clicked row view is passed in as well, not null as elsewhere, because the category
        // click is given that view.
        bigs.performItemClick(bigs.getAdapter().getView(1, null, bigs), 1, 1);
        // The sub-category list starts with an entry covering the whole chosen category, followed
        // by its sub-categories.
        assertEquals(Arrays.asList("全部休闲娱乐", "电影"), itemsOf(smalls));
        smalls.performItemClick(null, 1, 1);
        // Position 1 is 电影, and 星光影城 is the only merchant in it.
        BackendWait.until(() -> rows(shops) == 1 && "星光影城".equals(texts(shops, R.id.shopname).get(0)));

        list.findViewById(R.id.topbar_function).performClick();
        android.app.Dialog search = ShadowDialog.getLatestDialog();
        search.findViewById(R.id.business_list_research_dialog_sure).performClick();
        // An empty search is refused with a toast and makes no request.
        assertEquals("请填入搜索信息", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.business_list_research_dialog_edittext)).setText("烤鸭");
        search.findViewById(R.id.business_list_research_dialog_sure).performClick();
        // The keyword 烤鸭 finds 老城烤鸭 through its sub-category; the shop name itself does not
        // contain it.
        BackendWait.until(() -> rows(shops) == 1 && "老城烤鸭".equals(texts(shops, R.id.shopname).get(0)));
    }

    @Test
    public void merchantDetailShowsFeaturedProductsNoticesAndMap() {
        // The return value is not used. The call only saves the resident's session, which the
        // detail screen reads.
        residentMain();
        Business_detailed detail = start(Business_detailed.class, merchant("501", "海河鱼馆"));
        ListView products = detail.findViewById(R.id.b_detailed_pro_list);
        // Only the products with selected 1 are featured, so two of merchant 501's three appear.
        BackendWait.until(() -> products.getAdapter() != null && products.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("清蒸鲈鱼", "红烧带鱼"), texts(products, R.id.b_detail_pro_name));
        detail.findViewById(R.id.cplb_b).performClick();
        AllproductActivity all = start(AllproductActivity.class, shadowOf(detail).getNextStartedActivity());
        // The full product list shows all three products, selected or not.
        BackendWait.until(() -> rows((ListView) all.findViewById(R.id.lv_product)) == 3);

        BackendWait.until(() -> "和平区南京路1号".equals(text(detail, R.id.address_txt)));
        detail.findViewById(R.id.address_l).performClick();
        Intent toMap = shadowOf(detail).getNextStartedActivity();
        assertEquals("39.1210", toMap.getStringExtra("latitude"));
        assertEquals("117.2010", toMap.getStringExtra("longitude"));

        detail.findViewById(R.id.b_detailed_newsLay).performClick();
        New_information news = start(New_information.class, shadowOf(detail).getNextStartedActivity());
        ListView notices = news.findViewById(R.id.new_information_list);
        BackendWait.until(() -> rows(notices) == 1);
        assertEquals(Arrays.asList("周末鱼宴八折"), texts(notices, R.id.newInformation_name));
        notices.performItemClick(null, 0, 0);
        SQ_notice_Content content = start(SQ_notice_Content.class, shadowOf(news).getNextStartedActivity());
        // The notice page is a fixed address with the notice id 31 appended as its id parameter.
        assertEquals("http://www.community-app.example/USL/tzgg_content.aspx?id=31", loaded(content, R.id.wv_content_notice));

        Business_detailed noAddress = start(Business_detailed.class, merchant("502", "老城烤鸭"));
        // Merchant 502 has an empty address, so the placeholder 暂无地址 is shown instead.
        BackendWait.until(() -> "暂无地址".equals(text(noAddress, R.id.address_txt)));
        noAddress.findViewById(R.id.address_l).performClick();
        // With no address, the map is not opened; the placeholder is shown as a toast.
        assertEquals("暂无地址", ShadowToast.getTextOfLatestToast());
        noAddress.findViewById(R.id.dhlx_b).performClick();
        // An empty phone gives a toast instead of a dial.
        assertEquals("暂无商家电话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followedMerchantsAreListedAndUnfollowedButGuestsCannotFollowOrComment() {
        // The follow already exists before the main screen loads, so the followed list has one row
        // and the detail screen opens showing the followed state.
        backend.db().insert("subscription", "fl", "01", "c_id", "3701", "b_id", "501", "shopname", "海河鱼馆", "riqi", "2024-05-02 10:00:00");
        C_main main = residentMain();
        // The surround tab's top-right button opens the followed list.
        surround(main).getView().findViewById(R.id.topbar_function_lay).performClick();
        AttentionListActivity followed = start(AttentionListActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = followed.findViewById(R.id.lv_attention);
        BackendWait.until(() -> rows(list) == 1);
        followed.findViewById(R.id.topbar_function).performClick();
        // The cancel action needs a selected row; with none it only shows a toast.
        assertEquals("请选择要取消的关注", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 0, 0);
        Business_detailed detail = start(Business_detailed.class, shadowOf(followed).getNextStartedActivity());
        TextView follow = detail.findViewById(R.id.dy_t);
        BackendWait.until(() -> "取消关注".equals(follow.getText().toString()));
        detail.findViewById(R.id.dy_b).performClick();
        BackendWait.until(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注商家", follow.getText().toString());
        // Unfollowing deletes every subscription row of this customer, and only one row was
        // seeded.
        assertNull(backend.db().first("subscription", "c_id", "3701"));

        detail.findViewById(R.id.b_detailed_comment_addLay).performClick();
        AddCommentActivity add = start(AddCommentActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        add.findViewById(R.id.topbar_function).performClick();
        // An empty comment is refused before any request, so the comment table stays empty.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.db().find("comment").isEmpty());
        // Drains every intent still queued from the detail screen, so that the null check at the
        // end of the test sees only what the guest screen starts.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // the screens opened so far
        }

        // Overwrites the session with a guest profile whose customer id is the you_ke_cid string.
        SessionPrefs.saveUserProfile(RuntimeEnvironment.getApplication(), "游客", "", main.getString(R.string.you_ke_cid), "", "", "天津", "110",
                "", "游客", "", "", "", "");
        Business_detailed asGuest = start(Business_detailed.class, merchant("501", "海河鱼馆"));
        asGuest.findViewById(R.id.dy_b).performClick();
        // A guest gets the zhu_ce_yong_hu_ke toast on follow and on comment, and no screen is
        // started.
        assertEquals(main.getString(R.string.zhu_ce_yong_hu_ke), ShadowToast.getTextOfLatestToast());
        asGuest.findViewById(R.id.b_detailed_comment_addLay).performClick();
        assertEquals(main.getString(R.string.zhu_ce_yong_hu_ke), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(asGuest).getNextStartedActivity());
    }

    @Test
    public void surroundTabOffersTheFunctionsOfTheChosenCity() {
        C_main main = residentMain();
        SurroundMainFragment surround = surround(main);
        // City 110 has six codes in perimeter_module, one tile each.
        assertEquals(6, grid(surround).getAdapter().getCount());
        assertEquals("天津", ((TextView) surround.getView().findViewById(R.id.topbar_city_change)).getText().toString());

        chooseCity(main, surround, "廊坊市");
        // After choosing 廊坊市, the tab reloads for city 131, which has a single code.
        BackendWait.until(() -> grid(surround).getAdapter().getCount() == 1);
        // The chosen city's id, 131, is saved as the location city.
        assertEquals("131", SessionPrefs.getLocationCityId(main));
        assertEquals("廊坊市", ((TextView) surround.getView().findViewById(R.id.topbar_city_change)).getText().toString());

        // a city that offers nothing keeps the functions shown
        backend.db().delete("perimeter_module", "cityValue", "110");
        // City 110 now has no codes. The city id is still saved, but the grid keeps the single
        // tile it showed for 131.
        chooseCity(main, surround, "天津");
        // Nothing changes on screen, so backendIdle gives the empty reply time to arrive before
        // the checks.
        BackendWait.until(() -> backendIdle());
        assertEquals("110", SessionPrefs.getLocationCityId(main));
        assertEquals(1, grid(surround).getAdapter().getCount());
    }

    /** Leaving the main screen before the surround tab's functions arrive: the reply finds the tab gone and is dropped. */
    @Test
    public void surroundFunctionsArrivingAfterTheMainScreenIsGoneAreDropped() throws InterruptedException {
        // Saves the resident's session; the screen built here is not used.
        residentMain();
        // A second main screen under its own controller, so that it can be taken through pause,
        // stop and destroy.
        org.robolectric.android.controller.ActivityController<C_main> controller = Robolectric.buildActivity(C_main.class).setup();
        controller.get().findViewById(R.id.tv_surround_cmain).performClick();
        // Gives the surround tab's request time to go out before the screen is destroyed.
        Thread.sleep(500);
        controller.pause().stop().destroy();
        // The test passes if the reply that arrives after destroy raises nothing when the looper
        // runs it.
        BackendWait.until(() -> backendIdle());
    }

    @Test
    public void fairMarketListsFairsByStateAndTakesEvaluations() {
        C_main main = residentMain();
        tapSurround(main, "xygj");
        GoToMarketActivity fairs = start(GoToMarketActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = fairs.findViewById(R.id.lv_to_market);
        // At first only 五一大集 (state 0) is listed.
        BackendWait.until(() -> rows(list) == 1);
        assertEquals(Arrays.asList("五一大集"), texts(list, R.id.tv_market_item_name));
        fairs.findViewById(R.id.go_to_market_stateS).performClick();
        // stateS lists the other fair, 年货大集 (state 1); stateF switches back to the state 0 fair.
        BackendWait.until(() -> rows(list) == 1 && "年货大集".equals(texts(list, R.id.tv_market_item_name).get(0)));
        fairs.findViewById(R.id.go_to_market_stateF).performClick();
        BackendWait.until(() -> rows(list) == 1 && "五一大集".equals(texts(list, R.id.tv_market_item_name).get(0)));

        list.performItemClick(null, 0, 0);
        GoToMarketContent content = start(GoToMarketContent.class, shadowOf(fairs).getNextStartedActivity());
        // The fair page loads the fair's pathurl unchanged.
        assertEquals("http://www.portal.example/files/fair1.html", loaded(content, R.id.goToMarketContent_web));
        content.findViewById(R.id.goToMarketContent_evaluation).performClick();
        GoToMarketEvaluation evaluation = start(GoToMarketEvaluation.class, shadowOf(content).getNextStartedActivity());
        evaluation.findViewById(R.id.topbar_function).performClick();
        // Without content, the evaluation is refused with a toast.
        assertEquals("请填入评论内容!", ShadowToast.getTextOfLatestToast());
        ((android.widget.RatingBar) evaluation.findViewById(R.id.go_to_market_evaluation_scor)).setRating(4);
        ((EditText) evaluation.findViewById(R.id.ed_add_comment)).setText("摊位整齐，东西实惠");
        evaluation.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(evaluation::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The evaluation is stored for this customer and fair 1 with the entered text.
        assertNotNull(backend.db().first("fair_evaluation", "c_id", "3701", "fair_id", "1", "detail", "摊位整齐，东西实惠"));
    }

    /** A fair row that the list reuses for another fair shows that fair's picture, not the one it showed before. */
    @Test
    public void aReusedFairRowShowsThePictureOfItsNewFair() {
        // Picture bytes that the backend serves under both file names below. Both fairs get the
        // same picture, so the test tells the two drawables apart by object identity and not by
        // content.
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4Y2wMAAMBATPEwnsTAAAAAElFTkSuQmCC";
        // Changes the live seeded row for fair 1, and the copy made on the next line picks up that
        // change.
        backend.db().first("fair", "id", "1").put("photo", "http://www.portal.example/files/fair1.png");
        Map<String, String> pictured = new HashMap<>(backend.db().first("fair", "id", "1"));
        pictured.put("id", "3");
        pictured.put("photo", "http://www.portal.example/files/fair3.png");
        // A second fair with state 0 and its own picture, so the default list has two rows.
        backend.db().rows("fair").add(pictured);
        // The files table serves each picture URL's last path part as the decoded base64 content.
        backend.db().insert("files", "name", "fair1.png", "base64", png);
        backend.db().insert("files", "name", "fair3.png", "base64", png);
        C_main main = residentMain();
        tapSurround(main, "xygj");
        GoToMarketActivity fairs = start(GoToMarketActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = fairs.findViewById(R.id.lv_to_market);
        BackendWait.until(() -> rows(list) == 2);
        // The second row is built fresh; its picture is loaded later, so the wait below polls for
        // it.
        View row = list.getAdapter().getView(1, null, list);
        android.widget.ImageView picture = row.findViewById(R.id.tv_market_item_pic);
        BackendWait.until(() -> picture.getDrawable() != null);
        android.graphics.drawable.Drawable fair3 = picture.getDrawable();
        // The same row view is handed back as convertView for the first fair. The picture has to
        // change to that fair's drawable even though the second fair's picture request may still
        // be pending.
        list.getAdapter().getView(0, row, list);
        BackendWait.until(() -> picture.getDrawable() != fair3);
    }

    /** Scrolled to the end of a page while offline, the fair list loads the next page once the network is back. */
    @Test
    public void fairListPagesOnAfterAnOfflineAttempt() {
        Map<String, String> fair = backend.db().first("fair", "id", "1");
        // Adds 20 copies of fair 1 with ids 102 to 121, for 21 fairs in state 0. That fills one
        // 20-row page and leaves one fair for the next page.
        for (int i = 2; i <= 21; i++) {
            Map<String, String> copy = new HashMap<>(fair);
            copy.put("id", "" + (100 + i));
            backend.db().rows("fair").add(copy);
        }
        C_main main = residentMain();
        tapSurround(main, "xygj");
        GoToMarketActivity fairs = start(GoToMarketActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = fairs.findViewById(R.id.lv_to_market);
        // The first page holds 20 rows.
        BackendWait.until(() -> rows(list) == 20);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the app finds itself offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // First visible 0, 20 visible, 20 in total: the list is scrolled to its last row, which
        // marks it ready to load the next page.
        fairs.onScroll(list, 0, 20, 20);
        // The scroll coming to rest triggers the load attempt. Offline, it shows the 当前网络不可用 toast
        // and loads nothing.
        fairs.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Coming to rest again once back online loads the next page: the 21st fair.
        fairs.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        BackendWait.until(() -> rows(list) == 21);
    }

    @Test
    public void activityRecordsAskOnceForRealNameInformation() {
        C_main main = residentMain();
        tapSurround(main, "activity");
        Activitys activity = start(Activitys.class, shadowOf(main).getNextStartedActivity());
        BackendWait.until(() -> loaded(activity, R.id.wv_activity) != null);
        // The activity page address already has a query, so cid and hxid are appended with &.
        assertEquals("http://www.portal.example/files/act.html?city=tj&cid=3701&hxid=zhangwei", loaded(activity, R.id.wv_activity));

        activity.findViewById(R.id.topbar_functionRightText_lay).performClick();
        ActivityJilvActivity records = start(ActivityJilvActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView list = records.findViewById(R.id.lv_activityjilv);
        BackendWait.until(() -> rows(list) == 1);
        list.performItemClick(null, 0, 0);
        Intent toDetail = shadowOf(records).getNextStartedActivity();
        ActivityJilvDetail detail = start(ActivityJilvDetail.class, toDetail);
        BackendWait.until(() -> "请于6月10日到社区活动中心签到".equals(text(detail, R.id.tv_message_activityjilvdetail)));
        // Opening the record detail marks user message 81 as read.
        assertEquals("1", backend.db().first("user_message", "usermsg_id", "81").get("usermsg_isRead"));

        // The button only starts the real-name screen once the detail has loaded what it needs, so
        // the click is repeated until a start is queued. peekNextStartedActivity leaves that start
        // in the queue for the next line.
        BackendWait.until(() -> {
            detail.findViewById(R.id.topbar_functionRightText_lay).performClick();
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        WanshanZhenshiActivity info = start(WanshanZhenshiActivity.class, shadowOf(detail).getNextStartedActivity());
        ((EditText) info.findViewById(R.id.et_zhenshi_name)).setText("张伟");
        ((EditText) info.findViewById(R.id.et_zhenshi_tel)).setText("13812345678");
        info.findViewById(R.id.btn_zhenshi_submit).performClick();
        // The address is checked only after name and phone, so this submit fails on the missing
        // address.
        BackendWait.until(() -> main.getString(R.string.zhenshi_noadd).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) info.findViewById(R.id.et_zhenshi_add)).setText("南开区小园社区3号楼");
        info.findViewById(R.id.btn_zhenshi_submit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("以上信息提交后将无法修改!", shadowOf(confirm).getMessage().toString());
        // The form is submitted only after the confirm dialog's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendWait.until(info::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The real-name record is stored in cus_info for this customer.
        assertNotNull(backend.db().first("cus_info", "c_id", "3701", "cusinfo_name", "张伟"));

        // The same intent opens a fresh detail screen, which now finds the information already
        // filled in.
        ActivityJilvDetail again = start(ActivityJilvDetail.class, toDetail);
        BackendWait.until(() -> {
            again.findViewById(R.id.topbar_functionRightText_lay).performClick();
            // With the information on record, the button only shows the activity_haveimprove
            // toast, and no screen is started.
            return main.getString(R.string.activity_haveimprove).equals(ShadowToast.getTextOfLatestToast());
        });
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Resident zhangwei logged in as C_login saves him (his city also as the surround tab's city), on the main screen. */
    private C_main residentMain() {
        Context app = RuntimeEnvironment.getApplication();
        // Saves the session as customer 3701 in city 110. The surround tab's tile counts and
        // tapSurround both assume city 110.
        SessionPrefs.saveUserProfile(app, "zhangwei", "abc123", "3701", "", "zhangwei", "天津", "110", "13812345678", "张伟", "1", "", "", "张伟");
        // The changed city and the location city are both set to 天津 / 110, so every screen starts
        // in the same city.
        SessionPrefs.setChangedCityId(app, "110");
        SessionPrefs.setChangedCityName(app, "天津");
        SessionPrefs.setLocationCityName(app, "天津");
        SessionPrefs.setLocationCityId(app, "110");
        C_main main = Robolectric.buildActivity(C_main.class).setup().get();
        // The main screen fetches the user's name and phone after it starts. Tests wait for this
        // so that later screens can read them.
        BackendWait.until(() -> SessionPrefs.getUserNameAndPhone(main) != null);
        return main;
    }

    /** The surround tab, opened from the tab bar, once its functions have arrived. */
    private static SurroundMainFragment surround(C_main main) {
        // Selecting the tab adds or shows the fragment. Its tiles come from the backend, so the
        // wait below polls until the grid has any.
        main.findViewById(R.id.tv_surround_cmain).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SurroundMainFragment) {
                BackendWait.until(() -> grid((SurroundMainFragment) f).getAdapter().getCount() > 0);
                return (SurroundMainFragment) f;
            }
        }
        // Reached only when no SurroundMainFragment is attached after the tab click.
        throw new AssertionError("no surround tab");
    }

    private static GridView grid(SurroundMainFragment surround) {
        return surround.getView().findViewById(R.id.surround_main_gv);
    }

    /** Taps the function with this code; the tiles (icons only) keep the order of R.array.suround_main_function_code. */
    private void tapSurround(C_main main, String code) {
        SurroundMainFragment surround = surround(main);
        // Counts only the codes that city 110 has in perimeter_module, because codes without a row
        // get no tile. With the seed data, each code of the array that city 110 has, in array
        // order, moves the target one tile along.
        int position = 0;
        for (String c : main.getResources().getStringArray(R.array.suround_main_function_code)) {
            if (c.equals(code)) {
                // The first code equal to the wanted code is clicked at the position counted so
                // far. If no code matches, the AssertionError is thrown.
                grid(surround).performItemClick(null, position, position);
                return;
            }
            if (backend.db().first("perimeter_module", "cityValue", "110", "code", c) != null) {
                position++;
            }
        }
        throw new AssertionError("no function " + code);
    }

    /** Top-right switch on the home tab: SQ_change lists my communities, the chosen one is confirmed and returns to the home tab. */
    private static void switchTo(C_main main, String name) {
        SqMainFragment home = home(main);
        home.getView().findViewById(R.id.topbar_functionRight_lay).performClick();
        // The switch screen is started for a result, and that result is handed back to the main
        // screen further down.
        Intent request = shadowOf(main).getNextStartedActivity();
        SQ_change change = start(SQ_change.class, request);
        ListView mine = change.findViewById(R.id.list);
        BackendWait.until(() -> rows(mine) == 1);
        mine.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        BackendWait.until(change::isFinishing);
        // The main screen only changes community when it receives the switch screen's result code
        // and intent.
        shadowOf(main).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // Done once the home tab's title shows the community's name.
        BackendWait.until(() -> name.equals(((TextView) home.getView().findViewById(R.id.topbar_title)).getText().toString()));
    }

    private static SqMainFragment home(C_main main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SqMainFragment) {
                return (SqMainFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    private static void tapHome(C_main main, String name) {
        GridView grid = home(main).getView().findViewById(R.id.sq_main_function);
        // Finds the tile by its shown name and builds that row's view to pass along with the
        // click, since home tiles carry their function data in the row.
        int i = texts(grid, R.id.sq_main_item_name).indexOf(name);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        // Runs the click's posted work, so the next started intent is already queued when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 留言咨询 again, then its top-right link: my messages, the first one opened; its state, name, question and reply. */
    private static List<String> feedback(CZ_BanshiYuyue appointment) {
        // Every call opens a new message screen and a new list, so each read is taken from the
        // backend at that time.
        appointment.findViewById(R.id.itl_01).performClick();
        CZ_LiuyanZixun message = start(CZ_LiuyanZixun.class, shadowOf(appointment).getNextStartedActivity());
        message.findViewById(R.id.topbar_functionRightText_lay).performClick();
        CZ_LiuyanFankui mine = start(CZ_LiuyanFankui.class, shadowOf(message).getNextStartedActivity());
        ListView list = mine.findViewById(R.id.lv_liuyanfankui);
        // The customer has only the one message.
        BackendWait.until(() -> rows(list) == 1);
        list.performItemClick(null, 0, 0);
        CZ_LiuyanFankuiDetail detail = start(CZ_LiuyanFankuiDetail.class, shadowOf(mine).getNextStartedActivity());
        // The detail screen's four texts, in the order that residentMessage checks: state, name,
        // question and reply.
        return Arrays.asList(text(detail, R.id.tv_zhuangtai_liuyanfankuidetail), text(detail, R.id.tv_name_liuyanfankuidetail),
                text(detail, R.id.tv_zixun_liuyanfankuidetail), text(detail, R.id.tv_huifu_liuyanfankuidetail));
    }

    /** The surround tab's city button: ChangeCity, the city picked from its list, the result back to the tab. */
    private static void chooseCity(C_main main, SurroundMainFragment surround, String name) {
        surround.getView().findViewById(R.id.topbar_city_change).performClick();
        ShadowActivity.IntentForResult toCity = shadowOf(main).getNextStartedActivityForResult();
        // The city list has the two seeded cities in order, 天津 then 廊坊市.
        ChangeCity city = start(ChangeCity.class, toCity.intent);
        ListView cities = city.findViewById(R.id.changeCity_list);
        BackendWait.until(() -> cities.getAdapter().getCount() == 2);
        // 天津 is picked at position 0 and any other name at position 1; the id argument stays 0.
        cities.performItemClick(null, name.equals("天津") ? 0 : 1, 0);
        // The tab changes city only when it receives the picker's result.
        shadowOf(main).receiveResult(toCity.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
    }

    /** The extras a merchant list passes to the detail screen. */
    private static Intent merchant(String bId, String name) {
        // The detail screen needs only b_id and shopname to load the merchant.
        return new Intent(RuntimeEnvironment.getApplication(), Business_detailed.class).putExtra("b_id", bId).putExtra("shopname", name);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start, resume and visible. Idling the main looper
        // then runs work that was posted during setup.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Rows of a list, without its header and footer views. */
    private static int rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        // Lists with header or footer views wrap their adapter, and the wrapper's count would
        // include those views.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // A list with no adapter yet counts as zero rows, so polling before data arrives gives
        // false and does not throw.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static List<String> texts(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<>();
        // Each row is built fresh with a null convertView, which reads every row, including rows
        // off screen, by the given TextView id.
        for (int i = 0; i < rows(list); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static List<String> itemsOf(ListView list) {
        List<String> items = new ArrayList<>();
        // Reads the adapter's items as strings, not the row views, so the check does not depend on
        // row layout.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    private static String text(Activity screen, int id) {
        // The view with this id has to be a TextView or a subclass, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String loaded(Activity screen, int webViewId) {
        // Null until the WebView has loaded something, so callers can poll it.
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** Markers the map search put on the map (the map stand-in draws nothing, it only keeps its overlays). */
    private static int markers(BaiduActivity screen) {
        try {
            // The map keeps its added overlays in a private field named overlays, which is read by
            // reflection.
            BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
            Field overlays = BaiduMap.class.getDeclaredField("overlays");
            overlays.setAccessible(true);
            return ((List<?>) overlays.get(map)).size();
        } catch (ReflectiveOperationException e) {
            // A missing field or a refused access fails the test and does not return a count.
            throw new AssertionError(e);
        }
    }

    /** Lets a request that must change nothing come back: a few rounds of the main looper. */
    private static boolean backendIdle() {
        try {
            // Waits for a request that leaves nothing visible to poll for. Running the looper
            // afterwards delivers the reply that has come back.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Always true, so in BackendWait.until the condition holds on the first poll, once the
        // wait and the looper run are done.
        return true;
    }
}
